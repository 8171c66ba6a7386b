/*
 * Reads a "temp_values" string extra, keeps it in a one-entry map, and adds that map to list; a
 * "map" extra is read only to be logged.
 */
package com.bravator.admin.vista.Vista_Request;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bravator.admin.vista.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the "temp_values" extra in a one-entry map and adds it to list. The "map" extra is only
 * logged.
 */
public class Vista_mrf_temp_list extends AppCompatActivity{
    String temp_values;

    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    HashMap<String, String> temp = new HashMap<String, String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_mrf_add_items_list);

        Bundle bundle = getIntent().getExtras();
        // The bundle above is not used; the extra is read straight from the Intent, and is null if
        // absent.
        temp_values = getIntent().getStringExtra("temp_values");
        // The cast fails with an exception if the "map" extra is present but not a HashMap.
        Log.d("Tmp Values: ", "> " + (HashMap<String, String>) getIntent().getSerializableExtra("map"));

        // This local map hides the temp field, which stays empty.
        HashMap<String, String> temp = new HashMap<String, String>();
        temp.put("temp_values",temp_values);
        Log.d("Hashmap Values: ", "> " +temp);

        // list holds exactly one map after onCreate and is not read by anything else here.
        list.add(temp);
        Log.d("List Values: ", "> " +list);

    }
}
