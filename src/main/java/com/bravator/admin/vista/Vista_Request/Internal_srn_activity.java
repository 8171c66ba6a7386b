/*
 * Shows a project's SRN rows, fetched from vista_srn.php, and lets the user open one row's dates
 * and status in a dialog or start a new SRN. On create, the project, creator, reference number and
 * site name are read from the launching Intent's extras, and internal_srn_front_add_list posts the
 * project id and fills the shared list. When the new-SRN screen returns with request code 2,
 * internal_srn_add_list posts the returned values with the project id and creator and shows the
 * rows from the reply instead. Each task parses on a background thread, then in onPostExecute on
 * the UI thread wraps the list in a new Internal_mrf_adapter on the ListView.
 */
package com.bravator.admin.vista.Vista_Request;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

public class Internal_srn_activity extends AppCompatActivity {

    public Toolbar toolbar;
    public ListView listView;

    /**
     * project_id and emp_name come from the launching extras and are sent in both requests and
     * passed on to the new-SRN screen.
     */
    String project_id, emp_name, values = "admin";
    Internal_mrf_adapter adapter1;
    /**
     * Holds the array parsed by whichever task last reached it, written from that task's
     * background thread; it is not read outside the parsing loops.
     */
    public JSONArray temp_list_values = null;
    /**
     * final_temp_values starts as the "final_values" extra, is replaced by the new-SRN screen's
     * result, and is sent as temp_srn_list_values in the reload.
     */
    String value, final_temp_values,refno,sitename,project_id1;
    /**
     * The first load fills this list; a reload fills a new one, so the list the shown adapter
     * holds is not changed off the UI thread. The item click handler takes its row from the
     * adapter.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    /**
     * txt_empty is the ListView's empty view, shown while no adapter is set or the adapter has no
     * rows.
     */
    TextView txt_empty,txt1,txt2;

    Button srn;

    /**
     * The first load reads the array under TAG_SRN_FORNT_LIST and a reload reads TAG_VISTA_LIST;
     * the row maps reuse the field keys as map keys so the item dialog can look them up by the
     * same constants.
     */
    private static final String TAG_VISTA_LIST = "vista_srn_list";
    private static final String TAG_SRN_FORNT_LIST = "vista_srn_front_list";
    private static final String TAG_ITEM = "vista_desc";
    private static final String TAG_SNO = "sno";
    private static final String TAG_RASIED_DATE = "raised_date";
    private static final String TAG_APPROVED_DATE = "approved_date";
    private static final String TAG_TRANSFER_DATE = "transfer_date";
    private static final String TAG_HEAD_STATUS = "header_status";
    private static final String TAG_QTY = "item_quantity";


