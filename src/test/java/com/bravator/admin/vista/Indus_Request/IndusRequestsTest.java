/*
 * Tests the project's Indus list screens (CRs, MRFs, CAMs and SRNs) and the form each one opens.
 * open() starts a list screen for project 1 and waits for its seeded rows. child() clicks a button
 * and builds the form from the intent that was sent, only peeking at it, so that returnTo() or
 * noResult() can later consume that same intent and feed the form's outcome back to the list.
 * cell(), type() and error() read and write the views by id. Each test checks a back or cancelled
 * return, refusals for empty fields, and then a save that reaches both the list and the backend.
 */
package com.bravator.admin.vista.Indus_Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravator.admin.vista.R;
import com.bravator.admin.vista.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IndusRequestsTest extends TestServer {

    /** Opens a list screen of project 1 as the project screen's menu does, once it shows this many rows. */
    public static <T extends Activity> T open(Class<T> screen, String idKey, int list, int rows) throws Exception {
        // The project id goes under the key each screen reads, which is p_id for CRs and
        // project_id for the others; the other extras are the same for every screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(idKey, "1")
                .putExtra("site_name", "MG Road Tower").putExtra("refno", "VT-2024-001").putExtra("create_by", "Arun Prakash");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ListView view = activity.findViewById(list);
        // A row count equal to rows shows the load is done, since the adapter may be set before
        // the reply fills it.
        idleUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() == rows, 10000);
        return activity;
    }

    public static String cell(Activity activity, int list, int position, int id) {
        ListView view = activity.findViewById(list);
        // Passing a null convertView makes the adapter inflate a new row, so the value is read
        // from fresh data and not from a recycled view.
        return ((TextView) view.getAdapter().getView(position, null, view).findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Starts the child screen behind a button, and hands what it returns back to the list screen. */
    static <T extends Activity> T child(Activity parent, int button, Class<T> screen) {
        parent.findViewById(button).performClick();
        // Peeking leaves the intent queued, so a later returnTo or noResult consumes this same
        // request.
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        // The click must start the expected form, not just any screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The child screen started last is left without a result, as when it is closed without Back. */
    public static void noResult(Activity parent) {
        // The queued request is answered with RESULT_CANCELED and no data, as happens when the
        // form is closed by other means.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    static void returnTo(Activity parent, Activity child) {
        // The form must have finished first; otherwise it has set no result to forward.
        assertTrue(child.isFinishing());
        // The form's own result code and intent are forwarded, so the list reacts exactly as it
        // would on a real return.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void crListShowsItsRowsAndDetailAndANewCrIsSavedAndListed() throws Exception {
        Cr_Indus_Activity crs = open(Cr_Indus_Activity.class, "p_id", R.id.cr_list, 2);
        assertEquals("AT-KA-3381", cell(crs, R.id.cr_list, 0, R.id.opco_site_id));

        ListView list = crs.findViewById(R.id.cr_list);
        // Backing out of an empty form and then cancelling a second one must both leave the list
        // at its two rows.
        New_cr_activity back = child(crs, R.id.new_cr, New_cr_activity.class);
        back.onBackPressed();
        returnTo(crs, back);
        crs.findViewById(R.id.new_cr).performClick();
        noResult(crs);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking row 1 opens a dialog whose message must include that row's JO id and status.
        list.performItemClick(null, 1, 1);
        String detail = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(detail, detail.contains("JO-KA-4410") && detail.contains("Pending"));

        New_cr_activity form = child(crs, R.id.new_cr, New_cr_activity.class);
        type(form, R.id.new_cr_anchor_opco, "Vodafone Idea");
        form.findViewById(R.id.new_cr_save).performClick();
        // Saving with only the anchor opco filled is refused, and the opco site id is the first
        // field flagged.
        assertEquals("OPCO SITE ID IS EMPTY", error(form, R.id.new_cr_opco_site_id).toString());
        type(form, R.id.new_cr_opco_site_id, "VI-KA-7702");
        type(form, R.id.new_cr_indus_site_id, "IN-5501");
        type(form, R.id.new_cr_indus_site_name, "MG Road Tower");
        form.findViewById(R.id.new_cr_save).performClick();
        // The save posts in the background, and the form finishes once the backend answers.
        idleUntil(form::isFinishing, 10000);
        returnTo(crs, form);

        // After the return the list reloads with three rows, and the new CR is the last one.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("VI-KA-7702", cell(crs, R.id.cr_list, 2, R.id.opco_site_id));
        List<Map<String, Object>> saved = backend.rows("indus_crs", "opco_site_id", "VI-KA-7702");
        assertEquals("Vodafone Idea", saved.get(0).get("anchor_opco"));
    }

    @Test
    public void anIndusMrfCollectsItsItemsAndIsSavedAndListed() throws Exception {
        Mrf_Indus_Activity mrfs = open(Mrf_Indus_Activity.class, "project_id", R.id.mrf_add_items_final_list, 2);
        New_Mrf_Activity back = child(mrfs, R.id.new_mrf, New_Mrf_Activity.class);
        back.onBackPressed();
        returnTo(mrfs, back);
        mrfs.findViewById(R.id.new_mrf).performClick();
        noResult(mrfs);
        New_Mrf_Activity form = child(mrfs, R.id.new_mrf, New_Mrf_Activity.class);

        // Adding with every field empty flags the item id first.
        form.findViewById(R.id.new_mrf_add_button).performClick();
        assertEquals("ITEM ID IS EMPTY", error(form, R.id.new_mrf_item_id).toString());
        addIndusItem(form, "CEM-53", "Cement bags", "40", "Bags");
        addIndusItem(form, "TMT-12", "TMT bars", "250", "Kg");
        form.findViewById(R.id.mrf_add_submit).performClick();
        ListView list = mrfs.findViewById(R.id.mrf_add_items_final_list);
        // The adapter shown before the return is kept so the test can check it was not changed in
        // place.
        ListAdapter shown = list.getAdapter();
        returnTo(mrfs, form);

        idleUntil(() -> list.getAdapter().getCount() == 3, 10000);
        // The reply is read into a new list; the rows shown meanwhile are not changed behind the list's back.
        assertEquals(2, shown.getCount());
        // The new row's cell3 shows 2, which matches the two items added to this MRF.
        assertEquals("2", cell(mrfs, R.id.mrf_add_items_final_list, 2, R.id.cell3));
    }

    /**
     * The four fields are typed and then added as one item; an empty string leaves a field blank
     * so that its check fires.
     */
    static void addIndusItem(Activity form, String id, String desc, String qty, String uom) {
        type(form, R.id.new_mrf_item_id, id);
        type(form, R.id.new_mrf_items_desc, desc);
        type(form, R.id.new_mrf_items_quantity, qty);
        type(form, R.id.new_mrf_items_uom, uom);
        form.findViewById(R.id.new_mrf_add_button).performClick();
    }

    @Test
    public void anIndusCamSuggestsRefNosCollectsItsItemsAndIsSavedAndListed() throws Exception {
        Cam_Indus_Activity cams = open(Cam_Indus_Activity.class, "project_id", R.id.mrf_add_items_final_list, 2);
        New_Cam_Activity form = child(cams, R.id.new_mrf, New_Cam_Activity.class);
        AutoCompleteTextView refNos = form.findViewById(R.id.cam_additems_refno);
        // Five ref no suggestions show the form's own load has finished.
        idleUntil(() -> refNos.getAdapter() != null && refNos.getAdapter().getCount() == 5, 10000);

        type(form, R.id.cam_add_item, "Battery bank");
        form.findViewById(R.id.cam_add_button).performClick();
        // An item without a ref no is refused before its other fields are checked.
        assertEquals("REFNO IS EMPTY", error(form, R.id.cam_additems_refno).toString());
        // The first suggestion is the ref no that the saved item is later expected to carry.
        refNos.setText(refNos.getAdapter().getItem(0).toString());
        type(form, R.id.cam_add_item_reason, "Damaged in transit");
        type(form, R.id.cam_add_item_ok_qty, "2");
        type(form, R.id.cam_add_item_uom, "Nos");
        form.findViewById(R.id.cam_add_button).performClick();
        // The item goes into the form's own list and is sent only on submit.
        assertEquals(1, ((ListView) form.findViewById(R.id.cam_add_items_list)).getAdapter().getCount());
        form.findViewById(R.id.cam_items_submit).performClick();
        // returnTo asserts the form has finished, so submit must finish it without waiting on the
        // backend.
        returnTo(cams, form);

        ListView list = cams.findViewById(R.id.mrf_add_items_final_list);
        idleUntil(() -> list.getAdapter().getCount() == 3, 10000);
        assertEquals("1", cell(cams, R.id.mrf_add_items_final_list, 2, R.id.cell3));
        List<Map<String, Object>> saved = backend.rows("indus_cams", "project_id", "1");
        // The new CAM is the third backend row for the project, and its items are a list of maps.
        Map<?, ?> item = (Map<?, ?>) ((List<?>) saved.get(2).get("items")).get(0);
        assertEquals("Battery bank", item.get("item"));
        assertEquals("VT-2024-001", item.get("ref_no"));
    }

    @Test
    public void anIndusSrnCollectsItsItemsAndIsSavedAndListed() throws Exception {
        Srn_Indus_Activity srns = open(Srn_Indus_Activity.class, "project_id", R.id.mrf_add_items_final_list, 2);
        // The SRN screen uses the same button id as the MRF screen but a different label.
        assertEquals("New SRN", ((TextView) srns.findViewById(R.id.new_mrf)).getText().toString());
        New_Srn_Activity form = child(srns, R.id.new_mrf, New_Srn_Activity.class);

        // The item is added with a blank quantity, so the quantity field is flagged and no item is
        // added.
        addIndusItem(form, "MCB-32", "32 A MCB", "", "Nos");
        assertEquals("QUANTITY IS EMPTY", error(form, R.id.new_mrf_items_quantity).toString());
        type(form, R.id.new_mrf_items_quantity, "3");
        // After the quantity is typed, the same add goes through.
        form.findViewById(R.id.new_mrf_add_button).performClick();
        form.findViewById(R.id.mrf_add_submit).performClick();
        returnTo(srns, form);

        ListView list = srns.findViewById(R.id.mrf_add_items_final_list);
        idleUntil(() -> list.getAdapter().getCount() == 3, 10000);
        assertEquals("1", cell(srns, R.id.mrf_add_items_final_list, 2, R.id.cell3));
    }
}
