package com.bravator.admin.vista.Advance_Request;

import android.app.Activity;

import com.bravator.admin.vista.MapRowAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Advance request rows: serial no, item, request, amount, head status and account status.
 */
public class Advance_req_listAdapter extends MapRowAdapter {
    /** The keys of a row, as the add_adv_req_post.php and adv_req_list.php replies name them. */
    public static final String[] KEYS = {"sno", "item", "request", "amount", "head_status", "account_Status"};

    public Advance_req_listAdapter(Activity a, ArrayList<HashMap<String, String>> items) {
        super(a, items, KEYS);
    }
}
