/*
 * Shows CheckListItem entries as check boxes and writes each box's state back into its item as the
 * string "true" or "false". Count, item and id use the adapter's own list field, with a null list
 * read as empty.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.CheckListItem;

import java.util.List;

public class CheckListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<CheckListItem> items;

    public CheckListAdapter(Context context, int textViewResourceId,List<CheckListItem> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public CheckListItem getItem(int position) {
        if(items!=null)
            return items.get(position);
        else
        return null;

    }

    @Override
    public int getCount() {
        if(items!=null)
            return items.size();
        else
            return 0;

    }

    @Override
    public long getItemId(int position) {
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    /**
     * position is final so the listener created below can capture it, and each bind installs a
     * fresh listener, so the captured position matches the item the row now shows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        if(convertView==null)
            convertView = inflater.inflate(R.layout.checklistlayout, null);

        CheckBox checkBoxCheckList= (CheckBox)convertView.findViewById(R.id.checkboxCheckList);
        checkBoxCheckList.setTag(items.get(position).getId());
        checkBoxCheckList.setText(items.get(position).getName());

        // Each time the row is bound, the box shows the item's stored state. The old listener goes
        // first, so a recycled box does not write this state into the item it showed before.
        checkBoxCheckList.setOnCheckedChangeListener(null);
        // Boolean.parseBoolean is true only for "true" in any letter case; null or any other text,
        // such as "1" or "yes", shows the box unchecked.
        checkBoxCheckList.setChecked(Boolean.parseBoolean(items.get(position).getChecked()));

        checkBoxCheckList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // String.valueOf gives "true" or "false", which the parse above reads back
                // exactly, so a toggled state survives rebinding.
                items.get(position).setChecked(String.valueOf(isChecked));
            }
        });




        return convertView;
    }
}
