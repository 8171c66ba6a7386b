/*
 * Tests sign-in, the saved-session shortcut, the device-id popup and the home screen's drawer.
 * signIn() builds a fresh login screen, types the credentials and clicks without waiting, so each
 * caller waits for whatever outcome it expects. home() follows a successful sign-in into the home
 * screen and waits for the details to load. choose() fires a drawer item directly and returns the
 * intent it started. A @Before step sets the device id to the one registered for the seeded user,
 * so sign-ins pass the device check unless a test changes it.
 */
package com.bravator.admin.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravator.admin.vista.Attendance.Attendance;
import com.bravator.admin.vista.Attendance.Attendance_list;
import com.bravator.admin.vista.Employees_advance_req.Emp_Advance_req_result;
import com.bravator.admin.vista.Vehicle_tracker.Vehicle_tracker;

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
public class LoginAndHomeTest extends TestServer {

    /** Arun's registered device. */
    @Before
    public void onArunsDevice() {
        // Every test starts on the seeded user's registered device; one test later swaps the id to
        // check the refusal.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    static LoginActivity signIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(username);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login1).performClick();
        // The click's network work may still be running when this returns.
        return login;
    }

    /** Signs Arun in and opens the home screen the login starts. */
    static MainActivity home() throws Exception {
        LoginActivity login = signIn("arun", "arun@123");
        // The login screen finishes once it starts the home screen, so finishing marks a
        // successful sign-in.
        idleUntil(login::isFinishing, 10000);
        // Building the home screen from the intent login actually started gives it the same
        // extras.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The name field shows "--" until the details arrive, so any other text means they are
        // loaded.
        idleUntil(() -> !"--".equals(((TextView) home.findViewById(R.id.tvNumber1)).getText().toString()), 10000);
        return home;
    }

