package com.bravator.admin.vista.Advance_Request;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravator.admin.vista.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Advance request rows held as string maps, read by the keys "sno", "item", "request", "amount",
 * "head_status" and "account_Status".
 */
public class Advance_req_listAdapter extends BaseAdapter {
    private static final String[] TAGS = {"sno", "item", "request", "amount", "head_status", "account_Status"};
    private static final int[] IDS = {R.id.sno, R.id.item, R.id.request, R.id.amount, R.id.head_status, R.id.acc_status};

    Activity activity;
    ArrayList<HashMap<String, String>> list;

    public Advance_req_listAdapter(Activity a, ArrayList<HashMap<String, String>> items) {
        activity = a;
        list = items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.advance_req_list_row, parent, false);
        }
        for (int i = 0; i < TAGS.length; i++) {
            ((TextView) convertView.findViewById(IDS[i])).setText(list.get(position).get(TAGS[i]));
        }
        // Alternate rows are tinted, as in the app's other lists.
        convertView.setBackgroundColor(Color.parseColor(position % 2 == 1 ? "#FFFFFF" : "#E9ECF2"));
        return convertView;
    }
}
