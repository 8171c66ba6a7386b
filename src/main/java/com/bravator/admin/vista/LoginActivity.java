/*
 * Shows the sign-in screen and sends users to MainActivity once logged in. In onCreate, a stored
 * session is read through SessionManager and forwarded as intent extras; otherwise the Sign In
 * button checks the fields and posts username, password and device id to App_config.ON_LIVE
 * through the Volley queue in App_controller. A successful JSON reply creates the session and
 * forwards the same extras, while error replies, unparsable JSON and network failures each show a
 * toast. A tap on the device id label opens a dialog that can copy the id to the clipboard, and a
 * denied phone state permission leads to a confirmation dialog that may open the app settings
 * page.
 */
package com.bravator.admin.vista;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravator.admin.vista.implementor.DialogButtonClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

    /**
     * Request code sent with the app settings screen intent in
     * navigateUserToAppSettingDetailsScreen.
     */
    private static final int REQUEST_CODE_PERMISSION_RESULT = 1;
    /**
     * Used when asking for READ_PHONE_STATE and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_PHONE_STATE = 0;
    private static final String TAG = "LoginActivity";

    private EditText inputEmail, inputPassword;
    private Button btnLogin;

// Session Manager Class
    private SessionManager session;
    private ProgressDialog pDialog;

    /**
     * These user fields are filled either from the stored session or from the server reply, then
     * copied into the MainActivity extras.
     */
    public String emp_id;
    public String name;
    public String privilege;
    public String empname;
    public String location;
    public String emp_no;
    /**
     * Picks the third label of the permission dialog: an empty string when true, the
     * text_i_am_sure string when false.
     */
    private boolean isFromLoginButtonClick = false;
    /**
     * Set from Utils.getDeviceID on a login click and from the telephony service in getIMEIno.
     */
    public String imei;
    public String pnumber;
    TextView textView5;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_signin_screen);

        isFromLoginButtonClick = false;
        inputEmail = (EditText) findViewById(R.id.input_email);
        inputPassword = (EditText) findViewById(R.id.input_password);
        btnLogin = (Button) findViewById(R.id.btn_login1);

        textView5 = (TextView) findViewById(R.id.textView5);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);


        // session manager
        session = new SessionManager(getApplicationContext());


        // The extras keys differ from the session keys (for example "emp_name" against "empname"),
        // and both launch sites must use the same extras keys for MainActivity.
        if (session.isLoggedIn()) {

            HashMap<String, String> user = session.getUserDetails();
            name = user.get("username");
            empname = user.get("empname");
            emp_id = user.get("empid");
            emp_no = user.get("empno");
            location = user.get("location");
            privilege = user.get("privilege");


            Intent in = new Intent(LoginActivity.this, MainActivity.class);
            in.putExtra("username", name);
            in.putExtra("emp_name", empname);
            in.putExtra("empid", emp_id);
            in.putExtra("emp_no", emp_no);
            in.putExtra("location", location);
            in.putExtra("privilege", privilege);

            startActivity(in);
            // finish does not end onCreate, so the listeners are still wired and the device id is
            // still logged after this branch.
            finish();
        }


        main();


        LogUtils.Print("device id", Utils.getDeviceID());
    }

    /**
     * On API 23 and above, asks for READ_PHONE_STATE when it is not held, with the answer arriving
     * in onRequestPermissionsResult; when it is already held, or on older versions, it reads the
     * id directly.
     */
    private void checkPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Utils.checkPermission(this, android.Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
            } else {
                getIMEIno();
            }
        } else {
            getIMEIno();
        }
    }



    /**
     * Sign In button starts the login, the device id label shows the device id popup
     **/
    @Override
    public void onClick(View v) {
        // Views are compared by reference to the two views given this listener in main.
        if (v == btnLogin) {
            imei = Utils.getDeviceID();
            // get values
            String email = inputEmail.getText().toString().trim();
            String password = inputPassword.getText().toString().trim();
            // Each check is ANDed into temp, so one empty field makes it false; with email "a@b"
            // and an empty password, temp ends false and the toast shows.
            boolean temp=true;
            temp&=!email.isEmpty();
            temp&=!password.isEmpty();
            temp&=!imei.isEmpty();
            // The literal is never empty and the non-short-circuit & still evaluates temp, so the
            // login runs exactly when email, password and device id are all non-empty.
            if (!"version 2.3".isEmpty() & temp)
                // check for login
                checkLogin(email,password,imei);
            else{
                Toast.makeText(getApplicationContext(), "Please enter the credentials!", Toast.LENGTH_LONG).show();
            }


        } else if (v==textView5){
            // This local shadows the imei field, which stays unchanged.
            String imei = Utils.getDeviceID();
            displayPopup(imei);
        }
    }

    public void displayPopup(String deviceId){
        final Dialog dialog=new Dialog(this,R.style.DialogTransparentBG);
        dialog.setContentView(R.layout.dialog_deviceid_alert);
        TextView tv_status=(TextView)dialog.findViewById(R.id.tv_status);
        Button btn_ok=(Button)dialog.findViewById(R.id.btn_ok);

        tv_status.setText(deviceId);

        btn_ok.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Tapping the id copies it, shows a toast and closes the dialog; when the clipboard
        // service is null, nothing happens and the dialog stays open.
        tv_status.setOnClickListener(v -> {
            ClipboardManager clipboardManager=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData=ClipData.newPlainText("device id",tv_status.getText());
            if (clipboardManager!=null){
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(this,"device id copied.",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    private void main() {

        btnLogin.setOnClickListener(this);

        textView5.setOnClickListener(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.Print(TAG, "requestCode: " + requestCode);
        switch (requestCode) {
            /** Following case is for get Phone State permission result **/
            case REQUEST_READ_PHONE_STATE:
                // The dialog appears only when the first result is denied; an empty result array
                // or a granted permission does nothing here.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // The positive label is text_retry when the rationale check is true, otherwise
                    // text_setting; only the false case opens the settings screen on click.
                    Utils.showConfirmationDialog(this, new DialogButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            if (!isPhoneStatePermissionDeny()) {
                                navigateUserToAppSettingDetailsScreen();
                            }
                        }

                        @Override
                        public void onNegativeButtonClick() {
                        }
                    }, getResources().getString(R.string.text_telephone_permission_msg), isPhoneStatePermissionDeny() ? getResources().getString(R.string.text_retry) : getResources().getString(R.string.text_setting), isFromLoginButtonClick ? "" : getResources().getString(R.string.text_i_am_sure));
                }
        }
    }

    private boolean isPhoneStatePermissionDeny() {
        return Utils.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Opens the system details page for this package, where the user can grant the permission by
     * hand.
     */
    private void navigateUserToAppSettingDetailsScreen() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CODE_PERMISSION_RESULT);
    }
    public void getIMEIno() {

        final TelephonyManager tm = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);

        // Stays "Error!!" when the telephony call throws, and that value is then stored in imei;
        // without the permission the method returns early and imei is left as it was.
        String device_id = "Error!!";
        try {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // getImei is used from API 26, getDeviceId on older versions.
                device_id = tm.getImei();
            } else {
                device_id = tm.getDeviceId();
            }

        } catch (Exception e) {

        }

        imei= device_id;


        LogUtils.Print("IMEI: ", "> "+ imei);


    }

    /**
     * function to send the login details to the server
     */
    private void checkLogin(final String email, final String password, final String imei) {
        LogUtils.Print(TAG, "checkLogin: " + "imei " + imei);

        pDialog.setMessage("Logging in ...");
        // showDialog checks isShowing, so a second click while a request is pending does not stack
        // dialogs.
        showDialog();

        // POST to App_config.ON_LIVE; Volley delivers both listeners on the main thread, so toasts
        // and startActivity can be called there directly.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                App_config.ON_LIVE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                // Hidden before parsing so the dialog closes on both good and malformed replies.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);

                    // A missing "error" key throws JSONException, which the catch below turns into
                    // the Json error toast.
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {
                        // user successfully logged in
                        // Create login session

                        session.setLogin(true);

                        // All six fields must be present under "employees", otherwise getString
                        // throws and the catch shows the Json error toast.
                        JSONObject user = jObj.getJSONObject("employees");
                        name = user.getString("username");
                        empname = user.getString("emp_name");
                        emp_no = user.getString("emp_no");
                        emp_id = user.getString("emp_id");
                        location = user.getString("location");
                        privilege = user.getString("privilege");


                        LogUtils.Print("Login response: ", "> " + jObj);



                        // Argument order is name, empname, emp_no, emp_id, location, privilege;
                        // the session later returns these to onCreate through getUserDetails.
                        session.createloginsession(name,empname,emp_no, emp_id, location, privilege);

                        // Uses the same extras keys as the stored-session branch in onCreate.
                        Intent in = new Intent(LoginActivity.this, MainActivity.class);
                        in.putExtra("username",name);
                        in.putExtra("emp_name",empname);
                        in.putExtra("empid",emp_id);
                        in.putExtra("emp_no",emp_no);
                        in.putExtra("location",location);
                        in.putExtra("privilege",privilege);



                        startActivity(in);
                        finish();
                    } else {
                        // Error in login. Get the error message
                        String errorMsg = jObj.getString("error_msg");
                        // The server's error_msg text is shown to the user as given.
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                        Log.i("json error", errorMsg);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures end here; the dialog is hidden after the toast so the
                // user can try again.
                LogUtils.Print(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Check with ur internet connection", Toast.LENGTH_LONG).show();


                hideDialog();
            }
        }) {

            // Volley calls this when building the form body; the imei parameter comes from a fresh
            // Utils.getDeviceID call, while the imei argument of checkLogin is only logged.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();

                LogUtils.Print(TAG, "Post values: " + params);
                params.put("username", email);
                params.put("password", password);
                params.put("imei",Utils.getDeviceID());
                return params;
            }

        };

        // Adding request to request queue
        App_controller.getInstance().addToRequestQueue(strReq, "req_login");
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Checking isShowing lets both listeners call this without dismissing a dialog that is already
     * closed.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Clears the login flag and reopens this activity, so onCreate then shows the sign-in form
     * again.
     */
    private void logoutUser() {
        session.setLogin(false);

        startActivity(new Intent(LoginActivity.this, LoginActivity.class));
        finish();
    }


    /**
     * Returns null until empname is filled from the session or a login reply.
     */
    public String sendempname() {
        return empname;
    }
}
