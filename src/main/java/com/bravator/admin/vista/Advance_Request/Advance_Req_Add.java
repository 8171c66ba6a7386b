/*
 * Builds an advance request form, loads its choices from the server and hands the entered values
 * back to the calling activity. On start it fetches the item descriptions and the list of "to"
 * entries on background tasks through ServiceHandler. Picking an item looks up its id and runs the
 * subitems fetch, which then starts the request-item fetch. Picking a "to" entry fetches its
 * account name and number into the form. The add button checks the fields, turns the chosen
 * spinner labels back into ids through parallel lists, and returns everything with result code 2.
 * Back or Up returns code 3, and the upload button picks an image whose URI string goes out with
 * the result.
 */
package com.bravator.admin.vista.Advance_Request;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;
import com.bravator.admin.vista.Vehicle_tracker.CustomSpinnerAdapter;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
 * Implements View.OnClickListener only so the upload button can pass this activity as its
 * listener; the add button has its own anonymous listener.
 */
public class Advance_Req_Add extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared by every background task and by the Volley response; each one replaces it with the
     * array it has just parsed, so it only holds the array from the latest parse.
     */
    JSONArray project_details=null;
    ArrayAdapter<String> adapter;
    CustomSpinnerAdapter spinnerAdapter;

    private Toolbar toolbar;
    /**
     * The f_ fields are filled by the add button's checks and then read into the result Intent and
     * the POST parameters.
     */
    String emp_name,items,itemid,request_item_id,f_items,f_request_item,f_to,f_accname,f_accno,f_narration;
    AutoCompleteTextView auto;
    private ProgressDialog dialog;
    /**
     * sub_mrf_id is set to the last row's mrfid while subitems parses, and is set again to 0 or to
     * the chosen row's value on each add click.
     */
    int project_id,sub_mrf_id;
    EditText amount,acc_name,acc_no,narration;
    String to_value,item_value,item_id,f_upload,f_emp_name,f_project_id;
    Spinner subitem,request_item,advance_to;

    /**
     * Parallel lists filled in the same loop of itemsvalues, so the label at index i belongs to
     * the id at index i. Nothing clears them, and itemsvalues runs once from onCreate.
     */
    List<String> responselist = new ArrayList<String>();
    List<String>itemid_list =new ArrayList<String>();

    /**
     * Three parallel lists for the subitem spinner (label, id, mrf id). subitems clears and
     * refills all three together so their indexes stay aligned.
     */
    ArrayList<String>subitemslist=new ArrayList<String>();
    List<String>subitems_id_list =new ArrayList<String>();
    List<Integer>subitems_mrf_list =new ArrayList<Integer>();

    /**
     * Parallel label and id lists for the request-item spinner. They are cleared when an item is
     * picked in the autocomplete field and appended by reqitems.
     */
    ArrayList<String>req_itemslist=new ArrayList<String>();
    List<String>req_items_id_list =new ArrayList<String>();

    /**
     * Labels for the "to" spinner. The selected label is also sent as employee_id when the account
     * details are fetched.
     */
    ArrayList<String>to_list=new ArrayList<String>();
    List<String>accname_no=new ArrayList<String>();

    EditText item;
    String sub_item_value,sub_item_id,to,requestitem,f_subitems,subitemid,req_item_value,req_item_id,f_amount,value,f_mrfid;
    private static final String items_url=ApiConstant.BASE_URL+"add_Adv_request_item_list.php";
    private static final String subitems_url =ApiConstant.BASE_URL+"adv_subitem.php";
    private static final String reqitems_url =ApiConstant.BASE_URL+"adv_reqitem.php";
    /**
     * Used twice: tovalues calls it with no parameters to get the list, and nameno calls it with
     * employee_id to get one entry's account details.
     */
    private static final String to_url =ApiConstant.BASE_URL+"adv_toemployee.php";
    Button upload,add;
    private static final String add_post = ApiConstant.BASE_URL+"add_adv_req_post.php";

    private static final String TAG_TO_LIST = "emp_number_list";
    private static final String TAG_ITEM_SUBITEM = "item";
    private static final String TAG_SUBITEMS_LIST ="subitem_list";
    private static final String TAG_REQ_ITEMS ="request_item_list";
    /**
     * JSON array keys: each fetch reads its rows from one of these arrays in the server's response
     * object.
     */
    private static final String TAG_ADVANCE_REQ ="AdvREQ_ITEM_list";

    //POST ITEMS OF ADVANCE REQUEST
    private static final String TAG_ADVANCE_POST ="adv_req_list";
    /**
     * Keys used both to read a posted row from the response and to store it in the row map for the
     * list adapter.
     */
    private static final String  TAG_SNO="sno";
    private static final String  TAG_REQUEST="request";
    private static final String TAG_AMOUNT ="amount";
    private static final String TAG_HEAD_STATUS="head_status";
    private static final String TAG_ACC_STATUS ="account_Status";


    JSONObject json;

    /**
     * One map per row shown in listView, keyed by the TAG_ constants.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap <String, String>> ();
    Advance_req_listAdapter adapter1;
    String image,name,no,ename;

    private Bitmap bitmap;
    /**
     * Request code for the image picker; onActivityResult accepts a result only when this code
     * comes back.
     */
    private int PICK_IMAGE_REQUEST = 1;
    public ListView listView=null;
    String upload_image;
    int request_item_int;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_2);
        toolbar = (Toolbar) findViewById(R.id.advance_req_add_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView=(ListView)findViewById(R.id.advance_list);
        // values passed by the calling activity
        Bundle bundle = getIntent().getExtras();
        // The starting Intent must carry extras; without them bundle is null and this line throws.
        // value is later returned as G_project_id and sent as p_id.
        value = bundle.getString("value");
        ename=bundle.getString("name");

        auto=(AutoCompleteTextView)findViewById(R.id.item);
        subitem=(Spinner)findViewById(R.id.subitem);
        amount=(EditText) findViewById(R.id.amount);
        request_item=(Spinner)findViewById(R.id.req_item);
        advance_to=(Spinner)findViewById(R.id.to);
        acc_name=(EditText)findViewById(R.id.ac_name);
        acc_no=(EditText)findViewById(R.id.ac_no);
        narration=(EditText)findViewById(R.id.narration);
        upload=(Button)findViewById(R.id.advance_upload);
        add=(Button)findViewById(R.id.advance_add);

        auto.clearListSelection();

        // Both loads are started without waiting for each other; each one fills its own widget in
        // its onPostExecute.
        new itemsvalues().execute();
        new tovalues().execute();

        upload.setOnClickListener(this);

        // Checks run in a fixed order and the first empty required field stops the click with an
        // error. Subitem and request item only show a toast and let the click go on with a null
        // id.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //Select Description validation
                if(auto.getText().toString().isEmpty()){
                    auto.setError("ITEM IS EMPTY");
                    return;
                }
                else {
                    // Get edit text values to String
                    f_items = auto.getText().toString().trim();
                }
                //subitem spinner validation and get id values
                subitemid = null;
                sub_mrf_id = 0;
                // getSelectedItem is null until the subitems fetch has set an adapter, so the null
                // check keeps the click from throwing before that.
                String  selected_subitem  = subitem.getSelectedItem() != null ? subitem.getSelectedItem().toString() : null;
                Log.d("ss value: ","> "+selected_subitem);
                // The selected subitem text is turned back into its id by position, because
                // subitemslist and subitems_id_list are filled in the same loop and index i in one
                // always belongs to index i in the other. If the text is not found, only a toast
                // is shown and the click goes on with subitemid null and sub_mrf_id 0, as it does
                // when the list is empty.
                if (selected_subitem != null&&!selected_subitem.isEmpty())
                {
                    if(subitemslist.contains(selected_subitem)) {
                        int position = subitemslist.indexOf(selected_subitem);
                        subitemid = subitems_id_list.get(position);
                        sub_mrf_id = subitems_mrf_list.get(position);
                        Log.d("select id value: ","> "+subitemid);
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "SUBITEM IS EMPTY", Toast.LENGTH_LONG).show();
                    }
                }
                //request item spinner validation and get id values
                req_item_id = null;
                // Same lookup as for the subitem: the label is turned back into its id by index.
                // indexOf returns the first match, so two rows with the same label both give the
                // first row's id.
                String  req_item  = request_item.getSelectedItem() != null ? request_item.getSelectedItem().toString() : null;
                Log.d("ss value: ","> "+req_item);
                if (req_item != null&&!req_item.isEmpty())
                {
                    if(req_itemslist.contains(req_item)) {
                        int position = req_itemslist.indexOf(req_item);
                        req_item_id = req_items_id_list.get(position);
                        Log.d("select req id value: ","> "+req_item_id);
                    }
                    else {
                        Toast.makeText(getApplicationContext(), " SELCET REQUEST ITEM", Toast.LENGTH_LONG).show();
                    }
                }
                //get int to string values
                 f_mrfid = Integer.toString(sub_mrf_id);
                //Amount validation
               if(amount.getText().toString().isEmpty()){
                    amount.setError("AMOUNT IS EMPTY");
                    return;
                }
                else {
                    // Get edit text values to String
                    f_amount = amount.getText().toString().trim();
                }
              //to validation
                if(advance_to.getSelectedItem() == null || advance_to.getSelectedItem().toString().equals("Select")){
                    Toast.makeText(getApplicationContext(), "SELECT TO VALUE", Toast.LENGTH_LONG).show();
                    return;
                }
                else {
                    // Get edit text values to String
                    f_to = advance_to.getSelectedItem().toString();
                }
                //ACCOUNT NAME VALIDATION
                if(acc_name.getText().toString().isEmpty()){
                    acc_name.setError("ACCOUNT NAME IS EMPTY");
                    return;
                }
                else {
                    // Get edit text values to String
                    f_accname = acc_name.getText().toString().trim();
                }

                //ACCOUNT NO VALIDATION
                if(acc_no.getText().toString().isEmpty()){
                    acc_no.setError("ACCOUNT NO IS EMPTY");
                    return;
                }
                else {
                    // Get edit text values to String
                    f_accno = acc_no.getText().toString().trim();
                }

                //NARRATION VALIDATION
                if(narration.getText().toString().isEmpty()){
                    narration.setError("NARRATION IS EMPTY");
                    return;
                }
                else {
                    // Get edit text values to String
                    f_narration = narration.getText().toString().trim();
                }
                f_project_id = Integer.toString(project_id);

                // This Intent is never started; it only carries the result data back to the caller
                // through setResult.
                Intent intent = new Intent(Advance_Req_Add.this, Advance_req_Resut.class);
                Log.d( "test value: ","> "+f_items);

                    intent.putExtra("G_items",f_items);
                    intent.putExtra("G_subitems",subitemid);
                    intent.putExtra("G_mrfid",f_mrfid);
                    intent.putExtra("G_amount",f_amount);
                    intent.putExtra("G_req_item",req_item_id);
                    intent.putExtra("G_advance_to",f_to);
                    intent.putExtra("G_accname",f_accname);
                    intent.putExtra("G_accno",f_accno);
                    intent.putExtra("G_narration",f_narration);
                    // The id received in the starting extras (value) is returned here, not
                    // f_project_id.
                    intent.putExtra("G_project_id",value);
                    intent.putExtra("G_emp_name",ename);
                    // image is the picked image's URI string, or null if nothing was picked. It is
                    // set even for an image rejected as too large.
                    intent.putExtra("G_upload",image);

                // Result code 2 tells the caller the form was filled; onBackPressed uses 3 for the
                // other case.
                setResult(2,intent);
                finish();
            }
        });
        // autocomplete textview
        auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with responselist ["A","B"] and itemid_list ["7","9"], choosing "B"
                // gives index 1 and itemid "9".
                items = auto.getText().toString().trim();
                // The old request items are cleared before the new fetch so that reqitems appends
                // only rows for the new item.
                req_itemslist.clear();
                req_items_id_list.clear();
                if (items != null&&!items.isEmpty())
                {
                    if(responselist.contains(items)) {
                        int item_index = responselist.indexOf(items);
                        itemid = itemid_list.get(item_index);
                        Log.d("Subitem id value: ","> "+itemid);
                        // subitems starts reqitems when it finishes, so one pick refreshes both
                        // spinners in order.
                        new subitems().execute();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "SELECT DESCRIPTION VALUES", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        advance_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label shown in the spinner is kept in to and sent as employee_id by nameno.
                to = (String) parent.getItemAtPosition(position);
                if (to!= null) {
                    new nameno().execute();
                    Log.d("TO Response: ", "> " + to);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the account fields are cleared rather than left with the
                // previous entry's details.
                acc_name.setText("");
                acc_no.setText("");
            }
        });
        Log.d("Employee name: ", "> " + ename);
    }

   @Override
    public void onClick(View v) {
        // Only the upload button uses this listener, so every call here opens the image picker.
        showFilechooser();
    }
    // compressing image format
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    private void showFilechooser() {
        // ACTION_PICK on the external images collection; the chosen content URI comes back in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the picker's request code, a successful result and a returned URI.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            image = filePath.toString();
            Log.d( "URL NAME: ","> "+filePath);
            File file = new File(getRealPathFromURI(filePath));
            Log.d( "URL NAME: ","> "+file);
            // Size in KiB by integer division: a file of 3,500,000 bytes gives 3417, above 3000,
            // so it is rejected. File.length returns 0 for a missing file, so an empty path gives
            // 0 and passes.
            int size = (int) (file.length() / 1024);
            Log.d( "Image size: ","> "+size);

            //show the images or selected file
            if(size > 3000) {
                Toast.makeText(this, "Not to upload more then 3MB Images", Toast.LENGTH_LONG).show();
            }
            else{
            try {
                // Decodes the full image. On IOException bitmap keeps its earlier value, which is
                // null if nothing was decoded before.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            }

        }
    }

    private void uploadImage() {
        // f_upload holds the Base64 text of the last decoded bitmap; bitmap has to be set first,
        // because getStringImage calls compress on it.
        f_upload = getStringImage(bitmap);
    }
    // image url path
    private String getRealPathFromURI(Uri contentUri) {
        // This reads the DATA column of the first row. Without a cursor, a row or a path it
        // answers "", a file that is not there. loadInBackground runs synchronously on the
        // calling thread.
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if (cursor == null) {
            return "";
        }
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider's cursor has no
        // DATA column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String result = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        // The cursor is closed before returning in both the found and not-found cases.
        cursor.close();
        return result != null ? result : "";
    }

    /**
     * Sends the form as a Volley POST to add_post, rebuilds the shown rows from the "adv_req_list"
     * array in the reply, and shows a toast either way.
     */
    private void uploadImage1(){
        //Showing the progress dialog
        final ProgressDialog loading = ProgressDialog.show(getApplicationContext(),"Uploading...", "Please wait...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, add_post,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the progress dialog
                        loading.dismiss();
                        Log.d("Response1: ","> "+response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d("Response2: ","> "+jsonObject);
                                project_details = jsonObject.getJSONArray(TAG_ADVANCE_POST);
                                // The rows are cleared before parsing, so the list shows only the
                                // rows of this reply.
                                list.clear();
                                // A new adapter is set for each parsed row; after the loop the
                                // list holds every row. A JSONException stops the loop and keeps
                                // the rows parsed so far.
                                for (int i = 0; i < project_details.length(); i++) {
                                    JSONObject c = project_details.getJSONObject(i);
                                    String sno =c.getString(TAG_SNO);
                                    String item = c.getString(TAG_REQUEST);
                                    String amount = c.getString(TAG_AMOUNT);
                                    String head_status = c.getString(TAG_HEAD_STATUS);
                                    String account_status = c.getString(TAG_ACC_STATUS);


                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(TAG_SNO, sno);
                                    map.put(TAG_REQUEST, item);
                                    map.put(TAG_AMOUNT,amount);
                                    map.put(TAG_HEAD_STATUS, head_status);
                                    map.put(TAG_ACC_STATUS, account_status);

                                    list.add(map);
                                    adapter1 = new Advance_req_listAdapter(Advance_Req_Add.this,list);
                                    listView.setAdapter(adapter1);
                                    adapter1.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "upload the proper site image");
                        }
                        // This toast is shown whenever a reply arrives, including when parsing
                        // failed or the reply was null.
                        Toast.makeText(getApplicationContext(), "Added sucessfully", Toast.LENGTH_LONG).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        //Showing toast
                        Toast.makeText(getApplicationContext(), "choose image to upload", Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Converting Bitmap to String
                String image = getStringImage(bitmap);
                //Creating parameters
                Map<String,String> params = new Hashtable<String, String>();
                //Adding parameters
                params.put("item",f_items);
                params.put("sub_items_id",f_subitems);
                params.put("mrf_id",f_mrfid);
                params.put("req_item",f_request_item);
                params.put("amount",f_amount);
                params.put("to",f_to);
                params.put("acc_name",f_accname);
                params.put("acc_no",f_accno);
                params.put("narration",f_narration);
                // The upload parameter sends f_upload, which is filled by uploadImage.
                params.put("upload",f_upload);
                params.put("p_id",value);
                params.put("created_by",ename);
                Log.d("passing values: ","> "+params);
                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        //Adding request to the queue
        requestQueue.add(stringRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up goes through onBackPressed so it also returns result code 3 with its message.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Result code 3 with this message tells the caller nothing was added.
        intent.putExtra("msg","NOT ADDED ANY ITEMS FROM VISTA MRF");
        setResult(3, intent);

        super.onBackPressed();
    }

    // items get values
    private class itemsvalues extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // The item list is fetched with code 1 and no parameters.
            String jsonStr = sh.makeServiceCall(items_url,1);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    project_details = jsonObj.getJSONArray(TAG_ADVANCE_REQ);
                    Log.d("Response: ", "> " + jsonObj);
                    for (int i = 0; i < project_details.length(); i++) {
                        JSONObject c = project_details.getJSONObject(i);
                        item_value = c.getString("main_name");
                        item_id=c.getString("id");
                        itemid_list.add(item_id);
                        responselist.add(item_value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // doInBackground is not on the UI thread, so the toast is posted to it.
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "No Network Connection!!!", Toast.LENGTH_LONG).show());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            //Creating the ArrayAdapter instance
            adapter = new ArrayAdapter<String>(getApplicationContext().getApplicationContext(), R.layout.spinner, R.id.t1, responselist);
            auto.setAdapter(adapter);
            // Suggestions appear after one typed character.
            auto.setThreshold(1);

        }

    }

    // Description subitems list
    private class subitems extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            // The item text and id are read here, on the UI thread, when the task starts, so later
            // changes to items or itemid do not affect this request.
            params.add(new BasicNameValuePair("item", items));
            params.add(new BasicNameValuePair("id", itemid));
            Log.d("post param: ","> "+params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Posts item and id with code 2 to get the subitems of the chosen item.
            String jsonStr = sh.makeServiceCall(subitems_url,2,params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    project_details = jsonObj.getJSONArray(TAG_SUBITEMS_LIST);
                    Log.d("Response1: ", "> " + jsonObj);
                    // The three lists are cleared only after the array key is found, so a reply
                    // without it keeps the previous subitems.
                    subitemslist.clear();
                    subitems_id_list.clear();
                    subitems_mrf_list.clear();
                    for (int i = 0; i < project_details.length(); i++) {
                        JSONObject c = project_details.getJSONObject(i);
                        sub_item_id=c.getString("subid");
                        subitems_id_list.add(sub_item_id);

                        // getInt throws JSONException if mrfid is not a number, which ends the
                        // loop and keeps the rows read so far.
                        sub_mrf_id=c.getInt("mrfid");
                        subitems_mrf_list.add(sub_mrf_id);
                        sub_item_value = c.getString("value");
                        subitemslist.add(sub_item_value);

                    }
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
            spinnerAdapter = new CustomSpinnerAdapter(getApplicationContext(), subitemslist);
            subitem.setAdapter(spinnerAdapter);
            spinnerAdapter.notifyDataSetChanged();
            // Started only once the subitem spinner is set, so the two fetches for one pick never
            // overlap.
            new reqitems().execute();

        }

    }

    // request items select values and get id values
    private class reqitems extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            // Sends the same item text and id as the subitems fetch.
            params.add(new BasicNameValuePair("item", items));
            params.add(new BasicNameValuePair("id", itemid));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String jsonStr = sh.makeServiceCall(reqitems_url,2,params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    project_details = jsonObj.getJSONArray(TAG_REQ_ITEMS);
                    Log.d("REQ_ITEM: ", "> " + jsonObj);
                    // Appends to the lists emptied by the autocomplete pick; id and label are
                    // added in the same iteration to keep indexes aligned.
                    for (int i = 0; i < project_details.length(); i++) {
                        JSONObject c = project_details.getJSONObject(i);

                        request_item_id = c.getString("id");
                       req_items_id_list.add(request_item_id);

                        requestitem = c.getString("request_item");
                        req_itemslist.add(requestitem);
                    }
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
            // spinnerAdapter is reassigned; the earlier adapters remain held by the spinners they
            // were set on.
            spinnerAdapter = new CustomSpinnerAdapter(getApplicationContext(), req_itemslist);
            request_item.setAdapter(spinnerAdapter);

        }

    }

    // to employee values
    private class tovalues extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String jsonStr = sh.makeServiceCall(to_url,1);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    project_details = jsonObj.getJSONArray(TAG_TO_LIST);
                    Log.d("Response: ", "> " + jsonObj);
                    for (int i = 0; i < project_details.length(); i++) {
                        JSONObject c = project_details.getJSONObject(i);

                        // Only the value field of each row is kept, and it becomes both the shown
                        // label and the later employee_id.
                        to_value = c.getString("value");
                        to_list.add(to_value);
                    }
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
            // Setting this adapter fills the "to" spinner that the add button checks for a
            // "Select" value.
            spinnerAdapter = new CustomSpinnerAdapter(getApplicationContext(), to_list);
            advance_to.setAdapter(spinnerAdapter);
        }

    }

    // name and account number
    private class nameno extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            // to is read when the task starts, so the request matches the entry selected at that
            // moment.
            params.add(new BasicNameValuePair("employee_id", to));
            Log.d("Response params: ", "> " + params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Reset first so a failed or empty reply leaves the account fields blank instead of
            // showing the previous entry's details.
            name = "";
            no = "";
            String jsonStr = sh.makeServiceCall(to_url,2,params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    project_details = jsonObj.getJSONArray(TAG_SUBITEMS_LIST);
                    Log.d("Response1: ", "> " + jsonObj);
                    // If several rows arrive, the last row's name and account number win.
                    for (int i = 0; i < project_details.length(); i++) {
                        JSONObject c = project_details.getJSONObject(i);
                        name=c.getString("name");
                        no=c.getString("acc_no");

                    }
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
            // to is never null here, because the listener only starts this task after checking it.
            // Choosing "Select" clears the account fields.
            if(to.equals("Select")){
                Log.d("If to: ", "> " + to);
                acc_name.setText("");
                acc_no.setText("");
            }
            else {
                acc_name.setText(name);
                acc_no.setText(no);
            }
        }

    }

    // post items
    private class add extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<>();

        /**
         * The parameters are read from the f_ fields when the task starts, so those fields must be
         * filled before it is executed.
         */
        @Override
        protected void onPreExecute() {
            // add your parameters to post
            params.add(new BasicNameValuePair("item", f_items));
            params.add(new BasicNameValuePair("sub_item_id", f_subitems));
            params.add(new BasicNameValuePair("mrf_id", f_mrfid));
            params.add(new BasicNameValuePair("req_item", f_request_item));
            params.add(new BasicNameValuePair("amount", f_amount));
            params.add(new BasicNameValuePair("to", f_to));
            params.add(new BasicNameValuePair("acc_name", f_accname));
            params.add(new BasicNameValuePair("acc_no", f_accno));
            params.add(new BasicNameValuePair("narration", f_narration));
            params.add(new BasicNameValuePair("upload", f_upload));
            params.add(new BasicNameValuePair("p_id", value));
            params.add(new BasicNameValuePair("created_by", ename));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Posts the form with code 2 to add_post, then reads the stored rows from the
            // "adv_req_list" array.
            String jsonStr = sh.makeServiceCall(add_post,2,params);

            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    project_details = jsonObj.getJSONArray(TAG_ADVANCE_POST);
                    Log.d("Response1: ", "> " + jsonObj);
                    for (int i = 0; i < project_details.length(); i++) {
                        JSONObject c = project_details.getJSONObject(i);
                        String sno =c.getString(TAG_SNO);
                        // Unlike uploadImage1, this reads the extra item key, so every row must
                        // have it or parsing stops there.
                        String item = c.getString(TAG_ITEM_SUBITEM);
                        String request = c.getString(TAG_REQUEST);
                        String amount = c.getString(TAG_AMOUNT);
                        String head_status = c.getString(TAG_HEAD_STATUS);
                        String account_status = c.getString(TAG_ACC_STATUS);
                        // tmp hashmap for single row
                        HashMap<String, String> map = new HashMap();

                        map.put(TAG_SNO, sno);
                        map.put(TAG_ITEM_SUBITEM, item);
                        map.put(TAG_REQUEST, request);
                        map.put(TAG_AMOUNT, amount);
                        map.put(TAG_HEAD_STATUS, head_status);
                        map.put(TAG_ACC_STATUS, account_status);

                        // Rows are appended to list without clearing it first, so they add to
                        // whatever it already holds.
                        list.add(map);
                        Log.d("final value: ","> "+map);
                    }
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
            // Closes the progress dialog if it is still shown, before the list is rebuilt.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A new adapter over the full list is set, so the view shows earlier rows as well as
            // the ones just added.
            adapter1 = new Advance_req_listAdapter(Advance_Req_Add.this,list);
            listView.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
        }
    }
}
