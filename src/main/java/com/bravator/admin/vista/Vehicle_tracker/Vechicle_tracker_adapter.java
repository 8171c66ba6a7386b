/*
 * Backs a ListView of vehicle records, each a map of string keys to values, and filters it by
 * search text. The constructor keeps the caller's list as the displayed list and copies its
 * entries into a second list, which filter uses as the source to rebuild the displayed list.
 * getView inflates a row layout only when no recycled view is given, caches its TextViews in a
 * ViewHolder, fills them from the row's map, and gives alternate rows different backgrounds.
 * Because filter clears and refills the list passed to the constructor, the caller's list changes
 * with it.
 */
package com.bravator.admin.vista.Vehicle_tracker;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravator.admin.vista.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Vechicle_tracker_adapter extends BaseAdapter {
    Activity activity;
    private static final String TAG_SNO= "sno";
    private static final String TAG_VEHICLE_NO= "vehicle_no";
    private static final String TAG_DRIVER_NAME= "driver_name";
    private static final String TAG_ODOMETER = "odometer";
    private static final String TAG_DATE= "date";
    private static final String TAG_AMOUNT = "amount";
    /**
     * list is what the ListView shows and is the caller's own list object; arraylist is the full
     * set of rows taken once in the constructor. Rows added to the caller's list after
     * construction are not in arraylist, so the next filter call drops them.
     */
    public ArrayList<HashMap<String, String>> list = null;
    public ArrayList<HashMap<String, String>> arraylist = null;

    public Vechicle_tracker_adapter(Activity a, ArrayList<HashMap<String, String>> items) {
        activity=a;
        this.list = items;
        arraylist = new ArrayList<HashMap<String, String>>();
        arraylist.addAll(list);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Matching is a case-insensitive substring test on vehicle number, odometer and date, with
     * both sides lowercased in the default locale; empty text restores every row. Example: "ab"
     * keeps a row whose vehicle_no is "TN AB 12". Each row must hold all three keys, or
     * toLowerCase is called on null.
     */
    public void filter(String charText) {
        charText=charText.toLowerCase(Locale.getDefault());
        list.clear();
        if(charText.length() == 0){
            list.addAll(arraylist);
        }else {
            for(HashMap<String, String>  wp:arraylist){
                if (wp.get(TAG_VEHICLE_NO).toLowerCase(Locale.getDefault()).contains(charText) || wp.get(TAG_ODOMETER).toLowerCase(Locale.getDefault()).contains(charText)|| wp.get(TAG_DATE).toLowerCase(Locale.getDefault()).contains(charText)){
                    list.add(wp);
                }
            }
        }
        // Without this the ListView keeps drawing the old row count and contents.
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=activity.getLayoutInflater();
        // Get a reference to the ViewHolder's views and store inside the
        // ViewHolder
        ViewHolder holder;

        // A null convertView means there is nothing to recycle, so the layout is inflated and its
        // views are looked up once.
        if (convertView == null) {
            // ViewHolder pattern
            convertView = inflater.inflate(R.layout.vehicle_req_list, null);
            holder = new ViewHolder();
            holder.sno=(TextView)convertView.findViewById(R.id.sno);
            holder.itemsubitem=(TextView)convertView.findViewById(R.id.itemsubitem);
            holder.head_status=(TextView)convertView.findViewById(R.id.head_status);
            holder.account_status=(TextView)convertView.findViewById(R.id.acc_status);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            // Storing the holder on the view lets later reuse of this view skip the findViewById
            // calls.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The date value is split on spaces: "A B" puts "A" in the date view and "B" in the time
        // view. A value without a space makes date[1] throw, and the catch then skips the
        // remaining setText calls for that row, whose date and time are emptied first.
        try {
            HashMap<String, String> row = list.get(position);
            Log.d("Map value: ","> "+row);

            // Set the results into TextViews
            holder.sno.setText(row.get(TAG_SNO));
            holder.itemsubitem.setText(row.get(TAG_VEHICLE_NO));
            holder.head_status.setText(row.get(TAG_ODOMETER));
            // Clearing these first matters for recycled views: otherwise a row whose date cannot
            // be split would keep the previous row's date and time.
            holder.account_status.setText("");
            holder.time.setText("");
            String val=row.get(TAG_DATE);
            // Only the first two parts are used; with three or more space-separated parts, the
            // rest are dropped.
            String date[]=val.split(" ");
            String date_part= date[0];
            String time_part= date[1];
            Log.d("date",">"+date_part);
            Log.d("time",">"+time_part);
            holder.account_status.setText(date_part);
            holder.time.setText(time_part);
        }
        catch(Exception e){e.printStackTrace();}
        // Odd positions get the first colour, and even ones, including the first row at 0, get the
        // second.
        if(position%2==1) {
            // Set a background color for ListView  regular row/item
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else{
            // Set the background color for alternate row/item
            convertView.setBackgroundColor(Color.parseColor("#E9ECF2"));

        }
        return convertView;
    }

    class ViewHolder {
        TextView sno;
        TextView itemsubitem;
        TextView head_status;
        TextView account_status;
        TextView amount;
        TextView time;
    }
}
