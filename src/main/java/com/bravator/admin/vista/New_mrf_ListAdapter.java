/*
 * Adapts a list of string maps to card rows showing a 1-based position number, the desc entry and
 * the quantity entry. The row's views are cached in a ViewHolder stored as the row's tag. The
 * card, rather than the row root, receives the alternating shade.
 */
package com.bravator.admin.vista;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class New_mrf_ListAdapter extends BaseAdapter {
    /**
     * Held by reference; every entry must be a HashMap because getView casts it.
     */
    public ArrayList<Map<String, String>> list = null;


    private static final String TAG_ITEM_ID = "itemid";

    private static final String TAG_QUANTITY = "quantity";

    private static final String TAG_DESCRIPTION = "desc";

    private static final String TAG_UOM = "uom";

    private static final String TAG_SNO = "sno";

    Activity activity;

    Context context;

    public New_mrf_ListAdapter (Context context, ArrayList<Map<String, String>> list)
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
        // Always 0, so ids do not tell rows apart.
        return 0;
    }
    /**
     * getView fills only sno, desc, uom and cardView; itemid and quantity stay null.
     */
    class ViewHolder {
        TextView sno;
        TextView itemid;
        TextView desc;
        TextView quantity;
        TextView uom;
        CardView cardView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater inflator = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(convertView==null)
        {
            convertView = inflator.inflate(R.layout.mrf_add_items_bottom_list,null);
            holder = new ViewHolder();
            holder.sno=(TextView)convertView.findViewById(R.id.sno);
            holder.desc=(TextView)convertView.findViewById(R.id.description);
            holder.uom=(TextView)convertView.findViewById(R.id.uom);
            holder.cardView=(CardView)convertView.findViewById(R.id.card_view);
            convertView.setTag(holder);
            } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Numbering is 1-based from the position, so position 0 shows 1.
        holder.sno.setText(String.valueOf(position+1));

        HashMap<String, String> map = null;

        // A failed cast or missing map is logged and skipped. The row then keeps text from its
        // previous use, though the number above and the shade below are still updated.
        try {
            map = (HashMap<String, String>) list.get(position);

            Log.d("Map value: ", "> " + map);

            holder.desc.setText(map.get(TAG_DESCRIPTION));
            // The view with id uom receives the value stored under the quantity key.
            holder.uom.setText(map.get(TAG_QUANTITY));

        } catch (Exception e)  {
            e.printStackTrace();
        }
        // Odd positions shade the card grey and even ones white; this is reset on every call
        // because cards are recycled with their rows.
        if ((position% 2) == 1) {
            holder.cardView.setBackgroundColor(Color.parseColor("#E9ECF2"));
        } else {
            holder.cardView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        return convertView;
    }




}
