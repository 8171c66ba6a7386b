package com.bravator.admin.vista.Indus_Request;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves a new Indus CR for the project passed as "project_id" and returns the saved row to
 * Cr_Indus_Activity in the f_ extras. Back returns 3 with "msg".
 */
public class New_cr_activity extends AppCompatActivity {

    private static final String cr_save = ApiConstant.BASE_URL + "indus_cr.php";

    String project_id;
    EditText anchor_opco, opco_site_id, indus_site_id, indus_site_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_cr_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_new_cr);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        project_id = getIntent().getStringExtra("project_id");
        anchor_opco = (EditText) findViewById(R.id.new_cr_anchor_opco);
        opco_site_id = (EditText) findViewById(R.id.new_cr_opco_site_id);
        indus_site_id = (EditText) findViewById(R.id.new_cr_indus_site_id);
        indus_site_name = (EditText) findViewById(R.id.new_cr_indus_site_name);
        findViewById(R.id.new_cr_save).setOnClickListener(v -> {
            // Each field is required; the first empty one gets the error.
            for (EditText field : new EditText[]{anchor_opco, opco_site_id, indus_site_id, indus_site_name}) {
                if (field.getText().toString().trim().isEmpty()) {
                    field.setError(field.getHint() + " IS EMPTY");
                    return;
                }
            }
            new save_cr().execute();
        });
    }

    private class save_cr extends AsyncTask<Void, Void, JSONObject> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            params.add(new BasicNameValuePair("pid", project_id));
            params.add(new BasicNameValuePair("anchor_opco", anchor_opco.getText().toString().trim()));
            params.add(new BasicNameValuePair("opco_site_id", opco_site_id.getText().toString().trim()));
            params.add(new BasicNameValuePair("indus_site_id", indus_site_id.getText().toString().trim()));
            params.add(new BasicNameValuePair("indus_site_name", indus_site_name.getText().toString().trim()));
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            String jsonStr = sh.makeServiceCall(cr_save, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            try {
                return jsonStr == null ? null : new JSONObject(jsonStr).getJSONArray("indus_cr_list").getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject saved) {
            if (saved == null) {
                Toast.makeText(getApplicationContext(), "CR not saved, check with internet connection", Toast.LENGTH_LONG).show();
                return;
            }
            Intent result = new Intent(New_cr_activity.this, Cr_Indus_Activity.class);
            result.putExtra("f_sno", saved.optString("sno"));
            result.putExtra("f_anchor_opco", saved.optString("Anchor_OPCO"));
            result.putExtra("f_opco_site_id", saved.optString("OPCO_Site_ID"));
            result.putExtra("f_indus_site_id", saved.optString("Indus_Site_Id"));
            result.putExtra("f_indus_site_name", saved.optString("Indus_Site_Name"));
            result.putExtra("f_status", saved.optString("status"));
            setResult(2, result);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("msg", "NOT ADDED ANY CR");
        setResult(3, intent);
        super.onBackPressed();
    }
}
