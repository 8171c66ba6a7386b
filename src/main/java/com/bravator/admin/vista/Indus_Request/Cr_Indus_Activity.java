/*
 * Shows the change request rows of one project and lets the user add more. onCreate reads the
 * project id, site name and reference number from the launching intent, shows the last two, and
 * starts a background task. That task sends the project id to the server, parses the
 * indus_cr_front_list array into one string map per row, and binds the rows to the list view when
 * it ends. Every row map has the same six keys and is kept in list, which both that task and
 * onActivityResult append to. The New CR button opens New_cr_activity with request code 2, and
 * each returned result other than code 3 adds one more row.
 */
package com.bravator.admin.vista.Indus_Request;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravator.admin.vista.New_cr_ListAdapter;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cr_Indus_Activity extends AppCompatActivity {
    /**
     * Bound to a New_cr_ListAdapter over list; a fresh adapter is set after each load and after
     * each added row.
     */
    public ListView listView;
    private Toolbar toolbar;
    /**
     * Holds the last array parsed from the server reply; it is reassigned on each load and read
     * only inside the loading task.
     */
    public JSONArray temp_list_values;
    /**
     * Filled from the launching intent's extras p_id, site_name and refno; project_id is sent both
     * to the server and to the new CR screen.
     */
    String project_id,sitename,refno;
    TextView txt1,txt2;
    //JSON Node Names

    private static final String TAG_ANCHOR_OPCO = "Anchor_OPCO";
    /**
     * These keys name the fields read from each JSON row and are reused as the keys of each row
     * map, so the adapter sees the same keys whether a row came from the server or from the new CR
     * screen.
     */
    private static final String TAG_OPCO_SITE_ID = "OPCO_Site_ID";
    private static final String TAG_INDUS_SITE_ID = "Indus_Site_Id";
    private static final String TAG_INDUS_SITE_NAME = "Indus_Site_Name";
    private static final String TAG_STATUS = "status";
    /**
     * Name of the array in the server reply that holds the rows.
     */
    private static final String TAG_CR_FRONT_LIST="indus_cr_front_list";
    private static final String cr_front_item_values = "http://app-server.example/android/indus_cr.php";
    /**
     * Scratch fields that hold one returned row in onActivityResult; the loading task uses its own
     * locals with the same names.
     */
    String sno,anchor_opco,indus_site_id,opco_site_id,indus_site_name,status;
    private static final String TAG_SNO = "sno";
    New_cr_ListAdapter adapter;
    /**
     * Row store shared by the loading task and onActivityResult; rows are only ever appended, and
     * nothing in this class removes one.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cr_screen);
        Button cr = (Button) findViewById(R.id.new_cr);
        listView=(ListView)findViewById(R.id.cr_list);
        toolbar=(Toolbar)findViewById(R.id.toolbar_cr_add_items);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt1=(TextView)findViewById(R.id.textView2);
        txt2=(TextView)findViewById(R.id.textView3);
        // A key missing from the extras leaves its field null, and the header then shows the text
        // null after the label.
        Bundle extras = getIntent().getExtras();
        project_id = extras.getString("p_id");
        sitename = extras.getString("site_name");
        refno= extras.getString("refno");
        txt1.setText("REFNO:"+refno);
        txt2.setText("SITE NAME:"+sitename);
        // Started after the views are found, because onPostExecute binds the adapter to listView.
        new cr_front_add_list().execute();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View v, int position, long id) {

                // Shows the clicked row's item in a dialog; the message is the item's string form
                // after a blank line.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        Cr_Indus_Activity.this);
                builder.setTitle("INDUS CR SELCET LIST VALUE");
                builder.setMessage("\n"
                        + listView.getItemAtPosition(position));
                builder.setPositiveButton("Ok",null);

                AlertDialog dialog = builder.show();
                // The message view is looked up after show(), since the dialog creates its views
                // only when shown; before that the lookup would give null.
                TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER_VERTICAL);
                messageText.setTextColor(Color.RED);

            }
        });

        cr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Cr_Indus_Activity.this.getApplicationContext(), New_cr_activity.class);
                intent.putExtra("project_id", project_id);
                // Request code 2 is the code onActivityResult checks; results that arrive with
                // other codes are ignored.
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 (Back) only logs the msg extra; any other result appends a row. data is
        // null when the new CR screen is left without a result.
        if (requestCode == 2 && data != null) {
            if (resultCode == 3) {

                String msg = data.getStringExtra("msg");

                Log.d("Final values: ", "> " + msg);
                return;
            }
            // Each f_ extra becomes one field of the new row; an absent extra stores null under
            // that key.
            sno=data.getStringExtra("f_sno");
            anchor_opco=data.getStringExtra("f_anchor_opco");
            opco_site_id=data.getStringExtra("f_opco_site_id");
            indus_site_id=data.getStringExtra("f_indus_site_id");
            indus_site_name=data.getStringExtra("f_indus_site_name");
            status=data.getStringExtra("f_status");
            HashMap<String, String> map = new HashMap<String, String>();

            map.put(TAG_SNO,sno);
            map.put(TAG_ANCHOR_OPCO,anchor_opco);
            map.put(TAG_INDUS_SITE_ID,indus_site_id);
            map.put(TAG_OPCO_SITE_ID,opco_site_id);
            map.put(TAG_INDUS_SITE_NAME,indus_site_name);
            map.put(TAG_STATUS,status);

            list.add(map);
            Log.d("cr_indus_activity: ", "> " + list);
            // A new adapter is built over the same list each time, so the added row shows at the
            // end.
            adapter = new New_cr_ListAdapter(this.getApplicationContext(), list);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts as the back button and closes this screen without setting a
        // result.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Loads the project's existing rows: onPreExecute builds the parameters on the UI thread,
     * doInBackground calls the server and parses rows into list, and onPostExecute binds them.
     */
    private class cr_front_add_list extends AsyncTask<Void, Void, Void> {

        /**
         * Each task instance has its own handler and parameter list; an AsyncTask runs only once,
         * so a reload needs a new instance.
         */
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();


        @Override
        protected void onPreExecute() {

            // Adding request String
            params.add(new BasicNameValuePair("indus_cr_pid", project_id));

            Log.d("Response param: ", "> " + params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(cr_front_item_values, 2,params);


            Log.d("Response: ", "> " + jsonStr);

            // A null reply is treated as no network and only shows a toast; list stays as it was.
            if (jsonStr != null) {
                try {
                    // A reply that is not valid JSON, lacks the array, or has a row missing any of
                    // the six fields throws JSONException, which is printed and ends parsing; rows
                    // parsed before the failing one stay in list.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    temp_list_values = jsonObj.getJSONArray(TAG_CR_FRONT_LIST);
                    Log.d("Response1: ", "> " + jsonObj);

                    // looping through all CR entries
                    for (int i = 0; i < temp_list_values.length(); i++) {
                        JSONObject c = temp_list_values.getJSONObject(i);

                        // Each value is read as a string, so numeric fields such as sno are kept
                        // in their text form.
                        String sno = c.getString(TAG_SNO);
                        String anchor_opco = c.getString(TAG_ANCHOR_OPCO);
                        String opco_site_id = c.getString(TAG_OPCO_SITE_ID);
                        String indus_site_id = c.getString(TAG_INDUS_SITE_ID);
                        String indus_site_name = c.getString(TAG_INDUS_SITE_NAME);
                        String status = c.getString(TAG_STATUS);


                        // tmp hashmap for a single entry
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_SNO,sno);
                        map.put(TAG_ANCHOR_OPCO,anchor_opco);
                        map.put(TAG_INDUS_SITE_ID,indus_site_id);
                        map.put(TAG_OPCO_SITE_ID,opco_site_id);
                        map.put(TAG_INDUS_SITE_NAME,indus_site_name);
                        map.put(TAG_STATUS,status);




                        // adding  Hashlist to ArrayList
                        list.add(map);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Cr_Indus_Activity.this.getApplicationContext(), "No Network Connection!!!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Updating parsed JSON  data into ListView
            adapter = new New_cr_ListAdapter(Cr_Indus_Activity.this.getApplicationContext(), list);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            super.onPostExecute(result);
        }
    }

}
