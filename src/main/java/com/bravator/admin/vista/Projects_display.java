package com.bravator.admin.vista;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.bravator.admin.vista.Attendance.Attendance_List_Fragment;
import com.bravator.admin.vista.Attendance.Constants;
import com.bravator.admin.vista.Indus_Request.Cam_Indus_Activity;
import com.bravator.admin.vista.Indus_Request.Cr_Indus_Activity;
import com.bravator.admin.vista.Indus_Request.Mrf_Indus_Activity;
import com.bravator.admin.vista.Indus_Request.Srn_Indus_Activity;
import com.bravator.admin.vista.Project_Details.Project_details_fragment;
import com.bravator.admin.vista.Vista_Request.Internal_cam_activity;
import com.bravator.admin.vista.Vista_Request.Internal_mrf_activity;
import com.bravator.admin.vista.Vista_Request.Internal_srn_activity;

/**
 * One project, opened from the project list with its id, ref no, site name and the employee's
 * name, in four tabs: details, advance request, PTW requests and attendance; its menu opens the
 * project's request lists.
 */
public class Projects_display extends AppCompatActivity {

    static final String[] TABS = {"Details", "Advance", "PTW", "Attendance"};

    String ids, refno, sitename, emp_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projects_display);
        Bundle extras = getIntent().getExtras();
        ids = extras.getString("ids");
        refno = extras.getString("refno");
        sitename = extras.getString("sitename");
        emp_name = extras.getString("emp_name");

        Toolbar toolbar = (Toolbar) findViewById(R.id.projects_toolbar);
        toolbar.setTitle(refno);
        toolbar.setSubtitle(sitename);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Each tab's fragment is made anew whenever the pager needs it, so a tab that comes back
        // loads fresh lists.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Project_details_fragment();
                    case 1:
                        return new TabFragment2();
                    case 2:
                        return new PTW_request_Fragment();
                    default:
                        Fragment attendance = new Attendance_List_Fragment();
                        Bundle arguments = new Bundle();
                        arguments.putString(Constants.project_id, ids);
                        attendance.setArguments(arguments);
                        return attendance;
                }
            }

            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TABS[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /** The project's ref no, for the details tab. */
    public String getmydata() {
        return refno;
    }

    /** The project's id. */
    public String sendiddata() {
        return ids;
    }

    /** The signed-in employee's name. */
    public String sendempname_data() {
        return emp_name;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.projects_display, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The menu opens the project's Indus and Vista request lists, each with the extras it reads:
     * the CR list takes the id as "p_id", and the Vista lists the employee as "create_by".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        Class<?> screen = id == R.id.indus_cr ? Cr_Indus_Activity.class : id == R.id.indus_mrf ? Mrf_Indus_Activity.class
                : id == R.id.indus_cam ? Cam_Indus_Activity.class : id == R.id.indus_srn ? Srn_Indus_Activity.class
                : id == R.id.vista_mrf ? Internal_mrf_activity.class : id == R.id.vista_srn ? Internal_srn_activity.class
                : id == R.id.vista_cam ? Internal_cam_activity.class : null;
        if (screen == null) {
            return super.onOptionsItemSelected(item);
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra(screen == Cr_Indus_Activity.class ? "p_id" : "project_id", ids);
        intent.putExtra("site_name", sitename);
        intent.putExtra("refno", refno);
        intent.putExtra("create_by", emp_name);
        startActivity(intent);
        return true;
    }
}
