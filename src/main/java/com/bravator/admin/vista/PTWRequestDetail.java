/*
 * Shows the details of one PTW request. It reads a serialized ProjectDetailsItem from the intent
 * extra under Constants.data and copies its fields into labels. onCreate sets up the toolbar with
 * an up arrow, then binds the labels before filling them, because setData writes into the views
 * found first. Without the extra, the labels keep their layout text.
 */
package com.bravator.admin.vista;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.bravator.admin.vista.Attendance.Constants;
import com.bravator.admin.vista.network.model.ProjectDetailsItem;

public class PTWRequestDetail extends AppCompatActivity {

    private static final String TAG = "PTWRequestDetail";
    private Toolbar toolbar;

    /**
     * Bound in findViewById and written in setData; the call order in onCreate ensures they are
     * non-null when written.
     */
    TextView tv_date,tv_type_of_work,tv_created_by,tv_one_at_request,tv_ptw_Status,tv_remarks,
            tv_civil_PTW_number,tv_electrical_PTW_number,type_PTW_remarks,tv_type_ptw_acceptance_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptw_req_detail);
        toolbar = (Toolbar) findViewById(R.id.advance_req_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.type_PTW_request_detail));

        findViewById();

        setData();



    }
    /**
     * A no-argument overload that binds every label through the framework's findViewById(int); it
     * must run before setData.
     */
    private void findViewById() {

        tv_date=(TextView) findViewById(R.id.tv_date);
        tv_type_of_work=(TextView) findViewById(R.id.tv_type_of_work);
        tv_created_by=(TextView) findViewById(R.id.tv_created_by);
        tv_one_at_request=(TextView) findViewById(R.id.tv_one_at_request);
        tv_ptw_Status=(TextView) findViewById(R.id.tv_ptw_Status);
        tv_remarks=(TextView) findViewById(R.id.tv_remarks);
        tv_civil_PTW_number=(TextView) findViewById(R.id.tv_civil_PTW_number);
        tv_electrical_PTW_number=(TextView) findViewById(R.id.tv_electrical_PTW_number);
        type_PTW_remarks=(TextView) findViewById(R.id.type_PTW_remarks);
        tv_type_ptw_acceptance_status=(TextView) findViewById(R.id.tv_type_ptw_acceptance_status);


    }
    private void setData() {
        // Without the extra nothing is written, so the labels show their layout defaults.
        if (getIntent()!=null&&getIntent().hasExtra(Constants.data)){

           // The extra must hold a ProjectDetailsItem, or this cast throws ClassCastException.
           ProjectDetailsItem projectDetailsItem= (ProjectDetailsItem)getIntent().getSerializableExtra(Constants.data);

           tv_date.setText(projectDetailsItem.getPtwCreatedOn());
           tv_type_of_work.setText(projectDetailsItem.getPtwType());
           tv_created_by.setText(projectDetailsItem.getPtwCreatedBy());
           String oneAtrisk="";
           // When the one-at-risk value is "Other" in any letter case, the free-text other value
           // is shown instead, so "OTHER" shows getPtwOneAtRiskOther. A null value takes the else
           // branch and is shown as empty text.
           if (projectDetailsItem.getPtwOneAtRisk()!=null&&projectDetailsItem.getPtwOneAtRisk().equalsIgnoreCase("Other")){

               oneAtrisk=projectDetailsItem.getPtwOneAtRiskOther();
           }else {
               oneAtrisk=projectDetailsItem.getPtwOneAtRisk();
           }

           tv_one_at_request.setText(oneAtrisk);
           tv_ptw_Status.setText(projectDetailsItem.getPtwStatus());
           tv_remarks.setText(projectDetailsItem.getPtwRemarksAfter());
           // The civil, electrical and status-after labels fall back to "--" when the value is
           // null or empty; the other labels show the raw value, with null displayed as empty
           // text.
           tv_civil_PTW_number.setText(projectDetailsItem.getCivilPtwNumber()!=null&&!projectDetailsItem.getCivilPtwNumber().isEmpty()?projectDetailsItem.getCivilPtwNumber():"--");
           tv_electrical_PTW_number.setText(projectDetailsItem.getElePtwNumber()!=null&&!projectDetailsItem.getElePtwNumber().isEmpty()?projectDetailsItem.getElePtwNumber():"--");
           type_PTW_remarks.setText(projectDetailsItem.getPtwRemarks());
           tv_type_ptw_acceptance_status.setText(projectDetailsItem.getPtwStatusAfter()!=null&&!projectDetailsItem.getPtwStatusAfter().isEmpty()?projectDetailsItem.getPtwStatusAfter():"--");


        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like Back and closes this screen; any other item goes to the
            // default handling.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                super.onBackPressed();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }
}
