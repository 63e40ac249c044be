/*
 * Adds nothing to TaskListAdapter. Its only member, the constructor, forwards the context, row
 * resource id and Customer list to the parent, which builds every row.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;

import com.valrivan.sonataconnect.model.Customer;

import java.util.List;

/**
 * Lists tasks assigned by others: the same taskdialogview rows as TaskListAdapter.
 */
public class TaskFilterAdapter extends TaskListAdapter {

    public TaskFilterAdapter(Context context, int textViewResourceId, List<Customer> items) {
        super(context, textViewResourceId, items);
    }
}
