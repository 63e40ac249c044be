/*
 * Binds StockItem records to adminstockverifyviewlayout rows. It inflates only when the ListView
 * has no row to recycle and overwrites all three texts on each bind. Item, count and id read as
 * null, 0 and 0 when the list is null, and the list is held by reference, not copied.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.StockItem;

import java.util.List;

/**
 * Lists the stock registered to a staff member: item, quantity and register type.
 */
public class StockVerifyAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<StockItem> items;

    public StockVerifyAdapter(Context context, int textViewResourceId,List<StockItem> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public StockItem getItem(int position) {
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
        // Ids are each record's hashCode widened to long.
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // The row is inflated with a null parent, so the layout's root layout_ attributes are not
        // applied. A null list gives count 0, so getView never reads one.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.adminstockverifyviewlayout, null);

        TextView textViewStockItem= (TextView)convertView.findViewById(R.id.textViewStockItem);
        textViewStockItem.setText(items.get(position).getItem());

        TextView textViewStockQty= (TextView)convertView.findViewById(R.id.textViewStockQty);
        // The quantity is shown as getQty returns it, with no formatting.
        textViewStockQty.setText(items.get(position).getQty());

        TextView textViewStockType= (TextView)convertView.findViewById(R.id.textViewStockType);
        textViewStockType.setText(items.get(position).getRegisterType());

        return convertView;
    }
}
