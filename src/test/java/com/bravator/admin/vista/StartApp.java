/*
 * Launches the app's login screen under Robolectric against the backend started by TestServer, and
 * prints the visible texts of each screen. It is meant to be run by hand rather than to check
 * behavior. With a user property, it first copies that employee's device_id from the backend into
 * ANDROID_ID. It then types the credentials, submits, and, once the login finishes, builds the
 * home screen from the intent the login started. It prints that screen after its figures load.
 */
package com.bravator.admin.vista;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The start: runs the app under Robolectric, its host here, against the backend stand-in.
 * Launches LoginActivity and prints the texts of its screen; given -Dvista.user and
 * -Dvista.password, it signs in on that employee's registered device and prints the home screen.
 * Run it with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends TestServer {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("vista.user");
        if (user != null) {
            // Takes the first backend row with that username; with none, ANDROID_ID is left as it
            // was.
            Map<String, Object> employee = backend.rows("employees", "username", user).stream().findFirst().orElse(null);
            if (employee != null) {
                Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                        Settings.Secure.ANDROID_ID, String.valueOf(employee.get("device_id")));
            }
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print("Login", login);
        if (user == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.input_email)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(System.getProperty("vista.password", ""));
        login.findViewById(R.id.btn_login1).performClick();
        // The condition's own 10-second cutoff ends the wait without an exception, so a refused
        // sign-in reaches the toast print below. The 15000 ms cap throws only if the condition
        // never turns true.
        long deadline = System.currentTimeMillis() + 10000;
        idleUntil(() -> login.isFinishing() || System.currentTimeMillis() > deadline, 15000);
        if (!login.isFinishing()) {
            System.out.println("Not signed in: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // tvNumber1 holds "--" until the home screen's reply is bound.
        idleUntil(() -> !"--".equals(((TextView) home.findViewById(R.id.tvNumber1)).getText().toString()), 10000);
        print("Home", home);
    }

    static void print(String title, Activity activity) {
        System.out.println("=== " + title + " ===");
        print(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree. A TextView prints its text, or
     * its hint in brackets when the text is empty, and nothing when both are empty. Other leaf
     * views print nothing.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println(shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
