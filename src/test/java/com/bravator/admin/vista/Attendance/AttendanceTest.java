/*
 * Exercises the start-and-end attendance screen against device locations set with placeDevice and
 * the TestServer backend. Each employee array feeds the emp_name, emp_no, emp_id and location
 * extras. open waits until the screen has chosen start or end mode from the backend. In start
 * mode, a ref number is picked from the suggestions and start is tapped. Whether a row is posted
 * depends on the distance to the site and on the site lookup, and isOpen checks for a stored row
 * still marked start. In end mode, the stored status decides what end leads to: the list, the
 * status update screen or an alert. Mock locations and an installed fake-location app hide both
 * buttons.
 */
package com.bravator.admin.vista.Attendance;

import static com.bravator.admin.vista.TestServer.backend;
import static com.bravator.admin.vista.TestServer.idleUntil;
import static com.bravator.admin.vista.TestServer.placeDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravator.admin.vista.ATV.KMPAutoComplTextView;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.TestServer;
import com.bravator.admin.vista.network.model.attendance.RequestFor;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends TestServer {

    /** Arun has no open attendance; his sites are VT-2024-001 (at these coordinates) and VT-2024-003 (none). */
    static final String[] ARUN = {"Arun Prakash", "VT1001", "101", "Bangalore"};
    /**
     * Each array is ordered name, employee number, id, location, the order that intent reads them
     * in.
     */
    static final String[] DIVYA = {"Divya R", "VT1002", "102", "Chennai"};
    static final String[] KARTHIK = {"Karthik S", "VT1003", "103", "Hyderabad"};
    static final String[] MEENA = {"Meena S", "VT1004", "104", "Bangalore"};

    /**
     * Builds the screen's launch intent from an employee array.
     */
    static Intent intent(String[] employee) {
        return new Intent(RuntimeEnvironment.getApplication(), Attendance.class)
                .putExtra("emp_name", employee[0]).putExtra("emp_no", employee[1])
                .putExtra("emp_id", employee[2]).putExtra("location", employee[3]);
    }

    static Attendance open(String[] employee) throws Exception {
        Attendance activity = Robolectric.buildActivity(Attendance.class, intent(employee)).setup().get();
        View start = activity.findViewById(R.id.start_time);
        View end = activity.findViewById(R.id.end_time);
        // The screen first hides both buttons and shows one once the backend says whether an
        // attendance is open. Either button becoming visible marks the mode as decided.
        idleUntil(() -> start.getVisibility() == View.VISIBLE || end.getVisibility() == View.VISIBLE, 10000);
        return activity;
    }

    /** Picks a ref no from the suggestions, as a tap on the popup does. */
    static void pick(Attendance activity, String refNo) {
        KMPAutoComplTextView refNos = activity.findViewById(R.id.attendance_ref_no);
        // The adapter position is looked up so the click listener gets the same index a popup tap
        // would give. An unlisted ref number yields -1.
        @SuppressWarnings("unchecked") int position = ((ArrayAdapter<String>) refNos.getAdapter()).getPosition(refNo);
        // Passing false to setText keeps the suggestion filter from running, so no popup opens.
        refNos.setText(refNo, false);
        refNos.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /** Opens Arun's screen in start mode and picks this ref no once his ref nos have loaded. */
    static Attendance openArunAndPick(String refNo) throws Exception {
        Attendance activity = open(ARUN);
        // Both of this employee's ref numbers must be loaded before picking, otherwise the pick
        // would not find its position.
        idleUntil(() -> ((KMPAutoComplTextView) activity.findViewById(R.id.attendance_ref_no)).getAdapter().getCount() == 2, 10000);
        pick(activity, refNo);
        return activity;
    }

    static boolean isOpen(String empNo) {
        // An attendance counts as open when any stored row is marked start and has this employee's
        // name as incharge. The name is looked up by employee number, and get(0) throws if that
        // number is unknown.
        return backend.table("attendance").stream().anyMatch(row -> "start".equals(row.get("attendence_details"))
                && backend.rows("employees", "emp_no", empNo).get(0).get("emp_name").equals(row.get("incharge")));
    }

    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void opensInStartModeWithoutAnOpenAttendanceAndInEndModeWithOne() throws Exception {
        // The device is placed at the first site's coordinates. Only the mode matters here,
        // though.
        placeDevice(12.9716, 77.5946);
        Attendance start = open(ARUN);
        assertEquals(View.VISIBLE, start.findViewById(R.id.attendance_ref_no).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.end_time).getVisibility());

        Attendance end = open(DIVYA);
        assertEquals(View.GONE, end.findViewById(R.id.start_time).getVisibility());
        assertEquals(View.VISIBLE, end.findViewById(R.id.table).getVisibility());
        // End mode shows the open attendance's date and ref number from the backend.
        assertEquals("2024-06-12", ((TextView) end.findViewById(R.id.date_show)).getText().toString());
        assertEquals("VT-2024-002", ((TextView) end.findViewById(R.id.refno_show)).getText().toString());
    }

    @Test
    public void refNoSuggestionsComeFromTheBackendAndAnUnlistedOneIsRefused() throws Exception {
        placeDevice(12.9716, 77.5946);
        Attendance activity = open(ARUN);
        KMPAutoComplTextView refNos = activity.findViewById(R.id.attendance_ref_no);
        idleUntil(() -> refNos.getAdapter() != null && refNos.getAdapter().getCount() == 2, 10000);
        assertEquals("VT-2024-001", refNos.getAdapter().getItem(0));
        assertEquals("VT-2024-003", refNos.getAdapter().getItem(1));

        // The ref number is typed rather than picked, and it is not among the suggestions, so
        // start must refuse it with a toast and post nothing.
        refNos.setText("VT-2024-002", false);
        activity.findViewById(R.id.start_time).performClick();

        assertEquals("Select proper Reference No", ShadowToast.getTextOfLatestToast());
        assertFalse(isOpen("VT1001"));
    }

    @Test
    public void startingNearTheSitePostsAndSwitchesToEndMode() throws Exception {
        // These coordinates lie close to the site, which lets the start go through.
        placeDevice(12.9720, 77.5950);
        Attendance activity = openArunAndPick("VT-2024-001");

        // Sleeping over a second makes the tap's HH:mm:ss later than the screen's opening time.
        // The posted intime is then compared as a string, which orders correctly for zero-padded
        // times on the same day.
        Thread.sleep(1100);
        String tapped = new SimpleDateFormat("HH:mm:ss").format(new Date());
        activity.findViewById(R.id.start_time).performClick();
        idleUntil(() -> activity.findViewById(R.id.end_time).getVisibility() == View.VISIBLE, 10000);

        assertTrue(isOpen("VT1001"));
        // The start time posted is the tap's, not the opening's.
        assertTrue(String.valueOf(backend.rows("attendance", "emp_no", "VT1001").stream()
                .filter(row -> "start".equals(row.get("attendence_details"))).findFirst().get().get("intime")).compareTo(tapped) >= 0);
        assertEquals("VT-2024-001", ((TextView) activity.findViewById(R.id.refno_show)).getText().toString());

        // Ending opens the list; Back from it loads the suggestions again, without repeats.
        activity.findViewById(R.id.end_time).performClick();
        // The list is started for a result, so the next step can answer it as a Back press would.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000);
        // Result code 0 with no data stands in for returning from the list by Back.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 0, null);
        KMPAutoComplTextView refNos = activity.findViewById(R.id.attendance_ref_no);
        idleUntil(() -> refNos.getAdapter() != null && refNos.getAdapter().getCount() > 0, 10000);
        // Exactly 2 suggestions after the reload means the earlier ones were replaced, not added
        // to.
        assertEquals(2, refNos.getAdapter().getCount());
    }

    @Test
    public void startingFarFromTheSiteOrAtASiteWithoutCoordinatesPostsNothing() throws Exception {
        // These coordinates are away from the site, so starting there must be refused.
        placeDevice(13.0000, 77.6000);
        Attendance activity = open(ARUN);
        idleUntil(() -> ((KMPAutoComplTextView) activity.findViewById(R.id.attendance_ref_no)).getAdapter().getCount() == 2, 10000);

        pick(activity, "VT-2024-001");
        activity.findViewById(R.id.start_time).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        // For the site with coordinates, being too far shows a dialog carrying the lat_lng
        // message.
        assertEquals(activity.getString(R.string.lat_lng), dialogText(ShadowDialog.getLatestDialog(), android.R.id.message));

        pick(activity, "VT-2024-003");
        activity.findViewById(R.id.start_time).performClick();
        // The second site has no coordinates and gets a toast instead of a dialog.
        idleUntil(() -> "Latitude and Longitude not available for this site".equals(ShadowToast.getTextOfLatestToast()), 10000);

        assertFalse(isOpen("VT1001"));
        // Neither refusal posts anything, so the screen stays in start mode.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_time).getVisibility());
    }

    @Test
    public void aFailedSiteLookupPostsNothingAndReusesNoEarlierSite() throws Exception {
        placeDevice(13.0000, 77.6000);
        Attendance activity = openArunAndPick("VT-2024-001");
        activity.findViewById(R.id.start_time).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        // The first start fetches the site's coordinates and refuses on distance. Dismissing its
        // dialog lets the next check see whether a new one appears.
        ShadowDialog.getLatestDialog().dismiss();

        // From here on the site lookup fails, so the second start has no fresh coordinates.
        backend.script("project_latlong.php", form -> {
            throw new Backend.BadRequest("unavailable");
        });
        activity.findViewById(R.id.start_time).performClick();
        idleUntil(() -> "Latitude and Longitude not available for this site".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // No distance dialog may appear. That proves the coordinates from the first lookup were
        // not used again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(isOpen("VT1001"));
    }

    @Test
    public void aFailedOrMalformedStateReloadLeavesTheScreenAsItWas() throws Exception {
        placeDevice(12.9720, 77.5950);
        Attendance activity = openArunAndPick("VT-2024-001");
        AtomicInteger loads = new AtomicInteger();
        // The reload endpoint fails on its first call. After that it returns a row holding only
        // sno, so each load reaches a different failure path.
        backend.script("atten_start.php", form -> {
            if (loads.incrementAndGet() == 1) {
                throw new Backend.BadRequest("unavailable");
            }
            return "{\"attendence_report\":[{\"sno\":\"1\"}]}";
        });

        // The reload after the start fails; the one after a refused second start has a row without its keys.
        for (int load = 1; load <= 2; load++) {
            activity.findViewById(R.id.start_time).performClick();
            int done = load;
            // Waiting on the load counter, instead of on the screen, is needed because neither
            // failed reload changes anything visible.
            idleUntil(() -> loads.get() == done, 10000);
            // The pause and looper idle let any callbacks queued by the reload run before the next
            // tap or the final checks.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The first start was posted even though its reload failed, yet the screen stayed in start
        // mode.
        assertTrue(isOpen("VT1001"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_time).getVisibility());
    }

    @Test
    public void stoppingDisconnectsTheLocationClientAndRestartingConnectsItAgain() throws Exception {
        placeDevice(12.9716, 77.5946);
        ActivityController<Attendance> controller = Robolectric.buildActivity(Attendance.class, intent(ARUN)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The location client connects during setup once the main looper has run.
        assertTrue(controller.get().mGoogleApiClient.isConnected());

        // Stopping the activity must drop the connection, and restarting must make it again.
        controller.pause().stop();
        assertFalse(controller.get().mGoogleApiClient.isConnected());
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().mGoogleApiClient.isConnected());
    }

    @Test
    public void endingWithStatusYesEndsTheAttendanceAndOpensTheList() throws Exception {
        // These coordinates are near this employee's site, whose stored status leads end to the
        // list.
        placeDevice(13.0850, 80.2101);
        Attendance activity = open(DIVYA);

        activity.findViewById(R.id.end_time).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000);

        // The list is started for a result and carries the employee's name. Ending removes the
        // open attendance.
        Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Attendance_list.class.getName(), list.getComponent().getClassName());
        assertEquals("Divya R", list.getStringExtra("emp_name"));
        assertFalse(isOpen("VT1002"));
    }

    @Test
    public void endingWithStatusNoOpensTheStatusUpdate() throws Exception {
        // This employee's status leads end to the status update screen instead of closing the
        // attendance.
        placeDevice(17.4401, 78.3489);
        Attendance activity = open(KARTHIK);

        activity.findViewById(R.id.end_time).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000);

        Intent update = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UpdateAttendanceUserStatus.class.getName(), update.getComponent().getClassName());
        // The update screen gets the attendance id and the request options in order, IMAP RFAI
        // Required first and Not Required second.
        assertEquals("8", update.getStringExtra(Constants.atten_id));
        ArrayList<RequestFor> requestFor = update.getParcelableArrayListExtra(Constants.request_for);
        assertEquals("IMAP RFAI Required", requestFor.get(0).getRequestFor());
        assertEquals("Not Required", requestFor.get(1).getRequestFor());
        // The attendance stays open until that update is made.
        assertTrue(isOpen("VT1003"));
    }

    @Test
    public void endingWithStatusAlertShowsTheMessage() throws Exception {
        placeDevice(12.9698, 77.7500);
        Attendance activity = open(MEENA);

        activity.findViewById(R.id.end_time).performClick();
        // The alert dialog is recognised by its tv_status view. A dialog without that view is not
        // the alert.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_status) != null, 10000);

        assertEquals(backend.rows("projects", "ref_no", "VT-2024-005").get(0).get("end_alert"),
                dialogText(ShadowDialog.getLatestDialog(), R.id.tv_status));
        assertTrue(isOpen("VT1004"));
    }

    @Test
    public void aMockLocationHidesTheButtons() throws Exception {
        // The location returned by placeDevice is flagged as mock, and that alone must hide both
        // buttons.
        placeDevice(13.0850, 80.2101).setMock(true);
        Attendance activity = Robolectric.buildActivity(Attendance.class, intent(DIVYA)).setup().get();
        // The table becoming visible shows the mode check has run, so the hidden buttons are not
        // just the screen's starting state.
        idleUntil(() -> activity.findViewById(R.id.table).getVisibility() == View.VISIBLE, 10000);

        assertEquals(View.GONE, activity.findViewById(R.id.end_time).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start_time).getVisibility());
    }

    @Test
    public void anInstalledFakeGpsAppHidesTheButtons() throws Exception {
        placeDevice(12.9716, 77.5946);
        PackageInfo fakeGps = new PackageInfo();
        fakeGps.packageName = "com.frastan.fakegps";
        // Installing a package with this name is enough for the screen to treat a fake-location
        // app as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fakeGps);

        Attendance activity = Robolectric.buildActivity(Attendance.class, intent(ARUN)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.start_time).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.end_time).getVisibility());
        // Both buttons stay hidden and the dialog shows the fake message string.
        assertEquals(activity.getString(R.string.fake), dialogText(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void theMapMarksTheDevicesLocation() throws Exception {
        Location here = placeDevice(12.9716, 77.5946);
        Attendance activity = open(ARUN);
        // The marker is first placed before a location is known, so the wait goes on until its
        // latitude is non-zero.
        idleUntil(() -> activity.googleMaps != null && !activity.googleMaps.getMarkers().isEmpty()
                && activity.googleMaps.getMarkers().get(0).getPosition().latitude != 0, 10000);

        MarkerOptions marker = activity.googleMaps.getMarkers().get(0);
        assertEquals("You are here", marker.getTitle());
        // The marker must sit at the placed location to within 1e-9 degrees.
        assertEquals(here.getLatitude(), marker.getPosition().latitude, 1e-9);
        assertEquals(here.getLongitude(), marker.getPosition().longitude, 1e-9);
    }
}
