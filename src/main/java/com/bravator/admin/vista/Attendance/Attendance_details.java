/*
 * Shows one attendance record, passed in through intent extras, and lets the user complete its
 * travel claim. The claim covers the work type, PTW numbers, travel mode, kilometre readings or a
 * claim amount, a food allowance and up to six photos. onCreate binds the views and starts
 * get_work_type; that task's onPostExecute installs the work-type adapter and, for a record whose
 * status is not "0", calls show_saved_details to fill the form read-only and hide submit.
 * Otherwise the travel spinner's listener shows the inputs each mode needs, calcresult derives
 * two-wheeler distance and amount, and each picked photo is Base64-encoded into the image field
 * chosen by selected_slot. Submit runs validate, which copies accepted values into the get_*
 * fields, and then start_post, which posts them and returns to Attendance_list once the reply
 * marks the claim saved; both background tasks share pDialog.
 */
package com.bravator.admin.vista.Attendance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;
import com.bravator.admin.vista.Upload.Image_view;
import com.bravator.admin.vista.Vehicle_tracker.CustomSpinnerAdapter;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance_details extends AppCompatActivity {
    /**
     * View references are filled once in onCreate right after setContentView; every listener, task
     * and helper below reads them through these fields, so none of them may run before onCreate
     * has finished its lookups.
     */
    TextView name,refno,site_name,date,intime,outtime,wrkd_hours,txt1,choose_file1,choose_file2,choose_file3,choose_file4,choose_file5,choose_file6;
    EditText ptw_electrical,ptw_civil,start_km,end_km,claim_amount,food_allowance,type,total_used_km,total_amount,total_travel_amount,total_food_allow,total_claim_amount;
    Spinner spinner,work_type;
    Button submit;
    /**
     * Scratch values written on get_work_type's background thread for each entry of the work
     * array; after the loop they hold only the last entry's id and name.
     */
    String id,work_value;
    JSONArray work_list;
    /**
     * Display names of the work types, rebuilt by get_work_type with "Select" at index 0. Each
     * index lines up with workList_id, so a position found in one list picks the matching entry in
     * the other; the work-type spinner's adapter is built on this same list.
     */
    ArrayList<String> workList = new ArrayList<>();
    /**
     * Server ids parallel to workList, with "0" at index 0 for the "Select" entry. validate sends
     * the id found at the selected name's index, never the name itself.
     */
    ArrayList<String> workList_id = new ArrayList<>();
 Button choose1,choose2,choose3,choose4,choose5,choose6;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult: 0
     * marks a camera capture and 1 a gallery pick.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    CustomSpinnerAdapter customSpinnerAdapter;
    Toolbar toolbar;
    /**
     * Values read from the intent extras in onCreate and, for a saved record, in
     * show_saved_details. _status decides whether the form turns read-only, _travelby which mode
     * branch fills it, and _food_allowance_status whether a food allowance is shown and required.
     */
    String _food_allowance_status,_name,_refno,_sitename,_date,_intime,_outtime,_ptw_ele,_ptw_civil,_wrkd_hours,_status,_total_travel_amount,_total_amount,_total_claim_amount,_total_used_km,_total_food_allow,_travel_claim_amount,_end_km,_start_km,_imageurl,_site_image_url,_image1,_image2,_image3,_image4,_type,_id,_travelby;
    /**
     * Written by validate from the form and read by start_post.onPreExecute when it builds the
     * request, so a submit always posts what the most recent validate accepted.
     */
    String get_ptw_electrical,get_travel_by,get_used_km,get_end_km,get_start_km,get_claim_amount,get_ptw_civil,get_total_amount,get_total_food_allowance,get_wrktype,get_site_upload,get_ppe_file;
    Bundle bundle;
    /**
     * Base64 JPEG strings for the request: image1 to image4 hold gallery picks for slots 1–4,
     * image11 to image44 camera shots for slots 1–4, and image5 and image6 the latest pick from
     * either source for the PPE and site slots.
     */
    String image1,image2,image3,image4,image5,image6,image11,image22,image33,image44,image55;
    File file;
    /**
     * Decoded images of the latest pick per slot, kept while getStringImage encodes them.
     */
    private Bitmap bitmap,bitmap1,bitmap2,bitmap3,bitmap4,bitmap5,bitmap6;
    /**
     * Image1 to Image4, ppe_image and site_images show saved attachments in read-only mode;
     * show_saved_details loads them with Glide and makes each tap open Image_view.
     */
    ImageView Image1,Image2,Image3,Image4,ppe_image,site_images;
    /**
     * Wrappers whose visibility the travel spinner listener and show_saved_details switch for each
     * travel mode; hiding a wrapper also hides the field inside it.
     */
    TextInputLayout in_type,in_start,in_end,in_travelclaim_amount,in_food_allow,in_total_used_km,in_total_amount,in_total_travel_amount,in_total_food_allow,in_total_claim_amount;
    /**
     * Shared by get_work_type and start_post: each onPreExecute replaces it with a new dialog, and
     * each onPostExecute dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog pDialog;
    /**
     * Rows holding the attachment buttons for slots 1–5; the travel listener shows rows 1–2 for
     * two-wheeler trips and rows 1–4 for ticket-based modes.
     */
    LinearLayout l_choose1,l_choose2,l_choose3,l_choose4,l_choose5;
    /**
     * Keeps the last pressed slot between picks; its starting value 0 matches no branch in either
     * result handler, so a result arriving then fills no slot.
     */
    public int selected_slot;
    private String userChoosenTask;
    // URL to get the work types
    private static String work_type_url =  ApiConstant.BASE_URL+"travel_by.php";
    // URL to update the attendance details
    private static String url =  ApiConstant.BASE_URL+"atten_update.php";
    // JSON Node Names
    private static final String TAG_CONTACTS = "work";
    /**
     * Keys read from each entry of the work array: id feeds workList_id and work_type feeds
     * workList.
     */
    private static final String TAG_ID = "id";
    /**
     * Key of the array in the update reply; its presence is what start_post takes as proof that
     * the claim was saved.
     */
    private static final String TAG_ATT_DETAILS = "attendence_report";
    private static final String TAG_TYPE = "work_type";
    /**
     * Holds the attendence_report array of the latest successful reply; each entry's message is
     * only logged.
     */
    private JSONArray temp_list_values = null;
    String[] country = { "Select", "Pole", "Ptw", "DCDB", "MCB", "Electrical","EB", "Civil", "OD Bed" };
    /**
     * Emptied by start_post on each successful reply before the reply's messages are read.
     */
    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    boolean test = false;
    /**
     * Last parsed kilometre readings. calcresult overwrites each one only when its field has text,
     * so emptying a field leaves its old reading here for the next comparison.
     */
    int startkm=0,endkm=0;


    /**
     * Binds views, installs input filters and listeners, reads the intent extras and starts the
     * work-type request. The form is always editable at first; a saved record is switched to
     * read-only later, when get_work_type finishes and its status is not "0".
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_details);
        toolbar=(Toolbar)findViewById(R.id.toolbar_attendance);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected; getSupportActionBar
        // returns the toolbar that setSupportActionBar has just installed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        name =(TextView)findViewById(R.id.name);
        refno =(TextView)findViewById(R.id.refno);
        site_name =(TextView)findViewById(R.id.site_name);
        date =(TextView)findViewById(R.id.date);
        intime=(TextView)findViewById(R.id.intime);
        outtime=(TextView)findViewById(R.id.outtime);
        wrkd_hours=(TextView)findViewById(R.id.wrkd_hours);
        txt1=(TextView)findViewById(R.id.txtview1);
        ptw_electrical=(EditText)findViewById(R.id.ptw_electrical);
        ptw_civil=(EditText)findViewById(R.id.ptw_civil);
        spinner=(Spinner) findViewById(R.id.spinner);
        submit=(Button)findViewById(R.id.submit);
        start_km=(EditText)findViewById(R.id.startkm);
        end_km=(EditText)findViewById(R.id.endkm);
        claim_amount=(EditText)findViewById(R.id.claim_amount);
        food_allowance=(EditText)findViewById(R.id.food_allowance);
        type=(EditText)findViewById(R.id.type);
        work_type =(Spinner)findViewById(R.id.remarks);
        total_used_km=(EditText)findViewById(R.id.total_used_km);
        total_amount=(EditText)findViewById(R.id.total_amount);
        total_travel_amount=(EditText)findViewById(R.id.total_travel_amount);
        total_food_allow=(EditText)findViewById(R.id.total_food_allowance);
        total_claim_amount=(EditText)findViewById(R.id.total_claim_amount);
        ppe_image=(ImageView)findViewById(R.id.ppe_image);
        site_images=(ImageView)findViewById(R.id.site_image);
        Image1=(ImageView)findViewById(R.id.image1);
        Image2=(ImageView)findViewById(R.id.image2);
        Image3=(ImageView)findViewById(R.id.image3);
        Image4=(ImageView)findViewById(R.id.image4);
        choose1=(Button)findViewById(R.id.attach1);
        choose2=(Button)findViewById(R.id.attach2);
        choose3=(Button)findViewById(R.id.attach3);
        choose4=(Button)findViewById(R.id.attach4);
        choose5=(Button)findViewById(R.id.attach5);
        choose6=(Button) findViewById(R.id.attach6);
        choose_file1=(TextView)findViewById(R.id.filename1);
        choose_file2=(TextView)findViewById(R.id.filename2);
        choose_file3=(TextView)findViewById(R.id.filename3);
        choose_file4=(TextView)findViewById(R.id.filename4);
        choose_file5=(TextView)findViewById(R.id.filename5);
        choose_file6=(TextView)findViewById(R.id.filename6);
        in_type=(TextInputLayout) findViewById(R.id.input_type);
        in_start=(TextInputLayout) findViewById(R.id.input_startkm);
        in_end=(TextInputLayout) findViewById(R.id.input_endkm);
        in_travelclaim_amount=(TextInputLayout) findViewById(R.id.input_claim_amount);
        in_food_allow=(TextInputLayout) findViewById(R.id.input_food_allowance);
        in_total_used_km=(TextInputLayout) findViewById(R.id.input_total_used_km);
        in_total_amount=(TextInputLayout) findViewById(R.id.input_total_amount);
        in_total_travel_amount=(TextInputLayout) findViewById(R.id.input_total_travel_amount);
        in_total_food_allow=(TextInputLayout) findViewById(R.id.input_total_food_allowance);
        in_total_claim_amount=(TextInputLayout) findViewById(R.id.input_total_claim_amount);
        l_choose1=(LinearLayout)findViewById(R.id.li_choose1);
        l_choose2=(LinearLayout)findViewById(R.id.li_choose2);
        l_choose3=(LinearLayout)findViewById(R.id.li_choose3);
        l_choose4=(LinearLayout)findViewById(R.id.li_choose4);
        l_choose5=(LinearLayout)findViewById(R.id.li_choose5);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.travel, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);

        // setFilters replaces any filters already on a field. claim_amount gets InputFilterMinMax
        // with the string bounds "0" and "1000", total_amount and total_used_km get
        // InputFilterMinMax1 with the double bounds 1 to 1000 and 1 to 100; calcresult later
        // writes its results into those two total fields.
        claim_amount.setFilters(new InputFilter[]{new InputFilterMinMax("0", "1000")});
        total_amount.setFilters(new InputFilter[]{new InputFilterMinMax1(1d, 1000d)});
        total_used_km.setFilters(new InputFilter[]{new InputFilterMinMax1(1d, 100d)});


        // start_post is started only when validate returns true; by then validate has copied the
        // accepted values into the get_* fields that the request reads.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // A new task object is made on each click, since one AsyncTask instance can be
                    // executed only once.
                    new start_post().execute();

                }
            }
        });
        // The list request starts before the extras are read, yet _status is set in time.
        // onPostExecute is delivered through the main thread's queue and cannot run until onCreate
        // returns, and it is onPostExecute that calls show_saved_details().
        new get_work_type().execute();
        // Callers must supply status, travel_by and food_status: get_work_type's onPostExecute,
        // show_saved_details, the travel listener and validate call equalsIgnoreCase on the values
        // read from them.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            _name= bundle.getString("name");
            _refno = bundle.getString("refno");
            _sitename = bundle.getString("site_name");
            _date= bundle.getString("date");
            _intime = bundle.getString("intime");
            _outtime= bundle.getString("outtime");
            _food_allowance_status= bundle.getString("food_status");
            _ptw_ele = bundle.getString("ptw_ele");
            _ptw_civil = bundle.getString("ptw_civil");
            _wrkd_hours = bundle.getString("wrkd_hrs");
            // A status of "0" leaves the form editable for a new claim; any other value makes
            // get_work_type fill the form read-only from the remaining extras.
            _status = bundle.getString("status");
            _id=bundle.getString("id");
            Log.d("ID",">"+_id);
            _travelby=bundle.getString("travel_by");
            // image_url and site_image_url are the saved PPE and site photos, and file1 to file4
            // below the saved attachments; Glide loads them only in show_saved_details.
            _imageurl = bundle.getString("image_url");
            _site_image_url = bundle.getString("site_image_url");
            Log.d("Image_url_PPE",">"+ _imageurl);
            Log.d("Image_url_siteupload",">"+ _site_image_url);
            _image1=bundle.getString("file1");
            _image2=bundle.getString("file2");
            _image3=bundle.getString("file3");
            _image4=bundle.getString("file4");
            Log.d("Image_url1",">"+ _image1);
            Log.d("Image_url2",">"+ _image2);
            name.setText(_name);
            refno.setText(_refno);
            site_name.setText(_sitename);
            date.setText(_date);
            intime.setText(_intime);
            outtime.setText(_outtime);
            wrkd_hours.setText(_wrkd_hours);

        }

        // One watcher is shared by end_km and total_claim_amount, so an edit to either field
        // recomputes the two-wheeler totals. start_km has no watcher, so a new start reading takes
        // effect only at the next change of one of those two fields.
        TextWatcher textWatcher = new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // calcresult runs after every keystroke, so it also sees partial readings such as
                // the first digit of an end value.
                calcresult();
            }
        };
        end_km.addTextChangedListener(textWatcher);
        total_claim_amount.addTextChangedListener(textWatcher);
        // Marks a PTW electrical number shorter than six characters while it is typed, for example
        // "12345"; validate applies the same six-character minimum before submit.
        ptw_electrical.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text of six or more characters sets no error here.
                if( s.length() < 6 ) {
                    ptw_electrical.setError("Wrong ptw electrical no");

                }
            }
        });
        // The same six-character hint for the civil PTW number; validate sends the civil number as
        // typed without this length check.
        ptw_civil.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if( s.length() < 6 ) {
                    ptw_civil.setError("Wrong ptw civil no");

                }
            }
        });
        // Shows only the inputs each travel mode needs. The listener also runs for the spinner's
        // first selection and for the setSelection calls in show_saved_details, so a saved
        // record's mode passes through these branches as well.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Branches compare the item's text, ignoring case, so they follow the labels in
                // the travel array resource rather than positions.
                String value = String.valueOf(parent.getItemAtPosition(position));
                Log.d("position", ">" + position);
                // With no mode chosen, every travel input and attachment rows 1–4 are hidden.
                if (value.equalsIgnoreCase("Select")) {
                    in_type.setVisibility(View.GONE);
                    in_start.setVisibility(View.GONE);
                    in_end.setVisibility(View.GONE);
                    in_travelclaim_amount.setVisibility(View.GONE);
                    in_food_allow.setVisibility(View.GONE);
                    in_total_amount.setVisibility(View.GONE);
                    in_total_used_km.setVisibility(View.GONE);
                    l_choose1.setVisibility(View.GONE);
                    l_choose2.setVisibility(View.GONE);
                    l_choose3.setVisibility(View.GONE);
                    l_choose4.setVisibility(View.GONE);
                }
                else if(value.equalsIgnoreCase("Tata Ace")){
                    // This mode takes only a claim amount, plus a food allowance when the record's
                    // food_status is "yes"; it shows no kilometre fields and no ticket rows.
                    in_start.setVisibility(View.GONE);
                    in_end.setVisibility(View.GONE);
                    // Only "yes", in any case, shows the food allowance field; any other
                    // food_status hides it.
                    if (_food_allowance_status.equalsIgnoreCase("yes")) {
                        in_food_allow.setVisibility(View.VISIBLE);
                    }
                    else {
                        in_food_allow.setVisibility(View.GONE);
                    }
                    in_total_amount.setVisibility(View.GONE);
                    in_total_used_km.setVisibility(View.GONE);
                    l_choose1.setVisibility(View.GONE);
                    l_choose2.setVisibility(View.GONE);
                    l_choose3.setVisibility(View.GONE);
                    l_choose4.setVisibility(View.GONE);
                    in_travelclaim_amount.setVisibility(View.VISIBLE);
                    in_type.setVisibility(View.GONE);
                }
                else if (value.equalsIgnoreCase("Two wheeler")) {
                    // Two-wheeler trips are priced by distance: both readings, the totals
                    // calcresult derives, and odometer photos in rows 1 and 2, which validate
                    // requires.
                    in_type.setVisibility(View.GONE);
                    in_travelclaim_amount.setVisibility(View.GONE);
                    if (_food_allowance_status.equalsIgnoreCase("yes")) {
                        in_food_allow.setVisibility(View.VISIBLE);
                    } else {
                        in_food_allow.setVisibility(View.GONE);
                    }
                    l_choose3.setVisibility(View.GONE);
                    l_choose4.setVisibility(View.GONE);
                    in_start.setVisibility(View.VISIBLE);
                    in_end.setVisibility(View.VISIBLE);
                    in_total_amount.setVisibility(View.VISIBLE);
                    in_total_used_km.setVisibility(View.VISIBLE);
                    l_choose1.setVisibility(View.VISIBLE);
                    l_choose2.setVisibility(View.VISIBLE);

                }
                else if (value.equalsIgnoreCase("car") || value.equalsIgnoreCase("Train") || value.equalsIgnoreCase("Bus") ||
                        value.equalsIgnoreCase("Auto") || value.equalsIgnoreCase("share Auto") || value.equalsIgnoreCase("Ola") || value.equalsIgnoreCase("Bolero")) {
                    // Ticket-based modes take a claim amount and up to four ticket photos.
                    // validate requires at least one of the four photos for most of these modes;
                    // the last mode listed in this condition is checked together with the
                    // claim-only mode and needs none.
                    in_type.setVisibility(View.GONE);
                    if (_food_allowance_status.equalsIgnoreCase("yes")) {
                        in_food_allow.setVisibility(View.VISIBLE);
                    }
                    else {
                        in_food_allow.setVisibility(View.GONE);
                    }
                    in_start.setVisibility(View.GONE);
                    in_end.setVisibility(View.GONE);
                    in_total_amount.setVisibility(View.GONE);
                    in_total_used_km.setVisibility(View.GONE);
                    l_choose1.setVisibility(View.VISIBLE);
                    l_choose2.setVisibility(View.VISIBLE);
                    l_choose3.setVisibility(View.VISIBLE);
                    l_choose4.setVisibility(View.VISIBLE);
                    in_travelclaim_amount.setVisibility(View.VISIBLE);

                }
                else if(value.equalsIgnoreCase("Flight")){
                    // Flight shows only the four ticket rows; the claim amount and food allowance
                    // are hidden, and validate runs no mode-specific check for it.
                    in_type.setVisibility(View.GONE);
                    in_food_allow.setVisibility(View.GONE);
                    in_start.setVisibility(View.GONE);
                    in_end.setVisibility(View.GONE);
                    in_total_amount.setVisibility(View.GONE);
                    in_total_used_km.setVisibility(View.GONE);
                    l_choose1.setVisibility(View.VISIBLE);
                    l_choose2.setVisibility(View.VISIBLE);
                    l_choose3.setVisibility(View.VISIBLE);
                    l_choose4.setVisibility(View.VISIBLE);
                    in_travelclaim_amount.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        choose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected_slot records which attachment slot (1–6) the next picture fills.
                // onActivityResult reads it when the picker returns, so it must be set before
                // selectImage.
                selected_slot=1;
                selectImage();

            }
        });
        // Slots 1–4 are travel attachments; each slot writes its own label and encoded image in
        // the result handlers.
        choose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_slot=2;
                selectImage();

            }
        });
        choose3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_slot=3;
                selectImage();

            }
        });
        choose4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_slot=4;
                selectImage();

            }
        });
        // Slot 5 feeds the ppe_upload parameter and slot 6 the site_upload parameter; validate
        // requires both labels to show a picked file for every travel mode.
        choose5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_slot=5;
                selectImage();

            }
        });
        choose6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_slot=6;
                selectImage();

            }
        });
    }

    /**
     * Fills the form from the extras of an already submitted record and locks it: it selects the
     * saved travel mode and work type, shows the saved totals, loads saved images with Glide and
     * hides submit. It must run after the work-type adapter is installed, which
     * get_work_type.onPostExecute ensures; a status of "0" or a travel_by matching no branch
     * leaves the form editable.
     */
    public void show_saved_details(){
        if (! _status.equalsIgnoreCase("0")){
            if (_travelby.equalsIgnoreCase("tata ace")) {
                // Spinner positions are fixed in this method: 1 for this mode, 3 for Two Wheeler,
                // and 2 and 4 to 10 for the modes in the last branch. They must match the order of
                // the travel array resource, or the wrong mode is selected and its listener branch
                // applied.
                spinner.setSelection(1);
                spinner.setEnabled(false);
                // The saved work type is matched by its display name in the freshly loaded
                // workList; indexOf gives -1 when the name is not there.
                _type=bundle.getString("type");
                int pos1=workList.indexOf(_type);
                Log.d("pos",">"+pos1);
                work_type.setSelection(pos1);
                work_type.setEnabled(false);
                work_type.setClickable(false);
                // The totals come only from the extras; read-only mode recomputes none of them.
                _total_claim_amount=bundle.getString("tot_claim_amt");
                _total_travel_amount=bundle.getString("tot_travel_amt");
                _total_food_allow=bundle.getString("tot_food_amt");
                _travel_claim_amount=bundle.getString("travel_claim_amount");
                in_type.setVisibility(View.GONE);
                // These three totals are shown only for saved records.
                in_total_food_allow.setVisibility(View.VISIBLE);
                in_total_travel_amount.setVisibility(View.VISIBLE);
                in_total_claim_amount.setVisibility(View.VISIBLE);
                // Slots 5 and 6 lose their attach buttons; their labels reappear below only when a
                // saved image URL exists, and then serve as captions for the Glide previews.
                choose5.setVisibility(View.GONE);
                choose_file5.setVisibility(View.INVISIBLE);
                choose6.setVisibility(View.GONE);
                choose_file6.setVisibility(View.INVISIBLE);
                // Only a non-null, non-empty URL shows the preview and its caption.
                if (_imageurl!=null && !_imageurl.isEmpty()){
                    ppe_image.setVisibility(View.VISIBLE);
                    choose_file5.setVisibility(View.VISIBLE);
                    choose_file5.setText("PPE_Attachement");
                    Glide.with(this).load(_imageurl)
                            .into(ppe_image);

                }
                // A tap opens Image_view with the same URL under the "Image" extra.
                ppe_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),Image_view.class);
                        intent.putExtra("Image",_imageurl);
                        startActivity(intent);
                    }
                });

                if (_site_image_url!=null && !_site_image_url.isEmpty()){
                    site_images.setVisibility(View.VISIBLE);
                    choose_file6.setVisibility(View.VISIBLE);
                    choose_file6.setText("Site upload            ");
                    Glide.with(this).load(_site_image_url)
                            .into(site_images);
                }
                site_images.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),Image_view.class);
                        intent.putExtra("Image",_site_image_url);
                        startActivity(intent);
                    }
                });
                // Every input the user could change is disabled and submit is hidden, so
                // start_post cannot run for a saved record.
                type.setEnabled(false);
                total_travel_amount.setEnabled(false);
                total_claim_amount.setEnabled(false);
                total_food_allow.setEnabled(false);
                claim_amount.setEnabled(false);
                submit.setVisibility(View.GONE);
                work_type.setVisibility(View.VISIBLE);
                ptw_electrical.setEnabled(false);
                ptw_civil.setEnabled(false);
                type.setText(_type);
                ptw_electrical.setText(_ptw_ele);
                // ptw_civil is optional in the extras; without it the field keeps its current
                // text.
                if (_ptw_civil!=null){
                    ptw_civil.setText(_ptw_civil);
                }
                total_food_allow.setText(_total_food_allow);
                total_claim_amount.setText(_total_claim_amount);
                total_travel_amount.setText(_total_travel_amount);
                claim_amount.setText(_travel_claim_amount);
            }
            else if(_travelby.equalsIgnoreCase("Two Wheeler")){
                // Position 3 selects the two-wheeler mode; this branch also shows the kilometre
                // wrappers and disables them.
                spinner.setSelection(3);
                spinner.setEnabled(false);
                _type=bundle.getString("type");
                int pos1=workList.indexOf(_type);
                Log.d("pos",">"+pos1);
                work_type.setSelection(pos1);
                work_type.setEnabled(false);
                work_type.setClickable(false);
                _start_km=bundle.getString("start_km");
                _end_km=bundle.getString("end_km");
                _total_used_km=bundle.getString("total_used_km");
                _total_amount=bundle.getString("total_amount");
                _total_claim_amount=bundle.getString("tot_claim_amt");
                _total_travel_amount=bundle.getString("tot_travel_amt");
                _total_food_allow=bundle.getString("tot_food_amt");
                _travel_claim_amount=bundle.getString("travel_claim_amount");
                in_type.setVisibility(View.GONE);
                in_total_food_allow.setVisibility(View.VISIBLE);
                in_total_travel_amount.setVisibility(View.VISIBLE);
                in_total_claim_amount.setVisibility(View.VISIBLE);
                in_start.setVisibility(View.VISIBLE);
                in_end.setVisibility(View.VISIBLE);
                in_total_amount.setVisibility(View.VISIBLE);
                in_total_used_km.setVisibility(View.VISIBLE);
                // Attach buttons 1, 2, 5 and 6 are hidden; the two odometer images come from the
                // file1 and file2 extras instead.
                choose1.setVisibility(View.GONE);
                choose2.setVisibility(View.GONE);
                choose5.setVisibility(View.GONE);
                choose6.setVisibility(View.GONE);
                choose_file1.setVisibility(View.INVISIBLE);
                choose_file2.setVisibility(View.INVISIBLE);
                choose_file5.setVisibility(View.INVISIBLE);
                choose_file6.setVisibility(View.INVISIBLE);
                in_start.setEnabled(false);
                in_end.setEnabled(false);
                in_total_amount.setEnabled(false);
                in_total_used_km.setEnabled(false);
                if (_imageurl!=null && !_imageurl.isEmpty()){
                    ppe_image.setVisibility(View.VISIBLE);
                    choose_file5.setVisibility(View.VISIBLE);
                    choose_file5.setText("PPE_Attachement");
                    Glide.with(this).load(_imageurl)
                            .into(ppe_image);

                }
                if (_site_image_url!=null && !_site_image_url.isEmpty()){
                    site_images.setVisibility(View.VISIBLE);
                    choose_file6.setVisibility(View.VISIBLE);
                    choose_file6.setText("Site upload          ");
                    Glide.with(this).load(_site_image_url)
                            .into(site_images);
                }
                // Attachments 1 and 2 are shown only when their extras are non-empty, each with a
                // caption in place of the file label.
                if (_image1!=null && !_image1.isEmpty()){
                    Image1.setVisibility(View.VISIBLE);
                    choose_file1.setVisibility(View.VISIBLE);
                    choose_file1.setText("Attachement1");
                    Glide.with(this).load(_image1)
                            .into(Image1);
                }
                if (_image2!=null && !_image2.isEmpty()){
                    Image2.setVisibility(View.VISIBLE);
                    choose_file2.setVisibility(View.VISIBLE);
                    choose_file2.setText("Attachement2");
                    Glide.with(this).load(_image2)
                            .into(Image2);
                }
                ppe_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),Image_view.class);
                        intent.putExtra("Image",_imageurl);
                        startActivity(intent);
                    }
                });

                site_images.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),Image_view.class);
                        intent.putExtra("Image",_site_image_url);
                        startActivity(intent);
                    }
                });

                // Each saved attachment opens full size in Image_view on tap.
                Image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),Image_view.class);
                        intent.putExtra("Image",_image1);
                        startActivity(intent);
                    }
                });
                Image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),Image_view.class);
                        intent.putExtra("Image",_image2);
                        startActivity(intent);
                    }
                });

                type.setEnabled(false);
                total_travel_amount.setEnabled(false);
                total_claim_amount.setEnabled(false);
                total_food_allow.setEnabled(false);
                claim_amount.setEnabled(false);
                submit.setVisibility(View.GONE);
                work_type.setVisibility(View.VISIBLE);
                ptw_electrical.setEnabled(false);
                ptw_civil.setEnabled(false);
                type.setText(_type);
                ptw_electrical.setText(_ptw_ele);
                if (_ptw_civil!=null){
                    ptw_civil.setText(_ptw_civil);
                }
                start_km.setText(_start_km);
                // end_km carries the calcresult watcher, and so does total_claim_amount set below,
                // so each of these two writes recomputes total_used_km and total_amount from the
                // start and end readings.
                end_km.setText(_end_km);
                total_used_km.setText(_total_used_km);
                total_amount.setText(_total_amount);
                total_food_allow.setText(_total_food_allow);
                total_claim_amount.setText(_total_claim_amount);
                total_travel_amount.setText(_total_travel_amount);
                claim_amount.setText(_travel_claim_amount);

            }
            else if(_travelby.equalsIgnoreCase("Car") || _travelby.equalsIgnoreCase("Share Auto") || _travelby.equalsIgnoreCase("Train") || _travelby.equalsIgnoreCase("Bus") ||
                    _travelby.equalsIgnoreCase("Auto") || _travelby.equalsIgnoreCase("Ola") || _travelby.equalsIgnoreCase("Bolero") || _travelby.equalsIgnoreCase("Flight"))
            {
                // Each mode maps to a fixed position in the travel array resource, and the spinner
                // is disabled in every case so the saved mode cannot be changed.
                if (_travelby.equalsIgnoreCase("Car")) {
                    spinner.setSelection(2);
                    spinner.setEnabled(false);
                }
                else if (_travelby.equalsIgnoreCase("Share Auto")){
                    spinner.setSelection(7);
                    spinner.setEnabled(false);
                }
                else if (_travelby.equalsIgnoreCase("Train")){
                    spinner.setSelection(4);
                    spinner.setEnabled(false);
                }
                else if (_travelby.equalsIgnoreCase("Bus")){
                    spinner.setSelection(5);
                    spinner.setEnabled(false);
                }
                else if (_travelby.equalsIgnoreCase("Auto")){
                    spinner.setSelection(6);
                    spinner.setEnabled(false);
                }
                else if (_travelby.equalsIgnoreCase("Ola")){
                    spinner.setSelection(8);
                    spinner.setEnabled(false);
                }
                else if (_travelby.equalsIgnoreCase("Bolero")){
                    spinner.setSelection(9);
                    spinner.setEnabled(false);
                }
                else if (_travelby.equalsIgnoreCase("Flight")){
                    spinner.setSelection(10);
                    spinner.setEnabled(false);
                }
                _type=bundle.getString("type");
                Log.d("Type",">"+_type);
                Log.d("Size",">"+workList.size());
                int pos1=workList.indexOf(_type);
                Log.d("pos",">"+pos1);
                work_type.setSelection(pos1);
                work_type.setEnabled(false);
                work_type.setClickable(false);
                _total_claim_amount=bundle.getString("tot_claim_amt");
                _total_travel_amount=bundle.getString("tot_travel_amt");
                _total_food_allow=bundle.getString("tot_food_amt");
                _travel_claim_amount=bundle.getString("travel_claim_amount");
                in_type.setVisibility(View.GONE);
                in_total_food_allow.setVisibility(View.VISIBLE);
                in_total_travel_amount.setVisibility(View.VISIBLE);
                in_total_claim_amount.setVisibility(View.VISIBLE);
                // All six attach buttons are hidden; up to four saved ticket images are shown
                // instead, each only when its extra is non-empty.
                choose1.setVisibility(View.GONE);
                choose2.setVisibility(View.GONE);
                choose3.setVisibility(View.GONE);
                choose4.setVisibility(View.GONE);
                choose5.setVisibility(View.GONE);
                choose6.setVisibility(View.GONE);
                choose_file1.setVisibility(View.INVISIBLE);
                choose_file2.setVisibility(View.INVISIBLE);
                choose_file3.setVisibility(View.INVISIBLE);
                choose_file4.setVisibility(View.INVISIBLE);
                choose_file5.setVisibility(View.INVISIBLE);
                choose_file6.setVisibility(View.INVISIBLE);
                if (_imageurl!=null && !_imageurl.isEmpty()){
                    ppe_image.setVisibility(View.VISIBLE);
                    choose_file5.setVisibility(View.VISIBLE);
                    choose_file5.setText("PPE_Attachement");
                    Glide.with(this).load(_imageurl)
                            .into(ppe_image);

                }
                if (_site_image_url!=null && !_site_image_url.isEmpty()){
                    site_images.setVisibility(View.VISIBLE);
                    choose_file6.setVisibility(View.VISIBLE);
                    choose_file6.setText("Site upload            ");
                    Glide.with(this).load(_site_image_url)
                            .into(site_images);
                }
                if (_image1!=null && !_image1.isEmpty()){
                    Image1.setVisibility(View.VISIBLE);
                    choose_file1.setVisibility(View.VISIBLE);
                    choose_file1.setText("Attachement1");
                    Glide.with(this).load(_image1)
                            .into(Image1);
                }
                if (_image2!=null && !_image2.isEmpty()){
                    Image2.setVisibility(View.VISIBLE);
                    choose_file2.setVisibility(View.VISIBLE);
                    choose_file2.setText("Attachement2");
                    Glide.with(this).load(_image2)
                            .into(Image2);
                }
                // Attachments 3 and 4 exist only for ticket-based modes, so only this branch shows
                // them.
                if (_image3!=null && !_image3.isEmpty()){
                    Image3.setVisibility(View.VISIBLE);
                    choose_file3.setVisibility(View.VISIBLE);
                    choose_file3.setText("Attachement3");
                    Glide.with(this).load(_image3)
                            .into(Image3);
                }
                if (_image4!=null && !_image4.isEmpty()){
                    Image4.setVisibility(View.VISIBLE);
                    choose_file4.setVisibility(View.VISIBLE);
                    choose_file4.setText("Attachement4");
                    Glide.with(this).load(_image4)
                            .into(Image4);
                }
                ppe_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),Image_view.class);
                        intent.putExtra("Image",_imageurl);
                        startActivity(intent);
                    }
                });

                site_images.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),Image_view.class);
                        intent.putExtra("Image",_site_image_url);
                        startActivity(intent);
                    }
                });

                Image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),Image_view.class);
                        intent.putExtra("Image",_image1);
                        startActivity(intent);
                    }
                });
                Image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),Image_view.class);
                        intent.putExtra("Image",_image2);
                        startActivity(intent);
                    }
                });
                Image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),Image_view.class);
                        intent.putExtra("Image",_image3);
                        startActivity(intent);
                    }
                });
                Image4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),Image_view.class);
                        intent.putExtra("Image",_image4);
                        startActivity(intent);
                    }
                });
                // The same lock-down as the other two branches: inputs disabled, submit hidden and
                // saved values written into the fields.
                type.setEnabled(false);
                total_travel_amount.setEnabled(false);
                total_claim_amount.setEnabled(false);
                total_food_allow.setEnabled(false);
                claim_amount.setEnabled(false);
                submit.setVisibility(View.GONE);
                work_type.setVisibility(View.VISIBLE);
                ptw_electrical.setEnabled(false);
                ptw_civil.setEnabled(false);
                type.setText(_type);
                ptw_electrical.setText(_ptw_ele);
                if (_ptw_civil!=null){
                    ptw_civil.setText(_ptw_civil);
                }
                total_food_allow.setText(_total_food_allow);
                total_claim_amount.setText(_total_claim_amount);
                total_travel_amount.setText(_total_travel_amount);
                claim_amount.setText(_travel_claim_amount);
            }
        }
    }

    /**
     * Posts the validated claim and its attachments to atten_update.php. onPreExecute builds the
     * parameters on the main thread from the get_* fields and the encoded images, doInBackground
     * sends them and reads the reply, and onPostExecute closes the form only when saved is true.
     */
    @SuppressLint("StaticFieldLeak")
    private class start_post extends AsyncTask<Void,String,Void> {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Set only when the reply carries attendence_report, that is, when the claim was saved.
        boolean saved = false;

        @Override
        protected void onPreExecute() {
            // Showing progress dialog
            pDialog = new ProgressDialog(Attendance_details.this);
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // ppe_upload and site_upload are always added; validate checked the slot labels rather
            // than these strings, so each holds whatever the latest slot-5 or slot-6 pick encoded.
            params.add(new BasicNameValuePair("ppe_upload",image5));
            params.add(new BasicNameValuePair("site_upload",image6));
            params.add(new BasicNameValuePair("atten_id",_id));
            params.add(new BasicNameValuePair("ptw_ele",get_ptw_electrical));
            // A food allowance is sent only when validate accepted one, which happens only when
            // food_status is "yes".
            if (get_total_food_allowance!=null){
                params.add(new BasicNameValuePair("food_allowance",get_total_food_allowance));

            }
            if (get_ptw_civil!=null){

                params.add(new BasicNameValuePair("ptw_civil",get_ptw_civil));
            }

            // type carries the work-type id taken from workList_id, not its display name.
            params.add(new BasicNameValuePair("type",get_wrktype));
            params.add(new BasicNameValuePair("travel_by",get_travel_by));
            // Two-wheeler claims send the readings and derived totals; every other mode sends
            // travel_claim_amount, which stays null for Flight because validate sets
            // get_claim_amount only in the claim-amount branches.
            if (get_travel_by.equalsIgnoreCase("Two Wheeler")) {
                params.add(new BasicNameValuePair("start_km", get_start_km));
                params.add(new BasicNameValuePair("end_km", get_end_km));
                params.add(new BasicNameValuePair("total_used_km", get_used_km));
                params.add(new BasicNameValuePair("total_amount", get_total_amount));
            }
            else {
                params.add(new BasicNameValuePair("travel_claim_amount", get_claim_amount));
            }
            // Camera images for slots 1–4 are added first, then gallery images under the same
            // names, so a slot filled from both sources sends two pairs with one name, camera
            // first.
            if (image11!=null){
                params.add(new BasicNameValuePair("file1",image11));
            }
            if (image22!=null){
                params.add(new BasicNameValuePair("file2",image22));
            }
            if (image33!=null){
                params.add(new BasicNameValuePair("file3",image33));
            }
            if (image44!=null){
                params.add(new BasicNameValuePair("file4",image44));
            }
            if (image1!=null){
                params.add(new BasicNameValuePair("file1",image1));
            }
            if (image2!=null){
                params.add(new BasicNameValuePair("file2",image2));
            }
            if (image3!=null){
                params.add(new BasicNameValuePair("file3",image3));
            }
            if (image4!=null){
                params.add(new BasicNameValuePair("file4",image4));
            }
            Log.d("Response param: ", "> "+params);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // 2 = POST
            String jsonStr = sh.makeServiceCall(url, 2, params);
            Log.d("Response: ", "> " + jsonStr);
            // A null reply is reported as no connection. A reply that parses but has neither
            // error_msg nor attendence_report shows no toast and leaves saved false, so the form
            // stays open.
            if (jsonStr != null) {
                try {
                    final JSONObject jsonObj = new JSONObject(jsonStr);
                    Log.d("Response1: ", "> " + jsonObj);
                    // The server's own error text is shown. Toasts must be made on the main
                    // thread, so this background method posts them with runOnUiThread.
                    if (jsonObj.has("error_msg")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(getApplicationContext(),
                                            jsonObj.getString("error_msg"), Toast.LENGTH_LONG)
                                            .show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    }
                    else if (jsonObj.has(TAG_ATT_DETAILS)){
                        if (!list.isEmpty()) {
                            list.clear();
                        }
                        Log.d("success: ","> ");
                        // saved is set before the messages are read, so an entry without a message
                        // key still ends in the success path, after the catch below has shown its
                        // toast.
                        saved = true;
                        temp_list_values = jsonObj.getJSONArray(TAG_ATT_DETAILS);
                        for (int j = 0; j < temp_list_values.length(); j++) {
                            Log.d("Response", ">" + temp_list_values.getJSONObject(j).getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    // Any JSON parse or key failure is reported with this one fixed text, whatever
                    // the reply held.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "For Your Ref No attendance details Already Done!", Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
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


        /**
         * Runs after every path of doInBackground, including error_msg, parse failure and no
         * response. The success toast and the jump back to the list follow only a saved claim;
         * otherwise the form stays open with what was entered.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            if (!saved) {
                return;
            }
            Toast.makeText(getApplicationContext(), "Attendance Details Updated successfully", Toast.LENGTH_LONG)
                    .show();
            // CLEAR_TASK together with NEW_TASK starts Attendance_list in a fresh task and removes
            // this screen and the ones beneath it, so back does not return to the submitted form.
            Intent intent = new Intent(getApplicationContext(), Attendance_list.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            // emp_name carries the employee name from this record's extras back to the list.
            extras.putString("emp_name",_name);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
            super.onPostExecute(result);
        }

    }

    /**
     * Checks the form for the selected travel mode and copies accepted values into the get_*
     * fields for start_post. No check returns early, so every error and toast for one submit
     * appears together, and the result is false if any check failed.
     */
    public boolean validate() {
        boolean valid = true;
        // With no work types loaded the spinner has no item, which counts as no selection.
        String selected_cat = work_type.getSelectedItem() == null ? "" : work_type.getSelectedItem().toString();
        // Cleared first, so an amount accepted by an earlier validate is not taken as still entered.
        get_claim_amount = null;
        get_total_food_allowance = null;
        get_total_amount = null;
        // The electrical number must have at least six characters; the civil number is taken as
        // typed, so get_ptw_civil is never null after this line.
        String ptw_ele = ptw_electrical.getText().toString();
        get_ptw_civil=ptw_civil.getText().toString();
        if (ptw_ele.length()<6) {
            ptw_electrical.setError("Enter proper Ptw Electrical No ");
            valid = false;
        } else {
            get_ptw_electrical = ptw_electrical.getText().toString();
            valid = true;
        }

        if (selected_cat.equalsIgnoreCase("Select") || selected_cat.isEmpty()) {

            Toast.makeText(this, "Please select Work Type", Toast.LENGTH_LONG).show();
            valid = false;
        }
        else {
            // A selected name is turned into its id through the shared index of workList and
            // workList_id.
            if (workList.contains(selected_cat)) {
                int position = workList.indexOf(selected_cat);
                get_wrktype = workList_id.get(position);
                Log.d("final_selection",get_wrktype);
            }
            else {
                Toast.makeText(this, "Please select Work Type", Toast.LENGTH_LONG).show();
                valid = false;
            }
        }
        String select =spinner.getSelectedItem().toString();

        if (select.equalsIgnoreCase("Select") || select.isEmpty()) {

            Toast.makeText(this, "Please Select Travel By", Toast.LENGTH_LONG).show();
            valid = false;
        }
        else{
            get_travel_by=spinner.getSelectedItem().toString();

            // These two modes need a claim amount, plus a food allowance when food_status is
            // "yes"; no ticket photo is required.
            if (get_travel_by.equalsIgnoreCase("Tata Ace")|| get_travel_by.equalsIgnoreCase("Bolero")){
                if(claim_amount.getText().toString().isEmpty()) {
                    claim_amount.setError("Enter Travel claim amount");
                    valid= false;
                }
                else{
                        get_claim_amount = claim_amount.getText().toString();
                }
                if(_food_allowance_status.equalsIgnoreCase("yes")) {
                    if (food_allowance.getText().toString().isEmpty()) {
                        food_allowance.setError("Enter food allowance");
                        valid = false;
                    } else {
                        get_total_food_allowance = food_allowance.getText().toString();
                    }
                    // The limit applies to claim plus food allowance: 700 + 499 = 1199 passes,
                    // while 700 + 500 = 1200 fails and shows the claim_amount dialog.
                    if (get_claim_amount != null && get_total_food_allowance != null) {
                        Double value1 = Double.parseDouble(claim_amount.getText().toString());
                        Double value2 = Double.parseDouble(food_allowance.getText().toString());
                        double total = value1 + value2;
                        if (total >= 1200) {
                            new AlertDialog.Builder(Attendance_details.this)
                                    .setMessage(R.string.claim_amount)
                                    .setPositiveButton(R.string.ok1,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .show();
                            valid = false;
                        }
                    }
                }
            }
            else if(get_travel_by.equalsIgnoreCase("car")|| get_travel_by.equalsIgnoreCase("Train")||get_travel_by.equalsIgnoreCase("Bus")||get_travel_by.equalsIgnoreCase("Auto")
                    ||get_travel_by.equalsIgnoreCase("Share Auto")||get_travel_by.equalsIgnoreCase("Ola")){
                // Ticket-based modes get the same claim amount and food checks as above, plus at
                // least one travel ticket photo.
                if(claim_amount.getText().toString().isEmpty()) {
                    claim_amount.setError("Enter Travel claim amount");
                    valid= false;
                }
                else{
                    get_claim_amount = claim_amount.getText().toString();
                }
                if(_food_allowance_status.equalsIgnoreCase("yes")) {
                    if (food_allowance.getText().toString().isEmpty()) {
                        food_allowance.setError("Enter food allowance");
                        valid = false;
                    } else {
                        get_total_food_allowance = food_allowance.getText().toString();
                    }
                    if (get_claim_amount != null && get_total_food_allowance != null) {
                        Double value1 = Double.parseDouble(claim_amount.getText().toString());
                        Double value2 = Double.parseDouble(food_allowance.getText().toString());
                        double total = value1 + value2;
                        if (total >= 1200) {
                            new AlertDialog.Builder(Attendance_details.this)
                                    .setMessage(R.string.claim_amount)
                                    .setPositiveButton(R.string.ok1,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .show();
                            valid = false;
                        }
                    }
                }
                // Attachments are judged by their labels: the result handlers replace "No File
                // choosen" with a file name, so any pick in a slot counts.
                String file1=choose_file1.getText().toString();
                String file2=choose_file2.getText().toString();
                String file3=choose_file3.getText().toString();
                String file4=choose_file4.getText().toString();
                if (file1.equalsIgnoreCase("No File choosen") && file2.equalsIgnoreCase("No File choosen")&& file3.equalsIgnoreCase("No File choosen")&& file4.equalsIgnoreCase("No File choosen")) {
                    Toast.makeText(this, "Travel ticket photo upload Required \n" +
                            " \u0ba4\u0baf\u0bb5\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1 \u0b9f\u0bbf\u0bb0\u0bbe\u0bb5\u0bb2\u0bcd \u0b9f\u0bbf\u0b95\u0bcd\u0b95\u0bc6\u0b9f\u0bcd \u0b85\u0bb2\u0bcd\u0bb2\u0ba4\u0bc1 \u0b85\u0ba4\u0bb1\u0bcd\u0b95\u0bc1 \u0b89\u0bb0\u0bbf\u0baf \u0baa\u0bcd\u0bb0\u0bc2\u0b83\u0baa\u0bcd " +
                            "\u0b8e\u0b9f\u0bc1\u0ba4\u0bcd\u0ba4\u0bc1 \u0b85\u0baa\u0bcd\u0bb2\u0bcb\u0b9f\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bb5\u0bc1\u0bae\u0bcd", Toast.LENGTH_LONG).show();
                    valid = false;
                }

            }
            else if(get_travel_by.equalsIgnoreCase("Two Wheeler")) {
                // Two-wheeler claims need both readings and the two totals that calcresult fills
                // in.
                if (start_km.getText().toString().isEmpty()) {
                    start_km.setError("Enter Start KM");
                    valid = false;
                } else {
                    get_start_km = start_km.getText().toString();
                }
                if (end_km.getText().toString().isEmpty()) {
                    end_km.setError("Enter End KM");
                    valid = false;
                } else {
                    get_end_km = end_km.getText().toString();
                }
                String total_km = total_used_km.getText().toString();
                // calcresult writes a single space when the distance is not positive, so " "
                // counts as empty here: start 1040 with end 1000 leaves " " in this field and
                // fails.
                if (total_km.equalsIgnoreCase(" ") || total_km.isEmpty()) {
                    total_used_km.setError("Total usedKm is Empty");
                    valid = false;
                } else {
                    get_used_km = total_used_km.getText().toString();
                }
                String total_amoun = total_amount.getText().toString();
                if (total_amoun.equalsIgnoreCase(" ") || total_amoun.isEmpty()) {
                    total_amount.setError("Total amount is Empty");
                    valid = false;
                } else {
                    get_total_amount = total_amount.getText().toString();
                }
                if(_food_allowance_status.equalsIgnoreCase("yes")) {
                    if (food_allowance.getText().toString().isEmpty()) {
                        food_allowance.setError("Enter food allowance");
                        valid = false;
                    } else {
                        get_total_food_allowance = food_allowance.getText().toString();
                    }
                    // Calculate total_amount and food allowance
                    if (get_total_amount != null && get_total_food_allowance != null) {
                        // Here the limit uses the derived kilometre amount instead of a claim
                        // amount: 40 km gives 90.0, and 90.0 + 1110 = 1200 fails.
                        Double value1 = Double.parseDouble(total_amount.getText().toString());
                        Double value2 = Double.parseDouble(food_allowance.getText().toString());
                        double total = value1 + value2;
                        if (total >= 1200) {
                            new AlertDialog.Builder(Attendance_details.this)
                                    .setMessage(R.string.claim_amount)
                                    .setPositiveButton(R.string.ok1,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .show();
                            valid = false;
                        }
                    }
                }
                // Both odometer photos, slots 1 and 2, are required; one toast is shown even when
                // both are missing.
                String file1=choose_file1.getText().toString();
                String file2=choose_file2.getText().toString();

                if (file1.equalsIgnoreCase("No File choosen")) {
                    Toast.makeText(this, "Two wheeler Start-km and End-km  upload mandatory \n" +
                            " \u0ba4\u0baf\u0bb5\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1 Two-wheeler \u0bb8\u0bcd\u0b9f\u0bbe\u0bb0\u0bcd\u0b9f\u0bbf\u0b99\u0bcd " +
                            "\u0b95\u0bbf\u0bb2\u0bcb \u0bae\u0bc0\u0b9f\u0bcd\u0b9f\u0bb0\u0bcd \u0bae\u0bb1\u0bcd\u0bb1\u0bc1\u0bae\u0bcd \u0b8e\u0ba9\u0bcd\u0b9f\u0bbf\u0b99\u0bcd " +
                            "\u0b95\u0bbf\u0bb2\u0bcb \u0bae\u0bc0\u0b9f\u0bcd\u0b9f\u0bb0\u0bcd \u0baa\u0bcb\u0b9f\u0bcd\u0b9f\u0bcb\u0b95\u0bcd\u0b95\u0bb3\u0bc8 \u0b85\u0baa\u0bcd\u0bb2\u0bcb\u0b9f\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bb5\u0bc1\u0bae\u0bcd", Toast.LENGTH_LONG).show();
                    valid = false;
                } else if (file2.equalsIgnoreCase("No File choosen")) {
                    Toast.makeText(this, "Two wheeler Start-km and End-km  upload mandatory \n" +
                            " \u0ba4\u0baf\u0bb5\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1 Two-wheeler \u0bb8\u0bcd\u0b9f\u0bbe\u0bb0\u0bcd\u0b9f\u0bbf\u0b99\u0bcd " +
                            "\u0b95\u0bbf\u0bb2\u0bcb \u0bae\u0bc0\u0b9f\u0bcd\u0b9f\u0bb0\u0bcd \u0bae\u0bb1\u0bcd\u0bb1\u0bc1\u0bae\u0bcd \u0b8e\u0ba9\u0bcd\u0b9f\u0bbf\u0b99\u0bcd " +
                            "\u0b95\u0bbf\u0bb2\u0bcb \u0bae\u0bc0\u0b9f\u0bcd\u0b9f\u0bb0\u0bcd \u0baa\u0bcb\u0b9f\u0bcd\u0b9f\u0bcb\u0b95\u0bcd\u0b95\u0bb3\u0bc8 \u0b85\u0baa\u0bcd\u0bb2\u0bcb\u0b9f\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bb5\u0bc1\u0bae\u0bcd", Toast.LENGTH_LONG).show();
                    valid = false;
                }
            }
            else if(get_travel_by.equalsIgnoreCase("Flight")){

            }

        }
        // The PPE and site photos, slots 5 and 6, are required for every mode, including when no
        // mode is selected.
        String file5=choose_file5.getText().toString();
        if (file5.equalsIgnoreCase("No File choosen")){
            Toast.makeText(this, "Please upload your selfie photo with safety PPE's \n" +
                    " \u0ba4\u0baf\u0bb5\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1 \u0baa\u0bbe\u0ba4\u0bc1\u0b95\u0bbe\u0baa\u0bcd\u0baa\u0bc1 \u0b89\u0baa\u0b95\u0bb0\u0ba3\u0b99\u0bcd\u0b95\u0bb3\u0bc8 \u0b85\u0ba3\u0bbf\u0ba8\u0bcd\u0ba4\u0bb5\u0bbe\u0bb1\u0bc1 \u0b9a\u0bc6\u0bb2\u0bcd\u0baa\u0bbf \u0baa\u0bcb\u0b9f\u0bcd\u0b9f\u0bcb " +
                    "\u0b8e\u0b9f\u0bc1\u0ba4\u0bcd\u0ba4\u0bc1 \u0b85\u0baa\u0bcd\u0bb2\u0bcb\u0b9f\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bb5\u0bc1\u0bae\u0bcd", Toast.LENGTH_LONG).show();
            valid = false;
        }
        else{
            get_ppe_file= choose_file5.getText().toString();
        }
        String file6=choose_file6.getText().toString();
        if (file6.equalsIgnoreCase("No File choosen")){
            Toast.makeText(this, "Please upload site photo displaying Indus Id \n" +
                    " \u0ba4\u0baf\u0bb5\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bc1 \u0ba8\u0bc0\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0b87\u0bb0\u0bc1\u0b95\u0bcd\u0b95\u0bc1\u0bae\u0bcd \u0b9a\u0bc8\u0b9f\u0bcd\u0b87\u0ba9\u0bcd Indus ID \u0ba4\u0bc6\u0bb0\u0bbf\u0baf\u0bc1\u0bae\u0bcd \u0bb5\u0b95\u0bc8\u0baf\u0bbf\u0bb2\u0bcd " +
                    "\u0baa\u0bcb\u0b9f\u0bcd\u0b9f\u0bcb \u0b85\u0baa\u0bcd\u0bb2\u0bcb\u0b9f\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bb5\u0bc1\u0bae\u0bcd", Toast.LENGTH_LONG).show();
            valid = false;
        }
        else{
            get_site_upload= choose_file6.getText().toString();
        }
        return valid;

    }
    /**
     * Encodes a bitmap as JPEG at quality 100 and returns it as Base64 text for the request
     * parameters. Base64.DEFAULT breaks the output into lines, and the returned string keeps those
     * line breaks.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        Log.d("Length: ", "> "+ imageBytes.length);

        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        Log.d("Encode",">"+encodedImage);
        return encodedImage;
    }
    /**
     * Loads the work types into workList and workList_id. For a record whose status is not "0", it
     * then fills the form read-only through show_saved_details().
     */
    private class get_work_type extends AsyncTask<Void,String,Void> {
        ServiceHandler sh = new ServiceHandler();

        @Override
        protected void onPreExecute() {
            // Showing progress dialog
            pDialog = new ProgressDialog(Attendance_details.this);
            // The dialog cannot be cancelled, which keeps the form unused until the work types are
            // in place.
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // 1 = GET
            String jsonStr = sh.makeServiceCall(work_type_url, 1);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // A reply without the work array throws here before the lists are touched, so
                    // they keep their previous contents.
                    work_list = jsonObj.getJSONArray(TAG_CONTACTS);
                    // An empty array only shows the toast; the lists below are still rebuilt and
                    // end up holding just the "Select" entry.
                    if (work_list.length() <= 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "Couldn't get any Work Type", Toast.LENGTH_LONG)
                                        .show();

                            }
                        });
                    }
                    // The lists are rebuilt from scratch with "Select" and "0" at index 0, so the
                    // server's entries start at index 1 in both.
                    workList.clear();
                    workList_id.clear();
                    workList.add("Select");
                    workList_id.add("0");
                    // looping through All works
                    for (int i = 0; i < work_list.length(); i++) {
                        JSONObject c = work_list.getJSONObject(i);
                        // getString throws when an entry lacks id or work_type; the catch then
                        // leaves the lists holding the entries read before it.
                        id = c.getString(TAG_ID);
                        work_value = c.getString(TAG_TYPE);
                        workList.add(work_value);
                        workList_id.add(id);
                        Log.d("work_list",">"+workList.size());
                        Log.d("work_list_id",">"+workList_id.size());

                    }
                } catch (final JSONException e) {
                    e.printStackTrace();

                }
            } else {
                // With no reply the lists keep their previous contents, empty on the first run,
                // and validate then finds no work type to select.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Couldn't get any Work Type", Toast.LENGTH_LONG)
                                .show();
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

            // The adapter must be installed before show_saved_details() runs, because
            // show_saved_details() selects the saved work type by its index in workList. Spinner
            // positions and workList indexes match only while this adapter holds that same list.
            customSpinnerAdapter = new CustomSpinnerAdapter(getApplicationContext(),workList);
            work_type.setAdapter(customSpinnerAdapter);
            customSpinnerAdapter.notifyDataSetChanged();
            if (!_status.equalsIgnoreCase("0")) {
                show_saved_details();
            }

        }

    }
    /**
     * Derives the two-wheeler distance and amount from start_km and end_km and writes them into
     * total_used_km and total_amount. Start 1000 and end 1040 give 40 km and 40 × 2.25 = 90.0,
     * written as "40.0" and "90.0". At 120 km the "Maximum 100 km" toast appears and the code
     * still writes 120.0 and 270.0.
     */
    private void calcresult() throws NumberFormatException {

        final Editable start_km_text = start_km.getText();
        final Editable end_km_text = end_km.getText();
        String s_km = start_km.getText().toString();
        String end_km1 = end_km.getText().toString();
        // An empty field leaves startkm or endkm at its previous value, which the comparison below
        // then uses.
        if (!s_km.isEmpty()) {
            startkm = Integer.parseInt(start_km.getText().toString());
        }
        if (!end_km1.isEmpty()) {
            endkm = Integer.parseInt(end_km.getText().toString());
        }

        Log.d("s_km", ">" + startkm);
        Log.d("end_km", ">" + endkm);
        // An empty end reading, or one not above the start, is flagged: with start 1000, both an
        // end of 990 and an end of 1000 set the error.
        if (end_km_text.length() > 0) {
            if (endkm <= startkm) {
                end_km.setError("Given Wrong Km Reading");
            }
        }
        else {
            end_km.setError("Given Wrong KM Reading");
        }
        double start_reading = 0;
        double end_reading = 0;
        // The readings are parsed again as doubles and cut to int, so start_reading and
        // end_reading hold whole kilometres.
        start_reading = start_km_text != null && start_km_text.length() >= 1?
                (int) Double.parseDouble(start_km_text.toString()):0;
        end_reading= end_km_text != null && end_km_text.length() >= 1?
                (int) Double.parseDouble(end_km_text.toString()):0;
        double total_km = (end_reading - start_reading);
        // A non-positive distance writes a single space rather than clearing the field, which
        // validate treats as empty.
        if(total_km>0){
            if (total_km>=100){
                Toast.makeText(this, "Maximum 100 km", Toast.LENGTH_SHORT).show();
            }
            Log.d("VALUES: ", "> "+ total_km);
            total_used_km.setText("" + total_km);
        }
        else {
            total_used_km.setText(" ");
        }
        // 2.25 per km
        double total_amt = (total_km * 2.25);
        // The rate is positive, so the amount is positive exactly when the distance is; the amount
        // toast starts at 445 km, since 444 × 2.25 = 999 and 445 × 2.25 = 1001.25.
        if(total_amt>0){
            Log.d("VALUES_amount: ", "> "+ total_amt);
            if (total_amt>=1000){
                Toast.makeText(this, "Total amount maximum 1000", Toast.LENGTH_SHORT).show();
            }
            total_amount.setText("" + total_amt);

        }
        else {
            total_amount.setText(" ");
        }
    }
    /**
     * Offers camera, gallery or cancel for the slot held in selected_slot. The permission check
     * runs on every choice. When it returns false, the choice is only stored in userChoosenTask and
     * no picker starts here.
     */
    private void selectImage() {

        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission check runs before the chosen option is read, so it also runs for
                // Cancel.
                boolean result = Utility.checkPermission(Attendance_details.this);

                if (items[item].equals("Take Photo")) {
                    // When the permission check returns false no picker starts, and the user has
                    // to choose again from the dialog.
                    userChoosenTask ="Take Photo";
                    if (result)
                        cameraIntent();

                } else if (items[item].equals("Choose from Gallery")) {
                    userChoosenTask ="Choose from Gallery";
                    if (result)
                        galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent()
    {
        // ACTION_PICK on the external images collection returns a content URI in the result's
        // data, which onSelectFromGalleryResult reads.
        Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent,SELECT_FILE);
    }

    private void cameraIntent()
    {
        // No output URI is given, so the camera returns its picture as a small bitmap in the
        // "data" extra, which onCaptureImageResult reads.
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Cancelled or failed picks are ignored and leave every slot's label and image unchanged. The
     * request code says which picker returned, and selected_slot says which slot to fill.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }
    /**
     * Saves the camera bitmap as a JPEG named by the current time in milliseconds in external
     * storage, reads that file back, encodes it and stores the result for selected_slot. Slots 1–4
     * go to image11 to image44 and slots 5 and 6 to image5 and image6.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The saved file uses quality 90; getStringImage re-encodes the read-back bitmap at
        // quality 100.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        Log.d("choosed_url",">"+file);
        FileOutputStream fo;
        try {
            // Write failures are only logged; the slot code below still runs, and its read then
            // fails with an IOException that is also only logged.
            file.createNewFile();
            fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The label is set before the read, so the slot shows the file name even when reading or
        // encoding fails.
        if (selected_slot ==1){
            choose_file1.setText(file.getName());
            Uri filePath = Uri.fromFile(file);
            try {
                bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Log.d("Bitmap",">"+bitmap1);
                image11 = getStringImage(bitmap1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (selected_slot==2){
            choose_file2.setText(file.getName());
            Uri filePath = Uri.fromFile(file);
            try {
                bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Log.d("Bitmap",">"+bitmap2);
                image22= getStringImage(bitmap2);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (selected_slot==3){
            choose_file3.setText(file.getName());
            Uri filePath = Uri.fromFile(file);
            try {
                bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Log.d("Bitmap",">"+bitmap3);
                image33= getStringImage(bitmap3);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (selected_slot==4){
            choose_file4.setText(file.getName());
            Uri filePath = Uri.fromFile(file);
            try {
                bitmap4 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Log.d("Bitmap",">"+bitmap4);
                image44 = getStringImage(bitmap4);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (selected_slot==5){
            choose_file5.setText(file.getName());
            Uri filePath = Uri.fromFile(file);
            try {
                bitmap5 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Log.d("Bitmap",">"+bitmap5);
                image5= getStringImage(bitmap5);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (selected_slot==6){
            choose_file6.setText(file.getName());
            Uri filePath = Uri.fromFile(file);
            try {
                bitmap6 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Log.d("Bitmap", ">" + bitmap6);
                image6= getStringImage(bitmap6);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a gallery pick: it resolves a file path to name the slot's label, then reads the
     * image and encodes it into image1 to image4, image5 or image6, chosen by selected_slot.
     */
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            try {
                Uri selectedImage = data.getData();
                // The resolved path supplies the file name for the label; getRealPathFromURI falls
                // back to the URI's own path when MediaStore gives none.
                file = new File(getRealPathFromURI(selectedImage));
                Log.d("choosed_url",">"+file);
                MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (selected_slot ==1){
            choose_file1.setText(file.getName());
            // Slots 1–5 read the image straight from the content URI returned by the picker.
            Uri filePath = data.getData();
            try {
                bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Log.d("Bitmap",">"+bitmap1);
                image1= getStringImage(bitmap1);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else if (selected_slot==2){
            choose_file2.setText(file.getName());
            Uri filePath = data.getData();
            try {
                bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Log.d("Bitmap",">"+bitmap2);
                image2 = getStringImage(bitmap2);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else if (selected_slot==3) {
            choose_file3.setText(file.getName());
            Uri filePath = data.getData();
            try {
                bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Log.d("Bitmap",">"+bitmap3);
                image3 = getStringImage(bitmap3);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (selected_slot==4) {
            choose_file4.setText(file.getName());
            Uri filePath = data.getData();
            try {
                bitmap4 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Log.d("Bitmap",">"+bitmap4);
                image4 = getStringImage(bitmap4);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (selected_slot==5) {
            choose_file5.setText(file.getName());
            Uri filePath = data.getData();
            try {
                bitmap5 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Log.d("Bitmap",">"+bitmap5);
                image5 = getStringImage(bitmap5);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (selected_slot==6) {
            choose_file6.setText(file.getName());
            // Slot 6 reads the image through a file URI built from the resolved path, not through
            // the content URI used by slots 1–5.
            Uri filePath = Uri.fromFile(file);
            try {
                bitmap6 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Log.d("Bitmap",">"+bitmap6);
                image6 = getStringImage(bitmap6);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Resolves a content URI to a file path through the MediaStore DATA column, or gives the URI's
     * own path when there is no row or no path. loadInBackground runs the query synchronously on
     * the calling thread, here the main thread.
     */
    private String getRealPathFromURI(Uri uri) {
        // Only the DATA column is requested; for MediaStore images it holds the stored file path.
        String[] projection = { MediaStore.Images.Media.DATA };
        @SuppressWarnings("deprecation")
        CursorLoader loader = new CursorLoader(getApplicationContext(), uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        // getColumnIndexOrThrow throws when the returned cursor has no DATA column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // An empty cursor gives null here, and the method then returns the URI's own path.
        String result = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return result != null ? result : uri.getPath();
    }

    //when up is clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow arrives with the home id and acts like the back button,
            // returning to the previous screen; every other item goes to the superclass.
            case android.R.id.home:
                super.onBackPressed();
                return true;


        }
        return super.onOptionsItemSelected(item);

    }

}
