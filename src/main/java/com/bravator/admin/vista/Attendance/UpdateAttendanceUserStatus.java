/*
 * Lets a user pick a new status for one attendance record, attach the photos or remarks that
 * status requires, and submit them. The status choices come from a RequestFor list in the
 * launching intent. Each gallery image the user picks is compressed to a Base64 string and stored
 * in one of five fields, chosen by the add-image button that opened the picker. On submit, onClick
 * checks the required inputs, then an AsyncTask builds the request map and hands it to the view
 * model. An observer on the view model drives the progress dialog and the submit button, and it
 * closes the activity with RESULT_OK when the success message arrives.
 */
package com.bravator.admin.vista.Attendance;

import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravator.admin.vista.R;
import com.bravator.admin.vista.SessionManager;
import com.bravator.admin.vista.Utils;
import com.bravator.admin.vista.network.model.attendance.RequestFor;
import com.bravator.admin.vista.network.viewmodel.AttendanceUserStatusUpdateViewModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpdateAttendanceUserStatus extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG ="UpdateAttendance";

    /**
     * Obtained through ViewModelProviders for this activity; the states posted on its observable
     * are handled in subscribeDataStreams.
     */
    AttendanceUserStatusUpdateViewModel viewModel;
    private ProgressDialog pDialog;
    private SessionManager session;
    private ArrayList<RequestFor>statusList;

    Spinner sp_select_your_status;
    EditText et_remarks;
    Button btn_submit, add_image1,add_image2, add_image3, add_image4, add_image5;
    private Toolbar toolbar;
    LinearLayout ll_main;
    /**
     * Spinner labels. Index 0 is the placeholder and index i (i >= 1) holds the request-for text
     * of statusList element i-1, so a spinner position can index this list directly when the
     * request is built.
     */
    ArrayList<String>list=new ArrayList<>();
    String my_var="";
    ArrayAdapter adapter;
    TextView tv_remarks, tv_imap_photo, choosed_filename1, choosed_filename2, choosed_filename3, choosed_filename4, choosed_filename5;
    Bitmap bitmap;
    /**
     * Request code that onActivityResult matches to tell a gallery pick apart from other results.
     */
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Slot number 1 to 5 of the add-image button last pressed; setFileName and getBitmapString
     * read it to decide where a picked image goes.
     */
    private int clickPhotoIndex;

    /**
     * Base64 JPEG strings of the picked photos, null until a photo is decoded for that slot. Slot
     * 1 fills imap, slots 2 to 4 fill site1 to site3, and slot 5 fills ppe.
     */
    private String imap_upload_user = null;
    private String ppe_upload_user = null;
    private String site_upload1_user = null;
    private String site_upload2_user = null;
    private String site_upload3_user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_status);
        toolbar = (Toolbar) findViewById(R.id.toolbar_attendance);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.type_update_attendace_user_status));
        session =new SessionManager(getApplicationContext());

        // setAdapter works on the spinner and on the photo and remarks views it toggles, so the
        // views are bound before it runs.
        findViewById();
        initViewModel();
        setAdapter();

        session=new SessionManager(getApplicationContext());
        initProgressDialog();
    }

    /**
     * The dialog cannot be cancelled, so it stays up while a request runs; onClick shows it and
     * the observer hides it.
     */
    private void initProgressDialog() {
        pDialog=new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
    }

    private void initViewModel() {
        viewModel= ViewModelProviders.of(this).get(AttendanceUserStatusUpdateViewModel.class);
        subscribeDataStreams();
    }

    /**
     * State 4 marks a request in progress and dims and disables submit. States 1, 2 and 3 hide the
     * dialog and re-enable submit; state 1 also reports the server message, and state 2 logs any
     * API exception. A null wrapper only hides the dialog.
     */
    private void subscribeDataStreams() {
        viewModel.getObservable().observe(this,wrapper -> {
            if (wrapper!=null){
                switch (wrapper.getState()){
                    case 1:
                        pDialog.cancel();
                        btn_submit.setAlpha(1f);
                        btn_submit.setEnabled(true);
                        Log.d(TAG,""+wrapper);
                        // Shows the first entry of the response's message list to the user.
                        Toast.makeText(this, wrapper.getData().getMessage().get(Constants.position0), Toast.LENGTH_LONG).show();
                        // Only this exact text closes the screen with RESULT_OK; any other message
                        // leaves the form open for another try.
                        if(wrapper.getData().getMessage().get(Constants.position0).equals("Successfully Updated")){
                            setResult(RESULT_OK);
                            finish();
                        }
                        break;
                    case 2:
                        pDialog.cancel();
                        btn_submit.setAlpha(1f);
                        btn_submit.setEnabled(true);
                        if(wrapper.getApiException()!=null){
                            Log.e(TAG,"size"+wrapper.getApiException());
                        }
                        break;
                    case 3:
                        pDialog.cancel();
                        btn_submit.setAlpha(1f);
                        btn_submit.setEnabled(true);
                        break;
                    case 4:
                        pDialog.show();
                        btn_submit.setAlpha(0.5f);
                        btn_submit.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }else{
                pDialog.cancel();
            }
        });
    }

    /**
     * Puts the placeholder first, so spinner position 0 never maps to a real status, and then
     * appends each RequestFor label from the intent.
     */
    private void setAdapter() {
        list.add("----Select----");
        statusList= getIntent().getParcelableArrayListExtra(Constants.request_for);

        for (int i =0; i<statusList.size();i++)
        {
            list.add(statusList.get(i).getRequestFor());
        }
        adapter=new ArrayAdapter(this, R.layout.row_spinner, list);
        adapter.setDropDownViewResource(R.layout.row_spinner);
        sp_select_your_status.setAdapter(adapter);
        sp_select_your_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Show either the photo field or the remarks field for the chosen status
                if (i==1){
                    add_image1.setVisibility(View.VISIBLE);
                    choosed_filename1.setVisibility(View.VISIBLE);
                    tv_imap_photo.setVisibility(View.VISIBLE);
                    et_remarks.setVisibility(View.GONE);
                    tv_remarks.setVisibility(View.GONE);
                }else if(i==2){
                    add_image1.setVisibility(View.GONE);
                    choosed_filename1.setVisibility(View.GONE);
                    tv_imap_photo.setVisibility(View.GONE);
                    et_remarks.setVisibility(View.VISIBLE);
                    tv_remarks.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Binds every view field, and routes submit and all five add-image buttons to this activity's
     * onClick.
     */
    private void findViewById() {
        sp_select_your_status=(Spinner) findViewById(R.id.sp_select_your_status);
        et_remarks=(EditText) findViewById(R.id.et_remarks);
        btn_submit =(Button)findViewById(R.id.btn_submit);
        add_image1=(Button) findViewById(R.id.add_image1);
        add_image2=(Button) findViewById(R.id.add_image2);
        add_image3=(Button) findViewById(R.id.add_image3);
        add_image4=(Button) findViewById(R.id.add_image4);
        add_image5=(Button) findViewById(R.id.add_image5);
        choosed_filename1 =(TextView) findViewById(R.id.choosed_filename1);
        choosed_filename2 =(TextView) findViewById(R.id.choosed_filename2);
        choosed_filename3 =(TextView) findViewById(R.id.choosed_filename3);
        choosed_filename4 =(TextView) findViewById(R.id.choosed_filename4);
        choosed_filename5 =(TextView) findViewById(R.id.choosed_filename5);
        tv_remarks =(TextView) findViewById(R.id.tv_remarks);
        tv_imap_photo =(TextView) findViewById(R.id.tv_imap_photo);
        ll_main=(LinearLayout) findViewById(R.id.ll_main);
        btn_submit.setOnClickListener(this);
        add_image1.setOnClickListener(this);
        add_image2.setOnClickListener(this);
        add_image3.setOnClickListener(this);
        add_image4.setOnClickListener(this);
        add_image5.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the toolbar's up arrow act like the back button.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG,""+ sp_select_your_status.getSelectedItemPosition());
        if(v==btn_submit){
            // Position 0 is the placeholder, so nothing is sent until a real status is chosen.
            if(sp_select_your_status.getSelectedItemPosition()==0){
                Utils.showSnackbar(ll_main, getString(R.string.error_status_selection));
            }else if(sp_select_your_status.getSelectedItemPosition()==1){
                if(imap_upload_user ==null) {
                    Utils.showSnackbar(ll_main, getString(R.string.error_imap_rfai_upload));
                }else if(site_upload1_user ==null){
                    Utils.showSnackbar(ll_main, getString(R.string.error_site_photo_1_upload));
                }else if(ppe_upload_user ==null){
                    Utils.showSnackbar(ll_main, getString(R.string.error_ppe_photo_upload));
                }else {
                    pDialog.show();
                    updateStatus();
                }
            }else if(sp_select_your_status.getSelectedItemPosition()==2){
                if(et_remarks.getText().toString().isEmpty()){
                    Utils.showSnackbar(ll_main, getString(R.string.error_remarks));
                }else if(site_upload1_user ==null){
                    Utils.showSnackbar(ll_main, getString(R.string.error_site_photo_1_upload));
                }else if(ppe_upload_user ==null){
                    Utils.showSnackbar(ll_main, getString(R.string.error_ppe_photo_upload));
                }else {
                    pDialog.show();
                    updateStatus();
                }
            }
        }else if(v==add_image1){
            // The picker returns only after onClick has finished, so setting the slot index after
            // launching it still happens before onActivityResult reads it.
            showFilechooser();
            clickPhotoIndex =1;
        }else if(v==add_image2){
            showFilechooser();
            clickPhotoIndex =2;
        }else if(v==add_image3){
            showFilechooser();
            clickPhotoIndex =3;
        }else if(v==add_image4){
            showFilechooser();
            clickPhotoIndex =4;
        }else if(v==add_image5){
            showFilechooser();
            clickPhotoIndex =5;
        }
    }

    /**
     * Dims and disables submit before the background task starts, which blocks a second tap while
     * the request is being built.
     */
    private void updateStatus() {
        btn_submit.setAlpha(0.5f);
        btn_submit.setEnabled(false);
        String position=String.valueOf(sp_select_your_status.getSelectedItemPosition());
        String remarks = et_remarks.getText().toString();
        // The order matters: LongOperation reads index 0 as the spinner position and index 1 as
        // the remarks.
        String stringPair[] = {position,remarks};
        new LongOperation().execute(stringPair);
    }

    /**
     * Opens the gallery over external images; the chosen item's Uri comes back in
     * onActivityResult.
     */
    private void showFilechooser(){
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no Uri leaves the slot and its label unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            Log.d("URL NAME: ", "> " + filePath);
            // The File is used only for its name shown in the slot's label and for its size in the
            // log.
            File file = new File(getRealPathFromURI(filePath));
            Log.d("URL NAME: ", "> " + file);
            setFileName(file);
            // Reads the image again through the content resolver and stores its Base64 form in the
            // field for the current slot.
            getBitmapString(data.getData());

            if(choosed_filename1.getText().toString().equalsIgnoreCase("No File Choosen")){
            }
            // Whole kilobytes, for logging only; for example, 250000 bytes gives 244.
            long lengthInKb = (int) (file.length() / 1024);
            Log.d("Image size: ", "> " + lengthInKb);
        }
    }

    /**
     * Puts the file name on the label of the slot that opened the picker; any index outside 1 to 5
     * leaves every label unchanged.
     */
    private void setFileName(File file){
        switch (clickPhotoIndex){
            case 1:
                choosed_filename1.setText(file.getName());break;
            case 2:
                choosed_filename2.setText(file.getName());break;
            case 3:
                choosed_filename3.setText(file.getName());break;
            case 4:
                choosed_filename4.setText(file.getName());break;
            case 5:
                choosed_filename5.setText(file.getName());break;
        }
    }

    /**
     * Maps the slot index to its upload field. A failed decode stores null there, so submit treats
     * that slot as missing.
     */
    private void getBitmapString(Uri filePath){
        switch (clickPhotoIndex){
            case 1:
                imap_upload_user =getStringImage(filePath);break;
            case 2:
                site_upload1_user =getStringImage(filePath);break;
            case 3:
                site_upload2_user =getStringImage(filePath);break;
            case 4:
                site_upload3_user =getStringImage(filePath);break;
            case 5:
                ppe_upload_user =getStringImage(filePath);break;

        }
    }

    /**
     * This reads the DATA column of the first row the content resolver returns for the picked
     * image, or gives the Uri's own path when there is no row or no path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        // getColumnIndexOrThrow throws IllegalArgumentException if the returned cursor has no DATA
        // column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String result = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return result != null ? result : contentUri.getPath();
    }

    /**
     * Decodes the full bitmap, re-encodes it as JPEG and returns the bytes as a Base64 string; a
     * read failure is caught and logged.
     */
    public String getStringImage(Uri uri){
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // the image could not be read, so its slot stays empty
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 50 trades image detail for a shorter string in the request.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        Log.d("Encode", ">" + encodedImage);
        // The bytes are already copied into imageBytes, so the bitmap's memory can be released
        // before returning.
        bitmap.recycle();
        System.gc();
        return encodedImage;
    }

    /**
     * Builds the request parameters off the main thread and passes them to the view model once
     * done.
     */
    private final class LongOperation extends AsyncTask<String, Void, Map<String,String>>{
        @Override
        protected Map<String,String> doInBackground(String... stringPair) {
            Map<String, String> map = new HashMap<>();
            // The record id is read from the intent that launched this activity under the atten_id
            // key.
            map.put(Constants.atten_id, getIntent().getStringExtra(Constants.atten_id));
            // The status value is the label text, not the index; for example, position 2 gives
            // list.get(2), the label of statusList element 1.
            map.put(Constants.status,list.get(Integer.parseInt(stringPair[0])));
            map.put(Constants.created_by,session.getUserDetails().get("empid"));
            // Only status 1 sends the imap photo and only status 2 sends remarks; onClick has
            // already checked the field each one needs.
            if(Integer.parseInt(stringPair[0])==1) {
                map.put(Constants.imap_upload_user, imap_upload_user);
            }else if(Integer.parseInt(stringPair[0])==2) {
                map.put(Constants.remarks, stringPair[1]);
            }
            // Both of these were checked to be non-null in onClick, so they are sent for every
            // submitted status.
            map.put(Constants.ppe_upload_user, ppe_upload_user);
            map.put(Constants.site_upload1_user, site_upload1_user);
            // The second and third site photos are optional and are left out of the map when not
            // picked.
            if(site_upload2_user!=null)
                map.put(Constants.site_upload2_user, site_upload2_user);
            if(site_upload3_user!=null)
                map.put(Constants.site_upload3_user, site_upload3_user);
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, String> map) {
            // Runs on the main thread; the view model's observable then reports the outcome to
            // subscribeDataStreams.
            viewModel.attendanceUserStatusUpdate(map);
        }
    }
}
