/*
 * Home screen shown after login. It reads the user's identifiers from intent extras and shows the
 * user name in the navigation drawer header. It then fetches that employee's details from the
 * server on a background task, which fills a set of labels. The drawer menu opens the attendance,
 * advance request, project, vehicle and attendance-list screens, passing on the extras it
 * received, and also offers logout. A session check sends the user to the login screen when not
 * logged in.
 */
package com.bravator.admin.vista;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravator.admin.vista.Attendance.Attendance;
import com.bravator.admin.vista.Attendance.Attendance_list;
import com.bravator.admin.vista.Attendance.Constants;
import com.bravator.admin.vista.Employees_advance_req.Emp_Advance_req_result;
import com.bravator.admin.vista.Vehicle_tracker.Vehicle_tracker;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Key of the JSON array in the server reply that holds the employee records.
     */
    private static final String TAG_ATT_DETAILS = "employee_details";
    /**
     * Endpoint posted to for the details, built on the shared base URL.
     */
    private static final String front_values = ApiConstant.BASE_URL+ "emp_details.php";
    private SessionManager session;
    TextView txtName=null;
    TextView _name,_empid,_dept,_dob,_mobile,_destination,_joining,_aadhar;
    NavigationView navigationView;
    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    ProgressDialog pDialog;
    /**
     * Set inside doInBackground to the parsed array and read only there.
     */
    private JSONArray temp_list_values = null;
    /**
     * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute;
     * AsyncTask makes those writes visible to onPostExecute. They stay null until a record is
     * parsed, and null is shown as blank text.
     */
    String get_name,get_empid,get_dep,get_destination,get_dob,get_cluster, get_cluster_lead,get_joining,get_pan_no,get_aadhar_no, get_mobile, get_qualification,get_attendance_privilege;

    /**
     * Copied from intent extras in onCreate and forwarded as extras when the drawer starts other
     * screens; they stay null if the activity started without extras.
     */
    String name,empname,emp_id,emp_no,location;
    String privilege;
    View projects;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the location permission
     * reply.
     */
    private static final int REQUEST_COARSE_LOCATION = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header view 0 of the drawer holds the label that shows the user name.
        txtName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.username_text);

        _name = (TextView) findViewById(R.id.tvNumber1);
        _empid = (TextView) findViewById(R.id.tvNumber2);
        _destination = (TextView) findViewById(R.id.tvNumber12);
        _dept = (TextView) findViewById(R.id.tvNumber3);
        _mobile = (TextView) findViewById(R.id.tvNumber4);
        _joining = (TextView) findViewById(R.id.tvNumber6);
        _dob = (TextView) findViewById(R.id.tvNumber5);
        _aadhar = (TextView) findViewById(R.id.tvNumber7);



        // Looked up so the privilege extra below can show or hide the projects entry.
        final MenuItem item = navigationView.getMenu().findItem(R.id.projects);

        // Extras must be read before the fetch starts, because onPreExecute puts emp_id into the
        // request parameters.
        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            name = b.getString("username");

            emp_id=b.getString("empid");
            emp_no=b.getString("emp_no");
            location=b.getString("location");
            privilege=b.getString("privilege");
            txtName.setText(name);

            empname=b.getString("emp_name");


        }
        // Only the exact, case-sensitive values "YES" and "NO" change visibility. Any other value
        // leaves the menu as the layout defines it, and so does a missing privilege extra.
        if("YES".equals(privilege)){
            item.setVisible(true);
        }else if("NO".equals(privilege)){
            item.setVisible(false);
        }


        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network no request is made, so the labels keep their layout text and no
        // attendance privilege is written to the session.
        if (null == cm.getActiveNetworkInfo()) {
            Toast.makeText(this.getApplicationContext(),
                    "Couldn't get any Details are check with internet connection", Toast.LENGTH_LONG)
                    .show();
        }
        else {
            // execute runs onPreExecute immediately on this thread, which shows the dialog.
            // onPostExecute uses session, but it cannot run until onCreate returns, so assigning
            // session further down is still in time.
            new front_list().execute();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();


        session = new SessionManager(getApplicationContext());
        // When not logged in, logoutUser opens the login screen and finishes this activity; the
        // details request started above may already be in flight.
        if (session.isLoggedIn() == false) {

            logoutUser();
        }

        // Coarse location is requested only when it is not yet granted; the reply arrives in
        // onRequestPermissionsResult.
        int permissionStatus = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_COARSE_LOCATION);
        }


    }
    @Override
    protected void onDestroy() {
        // A details load still running when the screen goes must not leave its dialog behind.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.d("WElcome",">");

        // Only the location request code is examined, and an empty grantResults array, as
        // delivered for an interrupted request, is skipped.
        if (requestCode ==REQUEST_COARSE_LOCATION ) {
            if (grantResults.length > 0) {

                int invited = grantResults[0];
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    /**
     * Posts emp_id to the details endpoint off the UI thread and parses the employee_details array
     * into the activity's get_ fields. It then fills the labels and stores the attendance
     * privilege in the session.
     */
    private class front_list extends AsyncTask<Void, String, Void>
    {
        ServiceHandler sh = new ServiceHandler();
        /**
         * Filled once in onPreExecute, so the request carries a single emp_id pair.
         */
        List<NameValuePair> params = new ArrayList<NameValuePair>();


        @Override
        protected void onPreExecute()
        {
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            params.add(new BasicNameValuePair("emp_id",emp_id));
            Log.d("Response param: ", "> " + params);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(front_values, 2, params);

            Log.d("Response: ", "> " + jsonStr);

            // A null reply is reported as a network failure. The toast goes through runOnUiThread
            // because this method runs on a worker thread.
            if (jsonStr != null)
            {
                try
                {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    Log.d("Response1: ", "> " + jsonObj);
                    Log.d("success: ", "> ");
                    // Getting JSON Array node
                    temp_list_values = jsonObj.getJSONArray(TAG_ATT_DETAILS);
                    // An empty array only shows a toast. The loop below then does nothing, and
                    // every get_ field keeps its previous value.
                    if(temp_list_values.length() <= 0)
                    {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(MainActivity.this.getApplicationContext(),"No Records found",Toast.LENGTH_LONG).show();

                            }
                        });


                    }
                    // looping through the employee details
                    for (int i = 0; i <temp_list_values .length(); i++)
                    {
                        // Each record overwrites the same activity fields, so the last record
                        // wins: with two records, the labels show the second. getString throws
                        // JSONException on a missing key, which ends the loop with only the fields
                        // read so far updated.
                        if(temp_list_values.length() > 0) {
                            JSONObject c = temp_list_values.getJSONObject(i);


                         get_empid = c.getString("emp_id");

                            get_cluster_lead = c.getString("cluster_lead");
                            get_dep = c.getString("department");
                            get_destination = c.getString("designation");

                            get_dob = c.getString("dob");
                            get_cluster = c.getString("cluster");
                            get_joining = c.getString("doj");
                            get_pan_no = c.getString("pan_no");
                            get_aadhar_no = c.getString("aadhar_no");
                            get_mobile = c.getString("mobile_no");
                            get_qualification = c.getString("qualification");
                            get_name= c.getString("employee_name");
                            get_attendance_privilege= c.getString("attendance_privilege");


                            Log.d("username", ">" +get_name);

                        }


                    }
                }
                catch (JSONException e)
                {
                    // A parse or missing-key error is only logged; onPostExecute still runs and
                    // shows whatever fields were set.
                    e.printStackTrace();
                }
            }
            else
            {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this.getApplicationContext(),"No Network Connection!!!",Toast.LENGTH_LONG).show();
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {

            // Runs on the UI thread after doInBackground, so the labels can be updated directly.
            if (pDialog.isShowing())
                pDialog.dismiss();

            // A null value becomes empty text for name and employee id, and a single space for
            // each of the other labels.
            if (get_name != null) {
                _name.setText(get_name);
            } else {
                _name.setText("");
            }

            if (get_empid != null) {
                _empid.setText(get_empid);
            } else {
                _empid.setText("");
            }


            if (get_destination != null) {
                _destination.setText(get_destination);
            } else {
                _destination.setText(" ");
            }

            if (get_dep != null) {
                _dept.setText(get_dep);
            } else {
                _dept.setText(" ");
            }

            if (get_mobile != null) {
                _mobile.setText(get_mobile);
            } else {
                _mobile.setText(" ");
            }

            if (get_joining != null) {
                _joining.setText(get_joining);
            } else {
                _joining.setText(" ");
            }

            if (get_dob != null) {
                _dob.setText(get_dob);
            } else {
                _dob.setText(" ");
            }

            if (get_aadhar_no != null) {
                _aadhar.setText(get_aadhar_no);
            } else {
                _aadhar.setText(" ");
            }

            // Stores the privilege from the last parsed record under
            // Constants.attendancePrivilege, or null when no record was parsed.
            session.setValue(Constants.attendancePrivilege,get_attendance_privilege);




            super.onPostExecute(result);


        }

    }




    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each branch starts one screen with the extras that screen receives; an id that matches
        // no branch only closes the drawer.
        int id = item.getItemId();

          if(id == R.id.attendance){
            Intent i = new Intent(MainActivity.this, Attendance.class);
            i.putExtra("emp_name",empname);
            i.putExtra("emp_no",emp_no);
            i.putExtra("location",location);

            i.putExtra("emp_id",emp_id);
            startActivity(i);
        }
        else if (id == R.id.employees) {
            Intent i = new Intent(MainActivity.this, Emp_Advance_req_result.class);
            i.putExtra("emp_name", empname);
            startActivity(i);
        }

        else if (id == R.id.projects) {
            // This screen gets the name under the key empname, not emp_name as the other screens
            // do.
            Intent i = new Intent(MainActivity.this, Project_list_search_new.class);
            i.putExtra("empname", empname);
            i.putExtra("emp_id",emp_id);
            i.putExtra("location",location);
            startActivity(i);
        }

        else if (id == R.id.vehicle) {
                Intent i = new Intent(MainActivity.this, Vehicle_tracker.class);
                startActivity(i);

            }
        else if (id == R.id.logout) {
            logoutUser();
        }
        else if (id == R.id.attendance_list) {
            Intent i = new Intent(MainActivity.this, Attendance_list.class);
            i.putExtra("emp_name", empname);
            startActivity(i);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returning true displays the tapped entry as the selected item.
        return true;
    }

    /**
     * Logging out the user. Clears the logged-in flag in the session
     * and opens the login screen.
     * */
    private void logoutUser() {
        // With the flag cleared, the isLoggedIn check in onCreate logs out again if this screen is
        // reopened.
        session.setLogin(false);

        // Launching the login activity
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        // finish removes this screen, so Back from the login screen does not return here.
        finish();
    }

}
