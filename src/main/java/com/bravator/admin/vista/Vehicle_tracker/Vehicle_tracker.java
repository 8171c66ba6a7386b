/*
 * A form activity for entering a vehicle expense: driver, vehicle, date, odometer, expense type,
 * note and amount. On create, if a network is active, two background tasks post to the same
 * vehicle_tracker endpoint to fetch driver and vehicle names and fill those spinners, while the
 * expense types come from a fixed list. Choosing "Fuel" shows fuel quantity and rate fields, and
 * editing either one recomputes the amount as quantity times rate. Submit checks the fields in
 * order and, when all pass, starts Vehicle_tracker_list with the values as intent extras; the form
 * itself sends nothing to the server.
 */
package com.bravator.admin.vista.Vehicle_tracker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle_tracker extends AppCompatActivity implements View.OnClickListener {

    /**
     * All three tasks post to this one URL; what comes back depends on which parameter each posts.
     */
    private static final String vehicle_tracker = ApiConstant.BASE_URL+"vehicle_tracker.php";
    private static final String TAG_DRIVER_NAME= "driver_name_list";
    private static final String TAG_VEHICLE_NAME= "vehicle_name_list";
    /**
     * Written from background threads by each task in turn, whatever list it is parsing, including
     * vehicle names.
     */
    private JSONArray driver_name = null;
    /**
     * The get_ values are read from the form at submit time and then become intent extras or
     * vehicle_post parameters; drivername and vehicle_name hold only the last name parsed.
     */
    String drivername,vehicle_name,get_driver_name,get_odometer,get_expenses,get_vehicle_name,get_fuel_added,get_fueldate,get_rate,get_amount,get_expenses_txt;
    Spinner driver,vehicle,expenses;
    ArrayAdapter<String> adapter;
    ArrayAdapter<String> adapter1;
    /**
     * Filled on background threads and handed to spinner adapters in onPostExecute; the adapters
     * keep these lists themselves, not copies.
     */
    ArrayList<String> responselist = new ArrayList<String>();
    ArrayList<String> vehiclename_list = new ArrayList<String>();
    EditText odometer,fuel_added,rate,expensestext,amount;
    TextInputLayout li_fuel ;
    TextInputLayout li_rate ;
    private DatePickerDialog fromDatePickerDialog;
    EditText fuel_date;
    private SimpleDateFormat dateFormatter;
    /**
     * Reassigned by each fetch task, so after loading it refers to whichever adapter was set last;
     * each spinner keeps its own adapter regardless.
     */
    CustomSpinnerAdapter spinnerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Locale.US keeps the digits and separators in the same form on every device, whatever its
        // language.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        setContentView(R.layout.vehicle_tracker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.vec_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        driver=(Spinner)findViewById(R.id.driver_name);
        vehicle=(Spinner)findViewById(R.id.vehicle_name);
        expenses=(Spinner)findViewById(R.id.expenses);
        odometer=(EditText)findViewById(R.id.odometer);
        fuel_added=(EditText)findViewById(R.id.fuel_added);
        rate=(EditText)findViewById(R.id.rate_ltr);
        amount=(EditText)findViewById(R.id.vehicle_amount);
        expensestext=(EditText)findViewById(R.id.expenses_text);
        li_fuel=(TextInputLayout)findViewById(R.id.linear_fuel);
        li_rate=(TextInputLayout)findViewById(R.id.linear_rate);
        fuel_date=(EditText)findViewById(R.id.fuel_date);
        // TYPE_NULL stops the soft keyboard opening, so the date can only be set through the
        // picker shown by onClick.
        fuel_date.setInputType(InputType.TYPE_NULL);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo  netInfo = cm.getActiveNetworkInfo();
        // With no active network the fetch tasks never start, so the driver and vehicle spinners
        // have no adapter and getSelectedItem returns null; the submit checks treat that as
        // nothing selected.
        if(netInfo == null){
            Toast.makeText(getApplicationContext(), "Check with internet connection", Toast.LENGTH_LONG).show();
        }
        else {


            new driver_name().execute();
            new vehicle_name().execute();
        }


        // "Select" comes first so it is the default choice, and submit rejects it.
        ArrayList<String> expense_types = new ArrayList<String>();
        expense_types.add("Select");
        expense_types.add("Service");

        expense_types.add("Fuel");
        expense_types.add("FC");

        expense_types.add("Tyre change");
        expense_types.add("Driver batta");

        expense_types.add("Miscellaneous");

        spinnerAdapter = new CustomSpinnerAdapter(getApplicationContext(), expense_types);
        expenses.setAdapter(spinnerAdapter);

        setDateTimeField();
        // Fuel and rate start hidden; the selection listener below shows them once "Fuel" is
        // chosen.
        li_fuel.setVisibility(View.GONE);
        li_rate.setVisibility(View.GONE);
        expenses.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> arg0, View arg1, int pos,
                            long id)
                    {
                        // This test ignores case while submit compares "Fuel" exactly; both match
                        // the "Fuel" entry in the fixed list.
                        if(expenses.getSelectedItem().toString().equalsIgnoreCase("Fuel"))
                        {
                            li_fuel.setVisibility(View.VISIBLE);
                            li_rate.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            li_fuel.setVisibility(View.GONE);
                            li_rate.setVisibility(View.GONE);

                        }
                    }
                    @Override
                    public void onNothingSelected(
                            AdapterView<?> arg0)
                    {
                        li_fuel.setVisibility(View.GONE);
                        li_rate.setVisibility(View.GONE);
                    }
                });
        // One watcher serves both fuel and rate, so an edit to either recomputes the amount.
        TextWatcher mTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Runs on every edit of fuel or rate.
                calcresult();
            }
        };
        // These lookups return the same views already stored in onCreate above.
        fuel_added= (EditText) findViewById(R.id.fuel_added);
        rate= (EditText) findViewById(R.id.rate_ltr);
        amount = (EditText) findViewById(R.id.vehicle_amount);
        fuel_added.addTextChangedListener(mTextChangedListener);
        rate.addTextChangedListener(mTextChangedListener);

        Button submit=(Button)findViewById(R.id.vehicle_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run top to bottom and the first failure stops the submit, so only one
                // message shows at a time. A spinner left empty by a failed lookup counts as not
                // selected.
                if( driver.getSelectedItem() == null || driver.getSelectedItem().toString().equals("Select")){
                    Toast.makeText(Vehicle_tracker.this,"SELECT DRIVER NAME", Toast.LENGTH_LONG).show();
                    return;
                }
                else
                {
                    get_driver_name= driver.getSelectedItem().toString();
                }

                if( vehicle.getSelectedItem() == null || vehicle.getSelectedItem().toString().equals("Select")){
                    Toast.makeText(Vehicle_tracker.this,"SELECT VEHICLE NAME", Toast.LENGTH_LONG).show();
                    return;
                }
                else
                {
                    get_vehicle_name= vehicle.getSelectedItem().toString();
                }
                if (fuel_date.getText().toString().isEmpty()) {
                    fuel_date.setError("Please select fuel Date");
                    return;
                }
                else {
                    get_fueldate = fuel_date.getText().toString();
                }
                if(odometer.getText().toString().isEmpty()){
                    odometer.setError("ODOMETER IS EMPTY");
                    return;
                }
                else
                {
                    get_odometer= odometer.getText().toString();
                }

                // The expense spinner always has an adapter, so unlike driver and vehicle its
                // selection is not checked for null.
                if( expenses.getSelectedItem().toString().equals("Select")){
                    Toast.makeText(Vehicle_tracker.this,"SELECT Expenses", Toast.LENGTH_LONG).show();
                    return;
                }else {
                    get_expenses= expenses.getSelectedItem().toString();
                }
                // Fuel quantity and rate are only checked and read for "Fuel". For other expenses
                // get_fuel_added and get_rate are sent as null.
                get_fuel_added=null;
                get_rate=null;
                if(get_expenses.equals("Fuel"))
                {
                    if(fuel_added.getText().toString().isEmpty()){
                        fuel_added.setError("FUEL ADDED IS EMPTY");
                        return;
                    }
                    else
                    {
                        get_fuel_added= fuel_added.getText().toString();
                    }
                    if(rate.getText().toString().isEmpty()){
                        rate.setError("RATE IS EMPTY");
                        return;
                    }
                    else
                    {
                        get_rate= rate.getText().toString();
                    }
                }

                // The amount is required for every expense type; for Fuel it already holds
                // quantity times rate from calcresult unless the user cleared it.
                if(amount.getText().toString().isEmpty()){
                    amount.setError("AMOUNT IS EMPTY");
                    return;
                }
                else
                {
                    get_amount= amount.getText().toString();
                }
                // The note is optional and may be sent as an empty string.
                get_expenses_txt= expensestext.getText().toString();
                Log.d("Welcome ","> "+get_expenses_txt);
                Intent intent = new Intent(getApplicationContext(), Vehicle_tracker_list.class);
                intent.putExtra("driver_name", get_driver_name);
                intent.putExtra("vehicle_name", get_vehicle_name);
                intent.putExtra("fuel_date", get_fueldate);
                intent.putExtra("odometer", get_odometer);
                intent.putExtra("expenses", get_expenses);
                intent.putExtra("exp_txt", get_expenses_txt);
                intent.putExtra("fuel_added", get_fuel_added);
                intent.putExtra("rate", get_rate);
                intent.putExtra("amount", get_amount);

                // The form is not finished, so going back from the list returns to it with the
                // values still filled in.
                startActivity(intent);

            }
        });


    }
    private void findViewsById() {
        fuel_date = (EditText) findViewById(R.id.fuel_date);
        fuel_date.setInputType(InputType.TYPE_NULL);
        fuel_date.requestFocus();
    }
    /**
     * Registers the activity as the date field's click handler and builds the picker dialog once,
     * starting at the date on which the form was created.
     */
    private void setDateTimeField() {
        fuel_date.setOnClickListener(this);
        Log.d("Welcome ","> ");

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based, as Calendar.set expects, so it passes straight
                // through; the formatter writes it back out 1-based as MM.
                newDate.set(year, monthOfYear, dayOfMonth);
                fuel_date.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Empty fields, and a lone decimal point typed so far, count as 0, so the amount reads 0.0
     * until both are filled. Example: 12.5 and 100 give 1250.0.
     */
    private void calcresult() throws  NumberFormatException {

        Editable fuel_add=fuel_added.getText();
        Editable Rate=rate.getText();

        double fuel_value=0;
        double rate_ltr=0;
        double actamt=0;
        // A lone "." is skipped because Double.parseDouble(".") throws NumberFormatException.
        if (fuel_add != null&&fuel_add.length() >= 1&&!fuel_add.toString().equals(".")) {
            fuel_value = Double.parseDouble(fuel_add.toString());
        }
        if (Rate != null&&Rate.length() >= 1&&!Rate.toString().equals(".")) {
            rate_ltr = Double.parseDouble(Rate.toString());
        }

        actamt = fuel_value * rate_ltr;

        Log.d("VALUES: ", "> " + actamt);
        // The amount field has no watcher, so writing to it here does not call calcresult again.
        amount.setText("" + actamt);

    }
    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection

        switch (item.getItemId()) {

            case android.R.id.home:

                // The toolbar's up arrow acts as a plain back press and returns to the previous
                // screen.
                super.onBackPressed();

                return true;
            default:

                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void onClick(View view) {
        // Only the date field is registered with this listener; the check compares view identity.
        if(view == fuel_date) {
            fromDatePickerDialog.show();
        }
    }

    /**
     * Fetches the driver names: it posts a fixed marker parameter, reads the array under
     * driver_name_list, and adds each object's driver_name to responselist. A JSON error is
     * logged, leaving whatever was added before the failure.
     */
    private class driver_name extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        @Override
        protected void onPreExecute() {
            params.add(new BasicNameValuePair("get_driver_name", "XX"));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String jsonStr = sh.makeServiceCall(vehicle_tracker, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            // A null response means the service call returned nothing; the toast goes through
            // runOnUiThread because doInBackground runs off the UI thread.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    driver_name = jsonObj.getJSONArray(TAG_DRIVER_NAME);
                    Log.d("Response: ", "> " + jsonObj);

                    for (int i = 0; i < driver_name.length(); i++) {
                        JSONObject c = driver_name.getJSONObject(i);

                        drivername = c.getString("driver_name");


                        responselist.add(drivername);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"No Network Connection!!!",Toast.LENGTH_LONG).show();
                    }
                });

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread and sets the adapter even when the list is empty; an empty
            // spinner makes submit show SELECT DRIVER NAME.
            spinnerAdapter = new CustomSpinnerAdapter(getApplicationContext(), responselist);
            driver.setAdapter(spinnerAdapter);

        }

    }

    /**
     * Same flow as driver_name, but it reads vehicle_name_list and fills vehiclename_list for the
     * vehicle spinner.
     */
    private class vehicle_name extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        @Override
        protected void onPreExecute() {
            params.add(new BasicNameValuePair("vehicle_name", "XX"));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String jsonStr = sh.makeServiceCall(vehicle_tracker, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    driver_name = jsonObj.getJSONArray(TAG_VEHICLE_NAME);
                    Log.d("Response: ", "> " + jsonObj);

                    for (int i = 0; i < driver_name.length(); i++) {
                        JSONObject c = driver_name.getJSONObject(i);

                        vehicle_name = c.getString("vehicle_name");


                        vehiclename_list.add(vehicle_name);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"No Network Connection!!!",Toast.LENGTH_LONG).show();
                    }
                });

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty or failed fetch leaves the vehicle spinner with no items, which submit
            // treats as no vehicle selected.
            spinnerAdapter = new CustomSpinnerAdapter(getApplicationContext(), vehiclename_list);
            vehicle.setAdapter(spinnerAdapter);

        }

    }
    /**
     * Posts the entered values under their own parameter names; for non-fuel expenses the fuel and
     * rate values are null. It parses the reply as a driver list.
     */
    private class vehicle_post extends AsyncTask<Void, Void, Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        @Override
        protected void onPreExecute() {
            // Reads the get_ fields, so these must already be set by a submit that passed its
            // checks.
            params.add(new BasicNameValuePair("driver_name", get_driver_name));
            params.add(new BasicNameValuePair("vehicle_no", get_vehicle_name));
            params.add(new BasicNameValuePair("odometer", get_odometer));
            params.add(new BasicNameValuePair("fuel_added", get_fuel_added));
            params.add(new BasicNameValuePair("rate_ltr", get_rate));
            params.add(new BasicNameValuePair("amount", get_amount));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String jsonStr = sh.makeServiceCall(vehicle_tracker, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    driver_name = jsonObj.getJSONArray(TAG_DRIVER_NAME);
                    Log.d("Response: ", "> " + jsonObj);

                    for (int i = 0; i < driver_name.length(); i++) {
                        JSONObject c = driver_name.getJSONObject(i);

                        drivername = c.getString("driver_name");


                        // Appends to responselist, the list the driver fetch fills, so names
                        // already there stay and the new ones follow them.
                        responselist.add(drivername);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"No Network Connection!!!",Toast.LENGTH_LONG).show();
                    }
                });

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Unlike the fetch tasks, this puts the driver names into an ArrayAdapter built on the
            // spinner layout's t1 text view.
            adapter = new ArrayAdapter<String >(getApplicationContext().getApplicationContext(),
                    R.layout.spinner,
                    R.id.t1, responselist);

            adapter.setDropDownViewResource(R.layout.spinner);
            driver.setAdapter(adapter);

        }

    }
}
