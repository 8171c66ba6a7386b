package com.bravator.admin.vista;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * Items added to a new Vista SRN: description, quantity, uom and make.
 */
public class Internal_srn_ListAdapter extends MapRowAdapter {
    public Internal_srn_ListAdapter(Context context, ArrayList<Map<String, String>> list) {
        super(context, list, "desc", "quantity", "uom", "remark");
    }
}
