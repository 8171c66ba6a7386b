package com.bravator.admin.vista;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows rows held as string maps in the cells of R.layout.request_row, one key per cell, in the
 * order the subclass names them; a key a row lacks shows empty.
 */
public class MapRowAdapter extends BaseAdapter {
    private static final int[] CELLS = {R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4, R.id.cell5, R.id.cell6};

    private final Context context;
    private final List<? extends Map<String, String>> list;
    private final String[] keys;

    protected MapRowAdapter(Context context, List<? extends Map<String, String>> list, String... keys) {
        this.context = context;
        this.list = list;
        this.keys = keys;
    }

    /**
     * Adds each object of a reply's array to the list as a map of the given keys. A missing key
     * throws at that object; the objects before it stay added.
     */
    public static void read(JSONArray array, List<? super HashMap<String, String>> into, String... keys) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (String key : keys) {
                map.put(key, array.getJSONObject(i).getString(key));
            }
            into.add(map);
        }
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
            convertView = LayoutInflater.from(context).inflate(R.layout.request_row, parent, false);
        }
        for (int i = 0; i < CELLS.length; i++) {
            TextView cell = (TextView) convertView.findViewById(CELLS[i]);
            cell.setVisibility(i < keys.length ? View.VISIBLE : View.GONE);
            cell.setText(i < keys.length ? list.get(position).get(keys[i]) : null);
        }
        // Alternate rows are tinted, as in the app's other lists.
        convertView.setBackgroundColor(Color.parseColor(position % 2 == 1 ? "#FFFFFF" : "#E9ECF2"));
        return convertView;
    }
}
