/*
 * Binds Customer entries to task rows showing name, priority, date, assigner and detail. Unlike
 * the other adapters here it overrides only getView, so count, item and id come from
 * ArrayAdapter's handling of the list passed to super, while the rows read the items field.
 */
package com.valrivan.sonataconnect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivan.sonataconnect.R;
import com.valrivan.sonataconnect.model.Customer;

import java.util.List;

public class TaskListAdapter  extends ArrayAdapter {


    private LayoutInflater inflater;

    private List<Customer> items;

    public TaskListAdapter(Context context, int textViewResourceId,List<Customer> items) {
        super(context, textViewResourceId, items);
        this.items=items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A row is inflated only when no recycled view is offered, and all five text views are then
      // rewritten.
      if(convertView==null)
            convertView = inflater.inflate(R.layout.taskdialogview, null);
        TextView txtTaskName= convertView.findViewById(R.id.textViewTaskName);
        txtTaskName.setText(items.get(position).getTaskName());


        TextView txtTaskPriority= convertView.findViewById(R.id.textViewTaskPriority);
        txtTaskPriority.setText(items.get(position).getTaskPriority());

        TextView textViewTaskDate= convertView.findViewById(R.id.textViewTaskDate);
        textViewTaskDate.setText(items.get(position).getTaskDate());

        TextView txtAssignBy= convertView.findViewById(R.id.textViewTaskAssign);
        txtAssignBy.setText(items.get(position).getAssignedBy());

        TextView txtTaskDetail= convertView.findViewById(R.id.textViewTaskDetail);
        txtTaskDetail.setText(items.get(position).getTaskDetail());


        return convertView;
    }

}
