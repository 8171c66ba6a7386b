/*
 * Robolectric tests for the vehicle expense form and its entries list, run against the backend
 * started by TestServer. open() waits until both the driver and vehicle spinners have adapters.
 * fill() completes a fuel entry through the same helpers a user's taps go through. submit() builds
 * the list screen from the intent the form records. Tests check the spinner contents and the fuel
 * and rate fields, and follow validation one refusal at a time. They also cover failed list loads,
 * what gets saved and how the list search filters.
 */
package com.bravator.admin.vista.Vehicle_tracker;

import static com.bravator.admin.vista.TestServer.backend;
import static com.bravator.admin.vista.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravator.admin.vista.R;
import com.bravator.admin.vista.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Vehicle_trackerTest extends TestServer {

    /**
     * Returns once both adapters are set, which happens even when a list reply is empty, as the
     * failed-load test relies on.
     */
    static Vehicle_tracker open() throws Exception {
        Vehicle_tracker activity = Robolectric.buildActivity(Vehicle_tracker.class).setup().get();
        Spinner drivers = activity.findViewById(R.id.driver_name);
        Spinner vehicles = activity.findViewById(R.id.vehicle_name);
        idleUntil(() -> drivers.getAdapter() != null && vehicles.getAdapter() != null, 10000);
        return activity;
    }

    /**
     * Delegates to TestServer.choose, which matches on String.valueOf of each item. It throws
     * AssertionError naming the item when nothing matches.
     */
    static void choose(Vehicle_tracker activity, int spinner, String item) {
        choose((Spinner) activity.findViewById(spinner), item);
    }

    static void type(Vehicle_tracker activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Vehicle_tracker activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the field shows no error.
     */
    static CharSequence error(Vehicle_tracker activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Picks the fuel date with the date picker that the first tap on the field opens. */
    static void pickDate(Vehicle_tracker activity, int year, int month, int day) {
        activity.findViewById(R.id.fuel_date).performClick();
        // The first tap on the field opens a DatePickerDialog, found as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 shows as 06 in the field.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the positive button posted, so the field holds the date before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills a complete Fuel entry. */
    static void fill(Vehicle_tracker activity) {
        choose(activity, R.id.driver_name, "Manoj Pillai");
        choose(activity, R.id.vehicle_name, "TS07EF9012");
        pickDate(activity, 2024, 5, 10);
        type(activity, R.id.odometer, "30500");
        choose(activity, R.id.expenses, "Fuel");
        type(activity, R.id.fuel_added, "12.5");
        type(activity, R.id.rate_ltr, "100");
    }

    /** Submits a complete entry and opens the list screen it starts. */
    static Vehicle_tracker_list submit() throws Exception {
        Vehicle_tracker activity = open();
        fill(activity);
        activity.findViewById(R.id.vehicle_submit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The list screen must be built from the recorded intent, since Robolectric does not
        // launch it.
        Vehicle_tracker_list list = Robolectric.buildActivity(Vehicle_tracker_list.class, next).setup().get();
        ListView rows = list.findViewById(R.id.vehicle_list);
        idleUntil(() -> rows.getAdapter() != null, 10000);
        return list;
    }

    static String cell(Vehicle_tracker_list list, int position, int id) {
        ListView rows = list.findViewById(R.id.vehicle_list);
        // Asks the adapter for a new row view rather than reading a laid-out child, so no layout
        // is needed.
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theFormLoadsTheDriversAndTheVehicles() throws Exception {
        Vehicle_tracker activity = open();
        Spinner drivers = activity.findViewById(R.id.driver_name);
        Spinner vehicles = activity.findViewById(R.id.vehicle_name);

        // Four entries: a leading "Select" plus three drivers.
        assertEquals(4, drivers.getAdapter().getCount());
        assertEquals("Select", drivers.getAdapter().getItem(0));
        assertEquals("Suresh Babu", drivers.getAdapter().getItem(1));
        assertEquals(4, vehicles.getAdapter().getCount());
        assertEquals("TS07EF9012", vehicles.getAdapter().getItem(3));
    }

    @Test
    public void fuelShowsFuelAndRateAndTheirProductIsTheAmount() throws Exception {
        Vehicle_tracker activity = open();

        choose(activity, R.id.expenses, "Fuel");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_fuel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_rate).getVisibility());
        // A lone "." still yields 0.0 rather than an error.
        type(activity, R.id.fuel_added, ".");
        assertEquals("0.0", text(activity, R.id.vehicle_amount));
        type(activity, R.id.fuel_added, "12.5");
        type(activity, R.id.rate_ltr, "100");
        assertEquals("1250.0", text(activity, R.id.vehicle_amount));

        // Choosing another expense hides both fuel-only rows again.
        choose(activity, R.id.expenses, "Service");
        assertEquals(View.GONE, activity.findViewById(R.id.linear_fuel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_rate).getVisibility());
    }

    @Test
    public void eachMissingChoiceOrFieldIsRefused() throws Exception {
        Vehicle_tracker activity = open();
        View submit = activity.findViewById(R.id.vehicle_submit);

        // Validation stops at the first gap, in this order: driver toast, vehicle toast, date
        // error, odometer error, expenses toast, fuel error, rate error. Each step fills one gap
        // and exposes the next.
        submit.performClick();
        assertEquals("SELECT DRIVER NAME", ShadowToast.getTextOfLatestToast());
        choose(activity, R.id.driver_name, "Ramesh K");
        submit.performClick();
        assertEquals("SELECT VEHICLE NAME", ShadowToast.getTextOfLatestToast());
        choose(activity, R.id.vehicle_name, "TN09CD5678");
        submit.performClick();
        assertEquals("Please select fuel Date", error(activity, R.id.fuel_date));
        pickDate(activity, 2024, 5, 10);
        assertEquals("10-06-2024", text(activity, R.id.fuel_date));
        submit.performClick();
        assertEquals("ODOMETER IS EMPTY", error(activity, R.id.odometer));
        type(activity, R.id.odometer, "78300");
        submit.performClick();
        assertEquals("SELECT Expenses", ShadowToast.getTextOfLatestToast());
        choose(activity, R.id.expenses, "Fuel");
        submit.performClick();
        assertEquals("FUEL ADDED IS EMPTY", error(activity, R.id.fuel_added));
        type(activity, R.id.fuel_added, "20");
        submit.performClick();
        assertEquals("RATE IS EMPTY", error(activity, R.id.rate_ltr));
        // Switching to Service hides fuel and rate, so their checks no longer apply. Clearing the
        // amount then gives the last refusal.
        choose(activity, R.id.expenses, "Service");
        type(activity, R.id.vehicle_amount, "");
        submit.performClick();
        assertEquals("AMOUNT IS EMPTY", error(activity, R.id.vehicle_amount));

        assertNull(shadowOf(activity).getNextStartedActivity());
        // The backend holds 2 entries before any submit, so nothing was saved by the refused
        // attempts.
        assertEquals(2, backend.table("vehicle_entries").size());
    }

    @Test
    public void aChoiceWhoseListFailedToLoadIsRefused() throws Exception {
        // The scripted reply answers only the driver request with data. With no vehicle list, a
        // submit with no choices made is refused at the vehicle check.
        backend.script("vehicle_tracker.php", form -> form.has("get_driver_name") ? "{\"driver_name_list\":[{\"driver_name\":\"Ramesh K\"}]}" : "");
        open().findViewById(R.id.vehicle_submit).performClick();
        assertEquals("SELECT VEHICLE NAME", ShadowToast.getTextOfLatestToast());

        // With every reply empty, the refusal moves back to the driver check.
        backend.script("vehicle_tracker.php", form -> "");
        open().findViewById(R.id.vehicle_submit).performClick();
        assertEquals("SELECT DRIVER NAME", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCompleteEntryIsSavedAndListedWithTheEarlierOnes() throws Exception {
        Vehicle_tracker_list list = submit();

        ListView rows = list.findViewById(R.id.vehicle_list);
        // The two earlier entries plus the new one at position 2.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("KA01AB1234", cell(list, 0, R.id.itemsubitem));
        assertEquals("TS07EF9012", cell(list, 2, R.id.itemsubitem));
        assertEquals("30500", cell(list, 2, R.id.head_status));
        assertEquals("10-06-2024", cell(list, 2, R.id.acc_status));
        // The stored amount is the computed 1250.0, not text the user typed.
        assertEquals("1250.0", backend.table("vehicle_entries").get(2).get("amount"));
        assertEquals("12.5", backend.table("vehicle_entries").get(2).get("fuel_added"));
    }

    @Test
    public void anotherExpenseAfterAFuelEntryOnTheSameFormSendsNoFuelOrRate() throws Exception {
        Vehicle_tracker activity = open();
        fill(activity);
        activity.findViewById(R.id.vehicle_submit).performClick();
        // Takes and drops the first intent without building its list screen. The new third row
        // read below is therefore the second entry.
        shadowOf(activity).getNextStartedActivity();
        choose(activity, R.id.expenses, "Driver batta");
        type(activity, R.id.vehicle_amount, "650");
        activity.findViewById(R.id.vehicle_submit).performClick();
        Robolectric.buildActivity(Vehicle_tracker_list.class, shadowOf(activity).getNextStartedActivity()).setup();
        idleUntil(() -> backend.table("vehicle_entries").size() == 3, 10000);

        assertEquals("650", backend.table("vehicle_entries").get(2).get("amount"));
        // After switching away from Fuel on the same form, the second entry sends empty fuel and
        // rate even though those fields were filled before.
        assertEquals("", backend.table("vehicle_entries").get(2).get("fuel_added"));
        assertEquals("", backend.table("vehicle_entries").get(2).get("rate_ltr"));
    }

    @Test
    public void theSearchBoxFiltersByVehicleOdometerOrDate() throws Exception {
        Vehicle_tracker_list list = submit();
        ListView rows = list.findViewById(R.id.vehicle_list);
        EditText search = list.findViewById(R.id.vehicle_search);

        // Lower-case "tn09" still matches the TN09 vehicle, so matching ignores case.
        search.setText("tn09");
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("TN09CD5678", cell(list, 0, R.id.itemsubitem));
        search.setText("30500");
        assertEquals("TS07EF9012", cell(list, 0, R.id.itemsubitem));
        search.setText("02-05-2024");
        assertEquals("KA01AB1234", cell(list, 0, R.id.itemsubitem));
        // Clearing the search restores all 3 rows.
        search.setText("");
        assertEquals(3, rows.getAdapter().getCount());
    }
}
