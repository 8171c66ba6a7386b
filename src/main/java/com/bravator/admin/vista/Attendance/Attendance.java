/*
 * Runs an employee's site attendance screen: it shows the device's position on a map, lets the
 * employee start attendance against a reference number and later end it, and holds back either
 * action when a mock location or a flagged location app is found. On load, front_list asks the
 * server for the employee's report; an empty report shows the reference picker, which GetContacts
 * fills, while a report whose last entry says start shows the end controls. Start runs validate,
 * then Getlat_lng fetches the site's coordinates and, if the device is under 1 km away, start_post
 * records the start and front_list reloads. End first asks AttendanceStatusViewModel for the end
 * status; its observer then runs validate1, Getlat_lng and end_post, which opens Attendance_list.
 * The tasks pass data through activity fields such as selected_refno, refno, current_date,
 * latitude, longitude and address_list, so earlier steps must fill these before later ones read
 * them.
 */
package com.bravator.admin.vista.Attendance;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bravator.admin.vista.ATV.KMPAutoComplTextView;
import com.bravator.admin.vista.App_controller;
import com.bravator.admin.vista.GPSTracker;
import com.bravator.admin.vista.LogUtils;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;
import com.bravator.admin.vista.Utils;
import com.bravator.admin.vista.implementor.DialogButtonClickListener;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;
import com.bravator.admin.vista.network.viewmodel.AttendanceStatusViewModel;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map, Google API client, search and location-listener callbacks itself. Of these,
 * the search callbacks only log the query and return false.
 */
public class Attendance extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, SearchView.OnQueryTextListener, ActivityCompat.OnRequestPermissionsResultCallback, LocationListener
{

    /**
     * settings() launches developer settings through this reference. It is set when the activity
     * is constructed and no code in this class reassigns it.
     */
    public Activity activity = Attendance.this;
    private static final String TAG = "Attendance";
    /**
     * Read only by settings(), and only when activity is null, to decide whether to log that no
     * activity is available.
     */
    public boolean quiet;

    Button start, end;
    TextView txt_date, txt_refno, txt_message, txt_search;
    private EditText date;
    /**
     * get_value holds the reference last picked from the autocomplete popup; typed text alone
     * never sets it. location comes from the launching intent and is sent by GetContacts. refno
     * ends up as the reference of the last report entry front_list parsed, and the end flow sends
     * it.
     */
    String get_value, location, refno;
    TableLayout table;
    private ProgressDialog pDialog;
    KMPAutoComplTextView complTextView;
    /**
     * False until the first onResume, which only sets it. Every later onResume takes the branch
     * that reconnects the client, restarts the map, rescans installed apps and rereads the
     * location.
     */
    boolean check = false;

    private static final String TAG_CONTACTS = "project_list";
    private static final String TAG_EMP_ID = "emp_id";
    private static final String TAG_REFNO = "ref_no";
    private static final String TAG_LATLNG = "project_latlong";
    private static final String TAG_LAT = "latitude";
    private static final String TAG_LNG = "longitude";
    /**
     * TAG_ATT_DETAILS names the report array in a reply, while TAG_ATT_DETIALS further down names
     * a field inside each entry of that array. The two keys differ and both are used.
     */
    private static final String TAG_ATT_DETAILS = "attendence_report";
    private static final String TAG_SNO = "sno";
    private static final String TAG_INCHARGE = "incharge";
    private static final String TAG_EMP_LIST = "emp_id_list";
    private static final String TAG_DATE = "date";
    private static final String TAG_ATT_DETIALS = "attendence_details";

    /**
     * Request code for the location permission request made by initializeGPS.
     * onRequestPermissionsResult acts on this code only.
     */
    private static final int REQUEST_CODE_GPS_PERMISSION = 0;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    /**
     * Endpoints: url lists reference numbers, empid_get_values records a start, attendance_out
     * records an end, front_values returns the employee's current report and latlng returns a
     * site's coordinates.
     */
    private static final String url = ApiConstant.BASE_URL + "attend_refno.php";
    private static final String empid_get_values = ApiConstant.BASE_URL + "atten.php";
    private static final String attendance_out = ApiConstant.BASE_URL + "atten_out.php";
    private static final String front_values = ApiConstant.BASE_URL + "atten_start.php";
    private static final String latlng = ApiConstant.BASE_URL + "project_latlong.php";
    /**
     * selected_refno is copied by validate from get_value, or by validate1 from refno, and is the
     * reference Getlat_lng looks up and start_post sends. current_date is read from the date field
     * by the same two methods. current_time and current_time1 are the start and end times that the
     * post tasks send.
     */
    String emp_name, get_empid, selected_refno, current_date, current_time, current_time1, emp_no;
    String emp_id;

