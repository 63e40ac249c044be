/*
 * Adds nothing to TaskListAdapter: the constructor only passes the context, resource id and
 * Customer list up, so all row behaviour comes from there.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;

import com.valrivan.sonataconnect.model.Customer;

import java.util.List;

/**
 * Lists self-scheduled tasks (and a calendar day's tasks): the same taskdialogview rows as
 * TaskListAdapter.
 */
public class SelfTaskAdapter extends TaskListAdapter {

    public SelfTaskAdapter(Context context, int textViewResourceId, List<Customer> items) {
        super(context, textViewResourceId, items);
    }
}
