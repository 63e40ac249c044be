/*
 * Shows every task with TaskListAdapter's row building left as it is. The constructor passes the
 * context, row resource id and Customer list straight to the parent.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;

import com.valrivan.sonataconnect.model.Customer;

import java.util.List;

/**
 * Lists all tasks: the same taskdialogview rows as TaskListAdapter.
 */
public class TaskAdapter extends TaskListAdapter {

    public TaskAdapter(Context context, int textViewResourceId, List<Customer> items) {
        super(context, textViewResourceId, items);
    }
}
