/*
 * Shows one attendance record, fetched by the attendance id from the launching Intent, and lets
 * the user set a cluster status on it. onCreate binds the views, builds the progress dialog,
 * starts the details request through the view model and fills the status spinner from a parcelable
 * list in the Intent. When the first observer gets state 1, it stores the record in the field
 * data, fills the labels and shows or hides each section. Clicks and the spinner listener read
 * that same field. Picking an image stores it as Base64 JPEG text, and updateStatus sends the
 * chosen status with either that image or the typed remarks; a state-1 reply to the update goes
 * back from this screen.
 */
package com.bravator.admin.vista.Attendance;

import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.bravator.admin.vista.Imageloader;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.SessionManager;
import com.bravator.admin.vista.Utils;
import com.bravator.admin.vista.network.model.attendance.RequestFor;
import com.bravator.admin.vista.network.model.attendanceDetailsView.AttendenceReportDetailsView;
import com.bravator.admin.vista.network.viewmodel.AttendanceDetailsviewViewModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttendanceDetailsView extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "UpdateAttendance";
    /**
     * Labels filled from the loaded record, or shown and hidden by the observer depending on its
     * statuses and upload paths.
     */
    TextView tv_name, tv_start_date, tv_end_date, tv_start_time, tv_end_time, tv_image_upload_user_label, tv_site_upload_1_image, tv_site_upload_2_image,
            tv_site_upload_3_image, tv_ppe_upload_image, tv_imap_upload_cluster_image, tv_cluster_status_label, tv_cluster_status, tv_remarks_cluster_label, tv_remarks_cluster, tv_ref_no, tv_status, tv_select_status
            ,tv_remarks_data_label,tv_remarks_data;
    Spinner sp_select_your_status;
    /**
     * Spinner entries: index 0 is a placeholder, followed by each request-for string in Intent
     * order. updateStatus sends the entry at the selected position, so this list must stay aligned
     * with the spinner.
     */
    ArrayList<String> list = new ArrayList<>();
    TextView choosed_filename1, tv_remarks;
    EditText et_remarks;
    /**
     * The iv_ buttons open a stored image through navigate, add_image1 opens the gallery picker
     * and btn_update submits the status; all are routed to onClick.
     */
    Button btn_update,iv_image_upload_user, iv_site_upload_1_image, iv_site_upload_2_image, iv_site_upload_3_image, iv_ppe_upload_image, add_image1,iv_imap_upload_cluster_image;
    private Toolbar toolbar;
    ArrayAdapter adapter;
    Imageloader imageloader;
    private ProgressDialog pDialog;
    /**
     * The status choices passed in by the launching screen; setAdapter copies their strings into
     * list.
     */
    private ArrayList<RequestFor> statusList;
    /**
     * The first report of the most recent state-1 result. It stays null until then, which the
     * spinner listener and the image buttons in onClick check for.
     */
    AttendenceReportDetailsView data;
    AttendanceDetailsviewViewModel viewModel;
    String my_var = "";
    private SessionManager session;


    /**
     * Order matters: views must be bound before setAdapter uses the spinner, and
     * initProgressDialog must run before initViewModel, which shows the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_details_view);
        toolbar = findViewById(R.id.toolbar_attendance);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.type_imap_rfai_status));

        session = new SessionManager(getApplicationContext());
        imageloader = new Imageloader(getApplicationContext());
        findViewById();
        initProgressDialog();
        initViewModel();
        setAdapter();
        session = new SessionManager(getApplicationContext());

    }



    /**
     * Cancelable, so the user can dismiss the dialog with back; that does not stop the request,
     * and the observers still cancel it later.
     */
    private void initProgressDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(true);
    }

    /**
     * Both observers are attached before the details request is sent. The request map holds only
     * the attendance id extra, which is null if the Intent lacks it.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(AttendanceDetailsviewViewModel.class);
        subscribeDataStreams();
        pDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put(Constants.atten_id, getIntent().getStringExtra(Constants.atten_id));
        viewModel.projectAttendanceDetailsView(params);
    }

    /**
     * Both observers switch on the wrapper state: 1 carries the response, 2 may carry an
     * exception, 3 only closes the dialog and 4 shows it. A null wrapper also just closes the
     * dialog.
     */
    private void subscribeDataStreams() {
        viewModel.getObservable().observe(this, listDataWrapper -> {
            if (listDataWrapper != null) {
                switch (listDataWrapper.getState()) {
                    case 1:
                        pDialog.cancel();
                        // Uses the first report only, so the response must hold at least one; an
                        // empty list throws IndexOutOfBoundsException here.
                        data = listDataWrapper.getData().getAttendenceReport().get(0);

                        // Each label shows its value when it is non-null and non-empty, otherwise
                        // "--"; an empty start date, for example, displays as "--".
                        tv_name.setText(data.getEmpName() != null && !data.getEmpName().isEmpty() ?
                                listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getEmpName() : "--");
                        tv_start_date.setText(data.getAttendanceStartDate() != null && !data.getAttendanceStartDate().isEmpty() ?
                                listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getAttendanceStartDate() : "--");
                        tv_end_date.setText(data.getAttendanceEndDate() != null && !data.getAttendanceEndDate().isEmpty() ?
                                listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getAttendanceEndDate() : "--");
                        tv_start_time.setText(data.getIntime() != null && !data.getIntime().isEmpty() ?
                                listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getIntime() : "--");
                        tv_end_time.setText(data.getOuttime() != null && !data.getOuttime().isEmpty() ?
                                listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getOuttime() : "--");
                        tv_ref_no.setText(data.getRefNo() != null && !data.getRefNo().isEmpty() ?
                                listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getRefNo() : "--");
                        tv_status.setText(data.getUserStatus() != null && !data.getUserStatus().isEmpty() ?
                                listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getUserStatus() : "--");



                        // The user upload button's visibility follows getImapUploadUser, the image
                        // it opens. For statuses other than the two handled here, the user upload
                        // and remarks views keep their layout visibility.
                        if (data.getUserStatus() != null && !data.getUserStatus().isEmpty() && listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getUserStatus().equalsIgnoreCase(Constants.IMAP_RFAI_Required)) {
                            if (!(listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getImapUploadUser().isEmpty())) {
                                tv_image_upload_user_label.setVisibility(View.VISIBLE);
                                iv_image_upload_user.setVisibility(View.VISIBLE);

                            } else {
                                iv_image_upload_user.setVisibility(View.GONE);
                                tv_image_upload_user_label.setVisibility(View.GONE);

                            }
                            tv_remarks_data.setVisibility(View.GONE);
                            tv_remarks_data_label.setVisibility(View.GONE);
                        } else {
                            if (data.getUserStatus()!=null && !data.getUserStatus().isEmpty() && listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getUserStatus().equalsIgnoreCase(Constants.Not_Required)) {
                                tv_remarks_data.setVisibility(View.VISIBLE);
                                tv_remarks_data_label.setVisibility(View.VISIBLE);
                                tv_remarks_data.setText(data.getUserRemarks() != null && !data.getUserRemarks().isEmpty() ?
                                        listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getUserRemarks() : "--");
                                iv_image_upload_user.setVisibility(View.GONE);
                                tv_image_upload_user_label.setVisibility(View.GONE);
                            }

                        }






                        // A site or PPE upload row is hidden when its path is empty. There is no
                        // else branch, so a non-empty path keeps the layout's own visibility.
                        // These getters are used without a null check, so they must return
                        // strings.
                        if (listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getSiteUpload1User().isEmpty()) {

                            iv_site_upload_1_image.setVisibility(View.GONE);
                            tv_site_upload_1_image.setVisibility(View.GONE);
                        }
                        if (listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getSiteUpload2User().isEmpty()) {

                            iv_site_upload_2_image.setVisibility(View.GONE);
                            tv_site_upload_2_image.setVisibility(View.GONE);
                        }
                        if (listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getSiteUpload3User().isEmpty()) {
                            iv_site_upload_3_image.setVisibility(View.GONE);
                            tv_site_upload_3_image.setVisibility(View.GONE);

                        }
                        if (listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getPpeUploadUser().isEmpty()) {

                            iv_ppe_upload_image.setVisibility(View.GONE);
                            tv_ppe_upload_image.setVisibility(View.GONE);

                        }
                        // When cluster update status is "Yes" in any case, the editable controls
                        // (status label, spinner, update button) are shown and the read-only
                        // cluster status and cluster image are hidden. Any other value does the
                        // reverse and shows the stored cluster status.
                        if (listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getClusterUpdateStatus().equalsIgnoreCase(Constants.Yes)) {

                            tv_select_status.setVisibility(View.VISIBLE);
                            sp_select_your_status.setVisibility(View.VISIBLE);
                            btn_update.setVisibility(View.VISIBLE);

                            tv_cluster_status_label.setVisibility(View.GONE);
                            tv_cluster_status.setVisibility(View.GONE);
                            iv_imap_upload_cluster_image.setVisibility(View.GONE);
                            tv_imap_upload_cluster_image.setVisibility(View.GONE);

                        } else {

                            tv_select_status.setVisibility(View.GONE);
                            sp_select_your_status.setVisibility(View.GONE);
                            btn_update.setVisibility(View.GONE);

                            tv_cluster_status_label.setVisibility(View.VISIBLE);
                            tv_cluster_status.setVisibility(View.VISIBLE);
                            tv_cluster_status.setText(listDataWrapper.getData().getAttendenceReport().get(Constants.position0).getClusterStatus());
                            // A stored cluster image path shows the image button. An empty path
                            // shows the cluster remarks instead. The remarks views are only turned
                            // on here, never hidden, so in the image case they keep their layout
                            // visibility.
                            if (!(data.getImapUploadCluster().isEmpty())) {

                                iv_imap_upload_cluster_image.setVisibility(View.VISIBLE);
                                tv_imap_upload_cluster_image.setVisibility(View.VISIBLE);

                            } else {

                                tv_remarks_cluster.setVisibility(View.VISIBLE);
                                tv_remarks_cluster_label.setVisibility(View.VISIBLE);
                                tv_remarks_cluster.setText(data.getClusterRemarks());

                            }
                        }
                        break;
                    case 2:
                        pDialog.cancel();
                        // Only the exception is logged; the screen stays as it was, with no
                        // message to the user.
                        if (listDataWrapper.getApiException() != null) {
                            Log.e(TAG, "size" + listDataWrapper.getApiException());
                        }

                        break;
                    case 3:
                        pDialog.cancel();

                        break;
                    case 4:
                        // State 4 shows the dialog again, so a repeat of this state after a result
                        // reopens it.
                        pDialog.show();
                        break;

                }
            } else {
                pDialog.cancel();
            }
        });

        // Tracks the status update started by updateStatus, not the details load.
        viewModel.getObservableClusterStatus().observe(this, listDataWrapper -> {
            if (listDataWrapper != null) {
                switch (listDataWrapper.getState()) {
                    case 1:
                        pDialog.cancel();
                        // A state-1 reply to the update leaves the screen the same way the back
                        // key would.
                        onBackPressed();

                        break;
                    case 2:
                        pDialog.cancel();
                        // A failed update turns the button back on, so the user can retry.
                        btn_update.setAlpha(1f);
                        btn_update.setEnabled(true);
                        if (listDataWrapper.getApiException() != null) {
                            Log.e(TAG, "size" + listDataWrapper.getApiException());
                        }

                        break;
                    case 3:
                        // State 3 also re-enables the button that updateStatus dimmed and
                        // disabled.
                        pDialog.cancel();
                        btn_update.setAlpha(1f);
                        btn_update.setEnabled(true);

                        break;
                    case 4:
                        pDialog.show();
                        break;

                }
            } else {
                pDialog.cancel();
            }
        });
    }

    /**
     * The Intent must carry the request_for list; if it is missing, statusList is null and the
     * loop throws. Because the placeholder is added first, spinner position p maps to statusList
     * entry p-1: for a list [A, B], the spinner shows "----Select----", A, B and position 2 is B.
     */
    private void setAdapter() {
        list.add("----Select----");
        statusList = getIntent().getParcelableArrayListExtra(Constants.request_for);
        for (int i = 0; i < statusList.size(); i++) {
            list.add(statusList.get(i).getRequestFor());
        }

        // The same row layout is used for both the closed spinner and its dropdown rows.
        adapter = new ArrayAdapter<>(this, R.layout.row_spinner, list);
        adapter.setDropDownViewResource(R.layout.row_spinner);
        sp_select_your_status.setAdapter(adapter);

        sp_select_your_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirrors the checks in onClick: position 1 on a "Not Required" record shows the
                // image picker, and position 2 shows the remarks box. Every other choice hides
                // both. Until the details have loaded, data is null and both stay hidden.
                if (data != null && data.getUserStatus() != null && !data.getUserStatus().isEmpty() && data.getUserStatus().equals("Not Required") && i == 1) {
                    add_image1.setVisibility(View.VISIBLE);
                    choosed_filename1.setVisibility(View.VISIBLE);
                    et_remarks.setVisibility(View.GONE);
                    tv_remarks.setVisibility(View.GONE);
                } else if (data != null && data.getUserStatus() != null && !data.getUserStatus().isEmpty() && i == 2) {
                    add_image1.setVisibility(View.GONE);
                    choosed_filename1.setVisibility(View.GONE);
                    et_remarks.setVisibility(View.VISIBLE);
                    tv_remarks.setVisibility(View.VISIBLE);
                } else {
                    add_image1.setVisibility(View.GONE);
                    choosed_filename1.setVisibility(View.GONE);
                    et_remarks.setVisibility(View.GONE);
                    tv_remarks.setVisibility(View.GONE);

                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Binds every view field and registers this activity as the click listener for the eight
     * clickable buttons. It must run after setContentView, because before that every lookup
     * returns null.
     */
    private void findViewById() {
        tv_name = findViewById(R.id.tv_name);
        tv_start_date = findViewById(R.id.tv_start_date);
        tv_end_date = findViewById(R.id.tv_end_date);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        iv_image_upload_user = findViewById(R.id.iv_image_upload_user);
        tv_image_upload_user_label = findViewById(R.id.tv_image_upload_user_label);
        iv_site_upload_1_image = findViewById(R.id.iv_site_upload_1_image);
        tv_site_upload_1_image = findViewById(R.id.tv_site_upload_1_image);
        iv_site_upload_2_image = findViewById(R.id.iv_site_upload_2_image);
        tv_site_upload_2_image = findViewById(R.id.tv_site_upload_2_image);
        iv_site_upload_3_image = findViewById(R.id.iv_site_upload_3_image);
        tv_site_upload_3_image = findViewById(R.id.tv_site_upload_3_image);
        iv_ppe_upload_image = findViewById(R.id.iv_ppe_upload_image);
        tv_ppe_upload_image = findViewById(R.id.tv_ppe_upload_image);
        tv_remarks_cluster_label = findViewById(R.id.tv_remarks_cluster_label);
        tv_remarks_cluster = findViewById(R.id.tv_remarks_cluster);
        tv_ref_no = findViewById(R.id.tv_ref_no);
        tv_status = findViewById(R.id.tv_status);
        sp_select_your_status = findViewById(R.id.sp_select_your_status);
        add_image1 = findViewById(R.id.add_image1);
        et_remarks = findViewById(R.id.et_remarks);
        tv_remarks = findViewById(R.id.tv_remarks);
        choosed_filename1 = findViewById(R.id.choosed_filename1);
        tv_select_status = findViewById(R.id.tv_select_status);
        btn_update = findViewById(R.id.btn_update);
        tv_cluster_status_label = findViewById(R.id.tv_cluster_status_label);
        tv_cluster_status = findViewById(R.id.tv_cluster_status);
        iv_imap_upload_cluster_image = findViewById(R.id.iv_imap_upload_cluster_image);
        tv_imap_upload_cluster_image = findViewById(R.id.tv_imap_upload_cluster_image);

        tv_remarks_data=findViewById(R.id.tv_remarks_data);
        tv_remarks_data_label=findViewById(R.id.tv_remarks_data_label);

        add_image1.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        iv_ppe_upload_image.setOnClickListener(this);
        iv_site_upload_1_image.setOnClickListener(this);
        iv_site_upload_2_image.setOnClickListener(this);
        iv_site_upload_3_image.setOnClickListener(this);
        iv_image_upload_user.setOnClickListener(this);
       iv_imap_upload_cluster_image.setOnClickListener(this);


    }


    /**
     * The toolbar's up arrow acts like the back key instead of going to a parent activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Base64 text of the image picked for the cluster upload, or null until an image has been
     * picked and decoded. onClick requires it at position 1 when the user status is "Not
     * Required".
     */
    private String imap_upload_cluster = null;



    /**
     * For the update button, checks depend on the spinner position: 0 shows a selection error, 1
     * needs a picked image when the user status is "Not Required", 2 needs remarks, and any higher
     * position submits at once. The gallery and update buttons are handled before the null-data
     * guard, which only blocks the image viewers.
     */
    @Override
    public void onClick(View v) {
        // Logs the selected spinner position on every click, whichever view was clicked.
        Log.d(TAG, sp_select_your_status.getSelectedItemPosition() + "");
        if (v == btn_update) {
            if (sp_select_your_status.getSelectedItemPosition() == 0) {
                Utils.showSnackbar(tv_name, getString(R.string.error_status_selection));
            }else if (sp_select_your_status.getSelectedItemPosition() == 1) {
                if (data.getUserStatus() != null && !data.getUserStatus().isEmpty() && data.getUserStatus().equalsIgnoreCase("Not Required") && imap_upload_cluster == null) {
                    Utils.showSnackbar(tv_name, getString(R.string.error_imap_rfai_upload));
                } else {
                    pDialog.show();
                    updateStatus();
                }
            }else if (sp_select_your_status.getSelectedItemPosition() == 2){
                // Only an empty field is rejected; remarks made only of spaces pass this check and
                // are sent as typed.
                if(et_remarks.getText().toString().isEmpty()) {
                    Utils.showSnackbar(tv_name, getString(R.string.error_remarks));
                } else {
                    pDialog.show();
                    updateStatus();
                }
            }else {
                // Positions 3 and up have no extra field to check, so they submit only the id,
                // status and creator.
                pDialog.show();
                updateStatus();
            }

        } else if (v == add_image1) {
            showFilechooser();
        } else if (data == null) {
            // The details have not loaded, so there is no stored image to open.
            return;
        } else if (v == iv_ppe_upload_image) {
            navigate(data.getPpeUploadUser());

        } else if (v == iv_site_upload_1_image) {
            navigate(data.getSiteUpload1User());
        } else if (v == iv_site_upload_2_image) {
            navigate(data.getSiteUpload2User());
        } else if (v == iv_site_upload_3_image) {
            navigate(data.getSiteUpload3User());
        } else if (v == iv_imap_upload_cluster_image) {
            navigate(data.getImapUploadCluster());
        } else if (v == iv_image_upload_user) {
            navigate(data.getImapUploadUser());
        }
    }

    /**
     * Opens DisplayImageActivity with the stored path string under Constants.data. The path is
     * passed on as it is, even when it is empty.
     */
    private void navigate(String ImagePath) {
        Intent intent = new Intent(this, DisplayImageActivity.class);
        intent.putExtra(Constants.data, ImagePath);

        startActivity(intent);
    }

    /**
     * Dims and disables the button before sending, so repeated taps cannot start a second update.
     * The second observer turns the button back on for states 2 and 3. Every request carries the
     * attendance id, the status text at the spinner position and the session's empid; for list
     * ["----Select----", A, B] at position 2, it sends status B plus the remarks text.
     */
    private void updateStatus() {
        btn_update.setAlpha(0.5f);
        btn_update.setEnabled(false);
        Map<String, String> attendenceIdMap = new HashMap<>();
        attendenceIdMap.put(Constants.atten_id, getIntent().getStringExtra(Constants.atten_id));
        attendenceIdMap.put(Constants.cluster_status, list.get(sp_select_your_status.getSelectedItemPosition()));
        attendenceIdMap.put(Constants.created_by, session.getUserDetails().get("empid"));

        // The image goes only with position 1 on a "Not Required" record, and the remarks only
        // with position 2. Any other case sends just the three base keys.
        if (data.getUserStatus() != null && !data.getUserStatus().isEmpty() && data.getUserStatus().equalsIgnoreCase("Not Required") && sp_select_your_status.getSelectedItemPosition() == 1) {
            attendenceIdMap.put(Constants.imap_upload_cluster, imap_upload_cluster);
        }else if (data.getUserStatus() != null && !data.getUserStatus().isEmpty() && sp_select_your_status.getSelectedItemPosition() == 2) {
            attendenceIdMap.put(Constants.cluster_remarks, et_remarks.getText().toString());
        }


        viewModel.attendanceClusterStatusupdate(attendenceIdMap);
    }


    /**
     * Request code for the gallery pick; onActivityResult only handles results that carry this
     * code.
     */
    private int PICK_IMAGE_REQUEST = 1;

    /**
     * Asks for any app that can pick an item from the shared external image collection; the chosen
     * Uri comes back in onActivityResult.
     */
    private void showFilechooser() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no Uri, changes nothing, so any image picked
        // earlier stays in place.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null)
        {


            Uri selectedImageUri = data.getData();
            Log.d("URL NAME: ", "> " + selectedImageUri);

            // The File is used only for the shown file name and the size log; the upload is read
            // from the Uri itself.
            File file = new File(getRealPathFromURI(selectedImageUri));
            getStringImage(selectedImageUri);
            Log.d("URL NAME: ", "> " + file);
            choosed_filename1.setText(file.getName());
            // If the bitmap cannot be decoded this stores null, so the position-1 check in onClick
            // keeps blocking the update.
            imap_upload_cluster = getStringImage(data.getData());
            if (choosed_filename1.getText().toString().equalsIgnoreCase("No File Choosen")) {

            } else {
            }
            // Size in KiB by integer division: 150000 bytes logs as 146. For a path that is not a
            // real file, length() returns 0 and this logs 0.
            Log.d("Image size: ", "> " + (int) (file.length() / 1024));
        }
    }

    /**
     * Reads the DATA column of the first row for the Uri, or gives the Uri's own path when there is
     * no row or no path. loadInBackground runs the query on the calling thread.
     */
    private String getRealPathFromURI(Uri contentUri) {

        // The projection asks only for the DATA column, which holds the file path on the device
        // when the provider has one.
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri,
                proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider's cursor has no
        // DATA column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String result = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return result != null ? result : contentUri.getPath();
    }

    /**
     * Decodes the Uri into a bitmap, recompresses it as JPEG and returns the bytes as Base64 text.
     * It returns null when decoding fails with an IOException.
     */
    public String getStringImage(Uri selectedFileUri) {
        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedFileUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // the image could not be read
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 50 on the 0 to 100 scale, so the upload is smaller than the original and may
        // lose visible detail.
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT breaks the output into lines, so the sent string contains newline
        // characters.
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        // Frees the bitmap's pixel memory right away. The bitmap cannot be drawn or read after
        // this, so it must not be used past this point.
        bm.recycle();
        System.gc();
        return encodedImage;
    }


}
