/*
 * Lists the projects for one employee and lets the user search them. onCreate reads the employee
 * name, id and location from the intent extras and starts GetContacts, which sends them to
 * project_list.php. GetContacts turns the reply's project_list array into id, ref_no and site_name
 * maps shown through a SimpleAdapter. Each change to the search text filters the current adapter
 * locally and starts a search_get task. That task sends the same values plus the search text and
 * swaps in a new adapter built from the server's reply. Tapping a row opens Projects_display with
 * that row's values, and static and instance getters expose the latest selection to other screens.
 */
package com.bravator.admin.vista;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bravator.admin.vista.Project_Details.Project_details_fragment;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Project_list_search_new extends AppCompatActivity implements SearchView.OnQueryTextListener

{

    /**
     * Created in GetContacts.onPreExecute. execute() runs onPreExecute straight away on the UI
     * thread in onCreate, so this field is set before onDestroy can read it.
     */
    private ProgressDialog pDialog;

    /**
     * Set at the start of each onCreate, so it holds the most recently created instance.
     */
    static Project_list_search_new INSTANCE =null;

    TextView txt_empty;
    // URL to get contacts JSON
    private static String url = ApiConstant.BASE_URL+ "project_list.php";

    // JSON Node names
    private static final String TAG_CONTACTS = "project_list";
    private static final String TAG_ID = "id";
    /**
     * search_value is written by onQueryTextChange and read by search_get. ids, refno and sitename
     * are written by a row tap.
     */
    String search_value,empname,emp_id,location,ids,refno,sitename;
    private static final String TAG_REFNO = "ref_no";
    private static final String TAG_SITE_NAME = "site_name";

    // contacts JSONArray
    JSONArray project_list = null;

    // Hashmap for ListView
    ArrayList<HashMap<String, String>> contactList;

    /**
     * Shows the empty-text view whenever its adapter is missing or has no rows.
     */
    ListView lv;
    private Toolbar toolbar;
    SimpleAdapter adapter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        INSTANCE = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projects_list_search);


        final Bundle bundle = getIntent().getExtras();
        // getExtras() must not be null here. Missing strings become null values in the request
        // parameters.
        empname = bundle.getString("empname");
        emp_id = bundle.getString("emp_id");
        location = bundle.getString("location");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        contactList = new ArrayList<>();


        lv = (ListView) findViewById(R.id.list);
        txt_empty=findViewById(R.id.empty_txtview);
        lv.setEmptyView(txt_empty);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The values are read back from the row's text views, which the SimpleAdapter
                // fills with id into name, ref_no into email and site_name into mobile. For
                // example, a row built from id "7" gives ids "7".
                ids = ((TextView) view.findViewById(R.id.name)).getText().toString();
                refno = ((TextView) view.findViewById(R.id.email)).getText().toString();
                sitename = ((TextView) view.findViewById(R.id.mobile)).getText().toString();

                // Started through this activity's startActivity, so the application context needs
                // no new-task flag.
                Intent intent = new Intent(getApplicationContext(),Projects_display.class);
                intent.putExtra("ids",ids);
                intent.putExtra("refno",refno);
                intent.putExtra("sitename",sitename);
                intent.putExtra("emp_name", empname);
                Project_list_search_new.this.startActivity(intent);
                Project_details_fragment fragInfo = new Project_details_fragment();
                Bundle refno_value = new Bundle();
                refno_value.putString("ref_value",refno);
                fragInfo.setArguments(refno_value);

                Log.d("Responses: ", "> " + refno);
            }
        });
        // Calling async task to get json
        new GetContacts().execute();
    }

    @Override
    protected void onDestroy() {
        // A list load still running when the screen goes must not leave its dialog behind.
        if (pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }


    @Override
    public boolean onQueryTextChange(String newText) {

        // called whenever the search text changes
        Log.d("Search: ", "> " + newText);
        search_value= newText.toString();
        Log.d("Search_value: ", "> " + search_value);
        // The adapter is null until the first load finishes. SimpleAdapter's own filter narrows
        // the rows already shown.
        if (adapter != null)
            adapter.getFilter().filter(newText);
        // Every keystroke starts another task. execute() runs AsyncTasks one after another on a
        // serial executor, so the reply for the latest text is applied last.
        new search_get().execute();

        // Returning true marks the change as handled.
        return true ;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView perform its default submit action.
        return false;
    }

    /**
     * Returns null if this activity has never been created.
     */
    public static Project_list_search_new getActivityInstance()
    {
        return INSTANCE;
    }

    /**
     * The reference number of the last tapped row, or null before any tap.
     */
    public String getData()
    {
        return refno;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it present
        getMenuInflater().inflate(R.menu.project_search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_list_search).getActionView();
        // The search configuration comes from this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        searchView.setQueryHint("search using RefNo");

        return super.onCreateOptionsMenu(menu);
    }
    /**
     * The id of the last tapped row, or null before any tap.
     */
    public String getMyData()
    {
        return ids;
    }

    public String sendempname()
    {
        return empname;
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();


        /**
         * Filled in onPreExecute on the UI thread, before the request is sent in the background.
         */
        List<NameValuePair> params = new ArrayList<NameValuePair>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(Project_list_search_new.this);
            pDialog.setMessage("Please wait...");
            // Cancelable, so the user can dismiss the dialog while the load keeps running.
            pDialog.setCancelable(true);
            pDialog.show();

            params.add(new BasicNameValuePair("emp_name",empname));
            params.add(new BasicNameValuePair("emp_id",emp_id));
            params.add(new BasicNameValuePair("location",location));
            Log.d("Response params: ", "> " + params);


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Making a POST request to url and getting response
            String jsonStr = sh.makeServiceCall(url, 2,params);


            Log.d("Response: ", "> " + jsonStr);

            // doInBackground is not on the main thread, so the toasts are sent to it with
            // runOnUiThread.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    project_list = jsonObj.getJSONArray(TAG_CONTACTS);

                    if(project_list.length() <= 0) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "No Records Found are check with Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    else
                    {
                        // looping through All Contacts
                        for (int i = 0; i < project_list.length(); i++) {

                            JSONObject c = project_list.getJSONObject(i);
                            // getString throws JSONException when a key is missing. Rows parsed
                            // before the failure stay in contactList.
                            String id = c.getString(TAG_ID);
                            String refno = c.getString(TAG_REFNO);
                            String sitename = c.getString(TAG_SITE_NAME);


                            // tmp hash map for single contact
                            HashMap<String, String> contact = new HashMap<String, String>();

                            // adding each child node to HashMap key => value
                            contact.put(TAG_ID, id);
                            contact.put(TAG_REFNO, refno);
                            contact.put(TAG_SITE_NAME, sitename);

                            // adding contact to contact list
                            contactList.add(contact);

                        }
                    }



                } catch (final JSONException e) {

                    // A parse error is only printed; onPostExecute still runs and shows whatever
                    // rows were added.
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "No Records found", Toast.LENGTH_LONG).show();

                    }
                });

                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

                // An adapter is set even with zero rows, which lets the empty-text view appear.
                if (contactList != null) {
                    /**
                     * Updating parsed JSON data into ListView
                     * */

                    adapter = new SimpleAdapter(Project_list_search_new.this, contactList,
                            R.layout.list_item_new, new String[]{TAG_ID, TAG_REFNO,
                            TAG_SITE_NAME}, new int[]{R.id.name,
                            R.id.email, R.id.mobile});

                    lv.setAdapter(adapter);
                } else {

                    Toast.makeText(Project_list_search_new.this, "No Records found", Toast.LENGTH_LONG).show();
                }
            }


    }



    private class search_get extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();

        /**
         * Each search fills its own list off the main thread and hands it to a new adapter in
         * onPostExecute, so the list the shown adapter reads is never changed behind it.
         */
        ArrayList<HashMap<String, String>> contactList = new ArrayList<>();


        List<NameValuePair> params = new ArrayList<NameValuePair>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The search text is captured when the task starts, so each task sends the text of its
            // own keystroke.
            params.add(new BasicNameValuePair("search_value",search_value));
            params.add(new BasicNameValuePair("emp_name",empname));
            params.add(new BasicNameValuePair("emp_id",emp_id));
            params.add(new BasicNameValuePair("location",location));
            Log.d("Response params: ", "> " + params);
            if (adapter != null)
                adapter.notifyDataSetChanged();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Making a POST request to url and getting response
            String jsonStr = sh.makeServiceCall(url, 2,params);
            contactList.clear();

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    project_list = jsonObj.getJSONArray(TAG_CONTACTS);

                    // With an empty reply the list stays empty, and the new adapter shows the
                    // empty-text view.
                    if(project_list.length() <= 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    else
                    {
                        // looping through All Contacts
                        for (int i = 0; i < project_list.length(); i++) {

                            JSONObject c = project_list.getJSONObject(i);
                            String id = c.getString(TAG_ID);
                            String refno = c.getString(TAG_REFNO);
                            String sitename = c.getString(TAG_SITE_NAME);


                             // tmp hash map for single contact
                            HashMap<String, String> contact = new HashMap<String, String>();

                            // adding each child node to HashMap key => value
                            contact.put(TAG_ID, id);
                            contact.put(TAG_REFNO, refno);
                            contact.put(TAG_SITE_NAME, sitename);

                            // adding contact to contact list
                            contactList.add(contact);

                        }
                    }



                } catch (final JSONException e) {

                    // As in GetContacts, rows parsed before the error are kept.
                    e.printStackTrace();
                }
            } else {

                // A null reply shows no toast here; the empty list then empties the screen.
                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // This task's list is created with the task and is not set to null, so a new adapter
            // is built here. It replaces the adapter that onQueryTextChange had just filtered.
            if (contactList != null) {
                /**
                 * Updating parsed JSON data into ListView
                 * */

                adapter = new SimpleAdapter(Project_list_search_new.this, contactList,
                        R.layout.list_item_new, new String[]{TAG_ID, TAG_REFNO,
                        TAG_SITE_NAME}, new int[]{R.id.name,
                        R.id.email, R.id.mobile});

                lv.setAdapter(adapter);
            } else {

                Toast.makeText(getApplicationContext(), "No Records found", Toast.LENGTH_LONG).show();
            }


        }

    }

}
