/*
 * Builds an advance-request form whose choices come from the server, and hands the filled form to
 * Advance_req_Resut. On create, two AsyncTasks fetch the item names for the autocomplete and the
 * "to" entries for a spinner. Clicking an item runs subitems, whose onPostExecute starts reqitems,
 * and picking a "to" entry runs nameno to fill the account fields. The tasks share fields with the
 * listeners: items and to carry the current choice into each request, and subidlist and mrfidlist
 * stay index-aligned with the sub item spinner. The add button checks each input in a fixed order
 * and then starts the result activity with the values as string extras.
 */
package com.bravator.admin.vista;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravator.admin.vista.Advance_Request.Advance_req_Resut;
import com.bravator.admin.vista.Advance_Request.Advance_req_listAdapter;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form tab for an advance request. Item names feed the autocomplete. Picking an item loads its sub
 * items, then its request items. Picking a "to" employee fills the account name and number. The
 * add button checks the form and passes it to Advance_req_Resut as extras, with the picked image's
 * URI.
 */
public class TabFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Item name entry. Its suggestions come from responselist once itemsvalues finishes, and
     * clicking a suggestion starts the sub item load.
     */
    AutoCompleteTextView auto ;
    JSONObject json;


    private ProgressDialog dialog;
    /**
     * Scratch values the tasks write once per JSON element, so after a loop each holds the last
     * element's value.
     */
    String item_value,to_value,sub_item_value;
    /**
     * Item names from the "main_name" field of each element, in server order. The autocomplete
     * adapter wraps this list.
     */
    List<String> responselist = new ArrayList<>();
    /**
     * Ids of the last sub item element read. They are only logged; the per-position ids live in
     * subidlist and mrfidlist.
     */
    int sub_item_id,sub_mrf_id;

    /**
     * Shared by three tasks. Each replaces it with a new adapter for its own widget, so it stays
     * tied to whichever task set it last.
     */
    ArrayAdapter<String> adapter;
    /**
     * The clicked item text. subitems and reqitems both send it as "item", reading it when each
     * task starts.
     */
    String items;
    Spinner subitem;
    /**
     * Text of the picked "to" entry. nameno sends it as employee_id and compares it with "Select"
     * when its result arrives.
     */
    String to;

    private static final String TAG_ITEM_SUBITEM = "item";
    /**
     * JSON key read both by subitems and by nameno for their response arrays.
     */
    private static final String TAG_SUBITEMS_LIST = "subitem_list";
    /**
     * Account name and number from nameno's last element, reset to empty at the start of each
     * load.
     */
    String name,no;
    EditText acc_name,acc_no;

    EditText item,amount;

    Spinner request_item;
    private static final String TAG_REQ_ITEMS = "request_item_list";
    private static final String TAG_TO_LIST = "emp_number_list";

    /**
     * request_item_int ends as the last index read by reqitems and is only logged.
     */
    int request_item_int,project_id;
    String requestitem,req_item_value;

    String emp_name;
    /**
     * Parallel lists filled in one loop: entry i of subitemslist shows at sub item spinner
     * position i, and subidlist and mrfidlist hold that entry's ids at the same index.
     */
    List<String> subitemslist = new ArrayList<>();
    List<Integer> subidlist = new ArrayList<>();
    List<Integer> mrfidlist = new ArrayList<>();
    /**
     * Request item texts, without the array's first element (see reqitems).
     */
    List<String> req_itemslist = new ArrayList<>();
    /**
     * Texts of the "to" spinner entries, from the "value" field of each element.
     */
    List<String> to_list = new ArrayList<>();
    List<String> accname_no = new ArrayList<>();

    private static final String items_url= ApiConstant.BASE_URL+"add_Adv_request_item_list.php";
    private static final String subitems_url= ApiConstant.BASE_URL+"adv_subitem.php";
    private static final String reqitems_url= ApiConstant.BASE_URL+"adv_reqitem.php";
    private static final String to_url= ApiConstant.BASE_URL+"adv_toemployee.php";

    /**
     * List of submitted requests, filled from list by the add task and by the Volley upload.
     */
    public ListView listView = null;

    Advance_req_listAdapter adapter1;

    private static final String TAG_ADVANCE_POST = "adv_req_list";
    private static final String TAG_ADVANCE_REQ = "AdvREQ_ITEM_list";

    private static final String TAG_SNO ="sno";
    private static final String TAG_REQUEST= "request";
    private static final String TAG_AMOUNT = "amount";
    private static final String TAG_HEAD_STATUS = "head_status";
    private static final String TAG_ACC_STATUS= "account_Status";


    /**
     * Scratch array that each task overwrites with the response it parsed last.
     */
    JSONArray project_details = null;

    /**
     * Rows for listView, one map per response element, keyed by the TAG constants.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();

    Button upload,add;

    private static final String add_post= ApiConstant.BASE_URL+"add_adv_req_post.php";

    /**
     * Snapshot of the form taken by the add button, one string per field. upload_image holds the
     * URI string of the last picked image.
     */
    String upload_image,f_items,f_subitems,f_request_item,f_amount,f_mrfid;

    /**
     * value and ename come from the host activity at view creation; both go into the extras and
     * the upload params.
     */
    String f_to,f_accname,f_accno,f_narration,f_upload, f_emp_name,ename,f_project_id,value;

    EditText narration;

    Spinner advance_to;
    /**
     * Request code passed to the chooser. onActivityResult accepts only results with this code.
     */
    private int PICK_IMAGE_REQUEST = 1;

    /**
     * Decoded picked image. It stays null until a pick succeeds, and uploadImage encodes it on
     * demand.
     */
    private Bitmap bitmap;

    /**
     * Inflates tab_2, binds the views, starts the item and "to" loads, and wires the listeners.
     * The host's project id and employee name are read last, just before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_2, container, false);
        listView= (ListView) view.findViewById(R.id.advance_list);
        auto= (AutoCompleteTextView) view.findViewById(R.id.item);
        subitem= (Spinner) view.findViewById(R.id.subitem);
        amount= (EditText) view.findViewById(R.id.amount);
        request_item=(Spinner) view.findViewById(R.id.req_item);
        advance_to= (Spinner) view.findViewById(R.id.to);
        acc_name= (EditText) view.findViewById(R.id.ac_name);
        acc_no= (EditText) view.findViewById(R.id.ac_no);
        narration= (EditText) view.findViewById(R.id.narration);
        upload= (Button) view.findViewById(R.id.advance_upload);
        add= (Button) view.findViewById(R.id.advance_add);

        auto.clearListSelection();
        // Item names and "to" entries load independently of each other; sub items and request
        // items load only after an item suggestion is clicked.
        new itemsvalues().execute();

        new tovalues().execute();

        // The upload button opens the image chooser through onClick below; the add button has its
        // own listener.
        upload.setOnClickListener(this);

        add.setOnClickListener(new View.OnClickListener() {
            // Checks the fields in a fixed order and stops at the first failure, marking it with
            // setError or a toast. Only when every check passes does it start the result activity.
            // Example: with item and sub item set but the request spinner showing "select",
            // f_items and f_subitems are assigned, the toast shows, and nothing else happens.
            @Override
            public void onClick(View v) {

                // Checks the raw text, so whitespace-only input passes here and is then trimmed to
                // empty.
                if (auto.getText().toString().isEmpty()){
                    auto.setError("ITEM IS EMPTY");
                }else {
                    f_items=auto.getText().toString().trim();

                    // getSelectedItem() returns null when the spinner has no adapter or no items;
                    // then, as for an empty entry, nothing happens.
                    if (subitem.getSelectedItem()==null||subitem.getSelectedItem().toString().isEmpty()){

                    }else {
                        // The chosen sub item's position indexes subidlist. Because the lists were
                        // filled in the same loop, position 2 gives the third element's "subid".
                        f_subitems=Integer.toString(subidlist.get(subitem.getSelectedItemPosition()));
                        // The comparison is case-sensitive on "select". A spinner with no request
                        // items gives null and also stops here.
                        if (request_item.getSelectedItem()==null||request_item.getSelectedItem().toString().equals("select")){
                            Toast.makeText(getActivity(),"SELCET REQUEST ITEM ",Toast.LENGTH_LONG).show();

                        }else {
                            // Sends position plus one because reqitems skipped array element 0.
                            // Position 0 shows element 1 and sends "1"; position 2 shows element 3
                            // and sends "3".
                            f_request_item=Integer.toString(request_item.getSelectedItemPosition()+1) ;
                            // The mrf id is taken at the sub item position, not the request item
                            // position.
                            f_mrfid= Integer.toString(mrfidlist.get(subitem.getSelectedItemPosition()));
                            if (amount.getText().toString().isEmpty()){
                                amount.setError("AMOUNT IS EMPTY");
                            }else {
                                f_amount=amount.getText().toString().trim();

                                // Only an entry whose text is exactly "Select" counts as unpicked
                                // here.
                                if (advance_to.getSelectedItem()==null||advance_to.getSelectedItem().toString().equals("Select")){
                                    Toast.makeText(getActivity(),"SELECT TO VALUE",Toast.LENGTH_LONG).show();

                                }else {
                                    // The extra carries the entry's text itself, the same value
                                    // nameno sent as employee_id.
                                    f_to=advance_to.getSelectedItem().toString();

                                    if (acc_name.getText().toString().isEmpty()){
                                        acc_name.setError("ACCOUNT NAME IS EMPTY");
                                    }else {
                                        f_accname=acc_name.getText().toString().trim();

                                        if (acc_no.getText().toString().isEmpty()){
                                            acc_no.setError("ACCOUNT NO IS EMPTY");
                                        }else {
                                            f_accno=acc_no.getText().toString().trim();

                                            if (narration.getText().toString().isEmpty()){
                                                narration.setError("NARRATION IS EMPTY");
                                            }else {
                                                f_narration=narration.getText().toString().trim();

                                                f_project_id=Integer.toString(project_id);

                                               // The encoded result is only logged. G_upload
                                               // carries the URI string in upload_image, which is
                                               // null when no image was picked.
                                               uploadImage();
                                                Log.d("upload value: ","> "+f_upload);

                                                // All extras are strings. The project id and
                                                // employee name come from the host, read in
                                                // onCreateView.
                                                Intent in=new Intent(getActivity(),Advance_req_Resut.class);

                                                in.putExtra("G_items",f_items);
                                                in.putExtra("G_subitems",f_subitems);
                                                in.putExtra("G_mrfid",f_mrfid);
                                                in.putExtra("G_amount",f_amount);
                                                in.putExtra("G_req_item",f_request_item);
                                                in.putExtra("G_advance_to",f_to);
                                                in.putExtra("G_accname",f_accname);
                                                in.putExtra("G_accno",f_accno);
                                                in.putExtra("G_narration",f_narration);
                                                in.putExtra("G_project_id",value);
                                                in.putExtra("G_emp_name",ename);
                                                in.putExtra("G_upload",upload_image);
                                                startActivity(in);
                                                // Clears only the free-text fields after starting
                                                // the activity. The item text and spinner picks
                                                // remain for the next request.
                                                amount.setText("");
                                                acc_no.setText("");
                                                acc_name.setText("");
                                                narration.setText("");

                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                }

            }
        });

        // Runs when a suggestion is clicked, not on typing, so typed text without a click never
        // loads sub items.
        auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                items=auto.getText().toString().trim();
                if (items!=null){
                    new subitems().execute();
                    Log.d("Response: ", "> " + items);
                }else {
                    Toast.makeText(getActivity(),"please select the items values", Toast.LENGTH_LONG).show();
                }

            }
        });


        // Each change of the "to" spinner starts a new nameno load.
        advance_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                to= (String) parent.getItemAtPosition(position);
                if (to!=null){
                    new nameno().execute();
                    Log.d("TO Response: ", "> " + to);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection there is no employee to look up, so the account fields are
                // emptied.
                acc_name.setText("");
                acc_no.setText("");

            }
        });

        // The cast requires the host to be Projects_display; any other activity throws
        // ClassCastException here.
        Projects_display host= (Projects_display)getActivity();
        // The project id string, sent as G_project_id in the extras and as p_id by both upload
        // paths.
        value=host.sendiddata();

        ename=host.sendempname_data();
        Log.d("Employee name: ","> "+ename);

        return view;

    }

    /**
     * Only the upload button uses this fragment as its listener, so every call opens the chooser.
     */
    @Override
    public void onClick(View v) {
        showFilechooser();
    }


    /**
     * Compresses at JPEG quality 100, then encodes with Base64 DEFAULT, which wraps the output
     * into lines. The whole image is held in memory as one string.
     */
    public  String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    private void showFilechooser(){

        Intent intent =new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Picture"),PICK_IMAGE_REQUEST);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or one without a data URI, leaves the previous bitmap and upload_image
        // in place.
        if (requestCode==PICK_IMAGE_REQUEST&&resultCode== Activity.RESULT_OK&&data!=null&&data.getData()!=null){
            Uri filepath=data.getData();

            try {
                // Decodes the full image. On IOException both fields keep their earlier values,
                // since upload_image is set only after the decode succeeds.
                bitmap= MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),filepath);
                upload_image=filepath.toString();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The no-network toast of the background loads, on the main thread, while the tab still has its activity. */
    private void showNoNetwork() {
        Activity activity=getActivity();
        if (activity!=null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, "No Network Connection!!!", Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Fills f_upload from whatever bitmap is held at the moment of the call; the add button calls
     * it after validation.
     */
    private void uploadImage(){

        // Without a picked image there is nothing to encode.
        f_upload=bitmap!=null ? getStringImage(bitmap) : null;

    }

    /**
     * Posts the form fields to add_post through Volley behind a progress dialog, then rebuilds the
     * request list from the "adv_req_list" array. getParams reads the f_ fields when Volley builds
     * the body, not when this method runs.
     */
    private void uploadImage1(){
        // The last argument makes the dialog non-cancelable, so it stays until one of the
        // listeners dismisses it.
        final ProgressDialog loading=ProgressDialog.show(getActivity(),"Uploading...","Please wait...",false,false);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, add_post,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.d("Response1: ","> "+response);

                        if (response!= null) {

                            try {

                                JSONObject json = new JSONObject(response);
                                Log.d("Response2: ", "> " + json);

                                project_details = json.getJSONArray(TAG_ADVANCE_POST);

                                // Cleared first so that the list holds only this response's rows.
                                list.clear();

                                // Loop through all of the items
                                for (int i = 0; i < project_details.length(); i++) {

                                    JSONObject r = project_details.getJSONObject(i);

                                    String sno = r.getString(TAG_SNO);
                                    String req = r.getString(TAG_REQUEST);
                                    String amnt  = r.getString(TAG_AMOUNT);
                                    String hstatus= r.getString(TAG_HEAD_STATUS);
                                    String accountstatus = r.getString(TAG_ACC_STATUS);

                                    HashMap<String, String> map = new HashMap<String, String>();

                                    map.put(TAG_SNO, sno);
                                    map.put(TAG_REQUEST,req);
                                    map.put(TAG_AMOUNT, amnt);
                                    map.put(TAG_HEAD_STATUS, hstatus);
                                    map.put(TAG_ACC_STATUS, accountstatus);

                                    list.add(map);

                                    // The adapter is set inside the loop, so the view shows every
                                    // row once the last iteration ends.
                                    adapter1 = new Advance_req_listAdapter(getActivity(), list);

                                    listView.setAdapter(adapter1);
                                    adapter1.notifyDataSetChanged();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.e("ServiceHandler", "upload the proper site image");
                        }

                        // The toast shows after any response, including one that fails to parse.
                        Toast.makeText(getActivity(), "Added sucessfully", Toast.LENGTH_LONG).show();


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();

                        // Every Volley error shows this same toast.
                        Toast.makeText(getActivity(),"choose image to upload",Toast.LENGTH_LONG).show();

                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                getStringImage(bitmap);

                // Hashtable throws NullPointerException on a null value, so each f_ field,
                // f_upload, value and ename must be set before the body is built.
                Map<String, String> params=new Hashtable<String, String>();

                params.put("item", f_items);
                params.put("sub_items_id",f_subitems);
                params.put("mrf_id",f_mrfid);
                params.put("req_item",f_request_item);
                params.put("amount",f_amount);
                params.put("to",f_to);
                params.put("acc_name",f_accname);
                params.put("acc_no",f_accno);
                params.put("narration", f_narration);
                params.put("upload",f_upload);
                params.put("p_id",value);
                params.put("created_by",ename);


                Log.d("passing values: ","> "+params);

                return params;
            }
        };

        // A new request queue is made on every call.
        RequestQueue requestQueue= Volley.newRequestQueue(getActivity());

        requestQueue.add(stringRequest);


    }

    /**
     * AsyncTask variant of the same post through ServiceHandler with name-value pairs. Its rows
     * also carry the "item" field, and they are appended to list without clearing it first.
     */
    private class add extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();

        List<NameValuePair> params = new ArrayList<NameValuePair>();


        @Override
        protected void onPreExecute() {

            // The pairs are captured on the main thread when the task starts, so later edits to
            // the form do not change them.
            params.add(new BasicNameValuePair("item", f_items));
            params.add(new BasicNameValuePair("sub_item_id",f_subitems));
            params.add(new BasicNameValuePair("mrf_id",f_mrfid));
            params.add(new BasicNameValuePair("req_item",f_request_item));
            params.add(new BasicNameValuePair("amount",f_amount));
            params.add(new BasicNameValuePair("to",f_to));
            params.add(new BasicNameValuePair("acc_name",f_accname));
            params.add(new BasicNameValuePair("acc_no",f_accno));
            params.add(new BasicNameValuePair("narration", f_narration));
            params.add(new BasicNameValuePair("upload",f_upload));
            params.add(new BasicNameValuePair("p_id",value));
            params.add(new BasicNameValuePair("created_by",ename));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            // Calls ServiceHandler with mode 2 and the pairs; a null reply shows the no-network
            // toast.
            String jsonStr = sh.makeServiceCall(add_post,2, params);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr!=null) {
                try {
                    JSONObject json=new JSONObject(jsonStr);
                    project_details = json.getJSONArray(TAG_ADVANCE_POST);

                    Log.d("Response1: ", "> " + json);

                    for (int i = 0; i < project_details.length(); i++) {

                        JSONObject r = project_details.getJSONObject(i);


                        String sno = r.getString(TAG_SNO);
                        String itemreq= r.getString(TAG_ITEM_SUBITEM);
                        String req = r.getString(TAG_REQUEST);
                        String amnt  = r.getString(TAG_AMOUNT);
                        String hstatus= r.getString(TAG_HEAD_STATUS);
                        String accountstatus = r.getString(TAG_ACC_STATUS);

                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put(TAG_SNO, sno);
                        map.put(TAG_ITEM_SUBITEM,itemreq);
                        map.put(TAG_REQUEST,req);
                        map.put(TAG_AMOUNT, amnt);
                        map.put(TAG_HEAD_STATUS, hstatus);
                        map.put(TAG_ACC_STATUS, accountstatus);

                        list.add(map);

                        Log.d("final value: ","> "+map);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showNoNetwork();
            }
            return null;

        }
        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Rebuilds the adapter over list on the main thread after the background parse.
            adapter1 = new Advance_req_listAdapter(getActivity(), list);

            listView.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
        }

    }

    /**
     * Looks up the account name and number for the picked "to" entry by posting it as employee_id
     * to to_url.
     */
    private class nameno extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();

        List<NameValuePair> params = new ArrayList<NameValuePair>();


        @Override
        protected void onPreExecute() {
            params.add(new BasicNameValuePair("employee_id",to));
            Log.d("Response params: ","> "+params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            // Reset before each call so that an earlier employee's values never carry over to this
            // lookup.
            name="";
            no="";
            String jsonStr = sh.makeServiceCall(to_url,2, params);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr!=null) {
                try {
                    JSONObject  json = new JSONObject(jsonStr);
                    // Reads the array under "subitem_list", with "name" and "acc_no" in each
                    // element.
                    project_details= json.getJSONArray(TAG_SUBITEMS_LIST);

                    Log.d("Response1: ", "> " + json);

                    for (int i = 0; i < project_details.length(); i++) {
                        JSONObject element = project_details.getJSONObject(i);

                        // Each element overwrites name and no, so only the last element fills the
                        // account fields. An empty or failed response leaves them empty.
                        name= element.getString("name");
                        no= element.getString("acc_no");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showNoNetwork();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
                // to was checked non-null before the task started. "Select" clears the fields; any
                // other entry shows the loaded values, which may be empty.
                if (to.equals("Select")) {
                    Log.d("If to: ", "> " + to);
                    acc_name.setText("");
                    acc_no.setText("");
                }else {
                    acc_name.setText(name);
                    acc_no.setText(no);
                }

            }

    }

    /**
     * Loads request items for the current item from reqitems_url. It is started only by
     * subitems.onPostExecute.
     */
    private class reqitems extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();

        List<NameValuePair> params = new ArrayList<NameValuePair>();


        @Override
        protected void onPreExecute() {
            params.add(new BasicNameValuePair("item",items));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            String jsonStr = sh.makeServiceCall(reqitems_url,2, params);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr!=null) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    project_details= json.getJSONArray(TAG_REQ_ITEMS);
                    Log.d("REQ_ITEM: ", "> " + json);

                    // Starts at index 1, so the first element of the array never reaches the
                    // spinner. The add button sends the picked position plus one as req_item.
                    req_itemslist.clear();
                    for (int i = 1; i < project_details.length(); i++) {
                        JSONObject element = project_details.getJSONObject(i);

                        // After the loop this holds the last index: 4 elements show 3 entries and
                        // leave it at 3. An array of 0 or 1 elements leaves it unchanged.
                        request_item_int=i;
                        requestitem= element.getString("request_item");
                        req_itemslist.add(requestitem);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showNoNetwork();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            // A fragment detached during the load has no activity, so binding is skipped.
            if (getActivity()==null){
                return;
            }
            Log.d("I value: ","> "+request_item_int);

            // Uses R.layout.spinner with text view t1 for both the closed row and the dropdown
            // rows.
            adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner,R.id.t1,req_itemslist);
            adapter.setDropDownViewResource(R.layout.spinner);
            request_item.setAdapter(adapter);


        }

    }

    /**
     * Loads the sub items for the current item, fills the three parallel lists, and then chains
     * reqitems.
     */
    private class subitems extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            params.add(new BasicNameValuePair("item",items));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            String jsonStr = sh.makeServiceCall(subitems_url,2, params);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr!=null) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    project_details= json.getJSONArray(TAG_SUBITEMS_LIST);
                    Log.d("Response1: ", "> " + json);
                    // Cleared on each load so that a new item replaces the previous entries and
                    // positions restart at 0.
                    subitemslist.clear();
                    subidlist.clear();
                    mrfidlist.clear();

                    for (int i = 0; i < project_details.length(); i++) {
                        JSONObject element = project_details.getJSONObject(i);

                        // The ids are kept by position, so the add button sends the picked entry's.
                        sub_item_id= element.getInt("subid");
                        sub_mrf_id=element.getInt("mrfid");
                        subidlist.add(sub_item_id);
                        mrfidlist.add(sub_mrf_id);
                        sub_item_value = element.getString("value");
                        subitemslist.add(sub_item_value);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showNoNetwork();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            if (getActivity()==null){
                return;
            }
            Log.d("subitem id : ","> "+sub_item_id);
            Log.d("mrf id : ","> "+ sub_mrf_id);
            adapter = new ArrayAdapter<>(getActivity().getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, subitemslist);
            subitem.setAdapter(adapter);

            // Started here so that request items load only after sub items. The early return above
            // skips it.
            new reqitems().execute();

        }

    }

    /**
     * Loads every item name once, with no params.
     */
    private class itemsvalues extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            // Uses the two-argument call with mode 1 and no params.
            String jsonStr = sh.makeServiceCall(items_url,1);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr!=null) {

                try {
                    JSONObject json = new JSONObject(jsonStr);

                    project_details= json.getJSONArray(TAG_ADVANCE_REQ);
                    Log.d("Response: ", "> " + json);

                    for (int i = 0; i < project_details.length(); i++){

                        JSONObject element = project_details.getJSONObject(i);

                        item_value = element.getString("main_name");

                        // Names are appended without clearing the list.
                        responselist.add(item_value);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                showNoNetwork();
            }
            return null ;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (getActivity()==null){
                return;
            }

            adapter = new ArrayAdapter<>(getActivity().getApplicationContext(), android.R.layout.simple_spinner_dropdown_item,responselist);
            auto.setAdapter(adapter);
            // A threshold of 1 shows suggestions after the first typed character.
            auto.setThreshold(1);

        }

    }

    /**
     * Loads the "to" entries from to_url, the same URL nameno posts to, using mode 1 and the
     * "emp_number_list" array.
     */
    private class tovalues extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();

        List<NameValuePair> params = new ArrayList<NameValuePair>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            String jsonStr = sh.makeServiceCall(to_url,1);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr!=null) {

                try {
                    JSONObject json = new JSONObject(jsonStr);

                    project_details= json.getJSONArray(TAG_TO_LIST);
                    Log.d("Response: ", "> " + json);

                    for (int i = 0; i < project_details.length(); i++){

                        JSONObject element = project_details.getJSONObject(i);

                        to_value = element.getString("value");

                        to_list.add(to_value);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                showNoNetwork();
            }
            return null ;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (getActivity()==null){
                return;
            }

            adapter = new ArrayAdapter<>(getActivity().getApplicationContext(),R.layout.spinner,R.id.t1,to_list);
            // The prompt text is not an entry. The unpicked checks look for an entry whose text is
            // "Select".
            advance_to.setPrompt("select");
            advance_to.setAdapter(adapter);

        }

    }
}
