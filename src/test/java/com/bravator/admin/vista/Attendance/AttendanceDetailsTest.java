/*
 * Drives the attendance claim form under Robolectric against a scripted backend: loading work
 * types, switching fields by travel mode, computing two-wheeler amounts, refusing incomplete
 * claims, attaching camera or gallery photos, posting a claim and showing a filed one read-only.
 * Each test opens a record through the attendance list helpers, so the form gets the intent a tap
 * would send. Tests then assert on view visibility, field errors, toasts, started intents and the
 * backend's attendance rows.
 */
package com.bravator.admin.vista.Attendance;

import static com.bravator.admin.vista.TestServer.backend;
import static com.bravator.admin.vista.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravator.admin.vista.R;
import com.bravator.admin.vista.TestServer;
import com.bravator.admin.vista.Upload.Image_view;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AttendanceDetailsTest extends TestServer {

    /**
     * Grants both storage permissions before each test so any runtime check for them finds them
     * granted.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens Arun's record at this list position through the list, as a tap on it does. */
    static Attendance_details openRecord(int position) throws Exception {
        // The list for this employee is expected to hold six records; position 2 is the filed one
        // these tests read.
        Attendance_list list = AttendanceListTest.open("Arun Prakash", 6);
        Attendance_details activity = Robolectric.buildActivity(Attendance_details.class,
                AttendanceListTest.openRecord(list, position)).setup().get();
        Spinner workTypes = activity.findViewById(R.id.remarks);
        // Six work types mark the reply as loaded, the first being the Select placeholder.
        idleUntil(() -> workTypes.getAdapter() != null && workTypes.getAdapter().getCount() == 6, 10000);
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Attaches a camera photo to the slot behind this button, as "Take Photo" does. */
    static void attachPhoto(Attendance_details activity, int button) {
        activity.findViewById(button).performClick();
        // Index 0 of the chooser dialog is the camera option, as the action check below confirms.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The camera's thumbnail comes back as a Bitmap in the data extra; an 8x8 blue image is
        // enough.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    @Test
    public void workTypesLoadAndEachTravelModeShowsItsFields() throws Exception {
        Attendance_details activity = openRecord(0);
        Spinner workTypes = activity.findViewById(R.id.remarks);
        assertEquals("Select", workTypes.getAdapter().getItem(0));
        assertEquals("Installation", workTypes.getAdapter().getItem(1));
        Spinner travel = activity.findViewById(R.id.spinner);

        // Tata Ace shows claim amount and food allowance, with no km fields and no first photo
        // row.
        choose(travel, "Tata Ace");
        assertEquals(View.VISIBLE, visibility(activity, R.id.input_claim_amount));
        assertEquals(View.VISIBLE, visibility(activity, R.id.input_food_allowance));
        assertEquals(View.GONE, visibility(activity, R.id.input_startkm));
        assertEquals(View.GONE, visibility(activity, R.id.li_choose1));

        // Two Wheeler shows the km fields, the total amount and the second photo row.
        choose(travel, "Two Wheeler");
        assertEquals(View.VISIBLE, visibility(activity, R.id.input_startkm));
        assertEquals(View.VISIBLE, visibility(activity, R.id.input_total_amount));
        assertEquals(View.VISIBLE, visibility(activity, R.id.li_choose2));
        assertEquals(View.GONE, visibility(activity, R.id.li_choose3));

        choose(travel, "Bus");
        assertEquals(View.GONE, visibility(activity, R.id.input_startkm));
        assertEquals(View.VISIBLE, visibility(activity, R.id.input_claim_amount));
        assertEquals(View.VISIBLE, visibility(activity, R.id.li_choose4));

        // Flight hides the claim amount but shows the first photo row.
        choose(travel, "Flight");
        assertEquals(View.GONE, visibility(activity, R.id.input_claim_amount));
        assertEquals(View.VISIBLE, visibility(activity, R.id.li_choose1));

        choose(travel, "Select");
        assertEquals(View.GONE, visibility(activity, R.id.li_choose1));
    }

    @Test
    public void twoWheelerComputesTheUsedKmAndTheAmount() throws Exception {
        Attendance_details activity = openRecord(0);
        choose(activity.findViewById(R.id.spinner), "Two Wheeler");

        type(activity, R.id.startkm, "1200");
        type(activity, R.id.endkm, "1250");

        assertEquals("50.0", ((TextView) activity.findViewById(R.id.total_used_km)).getText().toString());
        assertEquals("112.5", ((TextView) activity.findViewById(R.id.total_amount)).getText().toString());
    }

    @Test
    public void missingFieldsAndPhotosAreRefused() throws Exception {
        Attendance_details activity = openRecord(0);

        // An empty submit marks the electrical PTW field and shows at least three toasts.
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Enter proper Ptw Electrical No ", ((EditText) activity.findViewById(R.id.ptw_electrical)).getError().toString());
        assertTrue(ShadowToast.shownToastCount() >= 3);

        type(activity, R.id.ptw_electrical, "ELE-4412");
        choose(activity.findViewById(R.id.remarks), "Installation");
        choose(activity.findViewById(R.id.spinner), "Two Wheeler");
        type(activity, R.id.startkm, "1200");
        type(activity, R.id.endkm, "1250");
        type(activity, R.id.food_allowance, "100");
        // Only slots 5 and 6 get photos, which leaves slots 1 and 2 empty.
        attachPhoto(activity, R.id.attach5);
        attachPhoto(activity, R.id.attach6);
        activity.findViewById(R.id.submit).performClick();

        // With Two Wheeler chosen, the empty km photo slots refuse the claim, and the record keeps
        // status 0.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Two wheeler Start-km and End-km  upload mandatory"));
        assertEquals("0", backend.rows("attendance", "id", "1").get(0).get("status"));
    }

    @Test
    public void aCompleteClaimPostsItsPhotosAndTheListShowsItFiled() throws Exception {
        Attendance_details activity = openRecord(0);
        type(activity, R.id.ptw_electrical, "ELE-4412");
        choose(activity.findViewById(R.id.remarks), "Installation");
        choose(activity.findViewById(R.id.spinner), "Two Wheeler");
        type(activity, R.id.startkm, "1200");
        type(activity, R.id.endkm, "1250");
        type(activity, R.id.food_allowance, "100");
        for (int button : new int[]{R.id.attach1, R.id.attach2, R.id.attach5, R.id.attach6}) {
            attachPhoto(activity, button);
        }

        activity.findViewById(R.id.submit).performClick();
        // A one-element array lets the lambda keep the matching intent.
        Intent[] reload = new Intent[1];
        idleUntil(() -> {
            // Drains every started activity and keeps the one for Attendance_list, since others
            // may be started before it.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(Attendance_list.class.getName())) {
                    reload[0] = next;
                }
            }
            return reload[0] != null;
        }, 10000);

        // The posted record moves to status 1 with the work type, the 112.5 amount and server
        // upload paths.
        Map<String, Object> record = backend.rows("attendance", "id", "1").get(0);
        assertEquals("1", record.get("status"));
        assertEquals("Installation", record.get("type"));
        assertEquals("112.5", record.get("total_amount"));
        assertTrue(String.valueOf(record.get("ppe_upload")).startsWith("/uploads/"));
        assertTrue(String.valueOf(record.get("file1")).startsWith("/uploads/"));
        // The reloaded list shows the record as waiting for cluster approval.
        Attendance_list list = AttendanceListTest.show(reload[0], 6);
        assertEquals("Waiting for Cluster approval", AttendanceListTest.text(AttendanceListTest.row(list, 0), R.id.status_inform));
    }

    @Test
    public void aClaimTheServerRefusesKeepsTheFormOpen() throws Exception {
        // The update script answers with error_msg instead of saving.
        backend.script("atten_update.php", form -> Map.of("error_msg", "Claim entry is closed for today"));
        Attendance_details activity = openRecord(0);
        type(activity, R.id.ptw_electrical, "ELE-4412");
        choose(activity.findViewById(R.id.remarks), "Installation");
        // Flight needs no km photos, so slots 5 and 6 are enough to reach the post.
        choose(activity.findViewById(R.id.spinner), "Flight");
        attachPhoto(activity, R.id.attach5);
        attachPhoto(activity, R.id.attach6);

        activity.findViewById(R.id.submit).performClick();
        // Waits for the latest dialog to close, which marks the reply as handled.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);

        // The server's error_msg text becomes the toast.
        assertEquals("Claim entry is closed for today", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutWorkTypesOrAfterClearingTheClaimSubmitOnlyRefuses() throws Exception {
        // Work types fail to load, so the wait below is only for an adapter, not for six entries.
        backend.script("travel_by.php", form -> {
            throw new Backend.BadRequest("work types are down");
        });
        Attendance_list list = AttendanceListTest.open("Arun Prakash", 6);
        Attendance_details activity = Robolectric.buildActivity(Attendance_details.class,
                AttendanceListTest.openRecord(list, 0)).setup().get();
        idleUntil(() -> ((Spinner) activity.findViewById(R.id.remarks)).getAdapter() != null, 10000);
        choose(activity.findViewById(R.id.spinner), "Tata Ace");
        type(activity, R.id.claim_amount, "300");

        activity.findViewById(R.id.submit).performClick();
        // showedToast matches any toast shown, not just the latest one.
        assertTrue(ShadowToast.showedToast("Please select Work Type"));

        // With the claim amount cleared and a food allowance typed, the claim amount field gets
        // the error.
        type(activity, R.id.claim_amount, "");
        type(activity, R.id.food_allowance, "150");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Enter Travel claim amount", ((EditText) activity.findViewById(R.id.claim_amount)).getError().toString());
    }

    @Test
    public void aGalleryPhotoWithoutAFilePathIsStillAttached() throws Exception {
        Attendance_details activity = openRecord(0);
        activity.findViewById(R.id.attach5).performClick();
        // Index 1 of the chooser is the gallery pick.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(UpdateAttendanceUserStatusTest.pathless("ppe_nopath.jpg")));

        // The label shows the picked photo's name even when no file path is read for it.
        assertEquals("ppe_nopath.jpg", ((TextView) activity.findViewById(R.id.filename5)).getText().toString());
    }

    @Test
    public void aFiledClaimOpensReadOnlyAndItsImagesOpenFullSize() throws Exception {
        // Position 2 is a filed claim: the submit button is hidden, and the saved travel mode and
        // work type are selected.
        Attendance_details activity = openRecord(2);
        idleUntil(() -> visibility(activity, R.id.submit) == View.GONE, 5000);

        assertEquals("Two Wheeler", ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItem().toString());
        assertEquals("Installation", ((Spinner) activity.findViewById(R.id.remarks)).getSelectedItem().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.ppe_image));
        assertEquals(View.VISIBLE, visibility(activity, R.id.image1));

        // Tapping an image opens Image_view with the image's full server address in the Image
        // extra.
        activity.findViewById(R.id.ppe_image).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(Image_view.class.getName(), image.getComponent().getClassName());
        assertEquals("http://app-server.example/uploads/img1.jpg", image.getStringExtra("Image"));
    }
}