    /**
     * s_refno holds each reference as GetContacts parses it. site_lat and site_lng are
     * Getlat_lng's results, kept as text. _date, refno and att_details end up holding the last
     * report entry front_list parsed. check_att and check_att2 are the attendance values that
     * start_post and end_post send.
     */
    String s_refno, site_lat, site_lng, _date, att_details, check_att, check_att2;
    /**
     * Copied from App_controller.gt only in displayLocation, and only when a last location exists.
     * Both stay 0.0 until then, and onMapReady, Getlat_lng and both post tasks read them.
     */
    public double latitude;
    public double longitude;
    ArrayAdapter<String> adapter;
    /**
     * Rebuilt by start_post and end_post from the report in their reply, one map per entry keyed
     * by sno, details, date and ref_no.
     */
    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Address lines from displayLocation. The post tasks send this list's toString form as the
     * address parameter, so an empty list goes as "[]" and one line goes wrapped in square
     * brackets.
     */
    ArrayList address_list = new ArrayList();
    /**
     * Reference numbers loaded by GetContacts. validate and the focus listener accept only text
     * that equals one of them exactly.
     */
    List<String> contactList = new ArrayList<String>();
    Calendar c;
    /**
     * Reference of the last entry in start_post's reply.
     */
    String start_refno;
    public Toolbar toolbar;
    public GoogleMap googleMaps;
    public ListView listView;
    /**
     * Empty list that onCreate gives to the autocomplete, and that onActivityResult gives again
     * before a reload. GetContacts later replaces it with contactList.
     */
    List<String> item_list = new ArrayList<String>();
    JSONArray project_list = null;
    /**
     * Set by areThereMockPermissionApps when a flagged app is installed. No code here clears it,
     * and while it is set onCreate skips the first report load.
     */
    boolean fake_app = false;
    PackageInfo info;
    private Boolean check_att1;
    /**
     * Distance from the site to the device in kilometres, as worked out by the last Getlat_lng
     * run.
     */
    double distance;
    private CheckBox absent;
    private CheckBox present;
    private Spinner empid;
    /*------------------------------------google api and maps-------------------------------*/
    public GoogleApiClient mGoogleApiClient;
    MapView map;
    private static final long INTERVAL = 10000;
    private static final long FASTEST_INTERVAL = 5000;
    LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;

    /**
     * Parallel lists filled by areThereMockPermissionApps: index i of packages holds a package
     * name and index i of packages1 holds that app's label. Every call appends and nothing clears
     * them, so each rescan from onResume adds the same apps again. The scan still pairs names and
     * labels by index correctly.
     */
    List<String> packages = new ArrayList<String>();
    List<CharSequence> packages1 = new ArrayList<CharSequence>();
    Attendance_Adapter adapter1;
    /**
     * True when the latest location came from a mock provider or, below KitKat, when mock
     * locations are allowed in settings. While it is true, start and the end observer show the
     * developer-settings prompt and go no further.
     */
    boolean isMock = false;
    /**
     * Report array from the latest front_list, start_post or end_post reply. front_list sets it to
     * null before each request and again on a parse failure, so its onPostExecute can tell a
     * failed load from an empty report.
     */
    private JSONArray temp_list_values = null;
    /**
     * Set to true when a start or end press finds GPS off. When permission is then denied, the
     * dialog shows no negative button, and a negative press asks for permission again.
     */
    private boolean isFromButtonClick = false;
    /**
     * Asks the tracker for a fresh location whenever the location providers change. onResume
     * registers it, and onDestroy unregisters it and sets it to null.
     */
    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                    LogUtils.Print(TAG, "gpsReceiver");
                    App_controller.gt.getLocation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Gives the end-status check that the end button needs. onCreate calls initViewModel before
     * wiring the buttons, so the observer is in place before any press.
     */
    AttendanceStatusViewModel viewModel;
    private final Context mContext = this;

