/*
 * Robolectric tests that drive the project list and a project's tabbed screen against the local
 * backend that TestServer starts before each test. A login session is stored first. Helpers build
 * each activity with the extras a real launch carries. They then spin the main looper through
 * idleUntil until an adapter holds the expected data, since requests answer on other threads in
 * real time. tab() pages the ViewPager and finds the shown fragment by class, and rows() and row()
 * lay out that tab's RecyclerView so its view holders exist. Several tests queue blocking tasks on
 * AsyncTask's serial executor to control when replies arrive.
 */
package com.bravator.admin.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravator.admin.vista.Attendance.AttendanceDetailsView;
import com.bravator.admin.vista.Attendance.Attendance_List_Fragment;
import com.bravator.admin.vista.Attendance.Constants;
import com.bravator.admin.vista.network.model.ProjectDetailsItem;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest extends TestServer {

    /**
     * These are ViewPager page indexes, and tab() uses them to index its class array. The
     * constants and that array must stay in the same order: details, TabFragment2, PTW,
     * attendance.
     */
    public static final int DETAILS = 0, ADVANCE = 1, PTW = 2, ATTENDANCE = 3;

    /** Arun is signed in, as the login leaves him. */
    @Before
    public void signIn() {
        // JUnit runs TestServer's @Before before this one, so the backend is already up when the
        // session is written. Screens that read SessionManager then find a signed-in employee.
        new SessionManager(RuntimeEnvironment.getApplication()).createloginsession("arun", "Arun Prakash", "VT1001", "101", "Bangalore", "YES");
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the parent has no view with that id.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns an unstarted controller, so a caller can hold background tasks, or call setup() and
     * later pause/stop/destroy itself.
     */
    static ActivityController<Project_list_search_new> buildProjectList() {
        return Robolectric.buildActivity(Project_list_search_new.class, new Intent(RuntimeEnvironment.getApplication(), Project_list_search_new.class)
                .putExtra("empname", "Arun Prakash").putExtra("emp_id", "101").putExtra("location", "Bangalore"));
    }

    /**
     * setup() creates, starts and resumes the activity. The method then waits up to 10000 ms until
     * the list shows exactly 2 rows, the count every caller here expects for this employee.
     */
    static Project_list_search_new projectList() throws Exception {
        Project_list_search_new activity = buildProjectList().setup().get();
        ListView list = activity.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        return activity;
    }

    /**
     * Same four extras that a tap on a list row sends, as the tapping test checks one by one.
     */
    static ActivityController<Projects_display> buildProject(String id, String refNo, String site) {
        return Robolectric.buildActivity(Projects_display.class, new Intent(RuntimeEnvironment.getApplication(), Projects_display.class)
                .putExtra("ids", id).putExtra("refno", refNo).putExtra("sitename", site).putExtra("emp_name", "Arun Prakash"));
    }

    /** Opens a project's screen as a tap on its row does, and waits for its details. */
    public static Projects_display open(String id, String refNo, String site) throws Exception {
        Projects_display activity = buildProject(id, refNo, site).setup().get();
        // Measuring and laying out the decor view lets the ViewPager build its pages before the
        // waits below look up their views.
        layout(activity.getWindow().getDecorView());
        // The details reply is taken as bound once the details tab's sitename field equals the
        // site passed in.
        idleUntil(() -> site.equals(text(tab(activity, DETAILS).getView(), R.id.sitename)), 10000);
        // The advance tab, made beside the first one, loads its choices before another tab replaces it.
        View advance = tab(activity, ADVANCE).getView();
        idleUntil(() -> ((Spinner) advance.findViewById(R.id.to)).getAdapter() != null
                && ((android.widget.AutoCompleteTextView) advance.findViewById(R.id.item)).getAdapter() != null, 10000);
        return activity;
    }

    /** Shows a tab and answers its fragment. */
    public static Fragment tab(Projects_display activity, int index) {
        // setCurrentItem with smoothScroll false switches pages at once; it is skipped when the
        // page is already current.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        if (pager.getCurrentItem() != index) {
            pager.setCurrentItem(index, false);
        }
        // Layout then idling the main looper lets the newly shown page's fragment be added and
        // create its view before the search below.
        layout(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        // Matches on exact class with ==, so the fragment must be that class itself. The index
        // must lie between 0 and 3 to pick from the four-entry array.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == new Class<?>[]{com.bravator.admin.vista.Project_Details.Project_details_fragment.class,
                    TabFragment2.class, PTW_request_Fragment.class, Attendance_List_Fragment.class}[index]) {
                return fragment;
            }
        }
        // Reached when no attached fragment has the requested class, for example when its page has
        // not been created.
        throw new AssertionError("no tab " + index);
    }

    /** The rows of a tab's list, once it holds this many. */
    public static RecyclerView rows(Projects_display activity, int index, int count) throws Exception {
        // Each list tab keeps its list under the id rv. The wait needs exactly count items, so too
        // many rows also ends in a timeout.
        RecyclerView rv = tab(activity, index).getView().findViewById(R.id.rv);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count, 10000);
        // Laying out again after the adapter fills makes the RecyclerView create holders for the
        // new items, which row() then reads.
        layout(activity.getWindow().getDecorView());
        return rv;
    }

    public static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder.
        // Layout comes first, and only rows that fit the 1080-wide, at most 4000-tall area get
        // holders.
        layout(rv.getRootView());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theProjectListLoadsTheEmployeesProjectsAndTheSearchFiltersThemThroughTheBackend() throws Exception {
        Project_list_search_new activity = projectList();
        ListView list = activity.findViewById(R.id.list);
        assertEquals("VT-2024-001", text(list.getAdapter().getView(0, null, list), R.id.email));
        assertEquals("VT-2024-003", text(list.getAdapter().getView(1, null, list), R.id.email));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_list_search).getActionView();
        // Keeps the current adapter object, so the wait below can tell when a reply installs a new
        // one.
        ListAdapter before = list.getAdapter();
        // Executor order becomes: hold 1, the request for "0", hold 2, the request for "003". Each
        // query's request therefore waits behind its own latch.
        CountDownLatch firstReply = holdBackgroundTasks();
        search.setQuery("0", false);
        CountDownLatch secondReply = holdBackgroundTasks();
        search.setQuery("003", false);
        // Releasing the first latch lets only the "0" request run; its rows appear once the looper
        // idles below.
        firstReply.countDown();
        idleUntil(() -> list.getAdapter() != before, 10000);
        secondReply.countDown();
        awaitBackgroundTasks();
        // The "003" request has finished its background work, but its result is still queued on
        // the main looper. The list still shows the 2 rows of the "0" reply.
        assertEquals("the first reply's rows change on the main thread only", 2, list.getAdapter().getCount());
        idleUntil(() -> list.getAdapter().getCount() == 1 && "VT-2024-003".equals(text(list.getAdapter().getView(0, null, list), R.id.email)), 10000);
    }

    @Test
    public void aSearchTypedBeforeTheListHasLoadedRunsOnceItHas() throws Exception {
        // Queued before setup(), so the list's first load waits behind this latch while the query
        // is typed.
        CountDownLatch slowNetwork = holdBackgroundTasks();
        Project_list_search_new activity = buildProjectList().setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_list_search).getActionView()).setQuery("003", false);
        slowNetwork.countDown();

        ListView list = activity.findViewById(R.id.list);
        // Ending with the single matching row shows that the typed query applied to the loaded
        // data, not only the unfiltered first load.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && "VT-2024-003".equals(text(list.getAdapter().getView(0, null, list), R.id.email)), 10000);
    }

    @Test
    public void leavingTheProjectListOrAProjectWhileItLoadsClosesItsDialog() throws Exception {
        CountDownLatch slowNetwork = holdBackgroundTasks();
        try {
            // Both screens are checked the same way: a held request keeps the loading dialog up
            // until the screen is destroyed.
            for (ActivityController<?> screen : Arrays.asList(buildProjectList(), buildProject("1", "VT-2024-001", "MG Road Tower"))) {
                screen.setup();
                Dialog loading = ShadowDialog.getLatestDialog();
                assertTrue(loading.isShowing());
                screen.pause().stop().destroy();
                assertFalse(screen.get().getClass().getSimpleName(), loading.isShowing());
            }
        } finally {
            slowNetwork.countDown();
            awaitBackgroundTasks();
        }
    }

    @Test
    public void tappingAProjectOpensItAndTheDetailsTabShowsItsDetails() throws Exception {
        Project_list_search_new list = projectList();
        ListView rows = list.findViewById(R.id.list);
        // performItemClick needs a real child view, and getChildAt(0) returns one only after the
        // ListView is laid out.
        layout(rows);
        rows.performItemClick(rows.getChildAt(0), 0, 0);

        // Robolectric records the started intent without launching it, so the project screen is
        // opened separately below.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Projects_display.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("ids"));
        assertEquals("VT-2024-001", intent.getStringExtra("refno"));
        assertEquals("MG Road Tower", intent.getStringExtra("sitename"));
        assertEquals("Arun Prakash", intent.getStringExtra("emp_name"));

        Projects_display project = open("1", "VT-2024-001", "MG Road Tower");
        View details = tab(project, DETAILS).getView();
        assertEquals("IN-5501", text(details, R.id.indus_id));
    }

    @Test
    public void thePtwTabListsTheRequestsAndOpensOne() throws Exception {
        Projects_display project = open("1", "VT-2024-001", "MG Road Tower");
        RecyclerView rv = rows(project, PTW, 2);
        assertEquals("Civil", text(row(rv, 0), R.id.tv_type_of_work));
        assertEquals("Site guard", text(row(rv, 1), R.id.tv_one_at_request));
        assertTrue(row(rv, 0).findViewById(R.id.tv_status).isEnabled());
        // The two rows differ in whether their status action is enabled; the status test below
        // shows row 0 becoming disabled once its status is posted.
        assertFalse(row(rv, 1).findViewById(R.id.tv_status).isEnabled());

        row(rv, 1).findViewById(R.id.tv_view_detail).performClick();
        Intent detail = shadowOf(project).getNextStartedActivity();
        assertEquals(PTWRequestDetail.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the captured intent, so it receives exactly the extras
        // the row sent.
        PTWRequestDetail screen = Robolectric.buildActivity(PTWRequestDetail.class, detail).setup().get();
        assertEquals("E-310", text(screen.getWindow().getDecorView(), R.id.tv_electrical_PTW_number));
        assertEquals("--", text(screen.getWindow().getDecorView(), R.id.tv_civil_PTW_number));
    }

    @Test
    public void aRemadePtwViewListsEachRequestOnce() throws Exception {
        Projects_display project = open("1", "VT-2024-001", "MG Road Tower");
        Fragment ptw = tab(project, PTW);
        rows(project, PTW, 2);
        // Detaching and attaching with commitNow destroys and recreates the fragment's view while
        // the fragment instance stays.
        project.getSupportFragmentManager().beginTransaction().detach(ptw).commitNow();
        project.getSupportFragmentManager().beginTransaction().attach(ptw).commitNow();

        // Requires exactly 2 rows again. If the recreated view appended the requests a second
        // time, the count would not match and the wait would time out.
        rows(project, PTW, 2);
    }

    @Test
    public void anAcceptedRequestsStatusActionPostsTheStatusAndTheRowUpdates() throws Exception {
        Projects_display project = open("1", "VT-2024-001", "MG Road Tower");
        RecyclerView rv = rows(project, PTW, 2);

        // The enabled status action of row 0 opens a dialog, read back as the latest dialog.
        row(rv, 0).findViewById(R.id.tv_status).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbCancel).performClick();
        ((EditText) dialog.findViewById(R.id.et_remarks)).setText("Rain at site");
        dialog.findViewById(R.id.btn_submit).performClick();

        // The row's remarks field changes to the chosen status once the post's reply reaches the
        // main thread.
        idleUntil(() -> "Cancel".equals(text(row(rv, 0), R.id.tv_remarks)), 10000);
        assertEquals("PTW request PTW-101 status updated to Cancel", ShadowToast.getTextOfLatestToast());
        // Checks the stored backend row, so the typed remark actually reached the server.
        assertEquals("Rain at site", backend.rows("ptw_requests", "ptw_id", "PTW-101").get(0).get("ptw_remarks_after"));
        assertFalse(row(rv, 0).findViewById(R.id.tv_status).isEnabled());
    }

    @Test
    public void anOpenProjectAddsARequestThatThenAppearsInTheList() throws Exception {
        Projects_display project = open("1", "VT-2024-001", "MG Road Tower");
        RecyclerView rv = rows(project, PTW, 2);
        View add = tab(project, PTW).getView().findViewById(R.id.fab_add);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        // peek reads the started-for-result intent without removing it; the same intent is later
        // handed back with receiveResult.
        Intent request = shadowOf(project).peekNextStartedActivityForResult().intent;
        assertEquals("1", request.getStringExtra(Constants.project_id));
        AddPTWRequest form = Robolectric.buildActivity(AddPTWRequest.class, request).setup().get();
        Spinner types = form.findViewById(R.id.sp_type_of_work);
        Spinner atRisk = form.findViewById(R.id.sp_one_at_risk);
        idleUntil(() -> types.getAdapter() != null, 10000);
        types.setSelection(2);
        atRisk.setSelection(atRisk.getAdapter().getCount() - 1);
        // The listener is called directly, as TestServer.choose does, so the form acts on the last
        // choice at once and shows its "other" field.
        atRisk.getOnItemSelectedListener().onItemSelected(atRisk, null, atRisk.getAdapter().getCount() - 1, 0);
        form.findViewById(R.id.btn_submit).performClick();
        // The first submit is refused with an error on the empty "other" field. The second submit,
        // after text is typed, goes through.
        assertEquals("Enter the one at risk", ((EditText) form.findViewById(R.id.et_one_at_risk_other)).getError().toString());
        ((EditText) form.findViewById(R.id.et_one_at_risk_other)).setText("Crane operator");
        form.findViewById(R.id.btn_submit).performClick();
        idleUntil(form::isFinishing, 10000);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Passes the form's result back to the project screen, which adds the returned item as a
        // third row without a new request.
        shadowOf(project).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Crane operator", text(row(rv, 2), R.id.tv_one_at_request));
        assertEquals("Arun Prakash", text(row(rv, 2), R.id.tv_created_by));
        assertEquals("PTW request added", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_status));
        ProjectDetailsItem saved = (ProjectDetailsItem) shadowOf(form).getResultIntent().getSerializableExtra(Constants.data);
        // Spinner position 2 chosen above is sent as this PTW type.
        assertEquals("Electrical", saved.getPtwType());
    }

    @Test
    public void aClosedProjectHidesTheAddButton() throws Exception {
        Projects_display project = open("3", "VT-2024-003", "Hosur Road Greenfield");

        // Project 3 opens with the add button GONE, while project 1 shows it.
        assertEquals(View.GONE, tab(project, PTW).getView().findViewById(R.id.fab_add).getVisibility());
    }

    @Test
    public void theAttendanceTabListsTheEntriesAndAStatusLinkOpensThatEntryAfterASearchToo() throws Exception {
        Projects_display project = open("1", "VT-2024-001", "MG Road Tower");
        // The attendance tab must hold exactly 7 entries before the checks.
        RecyclerView rv = rows(project, ATTENDANCE, 7);
        assertEquals("Arun Prakash", text(row(rv, 0), R.id.tv_name));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_imap_rfai_status).getVisibility());

        Toolbar toolbar = project.findViewById(R.id.projects_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_list_search).getActionView();
        search.setQuery("karthik", false);
        // Filtering happens on the main thread at once, with no idling, leaving 1 row.
        assertEquals(1, rv.getAdapter().getItemCount());
        row(rv, 0).findViewById(R.id.tv_imap_rfai_status).performClick();

        Intent status = shadowOf(project).getNextStartedActivityForResult().intent;
        assertEquals(AttendanceDetailsView.class.getName(), status.getComponent().getClassName());
        assertEquals("21", status.getStringExtra(Constants.atten_id));
        // The status link starts for result, with the entry's id and a list of 2 parcelable
        // request items.
        assertEquals(2, status.getParcelableArrayListExtra(Constants.request_for).size());
    }

    @Test
    public void theMenuOpensEachRequestListWithTheProjectsRefNoAndSite() throws Exception {
        Projects_display project = open("1", "VT-2024-001", "MG Road Tower");
        Toolbar toolbar = project.findViewById(R.id.projects_toolbar);
        int[] lists = {R.id.indus_cr, R.id.indus_mrf, R.id.indus_cam, R.id.indus_srn, R.id.vista_mrf, R.id.vista_srn, R.id.vista_cam};

        for (int item : lists) {
            // Calls the handler directly with each menu item instead of clicking it.
            project.onOptionsItemSelected(toolbar.getMenu().findItem(item));
            Intent intent = shadowOf(project).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity list = Robolectric.buildActivity(screen, intent).setup().get();
            assertTrue(screen.getSimpleName(), text(list.getWindow().getDecorView(), R.id.textView2).contains("VT-2024-001"));
            assertTrue(screen.getSimpleName(), text(list.getWindow().getDecorView(), R.id.textView3).contains("MG Road Tower"));
            // indus_cr sends the project id under p_id; every other entry sends it under
            // project_id.
            assertEquals("1", intent.getStringExtra(item == R.id.indus_cr ? "p_id" : "project_id"));
            assertEquals("Arun Prakash", intent.getStringExtra("create_by"));
        }
    }
}
