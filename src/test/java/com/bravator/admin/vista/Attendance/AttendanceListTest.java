/*
 * Checks the claim-record list screen for one employee. It covers row text and status colours,
 * search filtering, and where a tap on a row leads. The screen is opened from an intent carrying
 * emp_name. The test then waits for the adapter to report the expected row count and lays out the
 * list so its rows exist as views. The row and text helpers read single rows afterwards.
 * openRecord turns a row tap into the intent it started, or null if it started none.
 */
package com.bravator.admin.vista.Attendance;

import static com.bravator.admin.vista.TestServer.idleUntil;
import static com.bravator.admin.vista.TestServer.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bravator.admin.vista.R;
import com.bravator.admin.vista.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AttendanceListTest extends TestServer {

    /** Opens the list of this employee's records and waits until it shows the given number of rows. */
    static Attendance_list open(String empName, int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Attendance_list.class).putExtra("emp_name", empName);
        // Returns only once the list shows exactly this many rows, so the tests never inspect a
        // list that is still loading.
        return show(intent, rows);
    }

    static Attendance_list show(Intent intent, int rows) throws Exception {
        Attendance_list activity = Robolectric.buildActivity(Attendance_list.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.attendance_add_items_list);
        // The adapter may not be set until the response arrives, so it is checked for null before
        // its count is read.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows, 10000);
        // A RecyclerView creates no row views until it is laid out, and without this step the view
        // holders looked up later would be missing.
        layout(list);
        return activity;
    }

    static View row(Attendance_list activity, int position) {
        RecyclerView list = activity.findViewById(R.id.attendance_add_items_list);
        // The list is laid out again because a search or a data change can replace rows.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would fail on itemView.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a record that allows claim entry and answers the Attendance_details intent it starts. */
    static Intent openRecord(Attendance_list activity, int position) {
        row(activity, position).performClick();
        // Returns null when the tap started no activity, for example on a record closed for
        // claims.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void recordsLoadWithTheirStatusColours() throws Exception {
        Attendance_list activity = open("Arun Prakash", 6);

        View pending = row(activity, 0);
        assertEquals("VT-2024-001", text(pending, R.id.refno));
        assertEquals("Claims Entry Pending", text(pending, R.id.status_inform));
        // A pending record colours both its status and its date red.
        assertEquals(activity.getColor(R.color.Red), ((TextView) pending.findViewById(R.id.status_inform)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.Red), ((TextView) pending.findViewById(R.id.date)).getCurrentTextColor());

        View rejected = row(activity, 4);
        assertEquals(activity.getColor(R.color.app_color_primary), ((TextView) rejected.findViewById(R.id.status_inform)).getCurrentTextColor());
        // Row 4 is the rejected record, and its tb4 block is shown only for that status.
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.tb4).getVisibility());

        View approved = row(activity, 5);
        assertEquals(activity.getColor(R.color.green), ((TextView) approved.findViewById(R.id.status_inform)).getCurrentTextColor());
        assertEquals(View.VISIBLE, approved.findViewById(R.id.li).getVisibility());
        // The approved record shows its li block with the total claim amount.
        assertEquals("650", text(approved, R.id.txt_total_travel_cliam_amount));
    }

    @Test
    public void theSearchBoxFiltersTheRecords() throws Exception {
        Attendance_list activity = open("Arun Prakash", 6);
        Toolbar toolbar = activity.findViewById(R.id.toolbar_attendance);
        idleUntil(() -> toolbar.getMenu().findItem(R.id.search) != null, 5000);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        RecyclerView list = activity.findViewById(R.id.attendance_add_items_list);

        // The query is in lower case while the ref numbers are stored upper case, so the match has
        // to ignore case. Two records carry that ref number.
        search.setQuery("vt-2024-003", false);
        idleUntil(() -> list.getAdapter().getItemCount() == 2, 5000);
        assertEquals("2024-05-07", text(row(activity, 0), R.id.date));
        assertEquals("2024-05-10", text(row(activity, 1), R.id.date));

        // Clearing the query must bring back all 6 records.
        search.setQuery("", false);
        idleUntil(() -> list.getAdapter().getItemCount() == 6, 5000);
    }

    @Test
    public void aRecordOpenForClaimsOpensItsDetailsAndAnotherShowsItsAlert() throws Exception {
        Attendance_list activity = open("Arun Prakash", 6);

        // Row 0 allows claim entry, so the tap opens the details screen with the record's fields
        // as string extras.
        Intent details = openRecord(activity, 0);
        assertEquals(Attendance_details.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));
        assertEquals("VT-2024-001", details.getStringExtra("refno"));
        assertEquals("MG Road Tower", details.getStringExtra("site_name"));
        assertEquals("0", details.getStringExtra("status"));
        assertEquals("yes", details.getStringExtra("food_status"));

        row(activity, 1).performClick();
        // Row 1 is closed for claims. It starts nothing and instead shows a dialog whose tv_status
        // carries the reason.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("Claim entry closed: the PTW for this site is not approved yet",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_status)).getText().toString());
    }
}
