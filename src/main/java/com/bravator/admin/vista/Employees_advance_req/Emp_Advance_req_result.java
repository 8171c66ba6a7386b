/*
 * Posts the employee name from the starting intent as created_by to adv_req_list.php on a
 * background task. The rows of the reply's adv_req_list array are appended to the list the adapter
 * shows. An empty view stands in while that list is empty. The request is made once, from
 * onCreate.
 */
package com.bravator.admin.vista.Employees_advance_req;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.bravator.admin.vista.Advance_Request.Advance_req_listAdapter;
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
 * Lists the advance requests that the employee named in the extra "emp_name" has raised.
 */
public class Emp_Advance_req_result extends AppCompatActivity {

    /**
     * Endpoint that lists advance requests by creator.
     */
    private static final String adv_req_list = ApiConstant.BASE_URL + "adv_req_list.php";
    /**
     * Name of the JSON array in the reply that holds the rows.
     */
    private static final String TAG_ADVANCE_LIST = "adv_req_list";

    /**
     * The list the adapter shows. It is changed only in onPostExecute, on the UI thread.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    Advance_req_listAdapter adapter;
    String emp_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emp_advance_req_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.emp_advance_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Null when the extra is missing, and sent as it is.
        emp_name = getIntent().getStringExtra("emp_name");
        ListView listView = (ListView) findViewById(R.id.advance_list);
        adapter = new Advance_req_listAdapter(this, list);
        listView.setAdapter(adapter);
        // Shown before the reply arrives, when the reply has no rows and when the request fails.
        listView.setEmptyView(findViewById(R.id.empty_txtview));
        new requests().execute();
    }

    private class requests extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        String jsonStr;

        @Override
        protected Void doInBackground(Void... voids) {
            params.add(new BasicNameValuePair("created_by", emp_name));
            // Blocks until the service answers. A null result means no reply came back.
            jsonStr = sh.makeServiceCall(adv_req_list, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    MapRowAdapter.read(new JSONObject(jsonStr).getJSONArray(TAG_ADVANCE_LIST), rows, Advance_req_listAdapter.KEYS);
                } catch (JSONException e) {
                    // A reply that does not parse is only logged. The toast below depends on
                    // jsonStr alone, so this case shows no message.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The toast appears only when there was no reply at all.
            if (jsonStr == null) {
                Toast.makeText(getApplicationContext(), "No Network Connection!!!", Toast.LENGTH_LONG).show();
            }
            // Appends rather than replaces. The task runs once per activity, so the list is empty
            // before this.
            list.addAll(rows);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back and finishes the screen.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
