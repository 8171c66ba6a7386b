/*
 * Drives the advance request screens under Robolectric against a scripted backend: the advance tab
 * of a project screen, the result list activity and its add form. The helpers find views by id,
 * wait with idleUntil for asynchronous replies to swap adapters, and simulate picks and photo
 * results. Each test then asserts on field errors, toasts, started intents and the rows saved in
 * the backend's adv_requests table. Scripts set with backend.script replace a script's reply for
 * the rest of that test, so helpers that set them affect every later step.
 */
package com.bravator.admin.vista.Advance_Request;

import static com.bravator.admin.vista.ProjectsTest.ADVANCE;
import static com.bravator.admin.vista.ProjectsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravator.admin.vista.ProjectsTest;
import com.bravator.admin.vista.Projects_display;
import com.bravator.admin.vista.Gallery;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.TestServer;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdvanceRequestTest extends TestServer {

    /**
     * Registers the Gallery provider before every test so content URIs under its authority, such
     * as those pickImage returns, can be opened.
     */
    @Before
    public void registerGallery() {
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
    }

    /** Picks a description from the loaded suggestions, as a tap on one does, and waits for its request item list. */
    static void pickDescription(View form, String description) throws Exception {
        // Three suggestions mean the description list has loaded; the tests rely on that reply
        // holding exactly three.
        AutoCompleteTextView item = form.findViewById(R.id.item);
        idleUntil(() -> item.getAdapter() != null && item.getAdapter().getCount() == 3, 10000);
        Spinner requestItems = form.findViewById(R.id.req_item);
        // The adapter instance is kept so the wait below ends when a new one is set, which works
        // even when two descriptions have lists of the same size.
        Object before = requestItems.getAdapter();
        // Passing false keeps the text change from filtering the suggestions.
        item.setText(description, false);
        // Position 0 and null views are passed for every description, yet Material purchase and
        // Travel load different lists, so the listener is expected to act on the text just set.
        item.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idleUntil(() -> requestItems.getAdapter() != before, 10000);
    }

    static void choose(View form, int spinner, String value) throws Exception {
        Spinner view = form.findViewById(spinner);
        // More than one entry means the list holds values beyond its first; the String overload of
        // choose then selects the value.
        idleUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() > 1, 10000);
        choose(view, value);
    }

    static String text(View form, int id) {
        // Casting to TextView also covers EditText and AutoCompleteTextView, which extend it.
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static void pickImage(Activity activity, View button, String name) throws Exception {
        // The click must start the picker for a result; peeking leaves that intent queued.
        button.performClick();
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // Answers RESULT_OK with the photo's content URI as data, the way a gallery pick replies.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.photo(name)));
    }

    /** Picks an employee, then one whose account lookup finds nothing, which must empty the account; then types one. */
    static void pickAnEmployeeWithoutAnAccount(View form) throws Exception {
        choose(form, R.id.to, "VT1002");
        // Waiting for a filled name first proves the empty reply below clears fields that held
        // values.
        idleUntil(() -> text(form, R.id.ac_name).equals("Divya Ramesh"), 10000);
        // From here on every employee lookup in the test answers with an empty list, including
        // those from forms built later.
        backend.script("adv_toemployee.php", f -> Map.of("subitem_list", List.of()));
        choose(form, R.id.to, "VT1003");
        // Both fields must end empty rather than keep VT1002's account.
        idleUntil(() -> text(form, R.id.ac_name).isEmpty() && text(form, R.id.ac_no).isEmpty(), 10000);
        type(form, R.id.ac_name, "Karthik Subramanian");
        type(form, R.id.ac_no, "60200987654302");
    }

    static Advance_req_Resut show(Intent intent, int rows) throws Exception {
        // setup takes the activity through create, start and resume before the list is read.
        Advance_req_Resut result = Robolectric.buildActivity(Advance_req_Resut.class, intent).setup().get();
        ListView list = result.findViewById(R.id.advance_list);
        // The row count is the signal that the list reply has been applied.
        idleUntil(() -> list.getAdapter().getCount() == rows, 10000);
        return result;
    }

    static String cell(Advance_req_Resut result, int position, int id) {
        ListView list = result.findViewById(R.id.advance_list);
        // Builds the row's view fresh, with no view to reuse, and reads a TextView inside it.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    public void theAdvanceTabLoadsItsChoicesAndTheAccountOfThePickedEmployee() throws Exception {
        Projects_display project = ProjectsTest.open("1", "VT-2024-001", "MG Road Tower");
        View form = tab(project, ADVANCE).getView();

        pickDescription(form, "Material purchase");
        Spinner subItems = form.findViewById(R.id.subitem);
        Spinner requestItems = form.findViewById(R.id.req_item);
        assertEquals(2, subItems.getAdapter().getCount());
        assertEquals("Cement and sand", subItems.getAdapter().getItem(0));
        assertEquals(2, requestItems.getAdapter().getCount());
        assertEquals("Local purchase", requestItems.getAdapter().getItem(0));

        pickDescription(form, "Travel");
        assertEquals(2, subItems.getAdapter().getCount());
        assertEquals("Local conveyance", subItems.getAdapter().getItem(0));
        assertEquals(3, requestItems.getAdapter().getCount());

        // Picking VT1002 fills both the account number and the name from the lookup reply.
        choose(form, R.id.to, "VT1002");
        idleUntil(() -> text(form, R.id.ac_no).equals("31245678900123"), 10000);
        assertEquals("Divya Ramesh", text(form, R.id.ac_name));
    }

    @Test
    public void missingFieldsAreRefusedAndACompleteRequestIsSavedAndListed() throws Exception {
        Projects_display project = ProjectsTest.open("1", "VT-2024-001", "MG Road Tower");
        View form = tab(project, ADVANCE).getView();
        View add = form.findViewById(R.id.advance_add);

        add.performClick();
        assertEquals("ITEM IS EMPTY", ((EditText) form.findViewById(R.id.item)).getError().toString());
        pickDescription(form, "Material purchase");
        add.performClick();
        assertEquals("AMOUNT IS EMPTY", ((EditText) form.findViewById(R.id.amount)).getError().toString());
        type(form, R.id.amount, "750");
        // Resetting to the Select entry reaches the to check with item and amount filled.
        choose(form, R.id.to, "Select");
        add.performClick();
        assertEquals("SELECT TO VALUE", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.to, "VT1001");
        // Waits for the account lookup so the to check passes and the narration check is reached.
        idleUntil(() -> !text(form, R.id.ac_no).isEmpty(), 10000);
        add.performClick();
        assertEquals("NARRATION IS EMPTY", ((EditText) form.findViewById(R.id.narration)).getError().toString());
        // None of the refusals so far may have left the form.
        assertNull(shadowOf(project).getNextStartedActivity());

        type(form, R.id.narration, "Site visit bus fares");
        pickImage(project, form.findViewById(R.id.advance_upload), "bill.jpg");
        add.performClick();
        // A complete add opens the result screen for the same project id.
        Intent next = shadowOf(project).getNextStartedActivity();
        assertEquals(Advance_req_Resut.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("G_project_id"));

        // The new request is expected as the last of three rows, at position 2.
        Advance_req_Resut result = show(next, 3);
        assertEquals("Material purchase", cell(result, 2, R.id.cell2));
        assertEquals("Local purchase", cell(result, 2, R.id.cell3));
        assertEquals("750", cell(result, 2, R.id.cell4));
        // The last row of adv_requests is the request just saved; an upload path under /uploads/
        // shows the photo was stored.
        Map<String, Object> saved = backend.table("adv_requests").get(backend.table("adv_requests").size() - 1);
        assertEquals("Cement and sand", saved.get("sub_item"));
        assertEquals("5012", saved.get("mrf_id"));
        assertEquals("Arun Prakash", saved.get("created_by"));
        assertTrue(String.valueOf(saved.get("upload")).contains("/uploads/"));
    }

    @Test
    public void theResultScreensAddSavesAnotherItemAndListsIt() throws Exception {
        // Extras as the tab sends them, so the result screen can be tested without going through
        // the form.
        Intent first = new Intent().putExtra("G_items", "Labour").putExtra("G_subitems", "31").putExtra("G_mrfid", "0")
                .putExtra("G_req_item", "1").putExtra("G_amount", "1200").putExtra("G_advance_to", "VT1003")
                .putExtra("G_accname", "Karthik Subramanian").putExtra("G_accno", "60200987654302")
                .putExtra("G_narration", "Civil labour wages").putExtra("G_project_id", "1").putExtra("G_emp_name", "Arun Prakash");
        first.setClass(org.robolectric.RuntimeEnvironment.getApplication(), Advance_req_Resut.class);
        Advance_req_Resut result = show(first, 3);

        result.findViewById(R.id.advance_add_more).performClick();
        // Add more starts the form for a result, with the project id as value and the employee
        // name as name.
        Intent addItem = shadowOf(result).peekNextStartedActivityForResult().intent;
        assertEquals("1", addItem.getStringExtra("value"));
        assertEquals("Arun Prakash", addItem.getStringExtra("name"));
        Advance_Req_Add form = Robolectric.buildActivity(Advance_Req_Add.class, addItem).setup().get();
        View screen = form.getWindow().getDecorView();
        pickDescription(screen, "Material purchase");
        type(screen, R.id.amount, "2400");
        choose(screen, R.id.to, "VT1002");
        idleUntil(() -> !text(screen, R.id.ac_no).isEmpty(), 10000);
        type(screen, R.id.narration, "Cement for the foundation");
        pickImage(form, screen.findViewById(R.id.advance_upload), "cement.jpg");
        screen.findViewById(R.id.advance_add).performClick();

        // The form ends with result code 2 and its extras; Robolectric does not route that result
        // to the result screen, so the next line delivers it by hand.
        assertEquals(2, shadowOf(form).getResultCode());
        shadowOf(result).receiveResult(addItem, 2, shadowOf(form).getResultIntent());
        ListView list = result.findViewById(R.id.advance_list);
        // A fourth row, at position 3, appears once the returned item is listed.
        idleUntil(() -> list.getAdapter().getCount() == 4, 10000);
        assertEquals("Material purchase", cell(result, 3, R.id.cell2));
        assertEquals("2400", cell(result, 3, R.id.cell4));
        Map<String, Object> saved = backend.table("adv_requests").get(backend.table("adv_requests").size() - 1);
        assertEquals("5012", saved.get("mrf_id"));
        assertTrue(String.valueOf(saved.get("upload")).contains("/uploads/"));
    }

    @Test
    public void theAdvanceTabRefusesAnAddWhileAListItNeedsIsEmpty() throws Exception {
        // Every employee list request fails, so the to spinner never gets values.
        backend.script("adv_toemployee.php", form -> { throw new Backend.BadRequest("down"); });
        View form = tab(ProjectsTest.open("1", "VT-2024-001", "MG Road Tower"), ADVANCE).getView();
        View add = form.findViewById(R.id.advance_add);

        ((AutoCompleteTextView) form.findViewById(R.id.item)).setText("Travel", false);
        add.performClick();
        // The sub item list has not loaded: the add does nothing.
        pickDescription(form, "Material purchase");
        type(form, R.id.amount, "300");
        add.performClick();
        // With a description picked and an amount typed, the refusal now comes from the empty to
        // list.
        assertEquals("SELECT TO VALUE", ShadowToast.getTextOfLatestToast());
        // A description without request items: the reply holds only the placeholder.
        backend.script("adv_reqitem.php", f -> Map.of("request_item_list", List.of(Map.of("id", "0", "request_item", "select"))));
        pickDescription(form, "Travel");
        // Travel's placeholder-only list is refused before the to check is reached, so the request
        // item check comes first.
        add.performClick();
        assertEquals("SELCET REQUEST ITEM ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmployeeWithoutAnAccountLeavesTheAccountEmptyAndARequestNeedsNoPhoto() throws Exception {
        Projects_display project = ProjectsTest.open("1", "VT-2024-001", "MG Road Tower");
        View form = tab(project, ADVANCE).getView();
        pickDescription(form, "Material purchase");
        type(form, R.id.amount, "300");
        pickAnEmployeeWithoutAnAccount(form);
        type(form, R.id.narration, "Sand");
        form.findViewById(R.id.advance_add).performClick();
        Intent next = shadowOf(project).getNextStartedActivity();
        assertEquals("VT1003", next.getStringExtra("G_advance_to"));
        assertNull(next.getStringExtra("G_upload"));
    }

    @Test
    public void leavingTheAdvanceTabWhileItLoadsIsBorne() throws Exception {
        // The to list answers only once the tab is gone.
        CountDownLatch left = new CountDownLatch(1);
        // The reply blocks for up to ten seconds, until the latch is released.
        backend.script("adv_toemployee.php", form -> {
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return Map.of("emp_number_list", List.of(Map.of("value", "Select")));
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Projects_display.class)
                .putExtra("ids", "1").putExtra("refno", "VT-2024-001").putExtra("sitename", "MG Road Tower").putExtra("emp_name", "Arun Prakash");
        Projects_display project = Robolectric.buildActivity(Projects_display.class, intent).setup().get();
        layout(project.getWindow().getDecorView());
        // Switching to the attendance tab leaves the advance tab before its to list has answered.
        tab(project, ProjectsTest.ATTENDANCE);
        // Only now may the blocked reply return.
        left.countDown();
        long end = System.currentTimeMillis() + 3000;
        // Idles for three seconds so the late reply is handled; the test passes if nothing throws
        // in the meantime.
        idleUntil(() -> System.currentTimeMillis() > end, 10000);
    }

    @Test
    public void theAddFormSendsNoIdsOfAnEarlierDescriptionTakesAPhotoWithoutAPathAndBearsAnEmptyToList() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Advance_Req_Add.class).putExtra("value", "1").putExtra("name", "Arun Prakash");
        Advance_Req_Add form = Robolectric.buildActivity(Advance_Req_Add.class, start).setup().get();
        View screen = form.getWindow().getDecorView();
        pickDescription(screen, "Material purchase");
        screen.findViewById(R.id.advance_add).performClick();
        // Travel now gets an empty sub item list.
        backend.script("adv_subitem.php", f -> Map.of("subitem_list", List.of()));
        pickDescription(screen, "Travel");
        // A photo for which the media query finds no row.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The stream lets the picked photo be read even though no media row names its file.
        shadowOf(form.getContentResolver()).registerInputStream(photo, new FileInputStream(Gallery.photo("bus.jpg").getPath()));
        screen.findViewById(R.id.advance_upload).performClick();
        shadowOf(form).receiveResult(shadowOf(form).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));

        type(screen, R.id.amount, "90");
        pickAnEmployeeWithoutAnAccount(screen);
        type(screen, R.id.narration, "Bus fares");
        screen.findViewById(R.id.advance_add).performClick();
        Intent sent = shadowOf(form).getResultIntent();
        // No sub item was loaded for Travel, and the mrf id is 0 rather than the 5012 that
        // Material purchase carried.
        assertNull(sent.getStringExtra("G_subitems"));
        assertEquals("0", sent.getStringExtra("G_mrfid"));
        // Without a file path, the URI string itself is sent as the upload.
        assertEquals(photo.toString(), sent.getStringExtra("G_upload"));

        // The to list of the next form fails to read.
        View next = Robolectric.buildActivity(Advance_Req_Add.class, start).setup().get().getWindow().getDecorView();
        // The script set by pickAnEmployeeWithoutAnAccount still answers the to list with only a
        // subitem_list key, so the new form gets an adapter but no employees.
        idleUntil(() -> ((Spinner) next.findViewById(R.id.to)).getAdapter() != null, 10000);
        type(next, R.id.item, "Travel");
        type(next, R.id.amount, "90");
        next.findViewById(R.id.advance_add).performClick();
        // The add is refused at the to check.
        assertEquals("SELECT TO VALUE", ShadowToast.getTextOfLatestToast());
    }
}
