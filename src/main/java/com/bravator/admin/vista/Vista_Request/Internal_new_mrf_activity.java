/*
 * Builds a list of material request rows in a dialog-driven form and returns them as this
 * activity's result. Each Add opens a dialog whose ledger spinner is loaded from the server.
 * Picking a ledger fetches its items into four parallel lists that fill the description spinner
 * and drive the UOM and name fields. Add checks the form and then appends one row built from the
 * fields or, for the two pole items, the rows a second endpoint returns for the quantity. Submit
 * returns every row as a JSON array with result code 2, while back or the up arrow returns code 3.
 */
package com.bravator.admin.vista.Vista_Request;

import android.annotation.SuppressLint;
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

import com.bravator.admin.vista.New_mrf_ListAdapter;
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
 * The three AsyncTask subclasses below are inner classes, so they read and write this activity's
 * fields and dialog widgets directly. Each one runs its network call on a background thread and
 * touches views only in onPostExecute.
 */
public class Internal_new_mrf_activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Serves two requests: the ledger list, fetched with mode 1 and no parameters, and one
     * ledger's items, fetched with mode 2 and the ledger name.
     */
    private static final String ledger_url = ApiConstant.BASE_URL + "vista_mrf.php";
    /**
     * Given a pole description and quantity, returns the rows to add for that pole.
     */
    private static final String pole_items_url=ApiConstant.BASE_URL+"vista_mrf_temp.php";


    /**
     * Tag values
     */

    private static final String TAG_LEDGER_LIST = "ledger_lists";
    /**
     * Used as the key of the posted ledger parameter and as the ledger key in each form-built row.
     */
    private static final String TAG_LEDGER_VALUES = "ledger_value";
    private static final String TAG_SNO = "sno";
    /**
     * Name of the array in both the ledger-items response and the pole response.
     */
    private static final String TAG_LEDGER_POST_VALUES ="vista_items";
    private static final String TAG_ID = "id";
    private static final String TAG_VISTA_ITEM = "vista_item";
    private static final String TAG_DESCRIPTION = "desc";
    /**
     * Row key for the item id. Form rows take it from subitem_id, and pole rows take it from the
     * response's id.
     */
    private static final String TAG_ITEM_ID = "subitem_id";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_REMARK = "remark";
    private static final String TAG_UOM = "uom";
    private static final String TAG_TXT_VIEW="txtview";
    private static final String TAG_POLE_QTY="qty";

    /**
     * JSON Array assigned as null values
     */
    public JSONArray ledger_details = null;
    /**
     * Set only on submit, from list.
     */
    public JSONArray final_list_values=null;
    /**
     * declare array list views
     */
    ArrayList<String> ledger_list = new ArrayList<String>();
    /**
     * Backs the list view and the submitted JSON. adapter1 wraps this same object, so every change
     * to it must be followed by notifyDataSetChanged.
     */
    ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
    /**
     * Holds the rows of the latest pole lookup once it finishes. The Add handler copies them into
     * list and then empties it.
     */
    ArrayList<Map<String,String>> pole_rows=new ArrayList<Map<String, String>>();
    /**
     * Item names for the description spinner. subitem_id, uom_list and mainname_list are filled in
     * the same order, so one index gives a name's id, UOM and main name.
     */
    ArrayList<String>post_ledger_values=new ArrayList<String>();
    List<String>subitem_id= new ArrayList<String>();
    List<String>uom_list= new ArrayList<String>();
    List<String>mainname_list= new ArrayList<String>();


    /**
     * declare strings
     */
    String selected_ledger;
    String ledger_values;
    String id;
    String project_id;
    String vistaitem;
    String uom;
    String subitemid;
    String create_by;
    private Toolbar toolbar;
    /**
     * The t_ fields keep the last values accepted by Add. t_desc keeps its value between adds, and
     * the pole check reads it.
     */
    String t_ledger_value;
    String t_desc;
    String t_qty;
    String t_remark;
    String t_uom;
    String t_txtview;
    String mainname;
    String pole_qty;
    String pole_desc;

    /*
    * declare widgets
    * */

    Spinner ledger;
    /**
     * Rebound to the newest dialog's views each time alertdialog runs, so callbacks always update
     * the dialog opened most recently.
     */
    Spinner desc;
    EditText qty;
    EditText E_uom;
    EditText remarks;
    Button add;
    TextView mrf_text;
    public ListView listView;
    TextView txt_empty;
    CustomSpinnerAdapter spinnerAdapter;
    New_mrf_ListAdapter adapter1;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows list starts empty, and items are added only through the dialog opened from the
        // options menu.
        setContentView(R.layout.new_internal_mrf_add_items);
        toolbar = (Toolbar) findViewById(R.id.toolbar_mrf_add_items);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle=getIntent().getExtras();
        // The starting intent must carry extras; without them getExtras returns null and this line
        // throws. Both values are passed back unchanged on submit.
        project_id=bundle.getString("project_id");
        create_by=bundle.getString("create_by");
        Log.d("empname: ","> "+create_by);
        listView=(ListView)findViewById(R.id.internal_add_items_list);
        Button btn_submit=(Button)findViewById(R.id.internal_items_submit);
        btn_submit.setOnClickListener(this);
        txt_empty=(TextView)findViewById(R.id.empty_txtview);
        listView.setEmptyView(txt_empty);
        // The adapter is created over the list field itself, not over a copy made here.
        adapter1=new New_mrf_ListAdapter(getApplicationContext(),list);
        listView.setAdapter(adapter1);
        // list is always empty when onCreate runs, so this branch shows the submit button.
        if(list.isEmpty()){
            btn_submit.setVisibility(View.VISIBLE);
        }else{
            btn_submit.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // JSONArray turns each row map into a JSON object. For example, one row gives a
        // one-element array holding its six keys.
        final_list_values= new JSONArray(list);
        Log.d("Response: ", "> " + final_list_values);

        Intent intent=new Intent();
        intent.putExtra("final_values",final_list_values.toString());
        intent.putExtra("project_id",project_id);
        intent.putExtra("createdby",create_by);

        // Result code 2 tells the caller that rows were submitted. The caller reads them from
        // final_values.
        setResult(2,intent);
        finish();

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add1, menu);


        MenuItem item = menu.findItem(R.id.add);
        item.setTitle("Add");
        // Tapping the menu item opens a fresh add-item dialog each time.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem arg0) {
                alertdialog();
                // Returning false does not consume the click, so it also reaches
                // onOptionsItemSelected, where only the home id is handled.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds and shows the dialog, wires its listeners, and starts the ledger load. The listeners
     * and the async tasks share state through the activity's fields.
     */
    public void alertdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        View view = getLayoutInflater().inflate(R.layout.dialog_new_internal_mrf_add_items, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // The window layout is set before show so the dialog wraps its content and sits centered.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();

        /*
        * dialog findviewby id
        * */
        ledger=(Spinner)view.findViewById(R.id.vista_ledger_drop);
        desc=(Spinner)view.findViewById(R.id.internal_desc_drop);
        E_uom=(EditText)view.findViewById(R.id.internal_mrf__add_item_uom);
        mrf_text=(TextView)view.findViewById(R.id.iternal_mrf_text);
        qty=(EditText)view.findViewById(R.id.internal_mrf_add_qty);
        remarks=(EditText)view.findViewById(R.id.internal_mrf_add_remark);
        add=(Button)view.findViewById(R.id.iternal_mrf_add_button);

        ledger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_ledger=(String)parent.getItemAtPosition(position);
                if(selected_ledger!=null){
                    // The four parallel lists are emptied together on the UI thread before the
                    // fetch appends fresh entries in the same order.
                    post_ledger_values.clear();
                    subitem_id.clear();
                    uom_list.clear();
                    mainname_list.clear();
                    // Each ledger selection starts a request for that ledger's items. The
                    // description spinner is filled in when it returns.
                    new ledger_post_values().execute();
                    Log.d("select ledger values: ","> "+selected_ledger);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The picked item's UOM and main name, by position in the parallel lists.
        desc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes uom_list and mainname_list because they were filled in step
                // with the spinner's items. For example, position 2 shows the UOM and main name of
                // the third item returned.
                E_uom.setText(uom_list.get(position));
                mrf_text.setText(mainname_list.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // This listener only starts a lookup. Its rows sit in pole_rows until Add runs its own
        // lookup.
        qty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(qty!=null ){
                        // Leaving the quantity field with a pole item selected sends the
                        // description and quantity to the temp endpoint. The rows that come back
                        // land in pole_rows; Add fetches them again for the quantity it adds.
                        if("2inchDIAGSMPOLE".equals(desc.getSelectedItem()) || "4inchDIAMW POLE".equals(desc.getSelectedItem())) {
                            pole_qty = qty.getText().toString();
                            pole_desc=desc.getSelectedItem().toString();
                            new pole_add_items().execute();
                        }
                    }
                }

            }
        });

        // Loads the ledger names each time the dialog opens. When they arrive the ledger spinner
        // gets a new adapter, and its selection then starts the item fetch.
        new ledger_values().execute();

        // Checks the fields in a fixed order: ledger, description, quantity, remarks, UOM. The
        // first failure shows a toast or field error and stops, so nothing is added.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must match the placeholder text exactly as the server returns it in the ledger
                // list. Until the ledgers load the spinner has no selection at all.
                if(ledger.getSelectedItem()==null || ledger.getSelectedItem().toString().equals("Select Ledger")){
                    Toast.makeText(getApplicationContext(),"SELECT LEDGER VALUES",Toast.LENGTH_LONG).show();
                }else {
                    t_ledger_value=ledger.getSelectedItem().toString();
                    // While a ledger's items load, or if it has none, the description spinner has
                    // no selection, which is looked up as "null".
                    String selected_item= String.valueOf(desc.getSelectedItem());
                    Log.d("ss value: ","> "+selected_item);
                    // String.valueOf never returns null, so when the description spinner is empty
                    // this test still passes and the contains check decides.
                    if(selected_item!=null && !selected_item.isEmpty()){
                        // The chosen name's position in post_ledger_values picks its id. For
                        // example, with names [A, B] and ids [11, 12], choosing B gives index 1
                        // and subitemid 12.
                        if(post_ledger_values.contains(selected_item)){
                            int index_value=post_ledger_values.indexOf(selected_item);
                            subitemid =subitem_id.get(index_value);
                            Log.d("Subitem id value: ","> "+subitemid);
                            t_desc=desc.getSelectedItem().toString();
                        }else {
                            Toast.makeText(getApplicationContext(),"SELECT DESCRIPTION VALUES",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // Quantity is taken as text and not checked to be a number.
                    if(qty.getText().toString().isEmpty()){
                        qty.setError("QUANTITY IS EMPTY");
                    }else {
                        t_qty=qty.getText().toString();

                        if (remarks.getText().toString().isEmpty()) {
                            remarks.setError("REMARKS IS EMPTY");
                        } else {
                            t_remark = remarks.getText().toString();

                            if (E_uom.getText().toString().isEmpty()) {
                                E_uom.setError("UOM IS EMPTY");
                            } else {
                                t_uom = E_uom.getText().toString();

                                // && binds tighter than ||, so this reads (qty text not null &&
                                // desc has the 2-inch pole name) || desc has the 4-inch pole name.
                                // getText().toString() does not return null here, so in practice
                                // either pole name takes this branch. Pole rows are copied from
                                // pole_rows instead of being built from the form fields, once the
                                // rows for the quantity typed arrive; they are fetched now, as the
                                // field may still have focus.
                                if(qty.getText().toString()!=null &&
                                        t_desc.contains("2inchDIAGSMPOLE")||
                                        t_desc.contains("4inchDIAMW POLE")){
                                    // The typed quantity and chosen pole name become the
                                    // parameters of a new lookup, replacing any values left by the
                                    // focus listener.
                                    pole_qty=t_qty;
                                    pole_desc=t_desc;
                                    // This subclass adds its rows only after the lookup ends, so
                                    // the form is cleared and the ledgers reload before the rows
                                    // appear.
                                    new pole_add_items(){
                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            // Pole rows carry only the desc, quantity and
                                            // subitem_id keys from the response, with no ledger,
                                            // remark or UOM.
                                            list.addAll(pole_rows);
                                            adapter1.notifyDataSetChanged();

                                            // super.onPostExecute made pole_rows the task's own
                                            // rows list, so clearing here empties that list after
                                            // its maps were copied.
                                            pole_rows.clear();
                                        }
                                    }.execute();
                                    // Reloading the ledger spinner replaces its adapter and so
                                    // resets the ledger and its items for the next entry.
                                    new ledger_values().execute();
                                    qty.setText("");
                                    remarks.setText("");
                                    E_uom.setText("");
                                } else{
                                    // One row per Add, keyed by the TAG_ constants. These keys are
                                    // what the list adapter and the submitted JSON see.
                                    HashMap<String, String> map= new HashMap<String, String>();
                                    map.put(TAG_LEDGER_VALUES,t_ledger_value);
                                    map.put(TAG_DESCRIPTION,t_desc);
                                    map.put(TAG_ITEM_ID, subitemid);
                                    map.put(TAG_QUANTITY,t_qty);
                                    map.put(TAG_REMARK,t_remark);
                                    map.put(TAG_UOM,t_uom);
                                    Log.d("Tmp Values: ","> "+map);
                                    // The row is appended to the shared list before the adapter is
                                    // told, so the new row shows at the bottom.
                                    list.add(map);
                                    new ledger_values().execute();
                                    mrf_text.setText("");
                                    qty.setText("");
                                    remarks.setText("");
                                    E_uom.setText("");
                                    adapter1.notifyDataSetChanged();
                                }

                            }
                        }
                    }


                }

            }
        });

    }
    /**
     * Only the toolbar's up arrow is handled here, and it takes the same path as the back button.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void onBackPressed(){
        Intent intent=new Intent();

        intent.putExtra("msg","NOT ADDED ANY ITEMS FROM VISTA MRF");
        // Result code 3 with a message tells the caller that nothing was submitted, even if rows
        // were added.
        setResult(3, intent);
        super.onBackPressed();

    }
    /**
     * Fetches every ledger name and shows them in the ledger spinner of the current dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private class ledger_values extends AsyncTask<Void, Void, Void> {
        // To create new object to ServiceHandler.java
        ServiceHandler sh = new ServiceHandler();

        // To set parameter
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params1) {
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(ledger_url, 1);

            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    ledger_details=jsonObj.getJSONArray(TAG_LEDGER_LIST);

                    Log.d("Response: ", "> " + jsonObj);
                    // A new list, so the one the ledger spinner shows is not changed off the UI
                    // thread.
                    ledger_list = new ArrayList<String>();
                    // Each entry must have a ledger key. getString throws on a missing key, which
                    // ends the loop at that entry.
                    for (int i=0;i<ledger_details.length();i++){

                        JSONObject c= ledger_details.getJSONObject(i);
                        ledger_values=c.getString("ledger");
                        ledger_list.add(ledger_values);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"No Network Connection!!!", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs whether or not the call succeeded. After a failed call the spinner shows the
            // list left by the previous load.
            spinnerAdapter = new CustomSpinnerAdapter(getApplicationContext(), ledger_list);
            ledger.setAdapter(spinnerAdapter);
            spinnerAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Fetches the items of selected_ledger and fills the four parallel lists and the description
     * spinner.
     */
    @SuppressLint("StaticFieldLeak")
    private class ledger_post_values extends AsyncTask<Void, Void, Void> {
        // To create new object to ServiceHandler.java
        ServiceHandler sh = new ServiceHandler();

        // To set parameter
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            // The ledger name is read on the UI thread when the task starts, so a later selection
            // does not change this request.
            params.add(new BasicNameValuePair(TAG_LEDGER_VALUES,selected_ledger));
            Log.d("post param: ","> "+params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params1) {
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(ledger_url, 2, params);

            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    ledger_details=jsonObj.getJSONArray(TAG_LEDGER_POST_VALUES);

                    Log.d("Response1: ", "> " + jsonObj);
                    // Each entry adds one value to every parallel list, in response order. A
                    // missing key throws before any list gets that entry, so the lists stay the
                    // same length.
                    for (int i=0;i<ledger_details.length();i++){

                        JSONObject c= ledger_details.getJSONObject(i);
                        id=c.getString(TAG_ID);
                        vistaitem=c.getString(TAG_VISTA_ITEM);
                        mainname=c.getString("main_name");
                        uom=c.getString(TAG_UOM);
                        post_ledger_values.add(vistaitem);
                        uom_list.add(uom);
                        mainname_list.add(mainname);

                        subitem_id.add(id);
                        Log.d("Subitem id value: ","> "+subitem_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"No Network Connection!!!", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // selected_ledger is set by the ledger listener before this task starts, so it is not
            // null here. With the placeholder the description spinner loses its adapter and the
            // UOM and name fields are blanked.
            if(selected_ledger.equals("Select Ledger")) {
                E_uom.setText("");
                mrf_text.setText("");
                desc.setAdapter(null);
            }else {
                // The spinner shows post_ledger_values itself, so the lists must not change while
                // it is shown.
                spinnerAdapter = new CustomSpinnerAdapter(getApplicationContext(), post_ledger_values);
                desc.setAdapter(spinnerAdapter);
                // The UOM and main name follow the item that the description spinner selects.
                Log.d("post_ledger_values: ", "> " + post_ledger_values);
                spinnerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends a pole description and quantity and turns the returned entries into row maps. It runs
     * from the quantity focus listener and from Add.
     */
    @SuppressLint("StaticFieldLeak")
    private class pole_add_items extends AsyncTask<Void, Void, Void> {
        // To create new object to ServiceHandler.java
        ServiceHandler sh = new ServiceHandler();

        // To set parameter
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // This lookup's own rows. onPostExecute makes them pole_rows on the UI thread, so a later
        // lookup replaces the staged rows and none is changed while it is read.
        ArrayList<Map<String,String>> rows=new ArrayList<Map<String, String>>();

        @Override
        protected void onPreExecute() {
            // The parameters are read from pole_desc and pole_qty when the task starts, so callers
            // must set both before calling execute.
            params.add(new BasicNameValuePair("temp_desc",pole_desc));
            params.add(new BasicNameValuePair("temp_qty",pole_qty));
            Log.d("post param: ","> "+params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params1) {
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(pole_items_url, 2, params);

            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    ledger_details=jsonObj.getJSONArray(TAG_LEDGER_POST_VALUES);

                    Log.d("Response1: ", "> " + jsonObj);

                    for (int i=0;i<ledger_details.length();i++){

                        JSONObject c= ledger_details.getJSONObject(i);
                        // The response's desc, quantity and id keys map to the row keys desc,
                        // quantity and subitem_id. A missing key throws and ends the loop, keeping
                        // only the rows before it.
                        String itemDesc=c.getString(TAG_DESCRIPTION);
                        String itemQty=c.getString(TAG_QUANTITY);
                        String itemId=c.getString(TAG_ID);

                        HashMap<String, String> map= new HashMap<String, String>();
                        map.put(TAG_DESCRIPTION,itemDesc);
                        map.put(TAG_QUANTITY,itemQty);
                        map.put(TAG_ITEM_ID, itemId);

                        // rows is filled on the background thread and becomes pole_rows on the UI
                        // thread, which Add reads. After its rows are copied into list, it is
                        // cleared.
                        rows.add(map);

                        Log.d("List values: ","> "+rows);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"No Network Connection!!!", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Replaces pole_rows with this task's list instead of copying it. The Add subclass's
            // override reads pole_rows right after this call.
            pole_rows=rows;
        }
    }

}
