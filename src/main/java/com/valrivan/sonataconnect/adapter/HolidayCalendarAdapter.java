/*
 * Reuses HolidayListAdapter's row binding and changes only the first and last lines; the middle
 * line stays getDate.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;

import com.valrivan.sonataconnect.model.CheckListItem;

import java.util.List;

/**
 * Lists leave records on the holiday rows: type, date and purpose.
 */
public class HolidayCalendarAdapter extends HolidayListAdapter {

    public HolidayCalendarAdapter(Context context, int textViewResourceId, List<CheckListItem> items) {
        super(context, textViewResourceId, items);
    }

    /**
     * Replaces the holiday name with the leave type.
     */
    @Override
    protected String title(CheckListItem item) {
        return item.getType();
    }

    @Override
    protected String detail(CheckListItem item) {
        return item.getPurpose();
    }
}
