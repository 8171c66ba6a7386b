package com.bravator.admin.vista.Vehicle_tracker;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bravator.admin.vista.MapRowAdapter;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Saves the entry that Vehicle_tracker hands over as extras, then lists the saved entries that
 * the reply returns, with a search box that filters them.
 */
public class Vehicle_tracker_list extends AppCompatActivity {

    private static final String vehicle_tracker = ApiConstant.BASE_URL + "vehicle_tracker.php";
    private static final String TAG_VEHICLE_LIST = "vehicle_tracker_list";
    private static final String[] TAGS = {"sno", "driver_name", "vehicle_no", "odometer", "date", "amount"};

    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    ListView listView;
    EditText search;
    Vechicle_tracker_adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_tracker_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.vec_list_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.vehicle_list);
        search = (EditText) findViewById(R.id.vehicle_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists once the save has answered.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        new vehicle_post().execute();
    }

    /**
     * Posts the nine values of the entry; the reply lists every saved entry.
     */
    private class vehicle_post extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            Bundle extras = getIntent().getExtras();
            params.add(new BasicNameValuePair("driver_name", extras.getString("driver_name")));
            params.add(new BasicNameValuePair("vehicle_no", extras.getString("vehicle_name")));
            params.add(new BasicNameValuePair("odometer", extras.getString("odometer")));
            params.add(new BasicNameValuePair("fuel_date", extras.getString("fuel_date")));
            params.add(new BasicNameValuePair("expenses", extras.getString("expenses")));
            params.add(new BasicNameValuePair("exp_txt", extras.getString("exp_txt")));
            params.add(new BasicNameValuePair("fuel_added", extras.getString("fuel_added")));
            params.add(new BasicNameValuePair("rate_ltr", extras.getString("rate")));
            params.add(new BasicNameValuePair("amount", extras.getString("amount")));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String jsonStr = sh.makeServiceCall(vehicle_tracker, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    MapRowAdapter.read(new JSONObject(jsonStr).getJSONArray(TAG_VEHICLE_LIST), list, TAGS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "No Network Connection!!!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            adapter = new Vechicle_tracker_adapter(Vehicle_tracker_list.this, list);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