    static Intent choose(MainActivity home, int item) {
        NavigationView navigation = home.findViewById(R.id.nav_view);
        // The selection handler is called directly rather than through a drawer tap, so no drawer
        // animation is involved.
        home.onNavigationItemSelected(navigation.getMenu().findItem(item));
        // Each call consumes one started intent, so the calls in a test must match the items in
        // order.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aSeededUserOnTheRegisteredDeviceSignsInWithTheSixExtras() throws Exception {
        LoginActivity login = signIn("arun", "arun@123");
        idleUntil(login::isFinishing, 10000);

        // A successful sign-in starts the home screen and passes six extras.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("arun", home.getStringExtra("username"));
        assertEquals("Arun Prakash", home.getStringExtra("emp_name"));
        assertEquals("101", home.getStringExtra("empid"));
        assertEquals("VT1001", home.getStringExtra("emp_no"));
        assertEquals("Bangalore", home.getStringExtra("location"));
        assertEquals("YES", home.getStringExtra("privilege"));
        // The session is also marked signed in, which is what lets a later launch skip the login.
        assertTrue(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void aWrongPasswordAnotherDeviceOrAnEmptyFieldIsRefused() throws Exception {
        LoginActivity wrong = signIn("arun", "arun@999");
        idleUntil(() -> "Incorrect username or password".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A refused sign-in leaves the login screen open.
        assertFalse(wrong.isFinishing());

        // Changing the device id makes the correct password fail the device check.
        Settings.Secure.putString(wrong.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff000011112222");
        LoginActivity otherDevice = signIn("arun", "arun@123");
        idleUntil(() -> "This device is not registered for arun".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(otherDevice.isFinishing());

        signIn("arun", "");
        // An empty field is refused at once, before any request, so no wait is needed here.
        assertEquals("Please enter the credentials!", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts marks the session signed in.
        assertFalse(new SessionManager(wrong).isLoggedIn());
    }

    @Test
    public void aSavedSessionGoesStraightToTheHomeScreen() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createloginsession("divya", "Divya R", "VT1002", "102", "Chennai", "NO");
        // The stored details plus the logged-in flag are what the login screen checks at start.
        session.setLogin(true);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // With a saved session, the login screen forwards to home during setup, with no click.
        assertTrue(login.isFinishing());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Divya R", home.getStringExtra("emp_name"));
        assertEquals("102", home.getStringExtra("empid"));
        // The home extras come from the stored session, privilege included.
        assertEquals("NO", home.getStringExtra("privilege"));
    }

    @Test
    public void theDeviceIdLabelShowsTheIdAndTappingItCopiesIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Clicking the label opens a popup that shows the device id set in the @Before step.
        login.findViewById(R.id.textView5).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView id = popup.findViewById(R.id.tv_status);
        assertEquals("a1b2c3d4e5f60718", id.getText().toString());
        // Tapping the id copies it, shows a toast and closes the popup.
        id.performClick();

        ClipboardManager clipboard = (ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a1b2c3d4e5f60718", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("device id copied.", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }

    @Test
    public void theHomeScreenShowsTheDetailsAndProjectsFollowTheirPrivilege() throws Exception {
        MainActivity home = home();
        assertEquals("Arun Prakash", ((TextView) home.findViewById(R.id.tvNumber1)).getText().toString());
        assertEquals("Site Engineer", ((TextView) home.findViewById(R.id.tvNumber12)).getText().toString());
        // These values come from the backend's employee record, not from the extras.
        assertEquals("9845012345", ((TextView) home.findViewById(R.id.tvNumber4)).getText().toString());
        NavigationView navigation = home.findViewById(R.id.nav_view);
        assertEquals("arun", ((TextView) navigation.getHeaderView(0).findViewById(R.id.username_text)).getText().toString());
        // The projects item is visible for a privilege of YES.
        assertTrue(navigation.getMenu().findItem(R.id.projects).isVisible());

        Intent divya = new Intent(home, MainActivity.class).putExtra("username", "divya").putExtra("emp_name", "Divya R")
                .putExtra("empid", "102").putExtra("emp_no", "VT1002").putExtra("location", "Chennai").putExtra("privilege", "NO");
        MainActivity other = Robolectric.buildActivity(MainActivity.class, divya).setup().get();
        // A privilege of NO hides projects.
        assertFalse(((NavigationView) other.findViewById(R.id.nav_view)).getMenu().findItem(R.id.projects).isVisible());
        divya.removeExtra("privilege");
        MainActivity noPrivilege = Robolectric.buildActivity(MainActivity.class, divya).setup().get();
        // With no privilege extra at all, projects stays visible, so only an explicit NO hides it.
        assertTrue(((NavigationView) noPrivilege.findViewById(R.id.nav_view)).getMenu().findItem(R.id.projects).isVisible());
    }

    @Test
    public void leavingTheHomeScreenWhileItsDetailsLoadClosesTheDialog() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        // The latch from holdBackgroundTasks keeps the detail load from finishing, so the loading
        // dialog stays up.
        CountDownLatch slowNetwork = holdBackgroundTasks();
        try {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("empid", "101").putExtra("privilege", "YES")).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Leaving the screen while the load is held must dismiss the dialog itself.
            home.pause().stop().destroy();
            assertFalse(loading.isShowing());
        } finally {
            // Counting down in finally releases the held tasks even when an assertion fails, and
            // the wait after it lets them end before the next test.
            slowNetwork.countDown();
            awaitBackgroundTasks();
        }
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndLogoutSignsOut() throws Exception {
        MainActivity home = home();

        Intent attendance = choose(home, R.id.attendance);
        assertEquals(Attendance.class.getName(), attendance.getComponent().getClassName());
        // The attendance screen gets four extras copied from the home screen's own.
        assertEquals("VT1001", attendance.getStringExtra("emp_no"));
        assertEquals("101", attendance.getStringExtra("emp_id"));
        assertEquals("Bangalore", attendance.getStringExtra("location"));
        assertEquals("Arun Prakash", attendance.getStringExtra("emp_name"));
        Intent projects = choose(home, R.id.projects);
        assertEquals(Project_list_search_new.class.getName(), projects.getComponent().getClassName());
        // The projects screen reads the name under empname, while other screens use emp_name.
        assertEquals("Arun Prakash", projects.getStringExtra("empname"));
        assertEquals("101", projects.getStringExtra("emp_id"));
        assertEquals("Arun Prakash", choose(home, R.id.employees).getStringExtra("emp_name"));
        assertEquals(Vehicle_tracker.class.getName(), choose(home, R.id.vehicle).getComponent().getClassName());
        Intent list = choose(home, R.id.attendance_list);
        assertEquals(Attendance_list.class.getName(), list.getComponent().getClassName());
        assertEquals("Arun Prakash", list.getStringExtra("emp_name"));

        Intent login = choose(home, R.id.logout);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout starts the login screen, finishes home and clears the signed-in flag.
        assertTrue(home.isFinishing());
        assertFalse(new SessionManager(home).isLoggedIn());
    }

    @Test
    public void employeesListsTheEmployeesAdvanceRequests() throws Exception {
        Intent intent = choose(home(), R.id.employees);
        Emp_Advance_req_result requests = Robolectric.buildActivity(Emp_Advance_req_result.class, intent).setup().get();
        ListView list = requests.findViewById(R.id.advance_list);
        // The employees screen lists two seeded advance requests.
        idleUntil(() -> list.getAdapter().getCount() == 2, 10000);

        // Row 0's cell3 and cell5 show that request's purpose and status, and row 1's cell4 shows
        // its amount.
        assertEquals("Bus fare", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cell3)).getText().toString());
        assertEquals("Approved", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cell5)).getText().toString());
        assertEquals("3200", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.cell4)).getText().toString());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() throws Exception {
        MainActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opening without animation puts the drawer in its open state at once.
        drawer.openDrawer(GravityCompat.START, false);

        home.onBackPressed();
        // Back only asks the drawer to close, so the looper is idled to run the close before
        // checking.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With the drawer open, back closes it and does not leave the screen.
        assertFalse(home.isFinishing());

        drawer.closeDrawer(GravityCompat.START, false);
        home.onBackPressed();
        // With the drawer closed, back finishes the screen.
        assertTrue(home.isFinishing());
    }
}
