/*
 * Tests the status screen that the attendance screen's end button opens, reached through open()
 * with a stored session and a placed device. choose() sets the spinner and fires its listener at
 * once, while pick() clicks a photo button, expects an ACTION_PICK intent and returns a content
 * URI. Gallery is registered before each test, so those URIs resolve to JPEG files written on the
 * fly; Pathless serves a URI whose lookup finds no row. The tests cover the fields each status
 * shows, the order in which submits are refused, naming a photo that has no path, and a complete
 * post that updates the backend row.
 */
package com.bravator.admin.vista.Attendance;

import static com.bravator.admin.vista.TestServer.backend;
import static com.bravator.admin.vista.TestServer.idleUntil;
import static com.bravator.admin.vista.TestServer.placeDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravator.admin.vista.Gallery;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.SessionManager;
import com.bravator.admin.vista.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateAttendanceUserStatusTest extends TestServer {

    @Before
    public void grantStorage() {
        // Registering the provider under its authority lets the screen resolve every photo URI
        // that Gallery.photo builds.
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
    }

    /** Karthik, signed in, needs his status before his attendance can end: the end button opens this screen. */
    static UpdateAttendanceUserStatus open() throws Exception {
        // A signed-in session must exist before the attendance screen opens; its employee id 103
        // later shows up as user_created_by.
        new SessionManager(RuntimeEnvironment.getApplication()).createloginsession("karthik", "Karthik S", "VT1003", "103", "Hyderabad", "NO");
        placeDevice(17.4401, 78.3489);
        Attendance attendance = AttendanceTest.open(AttendanceTest.KARTHIK);
        attendance.findViewById(R.id.end_time).performClick();
        // The end button starts this screen for a result, perhaps only after a backend reply, so
        // the test waits for the intent to appear.
        idleUntil(() -> shadowOf(attendance).peekNextStartedActivityForResult() != null, 10000);
        Intent intent = shadowOf(attendance).getNextStartedActivityForResult().intent;
        // Building from the intent that was actually sent hands this screen the same extras the
        // attendance screen gave it.
        return Robolectric.buildActivity(UpdateAttendanceUserStatus.class, intent).setup().get();
    }

    static void choose(UpdateAttendanceUserStatus activity, int position) {
        Spinner status = activity.findViewById(R.id.sp_select_your_status);
        status.setSelection(position);
        // The listener is called directly after setSelection, so the fields change at once instead
        // of waiting for a layout pass.
        status.getOnItemSelectedListener().onItemSelected(status, null, position, position);
    }

    static void pickPhoto(UpdateAttendanceUserStatus activity, int button, String name) throws Exception {
        pick(activity, button, Gallery.photo(name));
    }

    static void pick(Activity activity, int button, Uri photo) {
        activity.findViewById(button).performClick();
        // getNextStartedActivityForResult consumes the pick request, so each call to pick()
        // answers exactly one button click.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // RESULT_OK with the photo URI as data is what a gallery pick returns.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** A gallery with no row for a photo, so with no file path for it. */
    public static class Pathless extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has the DATA column but no rows, so any path lookup on it finds nothing.
            return new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        }
    }

    static Uri pathless(String name) throws Exception {
        Robolectric.setupContentProvider(Pathless.class, "pathless");
        // The file is still written by Gallery.photo, but swapping the authority sends queries to
        // Pathless while the URI path keeps the file name.
        return Gallery.photo(name).buildUpon().authority("pathless").build();
    }

    static String snackbar(Activity activity) {
        // The snackbar is shown through the main looper, so the looper is idled before its text
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void eachStatusShowsItsFields() throws Exception {
        UpdateAttendanceUserStatus activity = open();

        // Position 1 is the status that needs the IMAP photo; the complete-update test shows that
        // it posts as IMAP RFAI Required.
        choose(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_image1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.et_remarks).getVisibility());

        choose(activity, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.add_image1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_remarks).getVisibility());
    }

    @Test
    public void missingPhotosOrRemarksAreRefused() throws Exception {
        UpdateAttendanceUserStatus activity = open();

        // With no status chosen, the status check comes before any photo check.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.error_status_selection), snackbar(activity));

        choose(activity, 1);
        activity.findViewById(R.id.btn_submit).performClick();
        // Status 1 is checked in order: the IMAP photo first, then site photo 1.
        assertEquals(activity.getString(R.string.error_imap_rfai_upload), snackbar(activity));

        pickPhoto(activity, R.id.add_image1, "imap.jpg");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.error_site_photo_1_upload), snackbar(activity));

        // Status 2 hides the IMAP photo and asks for remarks instead, so the earlier IMAP pick no
        // longer satisfies the checks.
        choose(activity, 2);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.error_remarks), snackbar(activity));

        ((EditText) activity.findViewById(R.id.et_remarks)).setText("No IMAP needed at this site");
        pickPhoto(activity, R.id.add_image2, "site1.jpg");
        activity.findViewById(R.id.btn_submit).performClick();
        // With remarks and site photo 1 present, the PPE photo is the last check left.
        assertEquals(activity.getString(R.string.error_ppe_photo_upload), snackbar(activity));
        // No refusal closes the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPhotoWithoutAFilePathIsStillNamed() throws Exception {
        UpdateAttendanceUserStatus activity = open();

        pick(activity, R.id.add_image5, pathless("ppe_nopath.jpg"));
        // With no path from the provider, the name shown comes from the URI itself.
        assertEquals("ppe_nopath.jpg", ((TextView) activity.findViewById(R.id.choosed_filename5)).getText().toString());
    }

    @Test
    public void aCompleteUpdatePostsAndCloses() throws Exception {
        UpdateAttendanceUserStatus activity = open();
        choose(activity, 1);
        pickPhoto(activity, R.id.add_image1, "imap.jpg");
        pickPhoto(activity, R.id.add_image2, "site1.jpg");
        pickPhoto(activity, R.id.add_image5, "ppe.jpg");
        assertEquals("site1.jpg", ((TextView) activity.findViewById(R.id.choosed_filename2)).getText().toString());

        activity.findViewById(R.id.btn_submit).performClick();
        // The post runs in the background, and the screen finishes only when it succeeds.
        idleUntil(activity::isFinishing, 10000);

        assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The update lands on the backend row with id 8, which is the row this session's end
        // button targets.
        Map<String, Object> record = backend.rows("attendance", "id", "8").get(0);
        assertEquals("IMAP RFAI Required", record.get("user_status"));
        assertEquals("103", record.get("user_created_by"));
        // A stored photo is saved as a path under /uploads/ rather than as the picked URI.
        assertTrue(String.valueOf(record.get("imap_upload_user")).startsWith("/uploads/"));
    }
}