    /**
     * Both tasks post to this one URL and differ only in the parameters they send and the array
     * key they read.
     */
    private static final String vista_item_url = ApiConstant.BASE_URL + "vista_srn.php";



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_srn_screen);
        toolbar = (Toolbar) findViewById(R.id.internal_srn_screen_toolbar);

        txt1 = (TextView) findViewById(R.id.textView2);
        txt2 = (TextView) findViewById(R.id.textView3);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The starting Intent must carry extras; getExtras() returns null otherwise and the next
        // line would throw.
        Bundle bundle = getIntent().getExtras();
        project_id = bundle.getString("project_id");
        emp_name = bundle.getString("create_by");
        sitename = bundle.getString("site_name");
        refno = bundle.getString("refno");
        final_temp_values = bundle.getString("final_values");
        // Only the reference number and site name are shown on screen; the other extras feed the
        // requests.
        txt1.setText(refno);
        txt2.setText(sitename);

        Log.d("pid: ", "> " + project_id);
        Log.d("empname: ", "> " + emp_name);


        listView = (ListView) findViewById(R.id.internal_mrf_add_items_final_list);

        txt_empty = (TextView)findViewById(R.id.empty_txtview);
        listView.setEmptyView(txt_empty);

        // The list stays empty, showing txt_empty, until this task's onPostExecute sets the first
        // adapter.
        new internal_srn_front_add_list().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken from the adapter that shows it, which a reload being read in
                // the background does not change.
                HashMap<String, String> row = (HashMap<String, String>) parent.getItemAtPosition(position);

                LayoutInflater inflater = LayoutInflater.from(Internal_srn_activity.this);
                // The inflated view is given no parent here because the dialog attaches it through
                // setView.
                final  View viewlayout = inflater.inflate(R.layout.dialog_layout, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(Internal_srn_activity.this);

                builder.setTitle("VISTA SRN SELCET LIST VALUE");
                builder.setView(viewlayout);

                TextView txt_ad = (TextView) viewlayout.findViewById(R.id.ad);
                TextView txt_rd = (TextView) viewlayout.findViewById(R.id.rd);
                TextView txt_td = (TextView) viewlayout.findViewById(R.id.td);
                TextView txt_hs = (TextView) viewlayout.findViewById(R.id.hs);

                // A row without one of these keys gives null, which TextView shows as empty text.
                txt_ad.setText(row.get(TAG_APPROVED_DATE));
                txt_rd.setText(row.get(TAG_RASIED_DATE));
                txt_td.setText(row.get(TAG_TRANSFER_DATE));
                txt_hs.setText(row.get(TAG_HEAD_STATUS));

                // OK is the dialog's only button and just closes it.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();

            }
    }); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 2 matches startActivityForResult in the add menu listener. The returned
        // final_values string is posted back to the server and the list reloads from its reply.
        // intent is null when the new-SRN screen is left without a result.
        if (requestCode == 2 && intent != null) {
            final_temp_values = intent.getStringExtra("final_values");
            Log.d("Final values: ", "> " + final_temp_values);
            // The reload runs whenever result data came back, whatever resultCode is.
            new internal_srn_add_list().execute();
            // Result code 3 only adds a log of the "msg" extra.
            if (resultCode == 3) {
                String results = intent.getStringExtra("msg");
                Log.d("Final values: ", "> " + results);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up acts like Back, closing this screen and returning to the one that started it.
                super.onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        // R.menu.add must contain both the add and search items, or findItem returns null and the
        // next calls throw.
        MenuItem item =  menu.findItem(R.id.add);
        item.setTitle("New Srn");


        MenuItem menuItem = menu.findItem(R.id.search);

        // The search item's action view must be a support SearchView for this cast to succeed.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setQueryHint("Search Srn list");
        search(searchView);

        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Intent i = new Intent(Internal_srn_activity.this,Internal_new_srn_activity.class);
                i.putExtra("project_id", project_id);
                i.putExtra("create_by", emp_name);
                startActivityForResult(i, 2);
                // Returning false does not consume the click, so onOptionsItemSelected is then
                // called and passes it to the superclass.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);

    }


    private void  search(final SearchView searchView){

        // The typed text is only logged and the rows are not filtered; submit returns false so
        // SearchView keeps its default submit handling.
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        Log.d("searching_text" , ">"+newText);
                        return true;
                    }
                });
    }


    /////items to be displayed in  screen then create the loop//////
    private class internal_srn_add_list extends AsyncTask<Void, Void, Void> {

        /**
         * Each task instance builds its own handler and parameter list; an AsyncTask runs once, so
         * every reload creates a new instance, as onActivityResult does.
         */
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {

            // Parameters are read on the UI thread when execute is called, so they pick up the
            // final_temp_values set just before in onActivityResult.
            params.add(new BasicNameValuePair("temp_srn_list_values", final_temp_values));
            params.add(new BasicNameValuePair("pid", project_id));
            params.add(new BasicNameValuePair("created_by", emp_name));
            Log.d("Response param: ", "> " + params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(vista_item_url, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            // Loop through each json object of our request

            if (jsonStr != null) {

                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // If the key is missing, this throws before the new list is made, so the
                    // previous rows stay on screen.
                    temp_list_values = jsonObject.getJSONArray(TAG_VISTA_LIST);
                    Log.d("Response1: ", "> " + jsonObject);

                    // The rows are replaced, not appended, by a new list that onPostExecute shows.
                    // If a later item lacks a field, getString throws mid-loop and the list keeps
                    // only the items parsed up to that point.
                    list = new ArrayList<HashMap<String, String>>();
                    // Parsing stops at the first item missing a field: for a three-item array
                    // whose second item lacks header_status, only the first row is kept.
                    for (int i = 0; i < temp_list_values.length(); i++) {
                        JSONObject c = temp_list_values.getJSONObject(i);
                        // Storing each json item values in variable

                        String sno = c.getString(TAG_SNO);

                        String raised_date = c.getString(TAG_RASIED_DATE);
                        String approved_date = c.getString(TAG_APPROVED_DATE);
                        String transfer_date = c.getString(TAG_TRANSFER_DATE);
                        String header_status= c.getString(TAG_HEAD_STATUS);


                        // Adding value HashMap key => value
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put(TAG_SNO, sno);
                        map.put(TAG_RASIED_DATE, raised_date);
                        map.put(TAG_APPROVED_DATE, approved_date);
                        map.put(TAG_TRANSFER_DATE, transfer_date);
                        map.put(TAG_HEAD_STATUS, header_status);



                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {

                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Toast needs the UI thread, so it is posted from this background thread
                        // through runOnUiThread.
                        Toast.makeText(getApplicationContext(), "No Network Connection!!!", Toast.LENGTH_LONG).show();
                    }
                });

            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Set the adapter
            adapter1 = new Internal_mrf_adapter(getApplicationContext(), list);
            listView.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();

            super.onPostExecute(aVoid);
        }
    }



/////items to be displayed in  screen then create the loop//////

    private class internal_srn_front_add_list extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {

            params.add(new BasicNameValuePair("vista_srn_pid", project_id));
            Log.d("Response param: ", "> " + params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(vista_item_url, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            // Loop through each json object of our request

            if (jsonStr != null) {

                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // A missing key throws here, before the clear, so list keeps what it held.
                    temp_list_values = jsonObject.getJSONArray(TAG_SRN_FORNT_LIST);
                    Log.d("Response1: ", "> " + jsonObject);

                    // Clearing first makes a repeated load replace rows instead of appending to
                    // them.
                    list.clear();
                    for (int i = 0; i < temp_list_values.length(); i++) {
                        JSONObject c = temp_list_values.getJSONObject(i);
                        // Storing each json item values in variable

                        String sno = c.getString(TAG_SNO);

                        String raised_date = c.getString(TAG_RASIED_DATE);
                        String approved_date = c.getString(TAG_APPROVED_DATE);
                        String transfer_date = c.getString(TAG_TRANSFER_DATE);
                        String header_status= c.getString(TAG_HEAD_STATUS);
                        // Rows from this first load also carry quantity and description keys that
                        // reload rows do not have.
                        String item_quantity= c.getString(TAG_QTY);
                        String vista_desc= c.getString(TAG_ITEM);


                        // Adding value HashMap key => value
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put(TAG_SNO, sno);
                        map.put(TAG_RASIED_DATE, raised_date);
                        map.put(TAG_APPROVED_DATE, approved_date);
                        map.put(TAG_TRANSFER_DATE, transfer_date);
                        map.put(TAG_HEAD_STATUS, header_status);
                        map.put(TAG_QTY, item_quantity);
                        map.put(TAG_ITEM, vista_desc);





                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {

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
        protected void onPostExecute(Void aVoid) {

            /**
             * Updating parsed JSON data into ListView
             * */
            // Set the adapter
            adapter1 = new Internal_mrf_adapter(getApplicationContext(), list);
            listView.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();

            super.onPostExecute(aVoid);
        }
    }


}
