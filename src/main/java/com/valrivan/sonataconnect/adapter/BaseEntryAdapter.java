package com.valrivan.sonataconnect.adapter;

import android.widget.ArrayAdapter;

import com.valrivan.sonataconnect.model.PlaceholderRecord;

public class BaseEntryAdapter extends ArrayAdapter {
    public PlaceholderRecord getEntry(int position)
    {
        // throw null raises a NullPointerException on every call.
        throw null;
    }

    protected BaseEntryAdapter() {
        super(null, 0);
    }
}
