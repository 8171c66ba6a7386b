/*
 * Robolectric tests that drive the Vista request screens for MRF, SRN and CAM the way a user does,
 * through toolbar menus, add dialogs, spinners and submit buttons, against the inherited test
 * server, then read the saved rows back from its backend tables. The static helpers chain into one
 * flow: open a list screen, then newRequest builds the form from the Intent the list started,
 * addDialog opens the form's dialog, choose, type and add fill it in, and submit finishes the form
 * and hands its result back to the list. Before choose picks from a spinner, that spinner's
 * adapter must have loaded. settle must run after a pick before the next one, because the lookups
 * it starts share the screen's fields.
 */
package com.bravator.admin.vista.Vista_Request;

import static com.bravator.admin.vista.Indus_Request.IndusRequestsTest.cell;
import static com.bravator.admin.vista.Indus_Request.IndusRequestsTest.noResult;
import static com.bravator.admin.vista.Indus_Request.IndusRequestsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravator.admin.vista.ATV.KMPAutoComplTextView;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class VistaRequestsTest extends TestServer {

    /**
     * The list view that each of the MRF, SRN and CAM list screens is opened with and read through
     * in these tests.
     */
    static final int LIST = R.id.internal_mrf_add_items_final_list;

    /**
     * These screens start a lookup on every spinner selection and share its results in fields,
     * so a spinner here tells its listener once, when the window lays it out, as on a device;
     * Robolectric would otherwise also call the listener from setSelection.
     */
    @Before
    public void selectAsOnADevice() {
        // Set before each test builds its activities, so every spinner in that test uses the
        // device-like selection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void selectAsRobolectricDoes() {
        // Cleared after each test, so test classes that run later in the same JVM get
        // Robolectric's usual spinner selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Taps a toolbar menu item, as the user does. */
    static void menu(Activity activity, int toolbar, int item) {
        ((Toolbar) activity.findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /** Opens the new-request screen from a list screen's menu. */
    static <T extends Activity> T newRequest(Activity list, int toolbar, Class<T> screen) {
        // The list starts the form for a result, so the started Intent is queued on the list's
        // shadow.
        menu(list, toolbar, R.id.add);
        // Only peeked, not taken: submit later takes the same Intent with
        // getNextStartedActivityForResult and passes it to receiveResult.
        Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
        // Fails at once if the menu item starts any other screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The form must carry project id "1", the project that lastRequest reads saved rows for.
        assertEquals("1", intent.getStringExtra("project_id"));
        // setup runs the form through create, start and resume and makes it visible, so its
        // toolbar menu exists when addDialog taps it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the add dialog from the new-request screen's menu. */
    static View addDialog(Activity form, int toolbar) {
        menu(form, toolbar, R.id.add);
        // The decor view of the latest dialog lets findViewById reach the dialog's own fields;
        // this relies on the add item showing its dialog at once.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Waits for the spinner's items to load, selects the entry equal to item, then lets the
     * lookups that the pick starts finish.
     */
    static void choose(View dialog, int spinner, String item) throws Exception {
        Spinner view = dialog.findViewById(spinner);
        // More than one entry is needed because entry 0 is a prompt, such as "Select Ledger",
        // rather than a real choice.
        idleUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() > 1, 10000);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Entries are compared with equals against a String, so only adapters that hold plain
            // strings can match.
            if (view.getAdapter().getItem(i).equals(item)) {
                // As on a device, the spinner tells its listener of the pick once the window has
                // laid it out.
                view.setSelection(i);
                // Without this, a following choose or Add could run while the lookup from this
                // pick is still writing the screen's shared fields.
                settle();
                return;
            }
        }
        // Names the missing entry, so a test that asks for an item the server did not send fails
        // with that name.
        throw new AssertionError(item);
    }

    /**
     * Lets the lookups that a spinner's own first selection starts finish; they share the
     * screen's fields with the next pick's lookup, so a user waits for them too.
     */
    static void settle() throws InterruptedException {
        // 25 rounds of idling the main looper and sleeping 20 ms give work on other threads about
        // half a second to post back, and each post then runs on the next idle.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * setText changes no focus, so focus listeners do not run; twoPolesTypedAgain calls them by
     * hand where a test needs them.
     */
    static void type(View dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Types the texts into the dialog's fields (id, text, id, text, ...) and taps its add button. */
    static void add(View dialog, int button, Object... fields) {
        // fields alternates an Integer view id and a String text; an odd count fails on fields[i +
        // 1], and a value of the wrong type throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            type(dialog, (Integer) fields[i], (String) fields[i + 1]);
        }
        // Tapped only after every field has its text, as the add handler reads them on the click.
        dialog.findViewById(button).performClick();
    }

    /**
     * Works for EditText as well, since it is a TextView.
     */
    static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static int rows(Activity form) {
        ListView list = form.findViewById(R.id.internal_add_items_list);
        // A list with no adapter yet, which is the case before the first row is added, counts as 0
        // rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Submits the new request and hands its items back to the list screen. */
    static void submit(Activity list, Activity form) {
        // The submit handler must finish the form synchronously, or the finishing check below
        // fails.
        form.findViewById(R.id.internal_items_submit).performClick();
        assertTrue(form.isFinishing());
        // Takes the Intent that newRequest only peeked at and delivers the form's result code and
        // result Intent to the list, as onActivityResult would receive them.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /**
     * Types 3 poles and leaves the field twice, then types 2 there again, as before an Add tapped
     * while the field keeps its focus.
     */
    static void twoPolesTypedAgain(EditText qty) throws InterruptedException {
        // Each call tells the field's listener that it lost focus while "3" is in it, and it is
        // told twice in a row.
        qty.setText("3");
        qty.getOnFocusChangeListener().onFocusChange(qty, false);
        qty.getOnFocusChangeListener().onFocusChange(qty, false);
        settle();
        // Typed without a later focus loss, so the next Add reads "2" while the work started for
        // "3" has already settled.
        qty.setText("2");
    }

    static Map<String, Object> lastRequest(String table) {
        // Only rows for project "1", the project every form in these tests is opened with.
        List<Map<String, Object>> rows = backend.rows(table, "project_id", "1");
        // Takes the last row as the newest request; with no row for the project this throws
        // IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void vistaMrfListsItsRequestsAndANewOneWithAPoleKitIsSavedAndListed() throws Exception {
        // The MRF list screen, opened on the shared list view.
        Internal_mrf_activity mrfs = open(Internal_mrf_activity.class, "project_id", LIST, 2);
        ((ListView) mrfs.findViewById(LIST)).performItemClick(null, 0, 0);
        // Tapping row 0 opens a detail dialog, read through its decor view like the add dialog.
        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("2024-05-06", text(detail, R.id.ad));
        assertEquals("Approved", text(detail, R.id.hs));

        Internal_new_mrf_activity form = newRequest(mrfs, R.id.internal_mrf_screen_toolbar, Internal_new_mrf_activity.class);
        View dialog = addDialog(form, R.id.toolbar_mrf_add_items);
        Spinner ledgers = dialog.findViewById(R.id.vista_ledger_drop);
        // Four entries means the "Select Ledger" prompt and three ledgers.
        idleUntil(() -> ledgers.getAdapter() != null && ledgers.getAdapter().getCount() == 4, 10000);
        assertEquals("Select Ledger", ledgers.getAdapter().getItem(0));
        // Lets the lookup started by the spinner's own first selection finish, so it cannot
        // overwrite the fields after the Add below.
        settle();
        dialog.findViewById(R.id.iternal_mrf_add_button).performClick();
        // An Add with the prompt still selected is refused with a toast.
        assertEquals("SELECT LEDGER VALUES", ShadowToast.getTextOfLatestToast());

        choose(dialog, R.id.vista_ledger_drop, "Civil Materials");
        // Picking a ledger fills the unit and the text from its first description, so both are
        // awaited.
        idleUntil(() -> "Bags".equals(text(dialog, R.id.internal_mrf__add_item_uom)), 10000);
        assertEquals("OPC 53 grade cement", text(dialog, R.id.iternal_mrf_text));
        choose(dialog, R.id.internal_desc_drop, "TMTBAR12MM");
        // A later description pick replaces the unit and the text that the ledger pick filled in.
        assertEquals("Kg", text(dialog, R.id.internal_mrf__add_item_uom));
        assertEquals("TMT bar 12 mm Fe500", text(dialog, R.id.iternal_mrf_text));
        dialog.findViewById(R.id.iternal_mrf_add_button).performClick();
        // An empty quantity is reported as an error on the field, not as a toast.
        assertEquals("QUANTITY IS EMPTY", ((EditText) dialog.findViewById(R.id.internal_mrf_add_qty)).getError().toString());
        type(dialog, R.id.internal_mrf_add_qty, "10");
        type(dialog, R.id.internal_mrf_add_remark, "Foundation");
        // The reload is detected by identity, because the new adapter has the same 4 entries.
        Object loaded = ledgers.getAdapter();
        dialog.findViewById(R.id.iternal_mrf_add_button).performClick();
        assertEquals(1, rows(form));
        // An add reloads the ledgers.
        idleUntil(() -> ledgers.getAdapter() != loaded, 10000);
        assertEquals(4, ledgers.getAdapter().getCount());
        // The reload's own first selection may start lookups, and these are let finish before the
        // next pick.
        settle();

        choose(dialog, R.id.vista_ledger_drop, "Tower Materials");
        // Waits on the description text, since the ledger pick fills it in through a lookup.
        idleUntil(() -> "2 inch dia GSM pole, 6 m".equals(text(dialog, R.id.iternal_mrf_text)), 10000);
        choose(dialog, R.id.internal_desc_drop, "2inchDIAGSMPOLE");
        EditText qty = dialog.findViewById(R.id.internal_mrf_add_qty);
        twoPolesTypedAgain(qty);
        type(dialog, R.id.internal_mrf_add_remark, "New GSM pole");
        // A unit typed by hand replaces the one that the description pick filled in.
        type(dialog, R.id.internal_mrf__add_item_uom, "Nos");
        dialog.findViewById(R.id.iternal_mrf_add_button).performClick();
        // The pole Add takes the form from 1 row to 4.
        idleUntil(() -> rows(form) == 4, 10000);

        // Kept to check below that the adapter shown before the reply is left as it was.
        Adapter shown = ((ListView) mrfs.findViewById(LIST)).getAdapter();
        submit(mrfs, form);
        // The two requests listed at the start plus the one just saved.
        idleUntil(() -> ((ListView) mrfs.findViewById(LIST)).getAdapter().getCount() == 3, 10000);
        // The reply is read into a new list; the rows shown meanwhile are not changed behind the list's back.
        assertEquals(2, shown.getCount());
        // The new request is the third row, and its cell3 shows "Pending".
        assertEquals("Pending", cell(mrfs, LIST, 2, R.id.cell3));
        Map<String, Object> saved = lastRequest("vista_mrfs");
        assertEquals("Arun Prakash", saved.get("created_by"));
        // One saved item for each row of the form: the cement row and the three from the pole Add.
        assertEquals(4, ((List<?>) saved.get("items")).size());
        // The first item keeps the "Kg" unit that the TMT bar description filled in.
        assertEquals("Kg", ((Map<?, ?>) ((List<?>) saved.get("items")).get(0)).get("uom"));
        // The second saved item, the first from the pole Add, has quantity "4".
        assertEquals("4", ((Map<?, ?>) ((List<?>) saved.get("items")).get(1)).get("quantity"));
    }

    @Test
    public void aVistaMrfRowNeedsALedgerAndADescription() throws Exception {
        // Built without a list screen; only the project id extra is given.
        Internal_new_mrf_activity form = Robolectric.buildActivity(Internal_new_mrf_activity.class, new Intent(
                RuntimeEnvironment.getApplication(), Internal_new_mrf_activity.class).putExtra("project_id", "1")).setup().get();
        View dialog = addDialog(form, R.id.toolbar_mrf_add_items);
        // Leaving the quantity, or Add, before the ledgers have loaded.
        EditText qty = dialog.findViewById(R.id.internal_mrf_add_qty);
        qty.getOnFocusChangeListener().onFocusChange(qty, false);
        dialog.findViewById(R.id.iternal_mrf_add_button).performClick();
        assertEquals("SELECT LEDGER VALUES", ShadowToast.getTextOfLatestToast());

        // A ledger whose items fail to load leaves no description to pick.
        Spinner ledgers = dialog.findViewById(R.id.vista_ledger_drop);
        // The ledgers must load first, so that the failure scripted below hits only later lookups.
        idleUntil(() -> ledgers.getAdapter() != null && ledgers.getAdapter().getCount() == 4, 10000);
        settle();
        // From here on, every call to vista_mrf.php fails with a bad request.
        backend.script("vista_mrf.php", f -> {
            throw new Backend.BadRequest("down");
        });
        choose(dialog, R.id.vista_ledger_drop, "Civil Materials");
        add(dialog, R.id.iternal_mrf_add_button, R.id.internal_mrf_add_qty, "10", R.id.internal_mrf_add_remark, "Foundation",
                R.id.internal_mrf__add_item_uom, "Bags");
        // With no description loaded, the Add is refused before any field is checked.
        assertEquals("SELECT DESCRIPTION VALUES", ShadowToast.getTextOfLatestToast());
        // The refused Add leaves the form without a row.
        assertEquals(0, rows(form));
    }

    @Test
    public void vistaSrnLoadsItsItemsAndDetailsAndANewOneIsSavedAndListed() throws Exception {
        // The SRN list screen, opened on the shared list view with two requests.
        Internal_srn_activity srns = open(Internal_srn_activity.class, "project_id", LIST, 2);
        menu(srns, R.id.internal_srn_screen_toolbar, R.id.add);
        noResult(srns);
        Internal_new_srn_activity form = newRequest(srns, R.id.internal_srn_screen_toolbar, Internal_new_srn_activity.class);
        View dialog = addDialog(form, R.id.toolbar_srn_add_items);
        // Leaving the quantity, or Add, before the items have loaded.
        EditText qty = dialog.findViewById(R.id.internal_srn__add_item_qty);
        qty.getOnFocusChangeListener().onFocusChange(qty, false);
        dialog.findViewById(R.id.iternal_srn_add_button).performClick();
        // An Add before any item is picked is refused with a toast, even after the quantity field
        // has lost focus.
        assertEquals("SELECT VISTA ITEM", ShadowToast.getTextOfLatestToast());

        choose(dialog, R.id.vista_srn_item_drop, "MCB32ADP");
        // The item pick fills in the unit through a lookup, so the test waits for it.
        idleUntil(() -> "Nos".equals(text(dialog, R.id.internal_srn_add_uom)), 10000);
        assertEquals("32 A DP MCB", text(dialog, R.id.iternal_srn_text));
        dialog.findViewById(R.id.iternal_srn_add_button).performClick();
        // The make is checked before the quantity: with both empty, the error lands on the make
        // field.
        assertEquals("MAKE IS EMPTY", ((EditText) dialog.findViewById(R.id.internal_srn_add_make)).getError().toString());
        type(dialog, R.id.internal_srn_add_make, "Legrand");
        type(dialog, R.id.internal_srn__add_item_qty, "4");
        Spinner items = dialog.findViewById(R.id.vista_srn_item_drop);
        // The reload is detected by identity, and its count is compared with the count kept here.
        Object loaded = items.getAdapter();
        int count = items.getAdapter().getCount();
        dialog.findViewById(R.id.iternal_srn_add_button).performClick();
        assertEquals(1, rows(form));
        // An add reloads the items.
        idleUntil(() -> items.getAdapter() != loaded, 10000);
        // The server's item table is unchanged at this point, so the reload has the same count.
        assertEquals(count, items.getAdapter().getCount());

        // The server's item list changes while a reload is read; the items shown meanwhile do not.
        Adapter shownItems = items.getAdapter();
        // Removes one item from the server table while the next reload is still to come.
        backend.table("vista_items").removeIf(row -> "GIEARTHSTRIP25X3".equals(row.get("vista_item")));
        choose(dialog, R.id.vista_srn_item_drop, "2inchDIAGSMPOLE");
        twoPolesTypedAgain(qty);
        type(dialog, R.id.internal_srn_add_make, "Tata");
        dialog.findViewById(R.id.iternal_srn_add_button).performClick();
        // Both the pole Add and the item reload after it must complete before the old adapter is
        // checked.
        idleUntil(() -> rows(form) == 4 && items.getAdapter() != shownItems, 10000);
        assertEquals(count, shownItems.getCount());

        Adapter shown = ((ListView) srns.findViewById(LIST)).getAdapter();
        // The list's adapter is not kept before this submit; only the new row and the saved items
        // are checked afterwards.
        submit(srns, form);
        idleUntil(() -> ((ListView) srns.findViewById(LIST)).getAdapter().getCount() == 3, 10000);
        // The reply is read into a new list; the rows shown meanwhile are not changed behind the list's back.
        assertEquals(2, shown.getCount());
        assertEquals("Pending", cell(srns, LIST, 2, R.id.cell3));
        Map<?, ?> item = (Map<?, ?>) ((List<?>) lastRequest("vista_srns").get("items")).get(0);
        // The picked item code is saved under desc.
        assertEquals("MCB32ADP", item.get("desc"));
        // The make typed into the form is saved under remark.
        assertEquals("Legrand", item.get("remark"));
        // The second saved item, the first from the pole Add, has quantity "4".
        assertEquals("4", ((Map<?, ?>) ((List<?>) lastRequest("vista_srns").get("items")).get(1)).get("quantity"));
    }

    @Test
    public void vistaCamSuggestsRefNosLoadsItsItemsAndANewOneIsSavedAndListed() throws Exception {
        Internal_cam_activity cams = open(Internal_cam_activity.class, "project_id", LIST, 2);
        // The CAM list screen's toolbar has the MRF list screen's id.
        Internal_new_cam_activity form = newRequest(cams, R.id.internal_mrf_screen_toolbar, Internal_new_cam_activity.class);
        View dialog = addDialog(form, R.id.toolbar_cam_add_items);
        // Add before the items have loaded.
        dialog.findViewById(R.id.internal_cam_add_button).performClick();
        // An Add before anything has loaded is refused with a toast about the item.
        assertEquals("SELECT VISTA ITEM", ShadowToast.getTextOfLatestToast());
        KMPAutoComplTextView refNos = dialog.findViewById(R.id.internal_cam_add_refno);
        // The ref-no field is an auto-complete field with five suggestions once they have loaded.
        idleUntil(() -> refNos.getAdapter() != null && refNos.getAdapter().getCount() == 5, 10000);

        choose(dialog, R.id.vista_cam_item_drop, "ALCABLE4C16SQMM");
        idleUntil(() -> "Mtr".equals(text(dialog, R.id.internal_cam__add_item_uom)), 10000);
        // With false the auto-complete filter does not run, so no suggestion list opens.
        refNos.setText("VT-2024-002", false);
        // Calls the item-click listener directly with position 1, id 1 and null parent and view,
        // so it works only while the listener reads neither the parent nor the view.
        refNos.getOnItemClickListener().onItemClick(null, null, 1, 1);
        type(dialog, R.id.internal_cam_add_reason, "Cable left over");
        dialog.findViewById(R.id.internal_cam_add_button).performClick();
        // The error text is compared as the form sets it.
        assertEquals("QUATITY IS EMPTY", ((EditText) dialog.findViewById(R.id.internal_cam_add_qty)).getError().toString());
        type(dialog, R.id.internal_cam_add_qty, "25");
        Spinner items = dialog.findViewById(R.id.vista_cam_item_drop);
        Object loadedItems = items.getAdapter();
        int count = items.getAdapter().getCount();
        Object loadedRefNos = refNos.getAdapter();
        dialog.findViewById(R.id.internal_cam_add_button).performClick();
        assertEquals(1, rows(form));
        // A successful Add clears the reason field.
        assertEquals("", text(dialog, R.id.internal_cam_add_reason));
        // An add reloads the items and the ref nos.
        idleUntil(() -> items.getAdapter() != loadedItems && refNos.getAdapter() != loadedRefNos, 10000);
        assertEquals(count, items.getAdapter().getCount());
        assertEquals(5, refNos.getAdapter().getCount());
        // The next row needs a ref no picked again.
        add(dialog, R.id.internal_cam_add_button, R.id.internal_cam_add_reason, "Short supply", R.id.internal_cam_add_qty, "5",
                R.id.internal_cam__add_item_uom, "Mtr");
        // The reload drops the ref no picked before, so the next Add is refused until one is
        // picked again.
        assertEquals("SELECT Ref No", ShadowToast.getTextOfLatestToast());
        // The refused Add leaves the single row as it was.
        assertEquals(1, rows(form));

        submit(cams, form);
        idleUntil(() -> ((ListView) cams.findViewById(LIST)).getAdapter().getCount() == 3, 10000);
        // cell4 of the new third row shows the quantity "25".
        assertEquals("25", cell(cams, LIST, 2, R.id.cell4));
        Map<?, ?> item = (Map<?, ?>) ((List<?>) lastRequest("vista_cams").get("items")).get(0);
        // The ref no picked through the click listener is saved with the item, together with the
        // sub-item id "202".
        assertEquals("VT-2024-002", item.get("refno"));
        assertEquals("202", item.get("subitem_id"));
    }

    @Test
    public void vistaMrfTempListKeepsTheValuesItIsSent() throws Exception {
        // The screen is given one JSON string as the temp_values extra.
        Vista_mrf_temp_list temp = Robolectric.buildActivity(Vista_mrf_temp_list.class, new Intent(RuntimeEnvironment.getApplication(),
                Vista_mrf_temp_list.class).putExtra("temp_values", "[{\"desc\":\"TMTBAR12MM\"}]")).setup().get();
        // The string is stored unparsed under the same key in the screen's first list entry.
        assertEquals("[{\"desc\":\"TMTBAR12MM\"}]", temp.list.get(0).get("temp_values"));
    }
}
