/*
 * Collects material line items from four text fields, shows them in a list, and returns them to
 * the caller as a JSON array string. The add button validates the fields and appends one map per
 * item to the shared list, then rebinds the list adapter. The submit button serialises that list
 * and finishes with result code 2. Up or Back finishes with result code 3 and a message, and
 * returns no items.
 */
package com.bravator.admin.vista.Indus_Request;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bravator.admin.vista.Add_mrf_Adapter;
import com.bravator.admin.vista.Indus_ListAdapter;
import com.bravator.admin.vista.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class New_Mrf_Activity extends AppCompatActivity implements View.OnClickListener {



    private Toolbar toolbar;


    public ListView listView;

    public EditText item_id;
    public EditText description;
    public EditText quantity;
    public EditText uom;
    /**
     * Read from the launching intent's extras in onCreate and sent back unchanged in the submit
     * result.
     */
    String project_id;

    //TABLE VALUES
    public String itemid;
    public String desc;
    public String qty;
    public String uoms;


    Indus_ListAdapter adapter;
    Add_mrf_Adapter  adapter1;
    private ArrayList<String> itemArrey;

    /**
     * Rows entered so far, one map per item keyed by the four TAG constants for item, description,
     * quantity and UOM; the add handler appends to it and onClick serialises it.
     */
    ArrayList<Map<String, String>> list = new ArrayList<>();


    ArrayList<Map<String, String>> mrf_list = new ArrayList<Map<String, String>>();
    private static final String TAG_MRF_LIST = "indus_mrf_list";
    private static final String TAG_SNO = "sno";
    private static final String TAG_ITEM_COUNT = "item_count";
    private static final String TAG_ITEM_ID = "itemid";
    private static final String TAG_DESCRIPTION = "desc";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_UOM = "uom";
    private static final String TAG_RASIED_DATE = "raised_date";


    public JSONArray final_list_values = null;
    JSONArray temp_list_values = null;


    private static final String temp_list = "http://203.0.113.10/services/android/indus_mrf.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_mrf_additems);
        toolbar = (Toolbar) findViewById(R.id.toolbar_mrf_add_items);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.mrf_add_items_list);
        item_id = (EditText) findViewById(R.id.new_mrf_item_id);
        description = (EditText) findViewById(R.id.new_mrf_items_desc);
        quantity = (EditText) findViewById(R.id.new_mrf_items_quantity);
        uom = (EditText) findViewById(R.id.new_mrf_items_uom);
        // The launching intent must carry extras, because getExtras() returns null when it has
        // none and this line would then throw.
        project_id = getIntent().getExtras().getString("project_id");

        Button add_button = (Button) findViewById(R.id.new_mrf_add_button);
        Button add_submit = (Button) findViewById(R.id.mrf_add_submit);
        // The activity handles submit through its own onClick below; the add button gets a
        // separate anonymous listener.
        add_submit.setOnClickListener(this);

        add_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Fields are checked in the order item, description, quantity, UOM. The first
                // empty one gets an error and the handler returns with nothing added. Only zero
                // length counts as empty, so a value made only of spaces passes.
                if (item_id.getText().toString().isEmpty()) {

                    item_id.setError("ITEM ID IS EMPTY");
                    return;

                }

                itemid = item_id.getText().toString();

                if (description.getText().toString().isEmpty()) {

                    description.setError("DESCRIPTION IS EMPTY");
                    return;

                }

                desc = description.getText().toString();

                if (quantity.getText().toString().isEmpty()) {

                    quantity.setError("QUANTITY IS EMPTY");
                    return;

                }

                qty = quantity.getText().toString();

                if (uom.getText().toString().isEmpty()) {

                    uom.setError("UOM IS EMPTY");
                    return;

                }

                uoms = uom.getText().toString();



                // One new row per press. Repeated item IDs are not merged, so entering A1 twice
                // gives two rows.
                Map<String, String> list_item = new HashMap<>();

                list_item.put(TAG_ITEM_ID, itemid);
                list_item.put(TAG_DESCRIPTION, desc);
                list_item.put(TAG_QUANTITY, qty);
                list_item.put(TAG_UOM, uoms);


                list.add(list_item);

                Log.d("Value for Hashmap: ", "> " + list);


                // A new adapter over the same list is bound on every add, so the view shows every
                // row entered so far.
                adapter = new Indus_ListAdapter(getApplicationContext(), list);

                listView.setAdapter(adapter);

                adapter.notifyDataSetChanged();

            }
        });


    }


    @Override
    public void onClick(View v) {
        // JSONArray wraps each map as an object, e.g. A1, Bolt, 10, pcs becomes
        // {"itemid":"A1","desc":"Bolt","quantity":"10","uom":"pcs"} (key order may vary), and
        // every value stays a string. With no rows added, the result is "[]".
        final_list_values = new JSONArray(list);
        Log.d("Response: ", "> " + final_list_values);

        Intent back = new Intent(New_Mrf_Activity.this, Mrf_Indus_Activity.class);
        back.putExtra("project_id", project_id);
        back.putExtra("mrf_added_values", final_list_values.toString());
        // Result code 2 marks a submit; the caller reads the items from the mrf_added_values extra
        // and the project from project_id.
        setResult(2, back);
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow takes the same path as the Back key, so it also ends with result
        // code 3.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("msg", "NOT ADDED ANY ITEMS FROM INDUS MRF");
        // Set before super.onBackPressed() finishes the activity, so the caller receives code 3
        // with this message instead of a plain cancel. Any rows already added are discarded.
        setResult(3, result);
        super.onBackPressed();

    }

}
