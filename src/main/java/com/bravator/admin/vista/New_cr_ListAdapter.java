/*
 * Adapts a list of string maps to rows showing the sno, Anchor_OPCO and OPCO_Site_ID entries, with
 * alternating shading. A ViewHolder stored in each row's tag means views are looked up only once
 * per inflated row. Rows come back through convertView, so every shown field is rewritten on each
 * call.
 */
package com.bravator.admin.vista;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class New_cr_ListAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount and getItem read it directly.
     */
    public ArrayList<HashMap<String, String>> list = null;


    private static final String TAG_INDUS_SITE_NAME = "Indus_Site_Name";

    private static final String TAG_INDUS_SITE_ID = "Indus_Site_Id";

    private static final String TAG_ANCHOR_OPCO = "Anchor_OPCO";

    private static final String TAG_OPCO_SITE_ID = "OPCO_Site_ID";

    private static final String TAG_STATUS = "status";

    private static final String TAG_SNO = "sno";

    Activity activity;
    TextView sno,itemid,desc,quantity;
    Context context;
    TextView status;
    TextView uom;
    public New_cr_ListAdapter (Context context, ArrayList<HashMap<String, String>> list)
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
    /**
     * Caches row lookups through setTag. Only sno, anchor_opco and opco_site_id are ever filled;
     * the other fields stay null.
     */
    class ViewHolder {
        TextView sno;
        TextView anchor_opco;
        TextView opco_site_id;
        TextView quantity;
        TextView status;
        TextView uom;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        LayoutInflater inflator = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a freshly inflated row gets a new holder. A recycled row must carry the holder set
        // here, because getTag is cast back without a check.
        if(convertView==null)
        {

            convertView = inflator.inflate(R.layout.cr_final_list_values,null);
            holder = new ViewHolder();
            holder.sno=(TextView)convertView.findViewById(R.id.sno);
            holder.anchor_opco=(TextView)convertView.findViewById(R.id.anchor_opco);
            holder.opco_site_id=(TextView)convertView.findViewById(R.id.opco_site_id);
            convertView.setTag(holder);
            } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while filling the row is logged and swallowed. The row then keeps text
        // from its previous use but is still shaded below.
        try {
            HashMap<String, String> map = null;
            map = list.get(position);

            // The number shown comes from the map's sno entry, not from the position.
            holder.sno.setText(map.get(TAG_SNO));

            holder.anchor_opco.setText(map.get(TAG_ANCHOR_OPCO));
            holder.opco_site_id.setText(map.get(TAG_OPCO_SITE_ID));

        } catch (Exception e)  {
            e.printStackTrace();
        }

        // Odd positions are grey and even ones white. The shade is set on every call so recycled
        // rows lose their old shade.
        if ((position % 2) == 1) {
            convertView.setBackgroundColor(Color.parseColor("#E9ECF2"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }



        return convertView;
    }




}
