/*
 * Collects item lines for a CAM request and returns them to the calling screen as a JSON array
 * string. While the screen opens, a background task fetches the reference numbers and gives them
 * to the reference field as typing suggestions. The Add button checks the five input fields in
 * turn and appends one row map to list, redrawing the list view. Submit turns every row in list
 * into a JSON array, returns it under mrf_added_values with result code 2 and closes the screen,
 * while back or the up arrow returns result code 3 with a message.
 */
package com.bravator.admin.vista.Indus_Request;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bravator.admin.vista.New_cam_ListAdapter;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_Cam_Activity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Reference field; its suggestions come from responselist once the loading task finishes.
     */
    AutoCompleteTextView refno;
    EditText item,reason,ok_qty,uom;
    public Toolbar toolbar;
    ArrayAdapter<String> adapter;
    New_cam_ListAdapter adapter1;
    public ListView listView;
    /**
     * Last checked field values; they are copied into a row map only when all five are non-empty.
     */
    String cam_ref_no,cam_items,cam_reason,cam_qty,cam_uom;
    /**
     * Set only on Submit, from the rows in list.
     */
    public JSONArray final_list_values = null;
    /**
     * Reference numbers from the server, in reply order; used as the suggestion source.
     */
    List<String> responselist=new ArrayList<String>();
    /**
     * Rows added on this screen, each with the keys item, ref_no, reason, quantity and uom.
     */
    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

    /**
     * Overwritten for every parsed row, so after loading they hold the last row's values.
     */
    String reqno_value,id;//response id
    private static final String TAG_ITEM="item";
    private static final String REQNO_URL = "http://app-server.example/android/indus_cam_ref_no.php";
    private static final String TAG_REQ_NO = "ref_no_list";
    private static final String TAG_REF_NO = "ref_no";
    private static final String TAG_REASON = "reason";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_UOM = "uom";
    JSONArray reqno_details=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before setContentView; this works because onPostExecute, which uses refno, runs
        // on the UI thread only after onCreate has returned and refno is set.
        new get_REfNO_values().execute();
        setContentView(R.layout.new_cam_additems);
        toolbar=(Toolbar)findViewById(R.id.toolbar_cam_add_items);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        refno=(AutoCompleteTextView)findViewById(R.id.cam_additems_refno);
        item=(EditText)findViewById(R.id.cam_add_item);
        reason=(EditText)findViewById(R.id.cam_add_item_reason);
        ok_qty=(EditText)findViewById(R.id.cam_add_item_ok_qty);
        uom=(EditText)findViewById(R.id.cam_add_item_uom);
        Button add_cr=(Button)findViewById(R.id.cam_add_button);
        Button submit_btn=(Button)findViewById(R.id.cam_items_submit);
        listView=(ListView)findViewById(R.id.cam_add_items_list);

        submit_btn.setOnClickListener(this);
        add_cr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in the order item, refno, reason, quantity, uom; only the
                // first empty one gets an error, and the method returns before any row is added.
                // Spaces count as text, since only an empty string fails.
                if(item.getText().toString().isEmpty()){
                    item.setError("ITEM IS EMPTY");
                    return;
                }else{
                    cam_items = item.getText().toString();
                }
                if(refno.getText().toString().isEmpty()){
                    refno.setError("REFNO IS EMPTY");
                    return;
                }else{
                    cam_ref_no=refno.getText().toString();
                }
                if(reason.getText().toString().isEmpty()){
                    reason.setError("REASON IS EMPTY");
                    return;
                }else{
                    cam_reason=reason.getText().toString();
                }
                if(ok_qty.getText().toString().isEmpty()){
                    ok_qty.setError("QUANTITY IS EMPTY");
                    return;
                }else{
                    cam_qty=ok_qty.getText().toString();
                }
                if(uom.getText().toString().isEmpty()){
                    uom.setError("UOM IS EMPTY");
                    return;
                }else{
                    cam_uom=uom.getText().toString();
                }

                // Example: item Cable, ref no R1, reason Damaged, quantity 2, uom m gives one map
                // holding those five strings under the five keys.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(TAG_ITEM,cam_items);
                map.put(TAG_REF_NO,cam_ref_no);
                map.put(TAG_REASON,cam_reason);
                map.put(TAG_QUANTITY,cam_qty);
                map.put(TAG_UOM,cam_uom);
                list.add(map);
                Log.d("Value for Hashmap: ", "> " + list);
                // A new adapter over the same list is set each time, so the new row appears at the
                // end.
                adapter1 = new New_cam_ListAdapter(getApplicationContext(), list);
                listView.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Each map in list becomes one JSON object in the array; with no rows added the extra is
        // the text [].
        final_list_values = new JSONArray(list);
        Log.d("Response: ", "> " + final_list_values);

        Intent intent = new Intent(this,Cam_Indus_Activity.class);
        // mrf_added_values is the key the caller reads; result code 2 marks a submit, as against 3
        // for back.
        intent.putExtra("mrf_added_values",final_list_values.toString());
        // setResult only hands this intent's extras back to the activity that started this one;
        // the class named in the intent is not started.
        setResult(2, intent);

        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Goes through the overridden onBackPressed so the up arrow also returns result code
            // 3.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        Intent intent = new Intent();
        intent.putExtra("msg","NOT ADDED ANY ITEMS FROM INDUS CAM");
        // The result is set before super.onBackPressed, which finishes the activity; a result set
        // after finishing would not reach the caller.
        setResult(3, intent);
        super.onBackPressed();
    }
    //get ref no values
    private class get_REfNO_values extends AsyncTask<Void, Void, Void> {

        /**
         * Fetches reference numbers with method code 1 and no parameters.
         */
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(REQNO_URL, 1);


            Log.d("Response: ", "> " + jsonStr);

            // A null reply only shows a toast, leaving responselist empty so the field offers no
            // suggestions.
            if (jsonStr != null) {
                try {
                    // Invalid JSON, a missing ref_no_list array, or a row without id or ref_no
                    // throws JSONException; parsing stops there and the numbers read so far are
                    // kept.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    reqno_details = jsonObj.getJSONArray(TAG_REQ_NO);
                    Log.d("Response: ", "> " + jsonObj);

                    // looping through all ref numbers
                    for (int i = 0; i < reqno_details.length(); i++) {
                        JSONObject c = reqno_details.getJSONObject(i);

                        id = c.getString("id");
                        reqno_value = c.getString(TAG_REF_NO);

                        responselist.add(reqno_value);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(New_Cam_Activity.this.getApplicationContext(), "No Network Connection!!!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Threshold 1 makes suggestions appear after the first typed character; each one uses
            // the spinner layout with its text in t1.
            adapter = new ArrayAdapter<String>(getApplicationContext().getApplicationContext(), R.layout.spinner,R.id.t1,responselist);
            refno.setAdapter(adapter);
            refno.setThreshold(1);
        }
    }
}
