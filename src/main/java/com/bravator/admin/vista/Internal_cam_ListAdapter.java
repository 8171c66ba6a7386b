package com.bravator.admin.vista;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * Items added to a new Vista CAM: item, ref no, quantity, uom and reason.
 */
public class Internal_cam_ListAdapter extends MapRowAdapter {
    public Internal_cam_ListAdapter(Context context, ArrayList<Map<String, String>> list) {
        super(context, list, "ledger_value", "refno", "quantity", "uom", "remark");
    }
}
