/*
 * Shows the attendance records of one employee, named by the "emp_name" Intent extra, and lets the
 * user open a record or see why it cannot be opened. onCreate checks for an active network and
 * starts the front_list AsyncTask. The task POSTs the name in the background, turns each JSON
 * record into a string map added to the shared list field, and then builds Attendance_Adapter over
 * that list on the UI thread. The toolbar search view filters the adapter once it exists. Tapping
 * a row opens Attendance_details or shows a popup, depending on the record's claim_entry_allowed
 * value, and leaving the screen reports result code 2 to the caller.
 */
package com.bravator.admin.vista.Attendance;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;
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

public class Attendance_list extends AppCompatActivity {

    /**
     * Progress dialog shared by the task: it is created and shown in onPreExecute and dismissed in
     * onPostExecute, so it stays up for the whole request.
     */
    private ProgressDialog pDialog;

    /**
     * Endpoint for the list request, formed by appending the script name to ApiConstant.BASE_URL.
     */
    private static final String front_values = ApiConstant.BASE_URL+ "atten_list.php";
    /**
     * Holds the array from the most recent response; it is assigned on the background thread and
     * read only there.
     */
    private JSONArray
            temp_list_values = null;
    /**
     * Set to this activity in onCreate and passed to the adapter as its context argument.
     */
    Context context;
    /**
     * Read from the launching Intent's extras and sent as the only POST parameter; it stays null
     * when the Intent carries no extras.
     */
    String emp_name;

    /**
     * JSON key names read from each record of the response; the strings must match the server's
     * spelling exactly, or getString throws and parsing stops.
     */
    private static final String TAG_SNO = "sno";
    private static final String TAG_REFNO = "ref_no";
    private static final String TAG_DATE = "date";
    private static final String TAG_INCHARGE = "incharge";
    private static final String TAG_FOOD_AllOWANCE_STATUS = "food_allowance_status";
    private static final String TAG_PTW_ELE = "ptw_ele";
    private static final String TAG_PTW_CIVIL = "ptw_civil";
    private static final String TAG_TRAVEL_BY = "travel_by";
    private static final String TAG_START_KM = "start_km";
    private static final String TAG_END_KM = "end_km";
    private static final String TAG_TOTAL_USED_KM = "total_used_km";
    private static final String TAG_TRAVEL_AMOUNT = "tot_travel_amt" ;
    private static final String TAG_FOOD_ALLOW = "tot_food_amt";
    private static final String TAG_CLAIM_AMOUNT= "tot_claim_amt";


    /**
     * The map built for each record reuses these same strings as literal keys, and the click
     * handler reads the map by those literals, so renaming a value here alone does not change what
     * the adapter or handler see.
     */
    private static final String TAG_ATTEN_ID = "atten_id";
    private static final String TAG_STATUS = "status";
    private static final String TAG_TOTAL_AMOUNT = "total_amount";
    private static final String TAG_INTIME = "intime";
    private static final String TAG_OUTIME = "outtime";
    private static final String TAG_ATTE_STATUS = "attendance_status";
    private static final String TAG_TYPE = "type";

    /**
     * The two names differ by one letter: TAG_ATT_DETAILS is the top-level array key
     * "attendence_report", while TAG_ATT_DETIALS is a per-record field copied into each map.
     */
    private static final String TAG_ATT_DETIALS = "attendence_details";
    private static final String TAG_ATT_DETAILS = "attendence_report";
    private static final String TAG_SITENAME = "site_name";
    private static final String TAG_IMAGE = "ppe_upload";
    private static final String TAG_SITE_IMAGE = "site_upload" ;
    private static final String TAG_TRAVEL_CLAIM_AMOUT ="travel_claim_amount" ;
    private static final String TAG_HRS = "total_hours";
    private static final String TAG_FILE1 = "file1";
    private static final String TAG_FILE2 = "file2";
    private static final String TAG_FILE3 = "file3";
    private static final String TAG_FILE4 = "file4";
    /**
     * Per-record flag that decides what a tap does; the value is compared with "yes" ignoring case
     * in the click handler.
     */
    private static final String TAG_claim_entry_allowed = "claim_entry_allowed";
    private static final String TAG_alert_message = "alert_message";
    private static final String TAG_REASON = "rejected_reason";


    /**
     * Each map is one record with every field kept as a String. The task appends to this list and
     * the adapter receives the same list instance.
     */
    ArrayList<Map<String, String>> list = new ArrayList<>();
    /**
     * Null until the task's onPostExecute runs, and it stays null when no request is made, so the
     * search listener must check it.
     */
    public Attendance_Adapter adapter;

