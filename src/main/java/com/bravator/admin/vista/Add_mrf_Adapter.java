package com.bravator.admin.vista;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * Indus MRF, CAM or SRN requests of a project: serial no, raised date and item count.
 */
public class Add_mrf_Adapter extends MapRowAdapter {
    public Add_mrf_Adapter(Context context, ArrayList<Map<String, String>> list) {
        super(context, list, "sno", "raised_date", "item_count");
    }
}
