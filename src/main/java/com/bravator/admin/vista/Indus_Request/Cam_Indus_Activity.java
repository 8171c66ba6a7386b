package com.bravator.admin.vista.Indus_Request;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravator.admin.vista.Add_mrf_Adapter;
import com.bravator.admin.vista.MapRowAdapter;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Indus CAM requests of one project, like Mrf_Indus_Activity: New CAM opens New_Cam_Activity,
 * and the items it returns are saved as a new request, after which the list shows it.
 * Srn_Indus_Activity is the same screen for SRN requests.
 */
public class Cam_Indus_Activity extends AppCompatActivity {

    private static final String TAG_SNO = "sno";
    private static final String TAG_RASIED_DATE = "raised_date";
    private static final String TAG_ITEM_COUNT = "item_count";

    /** The request kind: it names the script and its keys, e.g. indus_cam.php and indus_cam_pid. */
    String kind = "cam";
    Class<?> newRequest = New_Cam_Activity.class;

    String project_id, sitename, refno;
    ListView listView;
    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrf_screen);
        Bundle extras = getIntent().getExtras();
        project_id = extras.getString("project_id");
        sitename = extras.getString("site_name");
        refno = extras.getString("refno");
        Toolbar toolbar = (Toolbar) findViewById(R.id.indus_mrf_screen_toolbar);
        toolbar.setTitle("Indus " + kind.toUpperCase());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.textView2)).setText("REF NO:" + refno);
        ((TextView) findViewById(R.id.textView3)).setText("SITE_NAME:" + sitename);
        listView = (ListView) findViewById(R.id.mrf_add_items_final_list);
        Button add = (Button) findViewById(R.id.new_mrf);
        add.setText("New " + kind.toUpperCase());
        add.setOnClickListener(v -> startActivityForResult(new Intent(this, newRequest), 2));
        new requests(null).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 returns the added items as JSON text; 3 means the user came back without any.
        if (requestCode == 2 && resultCode == 2 && data != null) {
            new requests(data.getStringExtra("mrf_added_values")).execute();
        } else if (requestCode == 2 && data != null) {
            Log.d("Final values: ", "> " + data.getStringExtra("msg"));
        }
    }

    /**
     * Without items it loads the project's requests; with items it saves them as a new request
     * and the reply lists the project's requests again.
     */
    private class requests extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String items;

        requests(String items) {
            this.items = items;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (items == null) {
                params.add(new BasicNameValuePair("indus_" + kind + "_pid", project_id));
            } else {
                params.add(new BasicNameValuePair("temp_" + kind + "_list_values", items));
                params.add(new BasicNameValuePair("pid", project_id));
            }
            String jsonStr = sh.makeServiceCall(ApiConstant.BASE_URL + "indus_" + kind + ".php", 2, params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray rows = new JSONObject(jsonStr).getJSONArray(items == null ? "indus_" + kind + "_front_list" : "indus_" + kind + "_list");
                    // A new list, so the one the shown adapter holds is not changed off the UI thread.
                    list = new ArrayList<Map<String, String>>();
                    MapRowAdapter.read(rows, list, TAG_SNO, TAG_RASIED_DATE, TAG_ITEM_COUNT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "No Network Connection!!!", Toast.LENGTH_LONG).show());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            listView.setAdapter(new Add_mrf_Adapter(getApplicationContext(), list));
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
