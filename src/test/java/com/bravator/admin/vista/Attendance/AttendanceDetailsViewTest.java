package com.bravator.admin.vista.Attendance;

import static com.bravator.admin.vista.ProjectsTest.ATTENDANCE;
import static com.bravator.admin.vista.ProjectsTest.row;
import static com.bravator.admin.vista.ProjectsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravator.admin.vista.ProjectsTest;
import com.bravator.admin.vista.Projects_display;
import com.bravator.admin.vista.Gallery;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.SessionManager;
import com.bravator.admin.vista.TestServer;
import com.bravator.admin.vista.network.model.attendance.RequestFor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AttendanceDetailsViewTest extends TestServer {

    /** The cluster head, signed in; the gallery to pick photos from. */
    @Before
    public void signIn() {
        // The session has to exist before any activity starts, because the screens read the
        // signed-in user from it. Registering Gallery next lets the URIs from Gallery.photo be
        // opened when a picked photo comes back as a result.
        new SessionManager(RuntimeEnvironment.getApplication()).createloginsession("arun", "Arun Prakash", "VT1001", "101", "Bangalore", "YES");
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
    }

    /** Opens an entry of project 1 by its employee's name, through the attendance tab's status link. */
    static AttendanceDetailsView open(String name, String attenId) throws Exception {
        Projects_display project = ProjectsTest.open("1", "VT-2024-001", "MG Road Tower");
        // ProjectsTest.rows is given a count of 7 rows for the attendance tab. The search query
        // set on the toolbar below then narrows the list to the employee's entries.
        RecyclerView rv = rows(project, ATTENDANCE, 7);
        Toolbar toolbar = project.findViewById(R.id.projects_toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_list_search).getActionView()).setQuery(name, false);
        // More than one entry can match the name, so each row's status link is tried in turn. Rows
        // whose link is not visible are skipped because they offer nothing to click.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View link = row(rv, i).findViewById(R.id.tv_imap_rfai_status);
            if (link.getVisibility() == View.VISIBLE) {
                link.performClick();
                // Reading the next started intent consumes it, so each click's intent is checked
                // once and does not linger for a later test step.
                Intent intent = shadowOf(project).getNextStartedActivityForResult().intent;
                if (attenId.equals(intent.getStringExtra(Constants.atten_id))) {
                    // The activity is built from the exact intent the link started, so it carries
                    // the same extras the list screen put in.
                    AttendanceDetailsView activity = Robolectric.buildActivity(AttendanceDetailsView.class, intent).setup().get();
                    // The employee's name appearing in tv_name is the sign that the details
                    // request has finished. It also rules out returning a screen that is still
                    // empty.
                    idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_name)).getText().toString().equals(name), 10000);
                    return activity;
                }
            }
        }
        // Reached only when no visible link started an intent with this atten_id. The message is
        // the id that was sought.
        throw new AssertionError(attenId);
    }

    static void choose(AttendanceDetailsView activity, int position) {
        Spinner status = activity.findViewById(R.id.sp_select_your_status);
        status.setSelection(position);
        // The selection listener is called directly, with the position given for both position and
        // id. This way the activity reacts to the choice at once instead of waiting for the
        // spinner to deliver it.
        status.getOnItemSelectedListener().onItemSelected(status, null, position, position);
    }

    static Map<String, Object> record(String attenId) {
        // Takes the first stored row with this id, and throws if there is none.
        return backend.rows("attendance", "id", attenId).get(0);
    }

    @Test
    public void anEntryShowsAndItsStoredImageOpensFullSize() throws Exception {
        AttendanceDetailsView activity = open("Karthik S", "21");
        assertEquals("IMAP RFAI Required", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_update).getVisibility());

        activity.findViewById(R.id.iv_ppe_upload_image).performClick();

        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayImageActivity.class.getName(), image.getComponent().getClassName());
        // The image extra must be a full URL to an uploaded jpg rather than a stored relative
        // path.
        assertTrue(image.getStringExtra(Constants.data).matches("http://app-server.example/uploads/img\\d+.jpg"));
    }

    @Test
    public void aStatusWithoutItsRemarksIsRefusedAndWithThemItPostsAndCloses() throws Exception {
        AttendanceDetailsView activity = open("Karthik S", "21");

        // The first tap comes before any status is chosen, so the status-selection error is
        // expected.
        activity.findViewById(R.id.btn_update).performClick();
        assertEquals(activity.getString(R.string.error_status_selection), UpdateAttendanceUserStatusTest.snackbar(activity));
        // Position 2 is the choice that gets stored as Not Required, as the last assertion of this
        // test shows. It requires remarks.
        choose(activity, 2);
        activity.findViewById(R.id.btn_update).performClick();
        assertEquals(activity.getString(R.string.error_remarks), UpdateAttendanceUserStatusTest.snackbar(activity));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_remarks)).setText("Checked with the site team");
        activity.findViewById(R.id.btn_update).performClick();
        // Only a successful post closes the screen, so isFinishing doubles as proof the update
        // went through.
        idleUntil(activity::isFinishing, 10000);

        assertEquals("Not Required", record("21").get("cluster_status"));
        assertEquals("Checked with the site team", record("21").get("cluster_remarks"));
    }

    @Test
    public void theImapStatusOnANotRequiredEntryNeedsTheImageAndPostsIt() throws Exception {
        AttendanceDetailsView activity = open("Divya R", "20");
        // Position 1 is the IMAP RFAI Required choice, which brings up the image slot.
        choose(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_image1).getVisibility());

        activity.findViewById(R.id.btn_update).performClick();
        assertEquals(activity.getString(R.string.error_imap_rfai_upload), UpdateAttendanceUserStatusTest.snackbar(activity));

        activity.findViewById(R.id.add_image1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivering RESULT_OK with a gallery URI stands in for the user picking a photo from the
        // chooser the tap started.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Gallery.photo("imap_cluster.jpg")));
        activity.findViewById(R.id.btn_update).performClick();
        idleUntil(activity::isFinishing, 10000);

        assertEquals("IMAP RFAI Required", record("20").get("cluster_status"));
        assertTrue(String.valueOf(record("20").get("imap_upload_cluster")).startsWith("/uploads/"));
    }

    @Test
    public void theUserImageShowsOnlyWithItsImageAndAFailedUpdateCanBeRetried() throws Exception {
        // The backend row is blanked before the screen opens, so the details load without a user
        // image.
        record("21").put("imap_upload_user", "");
        AttendanceDetailsView activity = open("Karthik S", "21");
        assertEquals(View.GONE, activity.findViewById(R.id.iv_image_upload_user).getVisibility());

        // From here on the cluster status update endpoint answers with a bad request, so the next
        // post fails.
        backend.script("attendance_cluster_status_update.php", form -> {
            throw new Backend.BadRequest("Cluster status already updated for this attendance");
        });
        choose(activity, 2);
        ((EditText) activity.findViewById(R.id.et_remarks)).setText("Checked with the site team");
        activity.findViewById(R.id.btn_update).performClick();
        // Update becoming enabled again after the failure is what allows a retry. The screen must
        // also stay open.
        idleUntil(() -> activity.findViewById(R.id.btn_update).isEnabled(), 10000);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutTheDetailsAViewButtonOpensNothing() throws Exception {
        backend.script("project_attendance_details_view.php", form -> {
            throw new Backend.BadRequest("no attendance 21");
        });
        // The screen is opened straight from an intent with an empty request list, so the failing
        // details request is the only data source.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceDetailsView.class)
                .putExtra(Constants.atten_id, "21").putParcelableArrayListExtra(Constants.request_for, new ArrayList<RequestFor>());
        AttendanceDetailsView activity = Robolectric.buildActivity(AttendanceDetailsView.class, intent).setup().get();
        // The progress dialog closing marks the end of the failed load.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);

        activity.findViewById(R.id.iv_site_upload_1_image).performClick();
        // With no details loaded, the image tap has no image to show and so starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anImageWithoutAFilePathIsStillNamed() throws Exception {
        AttendanceDetailsView activity = open("Divya R", "20");
        choose(activity, 1);

        UpdateAttendanceUserStatusTest.pick(activity, R.id.add_image1, UpdateAttendanceUserStatusTest.pathless("imap_nopath.jpg"));
        assertEquals("imap_nopath.jpg", ((TextView) activity.findViewById(R.id.choosed_filename1)).getText().toString());
    }
}
