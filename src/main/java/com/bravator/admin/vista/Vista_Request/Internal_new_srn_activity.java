/*
 * Lets the user build a list of SRN item rows in a dialog and hands them back to the calling
 * screen as a JSON string. onCreate reads project_id and create_by from the launching intent and
 * binds the shared list to the list view. The toolbar's Add action opens a dialog whose spinner
 * vista_item_values fills from the server. Picking an entry runs vista_item_post to fill the UOM
 * and SRN text fields, and the dialog's add button appends a row to list, or for the two pole
 * items the rows fetched by pole_add_items. Submit returns list with result code 2, and back
 * returns a message with result code 3.
 */
package com.bravator.admin.vista.Vista_Request;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravator.admin.vista.Internal_srn_ListAdapter;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;
import com.bravator.admin.vista.Vehicle_tracker.CustomSpinnerAdapter;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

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
 * The activity is its own click listener, serving only the submit button wired in onCreate.
 */
public class Internal_new_srn_activity extends AppCompatActivity implements View.OnClickListener{
    //url for getting vista item values
    private static final String vista_item_url= ApiConstant.BASE_URL+"vista_srn.php";
    //url for posting selected pole values
    private static final String pole_items_url= ApiConstant.BASE_URL+"vista_mrf_temp.php";
    /**
     * Key of the item array in the project-level response. vista_item_post posts to the same URL
     * but reads TAG_VISTA_POST_ITEM, so the key read tells which response shape is expected.
     */
    private static final String TAG_VISTA_LIST = "vista_list";

    /**
     * Only uom and main_name are read from each element of this array.
     */
    private static final String TAG_VISTA_POST_ITEM = "srn_vista_items";

    /**
     * TAG_DESCRIPTION, TAG_QUANTITY, TAG_ITEM_ID, TAG_REMARK and TAG_UOM are the keys of each row
     * map in list. Submit turns those maps into JSON objects, so renaming a key changes the JSON
     * the caller receives.
     */
    private static final String TAG_DESCRIPTION = "desc";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_LEDGER_VALUES = "ledger_value";
    /**
     * Key of the row array in the pole lookup response parsed by pole_add_items.
     */
    private static final String TAG_LEDGER_POST_VALUES = "vista_items";
    private static final String TAG_ITEM_ID = "subitem_id";
    private static final String TAG_REMARK = "remark";
    private static final String TAG_UOM = "uom";
    private static final String TAG_SNO = "sno";

    /**
     * Replaced by a new adapter each time vista_item_values finishes.
     */
    CustomSpinnerAdapter spinnerAdapter;
    Internal_srn_ListAdapter adapter1;
    ArrayAdapter<String> adapter;
    /**
     * subitemid holds the id found by the add button at the same index as the chosen description
     * in item_list.
     */
    String project_id,emp_name,subitemid;
    private Toolbar toolbar;
    public ListView listView;
    TextView txt_empty,srn_text;
    Spinner vista_item;
    EditText make,qty,E_uom;
    String id;
    /**
     * item_values, mainname and uom are written on background threads. mainname and uom are read
     * back in vista_item_post's onPostExecute.
     */
    String item_values,mainname,uom;
    String vista_item_value,pole_desc,pole_qty;
    String t_vista_item,t_txtview,t_uom,t_qty,t_make;

