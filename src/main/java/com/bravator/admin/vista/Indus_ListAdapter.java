package com.bravator.admin.vista;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * Items added to a new Indus MRF or SRN: item id, description, quantity and uom.
 */
public class Indus_ListAdapter extends MapRowAdapter {
    public Indus_ListAdapter(Context context, ArrayList<Map<String, String>> list) {
        super(context, list, "itemid", "desc", "quantity", "uom");
    }
}
