/*
 * Runs the attendance screen: it reads the employee name, location and id from the launching
 * intent, puts today's date in the date field and stores the time of creation. If a network is
 * active it loads the employee's attendance history and the selectable reference numbers in
 * background tasks, then checks GPS. When GPS is on, a repeating Handler task copies coordinates
 * and address from static fields into this activity. Submit runs validate and then att_post, whose
 * response replaces the history rows and reloads the reference numbers. The row lists and
 * reference list are filled on worker threads and read on the UI thread in onPostExecute.
 */
package com.bravator.admin.vista.Attendance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.bravator.admin.vista.ATV.KMPAutoComplTextView;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance_new extends AppCompatActivity {
    private GoogleApiClient mGoogleApiClient;
    private static final String TAG = Attendance.class.getSimpleName();
    private boolean mRequestingLocationUpdates = false;
    private LocationRequest mLocationRequest;
    /**
     * Public and static, so code outside this class can write it; this class only reads it, and
     * the polling task copies location values only while it is non-null.
     */
    public static String currentAddress;
    /**
     * Latitude and longitude stay 0.0 until the polling task copies them, and validate refuses to
     * submit while either is 0.
     */
    public double latitude;
    public double longitude;
    private static final int REQUEST_READ_PHONE_STATE =0 ;
    private Boolean check_att1;
    private ProgressDialog pDialog;
    /**
     * GetContacts posts here; the reply's project_list array supplies the reference numbers
     * offered in the autocomplete field.
     */
    private static String url = "http://erp-server.example/android/attend_refno.php";
    ContactAdapter contactAdapter;
    String get_empid,get_value;
    /**
     * front_list posts emp_name here to fetch the history rows shown in the list at start-up.
     */
    private static final String front_values = "http://erp-server.example/android/atten_list.php";
    /**
     * Shared by att_post, which posts the whole attendance form, and empid_get, which reads an
     * emp_id_list array from the reply.
     */
    private static final String empid_get_values = "http://erp-server.example/android/atten.php";
    /**
     * Parsed with Double.parseDouble by the polling task, so text that is not a number throws
     * NumberFormatException there.
     */
    public static String lat, lng;
    private static final String TAG_REFNO = "ref_no";
    public ListView listView;
    String current_date,check_present,check_absent;
    private static final String TAG_EMP_LIST = "emp_id_list";
    private static final String TAG_EMP_ID = "emp_id";
    private static final String TAG_DATE = "date";
    JSONArray project_list = null;
    boolean gpsStatus = false;
    private final Context mContext = this;

    private Location mLastLocation;
    Handler handler;
    Runnable r;
    String location;
    String emp_name,address,current_time,check_att,s_refno;
    List<String> contactList = new ArrayList<String>();
    KMPAutoComplTextView complTextView;
    ListView lv;
    ArrayAdapter<String> adapter;

    private static final String TAG_SNO = "sno";
    private static final String TAG_INCHARGE = "incharge";
    /**
     * Key of the history array in both the front_list and att_post replies.
     */
    private static final String TAG_ATT_DETAILS = "attendence_report";
    /**
     * Key of the per-row status field, distinct from the array key above; it is also the map key
     * that showList binds to the status column.
     */
    private static final String TAG_ATT_DETIALS = "attendence_details";

    String emp_id;
    String temp_refno;
    /**
     * Written by front_list, att_post and empid_get, each replacing it with the array from its own
     * reply.
     */
    private JSONArray temp_list_values = null;
    String selected_refno,selected_empid,selected_empname;
    /**
     * History rows, each a map with sno, status, date and ref_no, appended on worker threads and
     * turned into the list view by showList.
     */
    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    ArrayList list1 = new ArrayList<Map<String, String>>();
    List<String> item_list = new ArrayList<String>();
    private EditText date;
    private CheckBox present, absent;
    Button submit;
    Attendance_Adapter adapter1;
    SimpleAdapter adapter2;
    private Spinner empid;
    private EditText empname;
    private Toolbar toolbar;
    private AutoCompleteTextView ref_no;


    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
/**
 * Its getLatlong is called when GPS is enabled, before the polling task starts.
 */
Gpsvalues gpsValues;
    private static final String TAG_CONTACTS = "project_list";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance);
        gpsValues=new Gpsvalues(getApplicationContext());
        listView = (ListView) findViewById(R.id.attendance_add_items_list);

        complTextView = (KMPAutoComplTextView) findViewById(R.id.attendance_ref_no);
        toolbar = (Toolbar) findViewById(R.id.toolbar_attendance);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        final Bundle extras = getIntent().getExtras();
        emp_name = extras.getString("emp_name");
        location = extras.getString("location");
        get_empid = extras.getString("emp_id");

        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());
        // The formatted date goes into the date field and is posted as current_date unless the
        // user edits the field.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(calendar.getTime());
        System.out.println("Date => " + formattedDate);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        // Taken once here, so a submit made minutes later still posts the time the screen was
        // opened.
        current_time = time.format(calendar.getTime());
        System.out.println("Time => " + current_time);
        date = (EditText) findViewById(R.id.attendance_current_date);
        present = (CheckBox) findViewById(R.id.attendance_checkBox_pre);
        submit = (Button) findViewById(R.id.att_submit);
        // get_value changes only on a popup click, which is what lets validate tell a picked
        // reference number from typed text.
        complTextView.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence text) {
                get_value = text.toString();

            }
        });

         // att_post starts only when every check in validate passes.
         submit.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 boolean valid = validate();
                 if (valid) {
                     new att_post().execute();
                 }
             }
         });

        date.setText(formattedDate);

        // With no active network none of the tasks start and the GPS check is skipped too, so
        // latitude stays 0 and every submit is refused.
        ConnectivityManager cm = (ConnectivityManager)getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if(netinfo ==null)
        {
            Toast.makeText(getApplicationContext(),"Couldn't get any RefNo are check with internet connection",Toast.LENGTH_LONG).show();
        }
        else
        {
            // These two tasks run at the same time; only GetContacts shows the progress dialog.
            new front_list().execute();
            new GetContacts().execute();
            checkGpsAvailableOrNot();
        }

    }
    /**
     * With GPS off it asks the user to open the settings; with GPS on it starts location polling.
     */
    private void checkGpsAvailableOrNot()
    {
        final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            buildAlertMessageNoGps();
            gpsStatus = false;

        }
        else
        {
            gpsStatus = true;
            location_displayed();
        }
    }
    /**
     * Choosing No only closes the dialog, so gpsStatus stays false and polling never starts until
     * the activity checks again.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Request code 1 makes onActivityResult look at the GPS again on return.
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Every check runs even after an earlier one fails, so all field errors show at once, and it
     * also copies the form into the fields att_post later posts.
     */
    public boolean validate() {
        boolean valid = true;
        selected_refno = get_value;
        current_date = date.getText().toString();
        // check_att1 holds the opposite of the checkbox: true when unchecked.
        check_att1 = present.isChecked() ? false: true;

        // Empty reference text marks the field, and the next check can mark it again if the text
        // does not match the picked value.
        if (complTextView.getText().toString().isEmpty() && complTextView != null) {
            complTextView.setError(" please select Refno");
            valid = false;
        } else {
            complTextView.setError(null);
        }
        // selected_refno is set only by a popup click, so typed or edited text is refused.
        if (!complTextView.getText().toString().equals(selected_refno)) {
            complTextView.setError(" please select Refno");
            valid = false;
        }
        // An emptied date field is flagged; whatever text is there is posted as is.
        if (current_date.isEmpty() && current_date != null) {
            date.setError("Date Field Empty");

            valid = false;
        } else {
            date.setError(null);
        }

        // Only the present box is checked; its label text becomes check_att, which is posted as
        // the attendance value.
        if(!present.isChecked())
        {
            Toast.makeText(this, "Plese check the attendance", Toast.LENGTH_LONG).show();
            valid = false;
        }
        else
        {
            check_att = present.getText().toString();
        }

        // Either coordinate being exactly 0 refuses the submit, so a tap made before the polling
        // task's first run, one second after GPS is found on, fails here.
        if (latitude == 0 || longitude == 0) {
            Toast toast = Toast.makeText(this, "Check Location enabled for acme app.", Toast.LENGTH_LONG);
            toast.show();
            valid = false;
        }


        return valid;
    }


    /**
     * Returns true only when refno differs from the empty string; a null refno throws.
     */
    public boolean CheckIsEmpty(String refno) {

        return !refno.equals("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        if (requestCode == REQUEST_READ_PHONE_STATE && grantResults.length > 0) {

            int result = grantResults[0];

        }
    }

    /**
     * Request code 0 is ignored by onActivityResult, which acts only on code 1.
     */
    private void startApp() {

        Intent intent = new Intent(this, Attendance.class);

        startActivityForResult(intent, 0);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            checkGpsAvailableOrNot();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location polling posts itself again until it is removed here.
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }
    /**
     * Loads the reference numbers for the employee and hands them to the autocomplete field,
     * showing a cancelable progress dialog while it runs.
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(Attendance_new.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.show();
            params.add(new BasicNameValuePair("emp_name", emp_name));
            params.add(new BasicNameValuePair("emp_id", get_empid));
            params.add(new BasicNameValuePair("location", location));
            Log.d("Response params: ", "> " + params);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // A null reply goes to the else branch below, which shows a toast and leaves
            // contactList unchanged.
            String jsonStr = sh.makeServiceCall(url, 2, params);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    project_list = jsonObj.getJSONArray(TAG_CONTACTS);

                    // An empty array shows a toast but processing goes on, so contactList ends up
                    // empty and the field offers nothing.
                    if(project_list.length()<=0)
                    {runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Couldn't get any RefNo", Toast.LENGTH_LONG).show();
                        }
                    });
                    }
                    // collecting the reference numbers
                    contactList.clear();
                    // contactList is cleared just above because att_post runs this task again
                    // after each submit; without that the numbers would be appended a second time.
                    for (int i = 0; i < project_list.length(); i++) {
                        JSONObject c = project_list.getJSONObject(i);


                        // s_refno is overwritten on each row and is left holding the last
                        // reference number.
                        s_refno = c.getString(TAG_REFNO);

                        contactList.add(s_refno);



                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Couldn't get any RefNo", Toast.LENGTH_LONG).show();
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
            if(contactList!=null)
            {
                complTextView.setDatas(contactList);
        }
            else
            {
            Toast.makeText(getApplicationContext(),
                    "Couldn't get any RefNo are check with internet connection", Toast.LENGTH_LONG).show();
        }

            super.onPostExecute(result);
        }

    }
    /**
     * Appends the employee's history rows to list once at start-up and shows them.
     */
    private class front_list extends AsyncTask<Void, String, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            params.add(new BasicNameValuePair("emp_name", emp_name));
            Log.d("Response param: ", "> " + params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            String jsonStr = sh.makeServiceCall(front_values, 2, params);

            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    final JSONObject jsonObj = new JSONObject(jsonStr);
                    Log.d("Response1: ", "> " + jsonObj);
                    Log.d("success: ", "> ");
                    temp_list_values = jsonObj.getJSONArray(TAG_ATT_DETAILS);
                    // An empty array only shows a toast; showList still runs and shows an empty
                    // list.
                    if(temp_list_values.length()<=0)
                    {runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "No Records found", Toast.LENGTH_LONG).show();
                        }
                    });
                    }
                    // getString throws JSONException when a key is missing, which ends the loop
                    // and keeps only the rows read before that point.
                    for (int i = 0; i < temp_list_values.length(); i++) {
                        JSONObject c = temp_list_values.getJSONObject(i);
                        String Tag_sno = c.getString(TAG_SNO);
                        // incharge is read but not stored, so a row without it still stops the
                        // loop.
                        c.getString(TAG_INCHARGE);
                        String Tag_date = c.getString(TAG_DATE);
                        String Tag_refno = c.getString(TAG_REFNO);
                        String Tag_attendance = c.getString(TAG_ATT_DETIALS);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_SNO, Tag_sno);
                        map.put(TAG_ATT_DETIALS, Tag_attendance);
                        map.put(TAG_DATE, Tag_date);

                        map.put(TAG_REFNO, Tag_refno);

                        list.add(map);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "No Network Connection!!!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the worker has finished filling list.
            showList();
            super.onPostExecute(result);
        }

    }

    /**
     * Posts the attendance form using the values validate copied into fields just before this task
     * was started.
     */
    private class att_post extends AsyncTask<Void, String, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            params.add(new BasicNameValuePair("current_date", current_date));
            params.add(new BasicNameValuePair("current_time", current_time));
            params.add(new BasicNameValuePair("emp_name", emp_name));
            params.add(new BasicNameValuePair("attendance", check_att));
            params.add(new BasicNameValuePair("ref_no", selected_refno));
            // The server receives the key spelled lattitude; coordinates go as decimal text, for
            // example 12.5 becomes "12.5".
            params.add(new BasicNameValuePair("lattitude", String.valueOf(latitude)));
            params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
            // validate only passes when latitude is non-zero, and the polling task sets the
            // address together with the coordinates, so address is filled by the time this is
            // posted.
            params.add(new BasicNameValuePair("address", address));

            Log.d("Response param: ", "> " + params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            String jsonStr = sh.makeServiceCall(empid_get_values, 2, params);

            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    final JSONObject jsonObj = new JSONObject(jsonStr);
                    Log.d("Response1: ", "> " + jsonObj);
                    // An error_msg reply wins and leaves list as it was; only a reply holding
                    // attendence_report replaces the rows.
                    if (jsonObj.has("error_msg")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    Toast.makeText(getApplicationContext(), jsonObj.getString("error_msg"), Toast.LENGTH_LONG).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else if (jsonObj.has("attendence_report")) {
                        // Clearing first makes the reply's rows replace the history instead of
                        // being appended after it.
                        if (!list.isEmpty()) {
                            list.clear();

                        }
                        Log.d("success: ", "> ");
                        temp_list_values = jsonObj.getJSONArray(TAG_ATT_DETAILS);
                        for (int i = 0; i < temp_list_values.length(); i++) {
                            JSONObject c = temp_list_values.getJSONObject(i);
                            String Tag_sno = c.getString(TAG_SNO);
                            c.getString(TAG_INCHARGE);
                            String Tag_date = c.getString(TAG_DATE);
                            String Tag_refno = c.getString(TAG_REFNO);
                            String Tag_attendance = c.getString(TAG_ATT_DETIALS);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(TAG_SNO, Tag_sno);
                            map.put(TAG_ATT_DETIALS, Tag_attendance);
                            map.put(TAG_DATE, Tag_date);

                            map.put(TAG_REFNO, Tag_refno);

                            list.add(map);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "No Network Connection!!!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // showList runs even after an error reply and then redraws the same rows; GetContacts
            // then reloads the reference numbers and shows its dialog again.
            showList();
            new GetContacts().execute();

            super.onPostExecute(result);
        }

    }

    /**
     * Collects the emp_id values from the reply into item_list and binds them to the empid
     * spinner.
     */
    private class empid_get extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            params.add(new BasicNameValuePair("emp_name", emp_name));
            params.add(new BasicNameValuePair("location", location));
            Log.d("Response param: ", "> " + params);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            String jsonStr = sh.makeServiceCall(empid_get_values, 2, params);

            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    temp_list_values = jsonObj.getJSONArray(TAG_EMP_LIST);
                    Log.d("Response1: ", "> " + jsonObj);
                    for (int i = 0; i < temp_list_values.length(); i++) {
                        JSONObject c = temp_list_values.getJSONObject(i);
                        emp_id = c.getString(TAG_EMP_ID);
                        // item_list is never cleared, so running this task twice would list each
                        // id twice.
                        item_list.add(emp_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "No Network Connection!!!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            adapter = new ArrayAdapter<String>(getApplicationContext().getApplicationContext(),
                    R.layout.spinner, R.id.t1, item_list);
            empid.setAdapter(adapter);
            empid.setPrompt("Select");
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    /**
     * Binds each row's ref_no, date and status to the three text views of the bottom list layout.
     */
    private void showList() {
        // A copy, since the next load refills list on its worker thread.
        adapter2 = new SimpleAdapter(Attendance_new.this, new ArrayList<Map<String, String>>(list), R.layout.attendance_bottom_list,
                new String[]{TAG_REFNO, TAG_DATE, TAG_ATT_DETIALS}, new int[]{R.id.refno, R.id.date, R.id.status_inform});
        listView.setAdapter(adapter2);
    }

    /**
     * The first run of the polling task comes 1000 ms after GPS is found on, then every 100000 ms,
     * that is every 100 seconds.
     */
    private void location_displayed() {

        if (gpsStatus) {

            gpsValues.getLatlong();
            handler = new Handler();


            r = new Runnable() {
                public void run() {
                    if (currentAddress != null) {

                        // Runs only while currentAddress is non-null, and lat and lng must then
                        // hold numeric text.
                        latitude = Double.parseDouble(lat);
                        longitude = Double.parseDouble(lng);
                        address = currentAddress;
                    } else {
                        Toast toast = Toast.makeText(Attendance_new.this, "Check Location enabled for acme app.", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    // Reposts itself whether or not a location was found, so it keeps running
                    // until onDestroy removes it.
                    handler.postDelayed(this, 100000);
                }
            };

            handler.postDelayed(r, 1000);
        }
        else
        {
            // gpsStatus is false here, so the GPS check runs again and shows the settings dialog.
            checkGpsAvailableOrNot();
        }

    }

}