    public JSONArray ledger_details = null;
    public JSONArray vista_item_details = null;
    public JSONArray final_list_values = null;
    /**
     * Rows shown in the list view and returned on submit. It is only changed on the UI thread, and
     * the same object must stay in place because adapter1 holds it.
     */
    ArrayList<Map<String,String>> list=new ArrayList<>();
    /**
     * Staging area for rows from the latest pole lookup, read and cleared by the add button's pole
     * branch.
     */
    ArrayList<Map<String,String>> pole_rows=new ArrayList<>();
    List<String> post_item_values=new ArrayList<String>();
    /**
     * item_list and subitem_id are parallel lists: both are appended in the same loop, so index i
     * of one matches index i of the other.
     */
    ArrayList<String> item_list=new ArrayList<>();
    List<String> subitem_id=new ArrayList<String>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_internal_srn_add_items);
        toolbar = (Toolbar) findViewById(R.id.toolbar_srn_add_items);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.internal_add_items_list);
        Button btn=(Button) findViewById(R.id.internal_items_submit);
        btn.setOnClickListener(this);
        txt_empty =(TextView)findViewById(R.id.empty_txtview);
        listView.setEmptyView(txt_empty);

        if (list.isEmpty()){
            btn.setVisibility(View.VISIBLE);
        }
        else{
            btn.setVisibility(View.GONE);
        }
        //catching the values from the intents
        Bundle bundle = getIntent().getExtras();
        project_id= bundle.getString("project_id");
        emp_name=bundle.getString("create_by");
        Log.d("pid: ", "> " + project_id);
        Log.d("Empname: ", "> " + emp_name);
        // The adapter keeps a reference to list itself, so list.add or addAll followed by
        // notifyDataSetChanged is enough to refresh the view.
        adapter1 = new Internal_srn_ListAdapter(getApplicationContext(),list);
        listView.setAdapter(adapter1);

    }
    //submit button returns the added list values to the srn screen
    @Override
    public void onClick(View v) {

        // JSONArray turns each row map into a JSONObject. For example, two rows give a two-element
        // array of objects with keys such as desc, quantity and subitem_id.
        final_list_values = new JSONArray(list);
        Log.d("Response: ", "> " + final_list_values);
        Intent i = new Intent(getApplicationContext(), Internal_srn_activity.class);
        i.putExtra("final_values", final_list_values.toString());
        i.putExtra("project_id", project_id);
        i.putExtra("create_by",emp_name);
        // The caller tells a submit apart from a back press by result code: 2 here and 3 in
        // onBackPressed.
        setResult(2, i);
        finish();
    }
    //menu for top of the screen
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add1,menu);
        MenuItem action_add=menu.findItem(R.id.add);
        action_add.setTitle("Add");
        action_add.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Add_dialog();
                // Returning false lets normal menu handling continue, which reaches
                // onOptionsItemSelected's default branch.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }
    // custom dialog when click add button

    private void Add_dialog() {

        // A new dialog is built on each Add click. The fields vista_item, srn_text, E_uom, qty and
        // make are rebound to its views, so tasks finishing later write into the latest dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogTheme);
        View view = getLayoutInflater().inflate(R.layout.dialog_new_internal_srn_add_items,null);
        builder.setView(view);
        AlertDialog alert = builder.create();
        Window window = alert.getWindow();
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(width,height);
        window.setGravity(Gravity.CENTER);
        vista_item =(Spinner)view.findViewById(R.id.vista_srn_item_drop);

        srn_text = (TextView) view.findViewById(R.id.iternal_srn_text);
        E_uom = (EditText) view.findViewById(R.id.internal_srn_add_uom);
        qty = (EditText) view.findViewById(R.id.internal_srn__add_item_qty);
        make =(EditText) view.findViewById(R.id.internal_srn_add_make);
        qty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    // For the two pole items, leaving the quantity field posts the description and
                    // quantity to the server. The rows it returns are staged in pole_rows. These
                    // names must match the ones checked in the add button exactly.
                    if (qty != null &&("4inchDIAMW POLE".equals(vista_item.getSelectedItem())||"2inchDIAGSMPOLE".equals(vista_item.getSelectedItem()))) {
                        pole_qty = qty.getText().toString();
                        pole_desc = vista_item.getSelectedItem().toString();
                        new pole_add_items().execute();
                    }
                }
            }
        });
        // Started before the listener below is attached. When it finishes, it sets a new adapter,
        // and the spinner's selection of its first entry then fires onItemSelected and with it
        // vista_item_post.
        new vista_item_values().execute();
        vista_item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The null check skips the lookup when the adapter yields no item at that
                // position.
                vista_item_value=(String)parent.getItemAtPosition(position);
                if (vista_item_value!=null)
                {
                    // Fills E_uom and srn_text from the server's details for the chosen
                    // description.
                    new vista_item_post().execute();
                    Log.d("select item values: ", "> " +vista_item_value );
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //add button of the popup
        Button add=(Button) view.findViewById(R.id.iternal_srn_add_button);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no item loaded the spinner has no selection, which is looked up as "null".
                String selected_item= String.valueOf(vista_item.getSelectedItem());
                Log.d("ss value: ", "> " + selected_item);
                if (selected_item!=null && !selected_item.isEmpty())
                {

                    // Only descriptions loaded into item_list are accepted. If two share the same
                    // text, indexOf picks the first, so the first one's id is used.
                    if (item_list.contains(selected_item))
                    {
                        int index_value = item_list.indexOf(selected_item);
                        subitemid = subitem_id.get(index_value);
                        Log.d("Subitem id value: ", "> " + subitemid);
                        t_vista_item= vista_item.getSelectedItem().toString();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"SELECT VISTA ITEM",Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // This check only shows a toast and does not return. The item check above and the
                // UOM, make and quantity checks below do stop the add.
                if (srn_text.getText().toString().isEmpty())
                {
                            Toast.makeText(getApplicationContext(),"SRN TEXT ARE NULL",Toast.LENGTH_LONG).show();
                 }
                else
                {
                    t_txtview=srn_text.getText().toString();
                }

                if (E_uom.getText().toString().isEmpty())
                {
                    E_uom.setError("UOM IS EMPTY");
                    return;
                }
                else
                {
                    t_uom= E_uom.getText().toString();
                }


                if (make.getText().toString().isEmpty())
                {
                    make.setError("MAKE IS EMPTY");
                    return;
                }
                else
                {
                    t_make=make.getText().toString();
                }

                if (qty.getText().toString().isEmpty())
                {
                    qty.setError("QUANTITY IS EMPTY");
                    return;
                }
                else
                {
                    t_qty=qty.getText().toString();
                }

                // Reached only after the item check passed, so the spinner has a selection here.
                if (vista_item.getSelectedItem().equals("4inchDIAMW POLE") || vista_item.getSelectedItem().equals("2inchDIAGSMPOLE"))
                {
                    // Pole rows are not built here. They are the rows that pole_add_items puts into
                    // pole_rows for the quantity typed, fetched now as the field may still have
                    // focus, and each one carries only desc, quantity and subitem_id. They are
                    // added once they arrive.
                    pole_qty = t_qty;
                    pole_desc = selected_item;
                    // The anonymous subclass runs its body after super.onPostExecute has made
                    // pole_rows the fetched rows. For example, a server reply of three rows grows
                    // list by three.
                    new pole_add_items() {
                        protected void onPostExecute(Void p) {
                            super.onPostExecute(p);
                            list.addAll(pole_rows);

                            adapter1.notifyDataSetChanged();
                            // pole_rows is emptied after its rows are copied, so the next pole add
                            // does not append the same rows again.
                            pole_rows.clear();
                        }
                    }.execute();
                    // Reloading the items and blanking the fields leaves the dialog open and ready
                    // for the next entry.
                    new vista_item_values().execute();
                    srn_text.setText("");
                    E_uom.setText("");
                    make.setText("");
                    qty.setText("");
                }
                else
                {

                    // A non-pole row carries all five keys, with make stored under remark.
                    HashMap<String, String> dt1 = new HashMap<String, String>();
                    dt1.put(TAG_DESCRIPTION, t_vista_item);
                    dt1.put(TAG_ITEM_ID,subitemid);
                    dt1.put(TAG_QUANTITY,t_qty);
                    dt1.put(TAG_REMARK,t_make);
                    dt1.put(TAG_UOM,t_uom);

                    list.add(dt1);
                    new vista_item_values().execute();
                    srn_text.setText("");
                    E_uom.setText("");
                    make.setText("");
                    qty.setText("");
                    // Needed because list was changed directly, not through the adapter.
                    adapter1.notifyDataSetChanged();


                }

            }
        });
        alert.show();
    }
    //getting selected pole values

    private class pole_add_items extends AsyncTask<Void, Void, Void> {
        /**
         * Each AsyncTask instance runs once, so every lookup creates a new task with its own
         * handler and params.
         */
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // This lookup's own rows. onPostExecute makes them pole_rows on the UI thread, so a later
        // lookup replaces the staged rows and none is changed while it is read.
        ArrayList<Map<String,String>> rows = new ArrayList<>();

        protected void onPreExecute() {
            // Reads pole_desc and pole_qty on the UI thread at execute time, so a later change to
            // those fields does not affect this request.
            params.add(new BasicNameValuePair("temp_desc",pole_desc));
            params.add(new BasicNameValuePair("temp_qty",pole_qty));


            Log.d("post param: ", "> " + params);
            super.onPreExecute();
        }


        protected Void doInBackground(Void... arg0) {
            String jsonStr = sh.makeServiceCall(pole_items_url, 2, params);

            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Each element must have desc, quantity and id. A missing one makes getString
                    // throw, which ends the loop and keeps the earlier rows; if the third element
                    // lacks id, rows keeps two.
                    ledger_details = jsonObj.getJSONArray(TAG_LEDGER_POST_VALUES);
                    Log.d("Response1: ", "> " + jsonObj);

                    for (int i = 0; i < ledger_details.length(); i++) {

                        JSONObject c = ledger_details.getJSONObject(i);
                        String itemDesc = c.getString("desc");
                        String quantity=c.getString("quantity");
                        // The server's id is stored under the subitem_id key, the same key
                        // non-pole rows use.
                        String id=c.getString("id");

                        HashMap<String, String> dt = new HashMap<String, String>();
                        dt.put(TAG_DESCRIPTION, itemDesc);
                        dt.put(TAG_QUANTITY, quantity);
                        dt.put(TAG_ITEM_ID, id);
                        rows.add(dt);
                        Log.d("temp values: ", "> " + dt);
                        Log.d("List values: ", "> " + rows);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Toasts have to be shown on the UI thread. With no response, rows stays empty, so
                // a pole add appends nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "No Network Connection!!!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        protected void onPostExecute(Void p) {
            super.onPostExecute(p);
            // Replaces pole_rows rather than appending, so only the latest lookup's rows are
            // staged.
            pole_rows = rows;
        }


    }

    //posting selected item
    private class vista_item_post extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        protected void onPreExecute() {
            // Posts the chosen description so the server returns its details.
            params.add(new BasicNameValuePair("vista_desc",vista_item_value));

            Log.d("post param: ", "> " + params);
            super.onPreExecute();
        }


        protected Void doInBackground(Void... arg0) {
            String jsonStr = sh.makeServiceCall(vista_item_url, 2, params);

            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    vista_item_details = jsonObj.getJSONArray(TAG_VISTA_POST_ITEM);
                    Log.d("Response1: ", "> " + jsonObj);

                    // Each pass overwrites uom and mainname, so with two elements the second one's
                    // values are shown. An empty array leaves the previous lookup's values in
                    // place.
                    for (int i = 0; i < vista_item_details.length(); i++) {

                        JSONObject c = vista_item_details.getJSONObject(i);
                        uom=c.getString("uom");
                        mainname=c.getString("main_name");

                    }
                } catch (final JSONException e) {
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

        protected void onPostExecute(Void p) {
            super.onPostExecute(p);
            // Runs on the UI thread after the lookup, filling the latest dialog's fields.
            E_uom.setText(uom);
            srn_text.setText(mainname);
        }


    }

    // getting vista item.

    private class vista_item_values extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        protected void onPreExecute() {
            super.onPreExecute();
            // The item list is requested for the project passed in by the launching intent.
            params.add(new BasicNameValuePair("project_id", project_id));
            vista_item.setPrompt("select");
        }

        protected Void doInBackground(Void...arg0 ) {
            String jsonStr = sh.makeServiceCall(vista_item_url, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The arrays are replaced only when this array parses. On a null response,
                    // onPostExecute rebuilds the spinner from the previous item_list.
                    vista_item_details = jsonObj.getJSONArray(TAG_VISTA_LIST);
                    Log.d("Response: ", "> " + jsonObj);

                    // New lists, so the one the spinner shows is not changed off the UI thread.
                    subitem_id = new ArrayList<String>();
                    item_list = new ArrayList<>();
                    // A JSONException partway through leaves the new lists holding only the
                    // elements read before it.
                    for (int i = 0; i < vista_item_details.length(); i++) {

                        JSONObject c = vista_item_details.getJSONObject(i);
                        item_values = c.getString("vista_desc");
                        id = c.getString("id");
                        subitem_id.add(id);
                        item_list.add(item_values);
                    }
                } catch (final JSONException e) {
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

        protected void onPostExecute(Void p) {
            super.onPostExecute(p);
            // A fresh adapter over the current item_list. Setting it resets the spinner's
            // selection, which fires onItemSelected again.
            spinnerAdapter = new CustomSpinnerAdapter(getApplicationContext(), item_list);
            vista_item.setAdapter(spinnerAdapter);
            spinnerAdapter.notifyDataSetChanged();
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId())
        {
            // The toolbar's up arrow behaves like the back button, returning result code 3.
            case android.R.id.home :
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Result code 3 with this message tells the caller that nothing was submitted.
        intent.putExtra("msg","NOT ADDED ANY ITEMS FROM VISTA SRN");
        setResult(3, intent);
        // setResult has to come first, because super.onBackPressed finishes the activity.
        super.onBackPressed();
    }

}