    RecyclerView recyclerView;

    TextView txt_empty;

    Toolbar toolbar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_list);
        context=this;
        recyclerView=(RecyclerView)findViewById(R.id.attendance_add_items_list);
        toolbar=(Toolbar)findViewById(R.id.toolbar_attendance);
        setSupportActionBar(toolbar);
        // The support action bar exists here because the toolbar was installed on the line above;
        // the up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            emp_name=bundle.getString("emp_name");
        }
        txt_empty= findViewById(R.id.empty_txtview);
        // Only the presence of an active network is checked, not whether it is connected. When
        // there is none the task is never started, the list stays empty and search does nothing.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork == null)
        {
            Toast.makeText(getApplicationContext(),"Couldn't get any Attendance List are check with internet connection",Toast.LENGTH_LONG).show();

        }
        else
        {
            // A fresh task object is created because an AsyncTask instance can be executed only
            // once.
            new front_list().execute();

        }

    }

    /**
     * Shows the given text in a transparent-background dialog whose OK button dismisses it; the
     * click handler uses it for records whose claim entry is not allowed.
     */
    public void displayPopup(String alertText){

        final Dialog dialog = new Dialog(this, R.style.DialogTransparentBG);
        dialog.setContentView(R.layout.dialog_alert_popup);
        TextView textView_alert=(TextView)dialog.findViewById(R.id.tv_status);
        final Button btn_ok=(Button)dialog.findViewById(R.id.btn_ok);

        textView_alert.setText(alertText);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();



    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar up arrow is routed through onBackPressed so the same result code is set
            // as for the hardware back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        Intent data_back = new Intent();
        // setResult has to run before super.onBackPressed finishes the activity, or the caller
        // would not receive code 2 with this empty Intent.
        setResult(2, data_back);
        super.onBackPressed();
    }



    //Menu Items

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        // Set the menu item listeners.
        MenuItem menuItem = menu.findItem(R.id.search);
        // The search action view comes from the inflated menu item and is wired to the adapter
        // filter below.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setQueryHint("Search Attendance");
        search(searchView);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Filtering happens on every text change. Submit returns false so the SearchView keeps its
     * default submit handling.
     */
    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                Log.d("searching_text",">"+query);
                Log.d("adapter",">"+adapter);
                // Text typed before the task has finished or when no request was made is logged
                // and ignored, because the adapter does not exist yet.
                if(adapter!=null)
                {
                    adapter.getFilter().filter(query);
                }
                return true;
            }
        });
    }

    /**
     * Runs the request in order: onPreExecute shows the progress dialog and fills param on the UI
     * thread, doInBackground fetches and parses, and onPostExecute builds the adapter back on the
     * UI thread.
     */
    private class front_list extends AsyncTask<Void, String, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> param;

        /**
         * The parameter list starts empty; the employee name is added in onPreExecute because
         * emp_name is read only at that point.
         */
        public front_list() {
            param = new ArrayList<NameValuePair>();
        }

        @Override
        protected void onPreExecute() {
            // Showing progress dialog
            pDialog = new ProgressDialog(Attendance_list.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // Added even when emp_name is null, so the request may carry a null value for this
            // key.
            param.add(new BasicNameValuePair("emp_name", emp_name));

            Log.d("Response param: ", "> " + param);


            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            // request method 2: POST
            String jsonStr = sh.makeServiceCall(front_values, 2, param);


            Log.d("Response: ", "> " + jsonStr);

            // A null response gets the network toast. runOnUiThread is needed because a Toast
            // cannot be shown from the background thread.
            if (jsonStr != null) {
                try {
                    JSONObject jsn_object = new JSONObject(jsonStr);
                    Log.d("Response1: ", "> " + jsn_object);

                        Log.d("success: ", "> " );

                        // getJSONArray throws JSONException when the key is absent or is not an
                        // array; the catch below then leaves the list without new records.
                        temp_list_values = jsn_object.getJSONArray(TAG_ATT_DETAILS);



                        // An empty array gets the "No Records found" toast, and the loop below
                        // then runs zero times, so the adapter is built over an empty list.
                        if (temp_list_values.length()<=0)

                        {

                            runOnUiThread(new Runnable() {
                                public void run() {

                                    Toast.makeText(getApplicationContext(), "No Records found", Toast.LENGTH_LONG).show();
                                }


                            });
                        }

                        for (int i = 0; i < temp_list_values .length(); i++) {

                            // getString throws when any listed key is missing from record i, which
                            // ends the whole loop. For example, if the third record lacks "file4",
                            // the first two records are kept and every later record is dropped.
                            JSONObject c = temp_list_values.getJSONObject(i);

                            String sno, incharge, date, ref_no, site_name, att_details, intime, outtime, food_allowance_status, ptw_ele, ptw_civil, total_hours, status, attendence_status, id, type, travel_by, tot_claim_amt, tot_travel_amt, tot_food_amt, travel_claim_amount,start_km, end_km, total_used_km, total_amount, image_url, site_image,file1,file2,file3,file4,reject_message,alert_message,claim_entry_allowed;


                            sno = c.getString(TAG_SNO);
                            incharge = c.getString(TAG_INCHARGE);
                            date = c.getString(TAG_DATE);
                            ref_no = c.getString(TAG_REFNO);
                            site_name = c.getString(TAG_SITENAME);
                            att_details = c.getString(TAG_ATT_DETIALS);
                            intime = c.getString(TAG_INTIME);
                            outtime = c.getString(TAG_OUTIME);
                            food_allowance_status = c.getString(TAG_FOOD_AllOWANCE_STATUS);
                            ptw_ele = c.getString(TAG_PTW_ELE);
                            ptw_civil = c.getString(TAG_PTW_CIVIL);
                            reject_message = c.getString(TAG_REASON);

                            total_hours = c.getString(TAG_HRS);
                            status = c.getString(TAG_STATUS);
                            attendence_status = c.getString(TAG_ATTE_STATUS);
                            type = c.getString(TAG_TYPE);
                            travel_by = c.getString(TAG_TRAVEL_BY);

                            tot_claim_amt = c.getString(TAG_CLAIM_AMOUNT);
                            tot_travel_amt = c.getString(TAG_TRAVEL_AMOUNT);
                            tot_food_amt = c.getString(TAG_FOOD_ALLOW);
                            travel_claim_amount = c.getString(TAG_TRAVEL_CLAIM_AMOUT);

                            id = c.getString(TAG_ATTEN_ID);
                            start_km = c.getString(TAG_START_KM);
                            end_km = c.getString(TAG_END_KM);
                            total_used_km = c.getString(TAG_TOTAL_USED_KM);
                            total_amount = c.getString(TAG_TOTAL_AMOUNT);
                            image_url = c.getString(TAG_IMAGE);
                            site_image=c.getString(TAG_SITE_IMAGE);
                            claim_entry_allowed=c.getString(TAG_claim_entry_allowed);
                            alert_message= c.getString(TAG_alert_message);
                            file1=c.getString(TAG_FILE1);
                            file2=c.getString(TAG_FILE2);
                            file3=c.getString(TAG_FILE3);
                            file4=c.getString(TAG_FILE4);

                            Log.d("Image_url", ">" + image_url);

                            // A new map per record, keyed by the literal strings the adapter and
                            // click handler read.
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("sno", sno);
                            map.put("alert_message", alert_message);
                            map.put("claim_entry_allowed", claim_entry_allowed);
                            map.put("attendence_details", att_details);
                            map.put("date", date);
                            map.put("ref_no", ref_no);
                            map.put("site_name", site_name);
                            map.put("incharge", incharge);
                            map.put("intime", intime);
                            map.put("outtime", outtime);
                            map.put("food_allowance_status", food_allowance_status);
                            map.put("ptw_ele", ptw_ele);
                            map.put("ptw_civil", ptw_civil);
                            map.put("rejected_reason",reject_message);
                            map.put("total_hours", total_hours);
                            map.put("status", status);
                            map.put("attendance_status", attendence_status);
                            map.put("type", type);
                            map.put("travel_by", travel_by);
                            map.put("tot_travel_amt", tot_travel_amt);
                            map.put("tot_claim_amt",tot_claim_amt);
                            map.put("tot_food_amt", tot_food_amt);
                            map.put("travel_claim_amount", travel_claim_amount);
                            map.put("atten_id", id);
                            map.put("start_km", start_km);
                            map.put("end_km", end_km);
                            map.put("total_used_km", total_used_km);
                            map.put("total_amount", total_amount);
                            map.put("ppe_upload", image_url);
                            map.put("site_upload", site_image);
                            map.put("file1",file1);
                            map.put("file2",file2);
                            map.put("file3",file3);
                            map.put("file4",file4);


                            // The list is filled on the background thread and handed to the
                            // adapter only in onPostExecute, after doInBackground has returned.
                            list.add(map);
                        }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "No Network Connection!!!", Toast.LENGTH_LONG).show();
                    }
                });

            }

            // The records travel through the list field, so there is no result value.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Guarded with isShowing so that dismiss is called only while the dialog is still
            // showing.
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Rows are laid out in a single vertical, non-reversed list.
            recyclerView .setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.VERTICAL,false));

           // The activity is passed twice, once as itself and once through context. The listener
           // below receives the map of the tapped row.
           adapter = new Attendance_Adapter(Attendance_list.this,context,list, new Attendance_Adapter.OnItemClickListener() {
               @Override
               public void onItemClick(Map<String, String> item) {

                   String claim_entry_allow=item.get("claim_entry_allowed");
                       // A value of "yes" in any letter case opens the details screen. Any other
                       // value, including an empty string, shows that record's alert_message
                       // instead.
                       if (claim_entry_allow.equalsIgnoreCase("yes")) {
                           String ref_no = item.get("ref_no");
                           String site_name = item.get("site_name");
                           String date = item.get("date");
                           String incharge = item.get("incharge");
                           String intime = item.get("intime");
                           String outtime = item.get("outtime");
                           String ptw_ele = item.get("ptw_ele");
                           String food_status = item.get("food_allowance_status");
                           String ptw_civill = item.get("ptw_civil");
                           String total_hrs = item.get("total_hours");
                           String status = item.get("status");
                           String attendence_status = item.get("attendance_status");
                           String atten_id = item.get("atten_id");
                           String type = item.get("type");
                           String travel_by = item.get("travel_by");
                           String tot_claim_amt = item.get("tot_claim_amt");
                           String tot_travel_amt = item.get("tot_travel_amt");
                           String tot_food_amt = item.get("tot_food_amt");
                           String travel_claim_amount=item.get("travel_claim_amount");
                           String start_km = item.get("start_km");
                           String end_km = item.get("end_km");
                           String total_used_km = item.get("total_used_km");
                           String total_amount = item.get("total_amount");
                           String image_url = item.get("ppe_upload");
                           String site_image_url = item.get("site_upload");
                           String file_one=item.get("file1");
                           String file_two=item.get("file2");
                           String file_three=item.get("file3");
                           String file_four=item.get("file4");



                           Log.d("Image_url", ">" + image_url);
                           Log.d("site_image_url", ">" + site_image_url);
                           Log.d("Image_url1", ">" + file_one);
                           Log.d("Image_url2", ">" + file_two);
                           Log.d("Image_url3", ">" + file_three);
                           Log.d("Image_url4", ">" + file_four);
                           // Several extras are renamed for Attendance_details: ref_no becomes
                           // "refno", incharge "name", total_hours "wrkd_hrs", atten_id "id",
                           // ppe_upload "image_url" and site_upload "site_image_url". Keep these
                           // names aligned with what that screen reads.
                           Intent view_details = new Intent(getApplicationContext(), Attendance_details.class);

                           Bundle extras = new Bundle();
                           extras.putString("refno", ref_no);
                           extras.putString("site_name", site_name);
                           extras.putString("date", date);
                           extras.putString("name", incharge);
                           extras.putString("intime", intime);
                           extras.putString("outtime", outtime);
                           extras.putString("food_status", food_status);
                           extras.putString("ptw_ele", ptw_ele);
                           extras.putString("ptw_civil", ptw_civill);
                           extras.putString("wrkd_hrs", total_hrs);
                           extras.putString("status", status);
                           extras.putString("id", atten_id);
                           extras.putString("type", type);
                           extras.putString("travel_by", travel_by);
                           extras.putString("tot_claim_amt", tot_claim_amt);
                           extras.putString("tot_travel_amt", tot_travel_amt);
                           extras.putString("tot_food_amt", tot_food_amt);
                           extras.putString("travel_claim_amount",travel_claim_amount);
                           extras.putString("start_km", start_km);
                           extras.putString("end_km", end_km);
                           extras.putString("total_used_km", total_used_km);
                           extras.putString("total_amount", total_amount);
                           extras.putString("image_url", image_url);
                           extras.putString("site_image_url", site_image_url);
                           extras.putString("file1", file_one);
                           extras.putString("file2", file_two);
                           extras.putString("file3", file_three);
                           extras.putString("file4", file_four);

                           view_details.putExtras(extras);

                           startActivity(view_details);
                       } else {

                           // The server-supplied message explains why the record cannot be opened
                           // and is shown as it is.
                           displayPopup(item.get("alert_message"));

                       }

           }
        });

            // The adapter is attached only after parsing, so the list appears all at once.
            // notifyDataSetChanged asks it to bind the rows already in the list.
            recyclerView.setAdapter(adapter);
            recyclerView.getAdapter().notifyDataSetChanged();

            super.onPostExecute(result);
        }



    }


}
