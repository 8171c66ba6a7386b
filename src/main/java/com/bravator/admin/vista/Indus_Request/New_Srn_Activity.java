/*
 * Collects service items on the same entry screen and layout as the MRF flow. Four text fields are
 * validated and appended as maps to a list shown through Indus_ListAdapter. Submit returns that
 * list as a JSON string with result code 2, and Up or Back returns code 3 with a message. Unlike
 * the MRF screen, it neither reads nor returns a project id.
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

import com.bravator.admin.vista.Indus_ListAdapter;
import com.bravator.admin.vista.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class New_Srn_Activity extends AppCompatActivity implements View.OnClickListener {



    private Toolbar toolbar;

    //UI TOOLS
    public ListView listView;
    public EditText item_id;
    public EditText description;
    public EditText quantity;
    public EditText uom;

    //TABLE VALUES
    public String itemid;
    public String desc;
    public String qty;
    public String uoms;

    Indus_ListAdapter adapter;

    public JSONArray final_list_values = null;
    /**
     * Rows entered so far, one map per item; the add handler appends to it and onClick serialises
     * it.
     */
    ArrayList<Map<String, String>> list = new ArrayList<>();
    String project_id;

    //TABLE TAG
    private static final String TAG_ITEM_ID = "itemid";
    private static final String TAG_DESCRIPTION = "desc";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_UOM = "uom";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the MRF add-items layout and its view IDs, so the fields and buttons below match
        // that screen's.
        setContentView(R.layout.new_mrf_additems);
        toolbar = (Toolbar) findViewById(R.id.toolbar_mrf_add_items);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.mrf_add_items_list);
        item_id = (EditText) findViewById(R.id.new_mrf_item_id);
        description = (EditText) findViewById(R.id.new_mrf_items_desc);
        quantity = (EditText) findViewById(R.id.new_mrf_items_quantity);
        uom = (EditText) findViewById(R.id.new_mrf_items_uom);

        Button add_button = (Button) findViewById(R.id.new_mrf_add_button);
        Button add_submit = (Button) findViewById(R.id.mrf_add_submit);
        add_submit.setOnClickListener(this);

        add_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Checked in the order item, description, quantity, UOM; the first empty field
                // shows an error and stops the add. Only zero-length text counts as empty.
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

                // Each press adds a separate row even when the item ID repeats, keyed by the four
                // TAG constants.
                Map<String, String> list_item = new HashMap<>();

                list_item.put(TAG_ITEM_ID, itemid);
                list_item.put(TAG_DESCRIPTION, desc);
                list_item.put(TAG_QUANTITY, qty);
                list_item.put(TAG_UOM, uoms);

                list.add(list_item);

                Log.d("Value for Hashmap: ", "> " + list);

                // PASSING THE VALUE TO ADAPTER
                adapter = new Indus_ListAdapter(getApplicationContext(), list);

                // A fresh adapter over the same list is bound each time, so the view always shows
                // every row.
                listView.setAdapter(adapter);

                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each map becomes a JSON object whose values are all strings; an empty list gives "[]".
        final_list_values = new JSONArray(list);
        Log.d("Response: ", "> " + final_list_values);

        Intent back = new Intent(New_Srn_Activity.this, Srn_Indus_Activity.class);
        back.putExtra("mrf_added_values", final_list_values.toString());
        // Code 2 marks a submit. The items travel under the same mrf_added_values key the MRF
        // screen uses.
        setResult(2, back);
        finish();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow reuses the Back path, so it too yields code 3.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("msg", "NOT ADDED ANY ITEMS FROM INDUS SRN");
        // Must be set before super.onBackPressed() finishes the activity, or the caller would see
        // a plain cancel instead of code 3 and this message.
        setResult(3, result);
        super.onBackPressed();

    }

}
