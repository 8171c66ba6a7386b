package com.bravator.admin.vista.Indus_Request;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravator.admin.vista.Add_mrf_Adapter;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the MRF rows for one project. Items added in New_Mrf_Activity are posted to the server,
 * and the shown list is replaced by the server's reply.
 */
public class Mrf_Indus_Activity extends AppCompatActivity {
    public JSONArray final_list_values = null;
    public ListView listView;
    Button mrf;
    Add_mrf_Adapter adapter1;
    String project_id,refno,sitename;
    String mrf_added_values;
    TextView txt1,txt2;
    private Toolbar toolbar;
    /**
     * Both tasks post to this one URL. They differ in the parameters sent (indus_mrf_pid, or
     * temp_mrf_list_values plus pid) and in the response key read (indus_mrf_front_list or
     * indus_mrf_list).
     */
    private final static String indus_mrf ="http://app-server.example/android/indus_mrf.php";
    private static final String TAG_MRF_LIST = "indus_mrf_list";
    private static final String TAG_MRF_FRONT_LIST = "indus_mrf_front_list";
    private static final String TAG_SNO = "sno";
    private static final String TAG_RASIED_DATE = "raised_date";
    private static final String TAG_ITEM_COUNT = "item_count";

    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    JSONArray temp_list_values = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrf_screen);
        mrf = (Button) findViewById(R.id.new_mrf);
        listView = (ListView) findViewById(R.id.mrf_add_items_final_list);
        Bundle extras = getIntent().getExtras();
        // This screen reads the project id from the "project_id" extra, and the extras must be
        // present.
        project_id = extras.getString("project_id");
        sitename = extras.getString("site_name");
        refno= extras.getString("refno");
        // mrf_added_values stays null if the extra is absent. It is sent only after
        // onActivityResult overwrites it.
        mrf_added_values= extras.getString("mrf_added_values");

        toolbar=(Toolbar)findViewById(R.id.indus_mrf_screen_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt1=(TextView)findViewById(R.id.textView2);
        txt2=(TextView)findViewById(R.id.textView3);
        txt1.setText("REF NO:"+refno);
        txt2.setText("SITE_NAME:"+sitename);
        mrf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mrf_Indus_Activity.this, New_Mrf_Activity.class);
                intent.putExtra("project_id", project_id);
                startActivityForResult(intent, 2);
            }
        });
        // The initial load starts after the button listener is set. Its rows appear when
        // onPostExecute runs.
        new mrf_front_add_list().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the new MRF screen is left without a result
        if (requestCode == 2 && data != null) {
            // Back (result 3) only brings msg, which is logged; the project and the list stay.
            if (resultCode == 3) {

                String msg = data.getStringExtra("msg");

                Log.d("Final values: ", "> " + msg);
                return;
            }
            // project_id is replaced by the value the child returns, and the post below sends
            // whatever is read here.
            project_id=data.getStringExtra("project_id");
            mrf_added_values = data.getStringExtra("mrf_added_values");
            new mrf_add_list().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // final update list
    private class mrf_add_list extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();


        @Override
        protected void onPreExecute() {

            // Adding request String
            params.add(new BasicNameValuePair("temp_mrf_list_values",mrf_added_values));
            params.add(new BasicNameValuePair("pid", project_id));

            Log.d("Response param: ", "> " + params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(indus_mrf, 2,params);


            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    temp_list_values = jsonObj.getJSONArray(TAG_MRF_LIST);
                    Log.d("Response1: ", "> " + jsonObj);
                    // A new list is filled only after the reply parsed and the array was found, so
                    // the shown adapter's list is not changed off the UI thread. On a null reply or
                    // a missing key, the previous rows stay on screen.
                    list = new ArrayList<Map<String, String>>();

                    // looping through all MRF entries
                    for (int i = 0; i < temp_list_values.length(); i++) {
                        JSONObject c = temp_list_values.getJSONObject(i);

                        // A missing sno, raised_date or item_count throws and stops the loop. The
                        // rows added before it remain in the list.
                        String sno = c.getString(TAG_SNO);
                        String raised_date = c.getString(TAG_RASIED_DATE);
                        String item_count = c.getString(TAG_ITEM_COUNT);


                        // tmp hashmap for a single entry
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_SNO,sno);
                        map.put(TAG_RASIED_DATE,raised_date);
                        map.put(TAG_ITEM_COUNT,item_count);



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
                        Toast.makeText(Mrf_Indus_Activity.this.getApplicationContext(), "No Network Connection!!!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Updating parsed JSON  data into ListView
            adapter1 = new Add_mrf_Adapter(Mrf_Indus_Activity.this.getApplicationContext(), list);
            listView.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();

            super.onPostExecute(result);
        }
    }

    /**
     * First load for the screen. It posts indus_mrf_pid and fills list from indus_mrf_front_list.
     */
    private class mrf_front_add_list extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();


        @Override
        protected void onPreExecute() {

            // Adding request String
            params.add(new BasicNameValuePair("indus_mrf_pid", project_id));


            Log.d("Response param: ", "> " + params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(indus_mrf, 2,params);


            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    temp_list_values = jsonObj.getJSONArray(TAG_MRF_FRONT_LIST);
                    Log.d("Response1: ", "> " + jsonObj);
                    // Same rule as the add task: list is cleared only once a reply with the
                    // expected array has arrived.
                    list.clear();

                    // looping through all MRF entries
                    for (int i = 0; i < temp_list_values.length(); i++) {
                        JSONObject c = temp_list_values.getJSONObject(i);

                        String sno = c.getString(TAG_SNO);
                        String raised_date = c.getString(TAG_RASIED_DATE);
                        String item_count = c.getString(TAG_ITEM_COUNT);


                        // tmp hashmap for a single entry
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_SNO,sno);
                        map.put(TAG_RASIED_DATE,raised_date);
                        map.put(TAG_ITEM_COUNT,item_count);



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
                        Toast.makeText(Mrf_Indus_Activity.this.getApplicationContext(), "No Network Connection!!!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Updating parsed JSON  data into ListView
            adapter1 = new Add_mrf_Adapter(Mrf_Indus_Activity.this.getApplicationContext(), list);
            listView.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();

            super.onPostExecute(result);
        }
    }

}
