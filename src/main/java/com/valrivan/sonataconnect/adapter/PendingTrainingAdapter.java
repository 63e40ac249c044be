/*
 * Binds Product records to pendingtraininglayout rows showing mode, topic, venue, from-date and
 * trainer. Every view is overwritten on each bind, so a recycled row keeps nothing from before.
 * Item, count and id read as null, 0 and 0 for a null list, and the list is kept by reference, not
 * copied.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.Product;

import java.util.List;

/**
 * Lists past trainings. The textMode view carries the training id as its tag.
 */
public class PendingTrainingAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<Product> items;

    public PendingTrainingAdapter(Context context, int textViewResourceId, List<Product> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Product getItem(int position) {
        if (items != null)
            return items.get(position);
        else
            return null;
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the record's hashCode widened to long, so equal hashes collide.
        if (items != null)
            return items.get(position).hashCode();
        else
            return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when none is recycled. A null list makes getCount 0, so this
        // method never reads a null list.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.pendingtraininglayout, null);

        TextView textMode = (TextView) convertView.findViewById(R.id.textMode);
        textMode.setText(items.get(position).getMode());
        // The tag is set on every bind, so it matches the row now shown.
        textMode.setTag(items.get(position).getId());

        ((TextView) convertView.findViewById(R.id.textTopic)).setText(items.get(position).getTopic());
        ((TextView) convertView.findViewById(R.id.textVenue)).setText(items.get(position).getVenue());
        ((TextView) convertView.findViewById(R.id.textDate)).setText(items.get(position).getFromDate());
        ((TextView) convertView.findViewById(R.id.textTrainer)).setText(items.get(position).getTrainer());

        return convertView;
    }
}
