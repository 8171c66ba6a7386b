package com.bravator.admin.vista;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bravator.admin.vista.Attendance.Attendance_List_Fragment;
import com.bravator.admin.vista.Attendance.Constants;
import com.bravator.admin.vista.Project_Details.Project_details_fragment;

/**
 * One project, opened from the project list with its id, ref no, site name and the employee's
 * name, in four tabs: details, advance request, PTW requests and attendance.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
