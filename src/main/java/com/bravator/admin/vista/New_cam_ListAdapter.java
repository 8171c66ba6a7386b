/*
 * Adapts a list of string maps to rows of an AdapterView, showing a 1-based serial number, the
 * item, ref_no and quantity entries, and alternating row shading. The list is held by reference,
 * so changes the caller makes show up on the next redraw.
 */
package com.bravator.admin.vista;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class New_cam_ListAdapter extends BaseAdapter {
    /**
     * Must not be null: getCount calls size on it.
     */
    public ArrayList<Map<String, String>> list = null;

    private static final String TAG_ITEM = "item";

    private static final String TAG_QUANTITY = "quantity";

    private static final String TAG_REF_NO = "ref_no";

    private static final String TAG_UOM = "uom";

    private static final String TAG_REASON = "reason";

    Activity activity;
    TextView sno,itemid,desc,quantity;
    Context context;
    TextView uom;
    public New_cam_ListAdapter (Context context, ArrayList<Map<String, String>> list)
    {
        this.context=context;
        this.list = list;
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
        // Always 0, so rows carry no distinct ids.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {



        LayoutInflater inflator = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(convertView==null)
        {
            convertView = inflator.inflate(R.layout.indus_mrf_add_items_bottom_list,null);
        }

        // Look up the row's views every time so recycled rows are updated correctly
        sno=(TextView)convertView.findViewById(R.id.sno);
        itemid=(TextView)convertView.findViewById(R.id.itemid);
        desc=(TextView)convertView.findViewById(R.id.description);
        quantity=(TextView)convertView.findViewById(R.id.quantity);
        // Serial numbers are 1-based, so position 0 shows "1. ".
        int serial_no=position+1;
        Log.d("position: ", "> " + serial_no);
        sno.setText(serial_no+". ");

        // Odd positions are grey and even ones white, so position 0 is white and position 1 grey.
        // The colour is set on every call because recycled rows keep their old one.
        if ((position % 2) == 1) {
            convertView.setBackgroundColor(Color.parseColor("#E9ECF2"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        HashMap<String, String> map = null;
        // The list is declared with Map, but every entry must be a HashMap or this cast throws
        // ClassCastException.
        map = (HashMap<String, String>) list.get(position);
        itemid.setText(map.get("item"));
        // The description view shows the ref_no entry; a missing key yields null, which setText
        // shows as empty text.
        desc.setText(map.get("ref_no"));
        quantity.setText(map.get("quantity"));


        return convertView;
    }




}
