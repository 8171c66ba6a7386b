/*
 * Drives the attendance-entry screen under Robolectric against the test backend. Each test places
 * the device, then opens the screen through open(), which builds it from controller() and waits
 * for the ref-no suggestions and one round of location polling before acting on its views.
 * presentRows() counts only today's backend rows for the seeded incharge and ref no, so a new post
 * can be told from the seeded rows. The tests cover submits refused for an unchecked box or a
 * typed ref no, a checked submit that posts and reloads both lists, and the GPS dialog path with
 * its polling stopped on destroy.
 */
package com.bravator.admin.vista.Attendance;

import static com.bravator.admin.vista.TestServer.backend;
import static com.bravator.admin.vista.TestServer.idleUntil;
import static com.bravator.admin.vista.TestServer.placeDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bravator.admin.vista.ATV.KMPAutoComplTextView;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Attendance_newTest extends TestServer {

    /** Arun's attendance rows of today at VT-2024-001; the seeded ones are older. */
    static long presentRows() {
        // Formatted as yyyy-MM-dd so each row's date column can be matched by plain string
        // equality; the default time zone decides which day counts as today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return backend.rows("attendance", "incharge", "Arun Prakash").stream()
                .filter(row -> today.equals(row.get("date")) && "VT-2024-001".equals(row.get("ref_no"))).count();
    }

    /**
     * Every test starts the screen with the same three extras, which the screen reads as the
     * incharge, the location and the employee id.
     */
    static ActivityController<Attendance_new> controller() {
        return Robolectric.buildActivity(Attendance_new.class, new Intent(RuntimeEnvironment.getApplication(), Attendance_new.class)
                .putExtra("emp_name", "Arun Prakash").putExtra("location", "Bangalore").putExtra("emp_id", "101"));
    }

    /** Opens the screen once its ref nos have loaded and its location polling has run once. */
    static Attendance_new open() throws Exception {
        // setup() takes the activity through create, start and resume, so its loading and polling
        // have already been started.
        Attendance_new activity = controller().setup().get();
        KMPAutoComplTextView refNos = activity.findViewById(R.id.attendance_ref_no);
        // The backend seeds two ref nos for this user, so a count of 2 means the load finished;
        // 10000 is the wait's limit.
        idleUntil(() -> refNos.getAdapter() != null && refNos.getAdapter().getCount() == 2, 10000);
        // Advancing the main looper's clock by one second runs callbacks posted with a delay,
        // which lets the location poll run once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void aCheckedPresentWithARefNoIsPostedAndListedAndAnUncheckedBoxIsRefused() throws Exception {
        // The fix is placed before the screen opens so that the first poll already finds it.
        placeDevice(12.9716, 77.5946);
        Attendance_new activity = open();
        KMPAutoComplTextView refNos = activity.findViewById(R.id.attendance_ref_no);
        ListView records = activity.findViewById(R.id.attendance_add_items_list);
        idleUntil(() -> records.getAdapter() != null, 10000);
        // The list starts with every backend row for this incharge, not just today's rows.
        assertEquals(backend.rows("attendance", "incharge", "Arun Prakash").size(), records.getAdapter().getCount());
        // The position is looked up rather than assumed, because the suggestion order comes from
        // the backend.
        @SuppressWarnings("unchecked") int position = ((ArrayAdapter<String>) refNos.getAdapter()).getPosition("VT-2024-001");
        // Passing false sets the text without filtering, so no dropdown opens; the click below
        // then stands in for picking the suggestion.
        refNos.setText("VT-2024-001", false);
        refNos.getOnItemClickListener().onItemClick(null, null, position, position);

        // With the present box still unchecked, the submit must stop at a toast and post nothing.
        activity.findViewById(R.id.att_submit).performClick();
        assertEquals("Plese check the attendance", ShadowToast.getTextOfLatestToast());
        assertEquals(0, presentRows());

        ((CheckBox) activity.findViewById(R.id.attendance_checkBox_pre)).setChecked(true);
        // The current adapter is kept so the wait below can see it replaced by the reload that
        // follows the post.
        Object before = refNos.getAdapter();
        activity.findViewById(R.id.att_submit).performClick();
        idleUntil(() -> presentRows() == 1, 10000);
        // The post loads the ref no suggestions again, without repeats.
        idleUntil(() -> refNos.getAdapter() != before, 10000);
        // The count stays at 2 after the reload, so the same ref no is not listed twice.
        assertEquals(2, refNos.getAdapter().getCount());
        // The list shows the report the post answers with.
        assertEquals(1, records.getAdapter().getCount());
        // Each list item is a map from the post's reply, keyed attendence_details as the reply
        // spells it.
        assertEquals("Present", ((Map<?, ?>) records.getAdapter().getItem(0)).get("attendence_details"));
    }

    @Test
    public void aTypedRefNoIsRefused() throws Exception {
        placeDevice(12.9716, 77.5946);
        Attendance_new activity = open();
        KMPAutoComplTextView refNos = activity.findViewById(R.id.attendance_ref_no);
        // The text is typed but no suggestion click is fired, so the screen never records a chosen
        // ref no and must flag the field.
        refNos.setText("VT-2024-001", false);
        ((CheckBox) activity.findViewById(R.id.attendance_checkBox_pre)).setChecked(true);

        activity.findViewById(R.id.att_submit).performClick();

        assertNotNull(refNos.getError());
        assertEquals(0, presentRows());
    }

    @Test
    public void gpsTurnedOnFromTheDialogIsUsedAndThePollingEndsWithTheScreen() throws Exception {
        placeDevice(12.9716, 77.5946);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is off at start, so setup shows the dialog that asks to turn it on.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<Attendance_new> controller = controller().setup();
        Attendance_new activity = controller.get();

        // The positive button starts another activity, which the test answers below instead of
        // running it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The provider is switched on before the result arrives, so the screen finds GPS on when
        // it checks again.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Result code 0 is RESULT_CANCELED; the test expects the screen to check the provider
        // again rather than rely on the code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 0, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The latitude must equal the fix placed at the start, which shows that the poll read it
        // after GPS came on.
        assertEquals(12.9716, activity.latitude, 1e-9);

        controller.destroy();
        // After destroy, the polling runnable r must no longer be queued on the screen's handler.
        assertFalse(activity.handler.hasCallbacks(activity.r));
    }
}
