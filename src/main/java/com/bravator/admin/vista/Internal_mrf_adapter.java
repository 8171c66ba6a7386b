package com.bravator.admin.vista;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Vista MRF, SRN or CAM requests of a project: serial no, raised date, status, and the item
 * quantity and description that the first load's rows carry.
 */
public class Internal_mrf_adapter extends MapRowAdapter {
    public Internal_mrf_adapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, list, "sno", "raised_date", "header_status", "item_quantity", "vista_desc");
    }
}
