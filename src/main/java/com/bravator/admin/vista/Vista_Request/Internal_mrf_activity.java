/*
 * Shows a project's MRF list from the vista_mrf.php service and lets the user open a form for a
 * new one. onCreate reads the project and user from the launching Intent and starts
 * internal_mrf_front_add_list. That task posts the project id, parses the reply into the shared
 * list of row maps and gives it to a fresh Internal_mrf_adapter. The menu's add item starts
 * Internal_new_mrf_activity under request code 2. When that screen returns data, onActivityResult
 * sends its final_values with the project and creator through internal_mrf_add_list, whose reply
 * replaces the shown rows. Tapping a row opens a dialog with its dates and header status.
 */
package com.bravator.admin.vista.Vista_Request;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravator.admin.vista.Internal_mrf_adapter;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Internal_mrf_activity extends AppCompatActivity {
    private Toolbar toolbar;
    TextView txt1,txt2,txt_empty;
    public ListView listView;
    public JSONArray final_list_values = null;
    /**
     * Rows for the list view, one map per MRF keyed by the TAG_ constants. Both load tasks fill it
     * in the background, and each task's onPostExecute passes it to a new adapter.
     */
    ArrayList<HashMap<String,String>> list = new ArrayList<>();
    /**
     * Holds the JSON array of the last parsed reply; it is read only inside the loop of the task
     * that set it.
     */
    JSONArray temp_list_values  = null;
    /**
     * Set from the final_values extra returned by the new MRF screen and sent as
     * temp_mrf_list_values; it stays null until that screen returns data.
     */
    String final_temp_values;
    Internal_mrf_adapter adapter1;
    /**
     * Both load tasks call this one URL with different parameters, and each reads its reply under
     * its own array key (TAG_MRF_FORNT_LIST or TAG_VISTA_LIST).
     */
    private static final String vista_mrf = ApiConstant.BASE_URL + "vista_mrf.php";
    private static final String TAG_VISTA_LIST = "vista_mrf_list";
    private static final String TAG_MRF_FORNT_LIST = "vista_mrf_front_list";
    /**
     * These key names are used both to read reply fields and as keys in the row maps, so the click
     * dialog looks rows up by the same strings.
     */
    private static final String TAG_SNO = "sno";
    private static final String TAG_RASIED_DATE = "raised_date";
    private static final String TAG_APPROVED_DATE = "approved_date";
    private static final String TAG_TRANSFER_DATE = "transfer_date";
    private static final String TAG_HEAD_STATUS = "header_status";
    private static final String TAG_ITEM_QTY = "item_quantity";
    private static final String TAG_VISTA_DESC = "vista_desc";
    private static final String TAG_UOM = "uom";
    /**
     * Copied from the launching Intent's extras in onCreate. refno and sitename only fill the
     * header, while project_id and create_by go into requests and to the new MRF screen.
     */
    String refno, project_id,sitename,create_by;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_mrf_screen);
        toolbar = (Toolbar) findViewById(R.id.internal_mrf_screen_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt1 = (TextView) findViewById(R.id.textView2);
        txt2 = (TextView) findViewById(R.id.textView3);
        listView = (ListView) findViewById(R.id.internal_mrf_add_items_final_list);
        txt_empty = (TextView) findViewById(R.id.empty_txtview);
        // txt_empty is shown in place of the list while no adapter is set or the adapter has no
        // rows. That covers the time before the first load finishes and a reply with an empty
        // array.
        listView.setEmptyView(txt_empty);
        // Bundle.getString yields null for a missing key, and such a null is then placed in the
        // request parameters.
        Bundle b = getIntent().getExtras();
        project_id = b.getString("project_id");
        create_by = b.getString("create_by");
        sitename = b.getString("site_name");
        refno = b.getString("refno");
        txt1.setText(refno);
        txt2.setText(sitename);
        Log.d("pid: ","> "+project_id);
        Log.d("empname: ","> "+create_by);
        // The first load starts here; its onPostExecute sets the adapter, so the empty view shows
        // until the reply is parsed.
        new internal_mrf_front_add_list().execute();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken from the adapter that shows it, which a reload being read in
                // the background does not change.
                HashMap<String,String> row = (HashMap<String,String>) parent.getItemAtPosition(position);
                LayoutInflater layoutInflater = LayoutInflater.from(Internal_mrf_activity.this);
                View promptView = layoutInflater.inflate(R.layout.dialog_layout, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Internal_mrf_activity.this);
                alertDialogBuilder.setTitle("VISTA MRF SELCET LIST VALUE");
                alertDialogBuilder.setView(promptView);
                TextView txt5 = (TextView)promptView.findViewById(R.id.ad);
                TextView txt6 = (TextView)promptView.findViewById(R.id.rd);
                TextView txt7 = (TextView)promptView.findViewById(R.id.td);
                TextView txt8 = (TextView)promptView.findViewById(R.id.hs);
                // Both loads fill these four keys, so rows from either reply show all four fields
                // in the dialog.
                txt5.setText(row.get(TAG_APPROVED_DATE));
                txt6.setText(row.get(TAG_RASIED_DATE));
                txt7.setText(row.get(TAG_TRANSFER_DATE));
                txt8.setText(row.get(TAG_HEAD_STATUS));
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert11 = alertDialogBuilder.create();
                alert11.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the one the add menu item uses to start Internal_new_mrf_activity; any
        // other code is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the new MRF screen is left without a result
        if(requestCode == 2 && data != null) {
            Log.d("Status: ","> "+requestCode);
            final_temp_values = data.getStringExtra("final_values");
            Log.d("Final values: ","> "+final_temp_values);
            // The reload runs for any result code as long as data came back, and it posts the
            // final_temp_values read just above.
            new internal_mrf_add_list().execute();
            // Result code 3 only logs the returned msg extra; it does not change what is loaded.
            if (resultCode == 3){
                Log.d("Status: ","> "+resultCode);
                String  Results = data.getStringExtra("msg");
                Log.d("Final values: ","> "+Results);
            }
        }
    }

    /**
     * Loads the project's MRF list. onPreExecute adds the project id on the UI thread,
     * doInBackground calls the service and fills list, and onPostExecute shows it. An AsyncTask
     * runs only once, so each load needs a new instance with fresh params.
     */
    @SuppressLint("StaticFieldLeak")
    private class internal_mrf_front_add_list extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        @Override
        protected void onPreExecute() {
            params.add(new BasicNameValuePair("vista_mrf_pid", project_id));
            Log.d("Response param: ","> "+params);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // A null return is treated below as no network; any non-null text is parsed as JSON.
            String jsonStr = sh.makeServiceCall(vista_mrf,2,params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // If the key is missing or the text is not JSON, the exception skips clear()
                    // and the loop, so list keeps its earlier rows.
                    temp_list_values = jsonObj.getJSONArray(TAG_MRF_FORNT_LIST);
                    Log.d("Response1: ", "> " + jsonObj);
                    // The list is cleared only after the array is found. A bad field inside the
                    // loop leaves list holding the rows added before it: if the third row lacks
                    // raised_date, list ends with two rows.
                    list.clear();
                    for (int j = 0; j < temp_list_values.length(); j++) {
                        JSONObject row = temp_list_values.getJSONObject(j);
                        // getString throws for any absent key, so every row must carry all seven
                        // fields to be kept.
                        String sno = row.getString(TAG_SNO);
                        String raised_date = row.getString(TAG_RASIED_DATE);
                        String approved_date = row.getString(TAG_APPROVED_DATE);
                        String transfer_date = row.getString(TAG_TRANSFER_DATE);
                        String header_status = row.getString(TAG_HEAD_STATUS);
                        String item_quantity = row.getString(TAG_ITEM_QTY);
                        String vista_desc = row.getString(TAG_VISTA_DESC);
                        HashMap<String,String> map = new HashMap<>();
                        map.put(TAG_SNO,sno);
                        map.put(TAG_RASIED_DATE,raised_date);
                        map.put(TAG_APPROVED_DATE,approved_date);
                        map.put(TAG_TRANSFER_DATE,transfer_date);
                        map.put(TAG_HEAD_STATUS, header_status);
                        map.put(TAG_ITEM_QTY,item_quantity);
                        map.put(TAG_VISTA_DESC,vista_desc);
                        list.add(map);
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed; onPostExecute still runs and shows whatever
                    // list holds.
                    e.printStackTrace();
                }

            } else {
                // Toasts must be shown on the UI thread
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
            // A new adapter is built on each load instead of updating the old one. With an empty
            // list the empty view appears.
            adapter1 = new Internal_mrf_adapter(getApplicationContext(),list);
            listView.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the values returned by the new MRF screen, with project and creator, and shows the
     * list the service replies with. It runs once per onActivityResult that has data.
     */
    @SuppressLint("StaticFieldLeak")
    private class internal_mrf_add_list extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        @Override
        protected void onPreExecute() {
            // final_temp_values is read when the task executes, so it is the value set in
            // onActivityResult just before execute().
            params.add(new BasicNameValuePair("temp_mrf_list_values", final_temp_values));
            params.add(new BasicNameValuePair("pid", project_id));
            params.add(new BasicNameValuePair("created_by", create_by));
            Log.d("Response param: ","> "+params);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            String jsonStr = sh.makeServiceCall(vista_mrf,2,params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // This reply is read under a different key than the first load, even though
                    // both requests go to the same URL. If the key is absent, the exception fires
                    // before the new list is made, so the rows already shown stay in place.
                    temp_list_values = jsonObj.getJSONArray(TAG_VISTA_LIST);
                    Log.d("Response1: ", "> " + jsonObj);
                    // A new list, so the one the shown adapter holds is not changed off the UI
                    // thread; onPostExecute shows this one.
                    list = new ArrayList<>();
                    // Rows from this reply carry only five of the seven keys; item_quantity and
                    // vista_desc are not read here.
                    for (int i = 0; i < temp_list_values.length(); i++) {
                        JSONObject row = temp_list_values.getJSONObject(i);
                        // Any absent field throws and stops the loop, but the rows added so far
                        // stay in the new list, which onPostExecute then shows.
                        String sno = row.getString(TAG_SNO);
                        String raised_date = row.getString(TAG_RASIED_DATE);
                        String approved_date = row.getString(TAG_APPROVED_DATE);
                        String transfer_date = row.getString(TAG_TRANSFER_DATE);
                        String header_status = row.getString(TAG_HEAD_STATUS);
                        HashMap<String,String> map = new HashMap<>();
                        map.put(TAG_SNO,sno);
                        map.put(TAG_RASIED_DATE,raised_date);
                        map.put(TAG_APPROVED_DATE,approved_date);
                        map.put(TAG_TRANSFER_DATE,transfer_date);
                        map.put(TAG_HEAD_STATUS, header_status);
                        list.add(map);
                    }
                } catch (JSONException e) {
                    // As in the first load, failures are only printed and onPostExecute runs
                    // regardless.
                    e.printStackTrace();
                }

            } else {
                // Toasts must be shown on the UI thread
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
            // list is the field, so it is the new list only if the reply had the vista_mrf_list
            // key; otherwise the earlier rows are shown again.
            adapter1 = new Internal_mrf_adapter(getApplicationContext(),list);
            listView.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, acts as the back button; other items go to
        // the default handling.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // R.menu.add must hold items with ids add and search, or findItem returns null and the
        // calls on it fail.
        getMenuInflater().inflate(R.menu.add, menu);
        MenuItem item = menu.findItem(R.id.add);
        item.setTitle("New Mrf");
        MenuItem item1 = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item1);
        searchView.setQueryHint("Search Mrf list");
        search(searchView);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(Internal_mrf_activity.this, Internal_new_mrf_activity.class);
                intent.putExtra("project_id",project_id);
                intent.putExtra("create_by",create_by);
                // Request code 2 is what onActivityResult checks before starting the reload.
                startActivityForResult(intent, 2);
                // Returning false lets the item's normal handling continue after the new screen
                // starts. onOptionsItemSelected then passes it to super, since its id is not home.
                return false;

            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Typed text is only logged. Returning true from onQueryTextChange marks it handled, and false
     * from onQueryTextSubmit leaves the submit to the SearchView's default action.
     */
    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                Log.d("searching_text",">"+s);
                return true;
            }
        });
    }

}
