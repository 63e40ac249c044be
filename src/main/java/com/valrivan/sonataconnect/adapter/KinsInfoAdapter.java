/*
 * Binds ServerAddress records to kinsinfolayout rows, one kin per row, using only the getKins
 * getters. Rows are inflated only when the ListView hands over no recycled view, and all four
 * texts are overwritten on each bind, so a reused row never shows another kin's data. The list is
 * kept by reference, not copied.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.ServerAddress;

import java.util.List;

/**
 * Lists kin: type (host), name (port), date of birth (path) and insurance (scheme). A null list reads as empty for count, item and id.
 */
public class KinsInfoAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private List<ServerAddress> items;

    public KinsInfoAdapter(Context context, int textViewResourceId,List<ServerAddress> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ServerAddress getItem(int position) {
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
        // Ids are each record's hashCode widened to long, so equal hashes share an id.
        if(items!=null)
            return items.get(position).hashCode();
        else
            return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row is inflated with a null parent, so the layout's root layout_ attributes are not
        // applied.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.kinsinfolayout, null);

        // The record is fetched once per bind. With a null list getCount is 0, so getView is not
        // reached.
        ServerAddress item= items.get(position);

        TextView txtKinsType= (TextView)convertView.findViewById(R.id.txtKinsType);
        txtKinsType.setText(item.getKinsType());

        TextView txtKinsName= (TextView)convertView.findViewById(R.id.txtKinsName);
        txtKinsName.setText(item.getKinsName());

        TextView txtKinsDOB= (TextView)convertView.findViewById(R.id.txtKinsDOB);
        // The date of birth is shown as the getter returns it, with no formatting.
        txtKinsDOB.setText(item.getKinsDob());

        TextView txtKinsInsure= (TextView)convertView.findViewById(R.id.txtKinsInsure);
        txtKinsInsure.setText(item.getKinsInsure());

        return convertView;
    }
}