    /**
     * Requires the launching intent to carry extras holding emp_name, location, emp_id and emp_no,
     * since getExtras() is read directly. Sets up views, map, view model, GPS, Google client,
     * buttons, the mock checks and the first report load, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_attendance);
        start = findViewById(R.id.start_time);
        end = findViewById(R.id.end_time);
        txt_date = findViewById(R.id.date_show);
        txt_refno = findViewById(R.id.refno_show);
        txt_message = findViewById(R.id.message_show);
        txt_search = findViewById(R.id.search_txt);
        complTextView = findViewById(R.id.attendance_ref_no);
        table = findViewById(R.id.table);


        //map.
        map = findViewById(R.id.mapView);
        initViewModel();
        Bundle mapViewBundle = null;
        // On a restart the map gets the bundle that onSaveInstanceState stored under
        // MAP_VIEW_BUNDLE_KEY; on a fresh start it gets null.
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        }
        map.onCreate(mapViewBundle);
        map.getMapAsync(this);


        toolbar = findViewById(R.id.toolbar_attendance);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Bundle extra_values = getIntent().getExtras();
        emp_name = extra_values.getString("emp_name");
        location = extra_values.getString("location");
        get_empid = extra_values.getString("emp_id");
        emp_no = extra_values.getString("emp_no");

        Log.d("EMp_NAME", ">" + emp_name);
        Log.d("EMp_NO", ">" + emp_no);
        Log.d("EMp_ID", ">" + get_empid);
        Log.d("LOcation", ">" + location);

        // c is a shared field: Getlat_lng later replaces it when it stamps the end time.
        c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // Year first, then month and day, zero-padded and joined by hyphens. This text goes into
        // the date field, from which validate and validate1 take current_date.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        System.out.println("Date => " + formattedDate);
        DateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");
        // current_time is taken again when a start passes the distance check, and start_post sends
        // that value. end_post sends current_time1, which is taken likewise when the end passes
        // the check.
        current_time = dateFormat1.format(c.getTime());
        System.out.println("Time => " + current_time);


        //autocomplete.
        complTextView.setDatas(item_list);
        date = findViewById(R.id.attendance_current_date);

        // initializeGPS runs before the client is built. When permission is already granted,
        // App_controller.gt therefore exists before displayLocation, validate and isGpsOn read it.
        isFromButtonClick = false;
        initializeGPS();
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
        }

        // The only place get_value is set, so validate sees a reference only if it was chosen from
        // the popup.
        complTextView.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence text) {
                get_value = text.toString();
            }
        });

        // When the field loses focus, any text that is not exactly one of the loaded references is
        // cleared. get_value is left as it was, so validate still checks the last popup pick.
        complTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!contactList.contains(complTextView.getText().toString())) {
                        complTextView.setText("");
                    }
                }

            }
        });

        // The checks run in order: a mock location shows the settings prompt and stops; GPS off
        // records the press, reruns initializeGPS and stops; only then does validate run, and
        // Getlat_lng decides by distance whether start_post runs.
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isMock) {
                    if (!isGpsOn()) {
                        isFromButtonClick = true;
                        initializeGPS();
                        return;
                    }
                    if (validate()) {
                        // Hides the keyboard that the reference field may have opened before the
                        // network tasks show their dialogs.
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        new Getlat_lng("start").execute();
                    }
                } else {
                    opensettings();
                }
            }
        });

        // Checks only GPS here. The mock check, validation and distance check happen in the
        // observer in subscribeDataStreams once the server's end status arrives.
        end.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isGpsOn()) {
                    LogUtils.Print(TAG, "Location --> " + App_controller.gt.getLocation());
                    isFromButtonClick = true;
                    initializeGPS();
                    return;
                }
                // The status request carries only emp_no. Its answer comes back through
                // viewModel.getObservable().
                Map<String, String> params = new HashMap<>();
                params.put("emp_no", emp_no);

                viewModel.attendanceStart(params);


            }
        });

        // The date field is filled before the scan, so validate and validate1 find a date. The
        // scan may then hide both buttons and show the fake-app alert.
        date.setText(formattedDate);
        areThereMockPermissionApps(Attendance.this);


        // With no active network, only a toast is shown and neither the report nor the references
        // load. A start press would then fail validate, because contactList is empty.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            Toast.makeText(getApplicationContext(), "Couldn't get any RefNo are check with internet connection", Toast.LENGTH_LONG).show();
        } else if (fake_app == false) {
            new front_list().execute();
        }

        // mLastLocation is still null at this point, so the onLocationChanged call on the next
        // line only logs.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        onLocationChanged(mLastLocation);
        // When a last known fused location exists, its mock flag replaces isMock. displayLocation
        // may set isMock again later from the API client's location.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            Log.d("lat", ">" + location.getLatitude());
                            Log.d("lng", ">" + location.getLongitude());
                            isMock = location.isFromMockProvider();
                            Log.d("new_Mock", "<" + isMock);
                        }
                    }
                });

    }

    /**
     * Binds the view model to this activity's lifecycle and starts observing it. The observer is
     * removed when the activity is destroyed.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(AttendanceStatusViewModel.class);
        subscribeDataStreams();
    }

    /**
     * Acts on each emission by its state. State 1 reads the end status of the report entry at
     * Constants.position0 and compares it, ignoring case, with Constants.Yes, Constants.No and
     * Constants.Alert. State 2 only logs the exception. Other states, a null wrapper and a status
     * matching none of the three do nothing.
     */
    private void subscribeDataStreams() {
        viewModel.getObservable().observe(this, dataWrapper -> {
            if (dataWrapper != null) {
                switch (dataWrapper.getState()) {
                    case 1:

                        if (dataWrapper.getData().getAttendenceReport().get(Constants.position0).getAttendenceEndStatus().equalsIgnoreCase(Constants.Yes)) {
                            // The Yes status goes through the same mock and validation gates as
                            // start, then Getlat_lng runs with "end", so the distance check comes
                            // before end_post.
                            if (!isMock) {
                                if (validate1()) {
                                    new Getlat_lng("end").execute();

                                }
                            } else {
                                opensettings();
                            }

                        } else if (dataWrapper.getData().getAttendenceReport().get(Constants.position0).getAttendenceEndStatus().equalsIgnoreCase(Constants.No)) {
                            // The No status opens UpdateAttendanceUserStatus with the request
                            // options and the attendance id. A RESULT_OK reply from it is only
                            // logged in onActivityResult.
                            Intent intent = new Intent(Attendance.this, UpdateAttendanceUserStatus.class);
                            intent.putParcelableArrayListExtra(Constants.request_for, (ArrayList) dataWrapper.getData().getRequestFor());
                            intent.putExtra(Constants.atten_id, dataWrapper.getData().getAttendenceReport().get(Constants.position0).getAttenId());
                            startActivityForResult(intent, Constants.RequestUpdateStatus);
                        } else if (dataWrapper.getData().getAttendenceReport().get(Constants.position0).getAttendenceEndStatus().equalsIgnoreCase(Constants.Alert)) {

                            // The Alert status shows the server's end message in displayPopup and
                            // starts nothing else.
                            displayPopup(dataWrapper.getData().getAttendenceReport().get(Constants.position0).getAttendanceEndMessage());
                        }

                        break;

                    case 2:
                        if (dataWrapper.getApiException() != null)
                            Log.e(TAG, "size" + dataWrapper.getApiException());
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows the text in a transparent custom dialog whose single button dismisses it.
     */
    public void displayPopup(String contentDisplay) {

        final Dialog dialog = new Dialog(Attendance.this, R.style.DialogTransparentBG);
        dialog.setContentView(R.layout.dialog_alert_popup);

        TextView content = dialog.findViewById(R.id.tv_status);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        content.setText(contentDisplay);
        btn_ok.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();

    }

    /**
     * Scans every installed package to find location-faking apps. onCreate calls it and each later
     * onResume calls it again.
     */
    public void areThereMockPermissionApps(Context context) {

        final PackageManager pm = context.getPackageManager();
        //get a list of installed apps.
        List<PackageInfo> packages2 = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages2) {
            packages.add(packageInfo.packageName);
            packages1.add(context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo));
            Log.d("name", "" + context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo));
            // info is overwritten on each pass, so it ends as the last package listed.
            info = packageInfo;
        }
        // A package is flagged when its name equals one fixed name, ignoring case, or its label
        // contains any of the listed words, with case. Only the first match acts, because the loop
        // breaks after hiding both buttons and showing the alert.
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).equalsIgnoreCase("com.frastan.fakegps") || packages1.get(i).toString().contains("Fake") || packages1.get(i).toString().contains("Mock") || packages1.get(i).toString().contains("Fly") || packages1.get(i).toString().contains("Location Faker") || packages1.get(i).toString().contains("NewGPS! Joystick")) {
                fake_app = true;
                start.setVisibility(View.GONE);
                end.setVisibility(View.GONE);
                fake_alert();
                break;
            }
        }
    }

    /**
     * Explains the mock-location rule and, on OK, opens developer settings through settings().
     * Coming back from there uses request code 3, so onActivityResult reruns displayLocation and
     * rechecks the mock flag.
     */
    private void opensettings() {
        new AlertDialog.Builder(Attendance.this).setMessage(R.string.mock).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                settings();
            }
        }).show();
    }

    /**
     * Only informs. The buttons hidden by the scan stay hidden after dismissal.
     */
    private void fake_alert() {
        new AlertDialog.Builder(Attendance.this).setMessage(R.string.fake).setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Opens the developer settings screen for a result under request code 3. When activity is null
     * it only logs, and then only if quiet is false.
     */
    public void settings() {
        if (activity != null) {
            Intent dev = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            activity.startActivityForResult(dev, 3);
        } else if (!quiet) {
            Log.d(getClass().getSimpleName(), "Need to launch an intent, but no activity is registered! Specify a valid activity when constructing " +
                    getClass().getSimpleName() + " or register it explicitly with register().");
        }
    }

    /**
     * Checks for the end flow. It takes refno, the reference front_list read from the report, as
     * selected_refno, then needs a non-empty trimmed date and a tracker latitude other than
     * exactly 0.0. Both checks always run, so every failing check shows its message in one pass.
     */
    public boolean validate1() {

        selected_refno = refno;
        current_date = date.getText().toString().trim();
        boolean valid = true;

        if (current_date.isEmpty()) {
            date.setError("Date Field is Empty");
            valid = false;
        } else {
            date.setError(null);
        }

        // A latitude of exactly 0.0 is taken to mean that no location is known yet.
        if (App_controller.gt.getLatitude() == 0.0) {
            Toast.makeText(this, "Check Location Enabled For Vista App.", Toast.LENGTH_LONG).show();
            valid = false;
        }


        return valid;
    }

    /**
     * Checks for the start flow, running every check so that all errors show together. For
     * example, with contactList holding two references and nothing ever picked from the popup,
     * get_value is null, the contains test fails and the toast appears even if text was typed into
     * the field.
     */
    public boolean validate() {

        selected_refno = get_value;
        current_date = date.getText().toString();
        boolean valid = true;

        if (contactList.contains(selected_refno)) {
            valid = true;
        } else {
            Toast.makeText(mContext, "Select proper Reference No", Toast.LENGTH_SHORT).show();
            valid = false;

        }
        if (complTextView.getText().toString().isEmpty() && complTextView != null) {
            complTextView.setError(" Please Select RefNo");
            valid = false;
        } else {
            complTextView.setError(null);
        }

        if (current_date.isEmpty() && current_date != null) {
            date.setError("Date Field is Empty");
            valid = false;
        } else {
            date.setError(null);
        }
        Log.d("location_valid", ">" + mLastLocation);
        if (App_controller.gt.getLatitude() == 0.0) {
            Toast.makeText(this, "Check Location Enabled For Vista App.", Toast.LENGTH_LONG).show();
            valid = false;
        }


        return valid;
    }

    /**
     * With both location permissions granted, this replaces App_controller.gt with a new tracker
     * and shows its settings prompt if it cannot get a location. Without them it asks for both,
     * and the answer arrives in onRequestPermissionsResult under REQUEST_CODE_GPS_PERMISSION.
     */
    private void initializeGPS() {

        if (Utils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) && Utils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            App_controller.gt = new GPSTracker(this);

            // check if GPS enabled
            if (!App_controller.gt.canGetLocation()) {
                // Alert user for enable the gps.
                App_controller.gt.showSettingsAlert(this);
            }

            LogUtils.Print(TAG, "YOUR CURRENT LOCATION --> " + App_controller.gt.getLongitude());
        } else {
            Utils.showPermissionsDialog(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_GPS_PERMISSION);
        }
    }

    /**
     * Returns false without both permissions. With them, it asks the current App_controller.gt, as
     * last set by initializeGPS, and shows the settings prompt when that tracker cannot get a
     * location.
     */
    private boolean isGpsOn() {
        boolean isOn = false;
        if (Utils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                Utils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            // check if GPS enabled
            isOn = App_controller.gt.canGetLocation();
            if (!isOn) {
                // Alert user for enable the gps.
                App_controller.gt.showSettingsAlert(this);
            }
        } else {
            isOn = false;
        }

        return isOn;
    }

    /**
     * Only the first grant result decides the branch. An empty result array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.Print(TAG, "requestCode " + requestCode);
        LogUtils.Print(TAG, "permissions " + Arrays.toString(permissions));
        switch (requestCode) {
            case REQUEST_CODE_GPS_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // When permission is granted but the tracker cannot get a location, a new
                    // tracker is made and the settings prompt shown. Otherwise initializeGPS
                    // builds the tracker again.
                    if (!App_controller.gt.canGetLocation()) {
                        App_controller.gt = new GPSTracker(this);
                        App_controller.gt.showSettingsAlert(this);
                    } else {
                        initializeGPS();
                    }
                } else {
                    String message;
                    String positiveBtn;
                    String negativeBtn = "";
                    // Both branches use the same message and differ only in the positive action:
                    // retry when both rationale checks are true, settings otherwise. After a start
                    // or end press the negative label is empty.
                    if (isLocationPermissionDeny()) {
                        message = getResources().getString(R.string.text_location_permission_require_msg);
                        positiveBtn = getResources().getString(R.string.text_retry);
                        negativeBtn = isFromButtonClick ? "" : getResources().getString(R.string.text_i_am_sure);
                    } else {
                        message = getResources().getString(R.string.text_location_permission_require_msg);
                        positiveBtn = getResources().getString(R.string.text_setting);
                        negativeBtn = isFromButtonClick ? "" : getResources().getString(R.string.text_i_am_sure);
                    }

                    // Retry asks for permission again, and settings opens this app's details
                    // screen. The negative button asks again only when the denial followed a
                    // button press.
                    DialogButtonClickListener positiveNegativeListener = new DialogButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            if (isLocationPermissionDeny()) {
                                initializeGPS();
                            } else {
                                navigateUserToAppSettingDetailsScreen();
                            }
                        }

                        @Override
                        public void onNegativeButtonClick() {
                            if (isFromButtonClick) {
                                initializeGPS();
                            }
                        }
                    };
                    Utils.showConfirmationDialog(this, positiveNegativeListener, message, positiveBtn, negativeBtn);
                }
                break;
        }
    }

    /**
     * Opens the system details page for this app's package, where its permissions can be changed.
     */
    private void navigateUserToAppSettingDetailsScreen() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * True only when the rationale check reports true for both fine and coarse location.
     */
    private boolean isLocationPermissionDeny() {
        return Utils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                Utils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Any registration error is printed and otherwise ignored.
     */
    private void registerGPSOnOffStateReceiver() {
        try {
            registerReceiver(gpsReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the receiver to null after unregistering it, so a second call does nothing.
     */
    private void unRegisterGPSOnOffStateReceiver() {
        try {
            if (gpsReceiver != null) {
                unregisterReceiver(gpsReceiver);
                gpsReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to display the location on UI
     */
    private void displayLocation() {

        // Only a connected client has a last location; onConnected calls this again once it connects.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return;
        }
        // The client's last location drives two things: on KitKat and later it supplies the mock
        // flag, and its presence decides whether the coordinates, the map and the address are
        // refreshed.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        Log.d("Location_test", "<" + mLastLocation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mLastLocation != null) {
                isMock = mLastLocation.isFromMockProvider();
                Log.d("Mock", "<" + isMock);
                if (isMock) {
                    start.setVisibility(View.GONE);
                    end.setVisibility(View.GONE);
                }
            }
        } else {
            // Below KitKat the mock flag comes from the global setting instead of the location:
            // any value other than "0" counts as mock.
            isMock = !Settings.Secure.getString(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
            Log.d("Mock1", "<" + isMock);
            if (isMock) {
                start.setVisibility(View.GONE);
                end.setVisibility(View.GONE);
            }
        }

        Log.d("Longitude: ", "> " + mLastLocation);

        if (mLastLocation != null) {
            // The coordinates come from App_controller.gt, not from mLastLocation, which here only
            // shows that a location exists.
            latitude = App_controller.gt.getLatitude();
            longitude = App_controller.gt.getLongitude();
            Log.d("Latitude: ", "> " + latitude);
            Log.d("Longitude: ", "> " + longitude);
            // Asking for the map again makes onMapReady redraw the marker at the new coordinates.
            if (map != null) {
                map.getMapAsync(this);
            }

            // calling Geocoder getFromLocation.
            // the third parameter is for number of addresses to return for a lat/long.
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                address_list.clear();
                // At most one address is requested, and address_list is cleared first, so it holds
                // zero or one address line. An IOException leaves it empty.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    String add = address.getAddressLine(0);
                    address_list.add(add);
                }
                Log.d("Array values: ", "> " + address_list);

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // With no last location, latitude, longitude and address_list keep their earlier
            // values.
            Toast.makeText(this, "Couldn't get the location. Make sure location is enabled on the device", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Creating google api client object
     */
    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for connection callbacks. The client connects in onStart and on
        // later resumes, and each connection runs displayLocation through onConnected.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Method to verify google play services on the device
     */
    private boolean checkPlayServices() {

        // Returns true only when Play services report success. A recoverable problem shows the
        // resolution dialog, and any other problem finishes the activity. onCreate builds the
        // client only on true, so mGoogleApiClient can stay null, which onStart, onStop and
        // onResume allow for.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        // The MapView needs every lifecycle call passed on to it.
        map.onStart();
    }

    @Override
    protected void onPause() {
        map.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // onStart connects the client and starts the map again.
        if (mGoogleApiClient != null) {
            // onStart connects the client again, so each visible period has its own connection.
            mGoogleApiClient.disconnect();
        }
        map.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the provider receiver, then ends the map.
        unRegisterGPSOnOffStateReceiver();
        map.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle arg0) {

        // Once connected with google api, get the location
        displayLocation();
    }

    /**
     * The first resume after onCreate only sets check. Later resumes reconnect, rescan apps and
     * reread the location before resuming the map and registering the receiver.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.Print(TAG, "onResume");
        // The result is ignored here; a failure only shows its dialog or finishes the activity.
        checkPlayServices();

        if (!check) {
            check = true;
        } else {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
            map.onStart();
            areThereMockPermissionApps(this);
            // Calling onConnected directly reruns displayLocation, which reads the location only
            // once the client is connected; the client's own onConnected runs it again then.
            onConnected(new Bundle());
        }

        map.onResume();
        // If App_controller.gt is null, getLocation throws, the catch takes it, and the receiver
        // is not registered for this resume.
        try {
            App_controller.gt.getLocation();
            registerGPSOnOffStateReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconnects right away without waiting.
     */
    @Override
    public void onConnectionSuspended(int arg0) {
        mGoogleApiClient.connect();
    }

    /**
     * Failure is only logged. No resolution is tried, so displayLocation does not run until a
     * later connect succeeds.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());

    }

    /**
     * Returning false from both search callbacks leaves the query to the SearchView's default
     * handling.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d("Search: ", "> " + newText);
        Log.d("Search_value: ", "> " + newText);
        return false;

    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {


        return false;
    }

    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";

    /**
     * Reuses a bundle already stored under the key or stores a new one, so the MapView writes into
     * the bundle that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Bundle mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle);
        }

        map.onSaveInstanceState(mapViewBundle);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clearing before adding keeps one marker on the map. Until displayLocation has set the
        // coordinates, the marker sits at 0.0, 0.0.
        googleMap.clear();
        googleMaps = googleMap;
        LatLng latLng = new LatLng(latitude, longitude);
        //Adding the marker to map
        googleMaps.addMarker(new MarkerOptions()
                .position(latLng)
                .title("You are here"));
        //Creating a CameraUpdate object for Moving the Camera
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            googleMaps.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        } else {
            googleMaps.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }

        // The camera is centred on latLng, then animated to zoom level 15.
        googleMaps.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        //Animating the camera
        googleMaps.animateCamera(CameraUpdateFactory.zoomTo(15));
        googleMaps.setIndoorEnabled(true);
        // The my-location layer and its controls are turned on only when at least one location
        // permission is held. With neither, the method stops after the marker and camera.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        googleMaps.setMyLocationEnabled(true);
        UiSettings uiSettings = googleMaps.getUiSettings();
        uiSettings.setIndoorLevelPickerEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setMapToolbarEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setZoomControlsEnabled(true);

    }

    /*--------------------------------new api location-----------------------------------*/
    private FusedLocationProviderClient mFusedLocationClient;
    private Location mLastLocation;

    /**
     * Only logs. The int casts drop the fraction toward zero, so a latitude of 12.97 logs as 12
     * and -0.5 logs as 0.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("Location", ">" + location);
        if (location != null) {
            int new_lat = (int) location.getLatitude();
            int new_lng = (int) location.getLongitude();
            Log.d("location_changed_lat", String.valueOf(new_lat));
            Log.d("location_changed_lng", String.valueOf(new_lng));
        }
    }

    /**
     * Code 2 is the return from Attendance_list and reloads the report after resetting the
     * autocomplete data. Code 3 is the return from developer settings and rechecks the location
     * and mock flag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {
            complTextView.setDatas(item_list);
            new front_list().execute();
        } else if (requestCode == 3) {
            displayLocation();
        } else if (requestCode == Constants.RequestUpdateStatus && resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "onActivityResultSUCCESS");

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        super.onBackPressed();
        return true;
    }

    /**
     * Polls the tracker until it has a non-zero latitude, then runs initializeGPS once on the
     * handler's thread. run() sleeps between passes, so it must run on a thread other than the one
     * the handler serves.
     */
    class Task implements Runnable {
        /**
         * A Handler built with no looper argument posts to the thread that constructs Task, which
         * must therefore have a looper.
         */
        private Handler handler = new Handler();
        private boolean isGet = false;

        @Override
        public void run() {
            for (int i = 0; ; i++) {
                isGet = false;
                App_controller.gt.getLocation();
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final int c = i;
                // The check runs later on the handler's thread, so it sees isGet as set by the
                // loop at that time, not at the time of posting.
                handler.post(() -> {  // This thread runs in the UI
                    if (App_controller.gt.canGetLocation() && App_controller.gt.getLatitude() != 0 && !isGet) {
                        LogUtils.Print(TAG, "Call " + c + " time");
                        initializeGPS();
                        isGet = true;
                    }
                });
                // isGet is reset at the top of each pass, so the loop ends only when a posted
                // check has set it between that reset and this test.
                if (isGet) {
                    break;
                }
            }
        }
    }

    /**
     * Loads the employee's report from front_values and sets up the screen from its last entry. It
     * needs emp_name and emp_no from onCreate, and onCreate, start_post and onActivityResult start
     * it.
     */
    private class front_list extends AsyncTask<Void, String, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            params.add(new BasicNameValuePair("emp_name", emp_name));
            params.add(new BasicNameValuePair("emp_no", emp_no));
            Log.d("Response param: ", "> " + params);
            // Cleared so that a failed load does not reuse the report of an earlier one.
            temp_list_values = null;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(front_values, 2, params);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    Log.d("Response1: ", "> " + jsonObj);
                    Log.d("success: ", "> ");

                    // Each pass overwrites _date, refno and att_details, so only the last entry's
                    // values remain. sno and incharge are read but not kept. A missing key throws,
                    // which sets temp_list_values back to null.
                    temp_list_values = jsonObj.getJSONArray(TAG_ATT_DETAILS);

                    if (temp_list_values.length() <= 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                    }

                    for (int i = 0; i < temp_list_values.length(); i++) {
                        JSONObject c = temp_list_values.getJSONObject(i);
                        String sno = c.getString(TAG_SNO);
                        String incharge = c.getString(TAG_INCHARGE);
                        _date = c.getString(TAG_DATE);
                        refno = c.getString(TAG_REFNO);
                        Log.d("Refno", ">" + refno);
                        att_details = c.getString(TAG_ATT_DETIALS);
                    }
                } catch (final JSONException je) {
                    je.printStackTrace();
                    temp_list_values = null;
                }

            } else {
                // On a null reply, temp_list_values is still null from onPreExecute, so
                // onPostExecute leaves the screen unchanged.
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "No Network Connection!!!", Toast.LENGTH_LONG).show());
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            // A failed or malformed reply leaves the screen as it is.
            if (temp_list_values == null) {
                return;
            }
            // An empty report means no attendance is open: the picker and start show, end and the
            // table hide, the field is cleared and GetContacts loads the references.
            if (temp_list_values.length() <= 0) {

                txt_search.setVisibility(View.VISIBLE);
                complTextView.setVisibility(View.VISIBLE);
                start.setVisibility(View.VISIBLE);
                end.setVisibility(View.GONE);
                end.setVisibility(View.GONE);
                table.setVisibility(View.GONE);
                txt_message.setVisibility(View.GONE);
                complTextView.setText("");

                new GetContacts().execute();

            } else if (att_details.equalsIgnoreCase("start")) {

                // A last entry whose details equal start, ignoring case, means attendance is open:
                // the picker and start hide, end and the table show the entry's date and
                // reference, and the location is refreshed. Any other details value leaves the
                // views as they were.
                start.setVisibility(View.GONE);
                txt_search.setVisibility(View.GONE);
                complTextView.setVisibility(View.GONE);
                end.setVisibility(View.VISIBLE);
                table.setVisibility(View.VISIBLE);
                txt_message.setVisibility(View.VISIBLE);
                txt_date.setText(_date);
                txt_refno.setText(refno);
                displayLocation();

            }
            super.onPostExecute(result);
        }
    }

    /*----------------------------------------------end post-------------------------------------------------------*/
    private class end_post extends AsyncTask<Void, String, Void> {

        /**
         * Sends the end: current_time1 stamped by Getlat_lng, check_att2 set to Present, the
         * report reference refno, the field date and the current coordinates and address.
         */
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            // pDialog is one field shared by end_post, start_post and GetContacts. Each task shows
            // a new dialog here and later dismisses whichever dialog the field holds at that
            // point.
            pDialog = new ProgressDialog(Attendance.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

            params.add(new BasicNameValuePair("current_date", current_date));
            params.add(new BasicNameValuePair("current_time", current_time1));
            params.add(new BasicNameValuePair("emp_name", emp_name));
            params.add(new BasicNameValuePair("emp_no", emp_no));
            params.add(new BasicNameValuePair("emp_id", get_empid));
            params.add(new BasicNameValuePair("attendance", check_att2));
            params.add(new BasicNameValuePair("ref_no", refno));
            Log.d("Refno_end", ">" + refno);
            Log.d("atten_end", ">" + check_att2);
            params.add(new BasicNameValuePair("lattitude", String.valueOf(latitude)));
            params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
            params.add(new BasicNameValuePair("address", String.valueOf(address_list)));
            Log.d("Response param: ", "> " + params);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(attendance_out, 2, params);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    Log.d("Response1: ", "> " + jsonObj);
                    // An error_msg reply is shown as a toast; otherwise a report in the reply
                    // replaces list. Either way, onPostExecute opens Attendance_list.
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
                    } else if (jsonObj.has(TAG_ATT_DETAILS)) {
                        // The loop's local refno hides the field of the same name, so this reply
                        // does not change the reference front_list stored.
                        if (!list.isEmpty()) {
                            list.clear();
                        }
                        Log.d("success: ", "> ");

                        temp_list_values = jsonObj.getJSONArray(TAG_ATT_DETAILS);


                        for (int i = 0; i < temp_list_values.length(); i++) {
                            JSONObject c = temp_list_values.getJSONObject(i);
                            String sno = c.getString(TAG_SNO);
                            String incharge = c.getString(TAG_INCHARGE);
                            String date = c.getString(TAG_DATE);
                            String refno = c.getString(TAG_REFNO);
                            String attendence_details = c.getString(TAG_ATT_DETIALS);


                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(TAG_SNO, sno);
                            map.put(TAG_ATT_DETIALS, attendence_details);
                            map.put(TAG_DATE, date);
                            map.put(TAG_REFNO, refno);
                            list.add(map);
                        }
                    }
                } catch (final JSONException je) {
                    je.printStackTrace();
                }

            } else {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "No Network Connection!!!", Toast.LENGTH_LONG).show());
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Detaches the reference suggestions before leaving, and front_list on return rebuilds
            // the screen.
            complTextView.setAdapter(null);

            // The list screen opens whatever the reply held. Request code 2 makes onActivityResult
            // reload the report on return.
            Intent intent = new Intent(getApplicationContext(), Attendance_list.class);
            Bundle b = new Bundle();
            b.putString("emp_name", emp_name);
            intent.putExtras(b);
            startActivityForResult(intent, 2);
            super.onPostExecute(result);
        }
    }
    /*----------------------------------------start post-----------------------------------------*/

    private class start_post extends AsyncTask<Void, String, Void> {

        /**
         * Sends the start: check_att set to start, current_time stamped by Getlat_lng,
         * selected_refno from validate, the field date and the current coordinates and address.
         */
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(Attendance.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

            params.add(new BasicNameValuePair("current_date", current_date));
            params.add(new BasicNameValuePair("current_time", current_time));
            params.add(new BasicNameValuePair("emp_name", emp_name));
            params.add(new BasicNameValuePair("emp_no", emp_no));
            params.add(new BasicNameValuePair("emp_id", get_empid));
            params.add(new BasicNameValuePair("attendance", check_att));
            params.add(new BasicNameValuePair("ref_no", selected_refno));
            params.add(new BasicNameValuePair("lattitude", String.valueOf(latitude)));
            params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
            params.add(new BasicNameValuePair("address", String.valueOf(address_list)));
            Log.d("Response param: ", "> " + params);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(empid_get_values, 2, params);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    Log.d("Response1: ", "> " + jsonObj);
                    // An error_msg reply is shown as a toast and list is left unchanged. Otherwise
                    // a report in the reply replaces list.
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
                    } else if (jsonObj.has(TAG_ATT_DETAILS)) {
                        if (!list.isEmpty()) {
                            list.clear();
                        }
                        Log.d("success: ", "> ");

                        temp_list_values = jsonObj.getJSONArray(TAG_ATT_DETAILS);


                        for (int i = 0; i < temp_list_values.length(); i++) {
                            JSONObject c = temp_list_values.getJSONObject(i);
                            String sno = c.getString(TAG_SNO);
                            String incharge = c.getString(TAG_INCHARGE);
                            String date = c.getString(TAG_DATE);
                            // Overwritten on each pass, so it ends as the reference of the reply's
                            // last entry.
                            start_refno = c.getString(TAG_REFNO);
                            String attendence_details = c.getString(TAG_ATT_DETIALS);


                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(TAG_SNO, sno);
                            map.put(TAG_ATT_DETIALS, attendence_details);
                            map.put(TAG_DATE, date);
                            map.put(TAG_REFNO, start_refno);
                            list.add(map);
                        }
                    }
                } catch (final JSONException je) {
                    je.printStackTrace();
                }

            } else {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "No Network Connection!!!", Toast.LENGTH_LONG).show());
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // The report reloads whatever this reply said, so the screen switches to the end
            // controls only when the server now reports the start.
            new front_list().execute();
            super.onPostExecute(result);
        }
    }

    /**
     * Looks up the site coordinates for selected_refno, then lets the distance between site and
     * device decide whether the start or end post runs.
     */
    private class Getlat_lng extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String buttn_chk;

        /**
         * "start", compared ignoring case, chooses the start path; any other text chooses the end
         * path.
         */
        public Getlat_lng(String button_des) {
            buttn_chk = button_des;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // selected_refno must already be set by validate or validate1 before this task starts.
            params.add(new BasicNameValuePair("ref_no_value", selected_refno));
            Log.e("Response params: ", "> " + selected_refno);
            // Cleared so that a failed lookup does not reuse an earlier site's coordinates.
            site_lat = null;
            site_lng = null;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String jsonStr = sh.makeServiceCall(latlng, 2, params);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    project_list = jsonObj.getJSONArray(TAG_LATLNG);
                    if (project_list.length() <= 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {

                            }
                        });
                    }

                    // looping through All items
                    for (int i = 0; i < project_list.length(); i++) {
                        JSONObject c = project_list.getJSONObject(i);

                        // Only the last array element's coordinates are kept. If the array is
                        // empty or the lookup fails, site_lat or site_lng stays null.
                        site_lat = c.getString(TAG_LAT);
                        site_lng = c.getString(TAG_LNG);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("site_lat", ">" + site_lat);
            Log.d("site_lng", ">" + site_lng);
            // A site without coordinates arrives as the text "null", compared here without regard
            // to case. In that case, or when the lookup gave none, no distance is computed and
            // neither start_post nor end_post runs.
            if (site_lat == null || site_lng == null || site_lat.equalsIgnoreCase("null")) {

                Toast.makeText(mContext, "Latitude and Longitude not available for this site", Toast.LENGTH_SHORT).show();

            } else {
                Location locationA = new Location("locationA");

                // Text that is not a number makes parseDouble throw here.
                locationA.setLatitude(Double.parseDouble(site_lat));
                locationA.setLongitude(Double.parseDouble(site_lng));

                Location locationB = new Location("locationA");
                locationB.setLatitude(latitude);
                locationB.setLongitude(longitude);

                // distanceTo gives metres as a float, and dividing by 1000 gives kilometres. At
                // 850 m the result is 0.85 and the action goes ahead; at exactly 1000 m it is 1.0,
                // which the >= test rejects, as it does any larger distance.
                distance = (locationA.distanceTo(locationB) / 1000);//convert meter to km
                Log.d("Distance: ", "> " + (locationA.distanceTo(locationB)));
                Log.d("km: ", "> " + distance);
                if (distance >= 1.00) {
                    new AlertDialog.Builder(Attendance.this).setMessage(R.string.lat_lng).setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else if (buttn_chk.equalsIgnoreCase("start")) {

                    // The start path records check_att and stamps current_time before start_post
                    // reads both in its onPreExecute.
                    check_att = "start";
                    // The start time is taken now, as the end time is below.
                    current_time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                    new start_post().execute();

                } else {
                    // The end path fixes the attendance value and stamps current_time1 before
                    // end_post reads them.
                    check_att2 = "Present";
                    c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());

                    DateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");
                    current_time1 = dateFormat1.format(c.getTime());
                    System.out.println("Time1 => " + current_time1);
                    new end_post().execute();
                }
            }
            super.onPostExecute(result);
        }
    }
    /*-------------------------------------Get Contacts-----------------------------------*/
    private class GetContacts extends AsyncTask<Void, Void, Void> {
        /**
         * Loads the employee's reference numbers for the location from url into contactList, which
         * validate and the focus listener check against.
         */
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(Attendance.this);
            pDialog.setMessage("Please wait...Loading Reference no");
            pDialog.setCancelable(false);
            pDialog.show();
            params.add(new BasicNameValuePair("emp_name", emp_name));
            params.add(new BasicNameValuePair("emp_id", get_empid));
            params.add(new BasicNameValuePair("location", location));
            Log.d("Response params: ", "> " + params);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url, 2, params);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    project_list = jsonObj.getJSONArray(TAG_CONTACTS);
                    if (project_list.length() <= 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "Couldn't get any RefNo",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    // looping through All item
                    contactList.clear();
                    // contactList is cleared only after the array parses, so a failed reply keeps
                    // the earlier list. A failure partway through the loop leaves only the entries
                    // read so far.
                    for (int i = 0; i < project_list.length(); i++) {
                        JSONObject c = project_list.getJSONObject(i);
                        s_refno = c.getString(TAG_REFNO);

                        contactList.add(s_refno);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(),
                        "Couldn't get any RefNo",
                        Toast.LENGTH_LONG).show());
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // setDatas replaces the autocomplete's data with the loaded references, so an empty
            // list gives no suggestions.
            if (contactList != null) {
                complTextView.setDatas(contactList);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Couldn't get any RefNo are check with internet connection", Toast.LENGTH_LONG).show();

            }
            super.onPostExecute(result);
        }
    }


}
