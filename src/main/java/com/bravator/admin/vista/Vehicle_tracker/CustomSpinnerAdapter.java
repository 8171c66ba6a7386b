/*
 * Supplies spinner rows from a list of strings, building a new black TextView for every row each
 * time the spinner asks, instead of reusing the view it is handed. The closed spinner shows the
 * item at 16sp with a down-arrow drawable on its right; the open list shows it at 18sp, centred
 * vertically. The list is held by reference, so items the caller adds later are counted by
 * getCount on the next redraw.
 */
package com.bravator.admin.vista.Vehicle_tracker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bravator.admin.vista.R;

import java.util.ArrayList;

/**
 * Custom Adapter class for the Spinner
 * */

public class CustomSpinnerAdapter extends BaseAdapter implements
        SpinnerAdapter {
    /**
     * Same object the caller passed in, not a copy; getCount, getItem and both view methods all
     * read it directly.
     */
    private ArrayList<String> items;


    private final Context activity;

    public CustomSpinnerAdapter(Context context,
                                ArrayList<String> resource) {
        super();
        this.items = resource;
        this.activity = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay unique only while the list is not reordered.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        // convertView is ignored, so every call allocates a fresh view; the padding is raw pixels,
        // not dp.
        TextView txt = new TextView(activity);
        txt.setPadding(16, 16, 16, 16);
        txt.setTextSize(18);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setText(items.get(position));
        txt.setTextColor(Color.parseColor("#000000"));
        return txt;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {

        // The arrow sits only on the closed view, so open list rows show plain text.
        TextView txt = new TextView(activity);
        txt.setPadding(16, 16, 16, 16);
        txt.setTextSize(16);
        txt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.down_arrow, 0);
        txt.setText(items.get(i));
        txt.setTextColor(Color.parseColor("#000000"));
        return txt;

    }
}
