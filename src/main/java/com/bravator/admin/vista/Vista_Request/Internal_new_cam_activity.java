/*
 * Lets the user build a list of items for a project and hands that list back to the calling
 * activity as JSON. Each item has a spinner item, a ref no picked from suggestions, a reason, a
 * quantity and a unit. The Add menu entry opens a dialog whose spinner and ref no field are filled
 * by two background lookups, and choosing a spinner item starts a third lookup that prefills the
 * unit and a label. Submitting the dialog checks the fields, appends a map to list, redraws the
 * list view and reloads both lookups for the next entry. The screen's own button returns the list
 * with result code 2, and Back returns code 3 with a message. The tasks share activity fields:
 * they write parsed values from background threads, and the UI thread reads them in onPostExecute.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravator.admin.vista.ATV.KMPAutoComplTextView;
import com.bravator.admin.vista.Internal_cam_ListAdapter;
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

public class Internal_new_cam_activity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    Internal_cam_ListAdapter adapter1;
    Spinner vista_item;
    ArrayAdapter<String> adapter;
    EditText reason, qty, uom;
    /**
     * The t_ values hold the last dialog entry that passed its checks. select_subitemid comes from
     * the spinner selection and feeds the prefill lookup. subitemid is set at submit and stored
     * with the item.
     */
    String t_vista_item, t_refno, t_reason, t_qty, t_uom, project_id, vista_selected_value, subitemid, select_subitemid, picked_refno, t_txtview;
    List<String> vista_list = new ArrayList<String>();
    /**
     * Every added item as one map. The same list backs the list view and becomes the JSON array
     * returned by onClick.
     */
    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    TextView txt_empty;
    CustomSpinnerAdapter spinnerAdapter;
    private static final String vista_item_url = ApiConstant.BASE_URL + "vista_cam.php";
    private static final String vista_refno_url =  ApiConstant.BASE_URL + "indus_cam_ref_no.php";
    public ListView listView;
    /**
     * vista_details is reused by all three tasks and holds whichever array was parsed last.
     */
    public JSONArray vista_details = null, final_list_values = null;
    /**
     * item_list and subitem_id are parallel: the id at index i belongs to the description at index
     * i.
     */
    ArrayList<String> item_list = new ArrayList<>();
    List<String> subitem_id = new ArrayList<>();
    /**
     * Scratch values written inside the background parsing loops. uoms and mainname end up holding
     * the last entry that was read.
     */
    String item_values, id, ref_no, empname, mainname, uoms;
    private static final String TAG_REF_NO_LIST = "ref_no_list";
    private static final String TAG_VISTA_ITEM_LIST = "vista_list";
    private static final String TAG_SELECTED_ITEM = "cam_vista_items";
    private static final String TAG_ITEM_ID = "subitem_id";
    private static final String TAG_REF_NO = "refno";
    private static final String TAG_REMARK = "remark";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_UOM = "uom";
    private static final String TAG_DESCRIPTION = "desc";
    private static final String TAG_SNO = "sno";
    private static final String TAG_LEDGER_VALUES = "ledger_value";
    TextView camtext;
    KMPAutoComplTextView complTextView;
    AutoCompleteTextView refno;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_iternal_cam_add_items);
        toolbar = (Toolbar) findViewById(R.id.toolbar_cam_add_items);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() is dereferenced directly, so the caller has to start this screen with
        // extras. project_id is sent with each item lookup and returned with the result.
        project_id = getIntent().getExtras().getString("project_id");
        listView = (ListView) findViewById(R.id.internal_add_items_list);
        Button add_items = (Button) findViewById(R.id.internal_items_submit);
        add_items.setOnClickListener(this);
        txt_empty = (TextView) findViewById(R.id.empty_txtview);
        // The empty view stays visible until list has at least one row.
        listView.setEmptyView(txt_empty);
    }

    @Override
    public void onClick(View v) {
        // JSONArray turns each map into an object, so one added item gives a one-element array
        // with the keys ledger_value, subitem_id, refno, quantity, remark and uom. With nothing
        // added, the result is "[]" and is still returned with code 2.
        final_list_values = new JSONArray(list);
        Log.d("Response: ", "> " + final_list_values);
        // This intent only carries the result data back through setResult; it is never started.
        Intent get_back_values = new Intent(getApplicationContext(), Internal_cam_activity.class);
        get_back_values.putExtra("final_values", final_list_values.toString());
        get_back_values.putExtra("project_id", project_id);
        // Code 2 marks a returned list, and onBackPressed uses 3 for leaving without one.
        setResult(2, get_back_values);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.add1, menu);
        MenuItem menuItem = menu.findItem(R.id.add);
        menuItem.setTitle("Add");
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Add_dialog();
                // Returning false leaves the click unconsumed, so it also reaches
                // onOptionsItemSelected, which does not handle this id and passes it on to super.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void Add_dialog() {
        // A new dialog is built on each Add. The activity fields are rebound to its views, so the
        // tasks always update the dialog opened most recently.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Internal_new_cam_activity.this, R.style.DialogTheme);
        View view1 = getLayoutInflater().inflate(R.layout.dialog_new_internal_cam_add_items, null);
        builder1.setView(view1);
        AlertDialog alertDialog = builder1.create();
        Window window1 = alertDialog.getWindow();
        window1.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window1.setGravity(Gravity.CENTER);

        vista_item = (Spinner) view1.findViewById(R.id.vista_cam_item_drop);
        camtext = (TextView) view1.findViewById(R.id.internal_cam_text);
        complTextView = (KMPAutoComplTextView) view1.findViewById(R.id.internal_cam_add_refno);
        reason = (EditText) view1.findViewById(R.id.internal_cam_add_reason);
        qty = (EditText) view1.findViewById(R.id.internal_cam_add_qty);
        uom = (EditText) view1.findViewById(R.id.internal_cam__add_item_uom);
        // picked_refno is only set when an entry is picked from the popup. Text typed without
        // picking, or a pick the field no longer shows, does not count as a ref no.
        complTextView.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence selectedItemText) {
                picked_refno = selectedItemText.toString();
            }
        });

        // The lookups fill the dialog's spinner and ref no suggestions, so they start once its
        // views are bound.
        new refno_values().execute();
        new vista_item_values().execute();

        Button submit = (Button) view1.findViewById(R.id.internal_cam_add_button);
        vista_item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                vista_selected_value = (String) parent.getItemAtPosition(position);
                Log.d("ss value: ", "> " + vista_item.getSelectedItem().toString());
                if (vista_selected_value != null && !vista_selected_value.isEmpty()) {
                    // indexOf returns the first match. With item_list ["A","B","A"] and subitem_id
                    // ["1","2","3"], choosing the third "A" still yields id "1".
                    if (item_list.contains(vista_selected_value)) {
                        int index_value = item_list.indexOf(vista_selected_value);
                        select_subitemid = subitem_id.get(index_value);
                        Log.d("Subitem id value: ", "> " + subitemid);
                        // The task reads vista_selected_value and select_subitemid in
                        // onPreExecute. That runs inside execute() on this thread, so it captures
                        // the selection made just now.
                        new vista_selected_post().execute();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no item loaded the spinner has no selection, which is looked up as "null".
                String selected_item = String.valueOf(vista_item.getSelectedItem());
                Log.d("ss value: ", "> " + selected_item);
                // A missing item or ref no shows a toast and stops the submit, as the text-field
                // checks below do.
                if (selected_item != null && !selected_item.isEmpty()) {
                    if (item_list.contains(selected_item)) {
                        int index_value = item_list.indexOf(selected_item);
                        subitemid = subitem_id.get(index_value);
                        Log.d("Subitem id value: ", "> " + subitemid);
                        t_vista_item = vista_item.getSelectedItem().toString();
                    } else {
                        Toast.makeText(getApplicationContext(), "SELECT VISTA ITEM", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The field must still show exactly the picked text. If the user picks "R1" and
                // then edits it to "R12", the check fails and the toast appears.
                if (picked_refno != null && !picked_refno.isEmpty() && picked_refno.equals(complTextView.getText().toString())) {
                    t_refno = picked_refno;
                } else {
                    Toast.makeText(Internal_new_cam_activity.this, "SELECT Ref No", Toast.LENGTH_LONG).show();
                    return;
                }
                if (reason.getText().toString().isEmpty()) {
                    reason.setError("REASON IS EMPTY");
                    return;
                } else {
                    t_reason = reason.getText().toString();
                }
                if (qty.getText().toString().isEmpty()) {
                    qty.setError("QUATITY IS EMPTY");
                    return;
                } else {
                    t_qty = qty.getText().toString();
                }
                if (uom.getText().toString().isEmpty()) {
                    uom.setError("UOM IS EMPTY");
                    return;
                } else {
                    t_uom = uom.getText().toString();
                }
                // Keys come from the TAG constants; the adapter and the receiving activity read
                // rows by these names.
                HashMap<String, String> data = new HashMap<String, String>();

                data.put(TAG_LEDGER_VALUES, t_vista_item);
                data.put(TAG_ITEM_ID, subitemid);
                data.put(TAG_REF_NO, t_refno);
                data.put(TAG_QUANTITY, t_qty);
                data.put(TAG_REMARK, t_reason);
                data.put(TAG_UOM, t_uom);
                list.add(data);
                // A new adapter over the same list is set on each submit, so the list view redraws
                // with all rows so far.
                adapter1 = new Internal_cam_ListAdapter(getApplicationContext(), list);
                listView.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
                // Clearing the text also means the old picked_refno no longer matches, so the next
                // item needs a fresh pick.
                complTextView.setText("");
                // Both lookups run again so the suggestions and spinner reflect the server after
                // this entry. The new spinner adapter also resets the current selection.
                new refno_values().execute();
                new vista_item_values().execute();
                camtext.setText("");
                reason.setText("");
                qty.setText("");
                uom.setText("");
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        Intent iv = new Intent();
        iv.putExtra("msg", "NOT ADDED ANY ITEMS FROM VISTA CAM");
        // The result has to be set before super.onBackPressed(), which finishes the activity. A
        // result set after that point would not be delivered.
        setResult(3, iv);
        super.onBackPressed();
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class vista_selected_post extends AsyncTask<Void, Void, Void> {

        /**
         * An AsyncTask instance can execute only once, so each run builds a new task with its own
         * handler and parameter list.
         */
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            // Posts the chosen description and its id to the same URL that lists the items. The
            // response is expected under cam_vista_items.
            params.add(new BasicNameValuePair("vista_desc", vista_selected_value));
            params.add(new BasicNameValuePair("id", select_subitemid));
            Log.d("post param: ", "> " + params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            String jsonStr = sh.makeServiceCall(vista_item_url, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    vista_details = jsonObj.getJSONArray(TAG_SELECTED_ITEM);
                    Log.d("Response1: ", "> " + jsonObj);
                    for (int i = 0; i < vista_details.length(); i++) {
                        JSONObject c = vista_details.getJSONObject(i);
                        // Each entry overwrites uoms and mainname, so the last entry wins. With an
                        // empty array, or a parse error, they keep whatever an earlier response
                        // set, or stay null.
                        uoms = c.getString(TAG_UOM);
                        mainname = c.getString("main_name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // doInBackground is off the UI thread, so the toast is posted to it. A null
                // response is taken as no connection.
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
            // Runs on the UI thread after the parse and fills the dialog's unit field and label,
            // which the user can still edit before submitting.
            uom.setText(uoms);
            camtext.setText(mainname);
        }
    }

    private class refno_values extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Fetches the ref no list with no parameters. The response is expected under
            // ref_no_list, each entry with a ref_no string.
            String jsonStr = sh.makeServiceCall(vista_refno_url, 1);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    vista_details = jsonObj.getJSONArray(TAG_REF_NO_LIST);
                    Log.d("Response: ", "> " + jsonObj);
                    // The list is emptied before refilling. If parsing fails partway, it keeps
                    // only the entries read before the error.
                    vista_list.clear();
                    for (int i = 0; i < vista_details.length(); i++) {
                        JSONObject c = vista_details.getJSONObject(i);
                        ref_no = c.getString("ref_no");
                        vista_list.add(ref_no);
                    }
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
            adapter = new ArrayAdapter<String>(getApplicationContext().getApplicationContext(), R.layout.spinner, R.id.t1, vista_list);
            if (vista_list != null) {
                // The suggestion source for the autocomplete field. Only a popup pick from these
                // sets picked_refno.
                complTextView.setDatas(vista_list);
            } else {
                Toast.makeText(getApplicationContext(), "Couldn't get any RefNo", Toast.LENGTH_LONG).show();
            }
        }

    }

    private class vista_item_values extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // project_id narrows the item list to this project. It is added to params before
            // execute() returns, ahead of the background call.
            params.add(new BasicNameValuePair("project_id", project_id));
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            String jsonStr = sh.makeServiceCall(vista_item_url, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    vista_details = jsonObj.getJSONArray(TAG_VISTA_ITEM_LIST);
                    Log.d("Response: ", "> " + jsonObj);
                    // Description and id are appended together so that item_list and subitem_id
                    // stay aligned by index. They are new lists, so the one the spinner shows is
                    // not changed off the UI thread.
                    item_list = new ArrayList<>();
                    subitem_id = new ArrayList<>();
                    for (int i = 0; i < vista_details.length(); i++) {
                        JSONObject c = vista_details.getJSONObject(i);
                        item_values = c.getString("vista_desc");
                        id = c.getString("id");
                        item_list.add(item_values);
                        subitem_id.add(id);
                    }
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
            // The spinner gets a new adapter over the newly built item_list, and the lists built
            // earlier are dropped.
            spinnerAdapter = new CustomSpinnerAdapter(getApplicationContext(), item_list);
            vista_item.setAdapter(spinnerAdapter);
            spinnerAdapter.notifyDataSetChanged();
        }
    }
}
