/*
 * Shows one project's details in a fragment. It takes a reference number from the host activity,
 * posts it to a project details endpoint from a background task, and copies the string fields of
 * the JSON reply into text views. The AsyncTask's onPreExecute builds the request and opens an
 * indeterminate progress dialog. doInBackground fills the instance fields and the static enabled
 * flag, and onPostExecute closes the dialog and writes those fields to the views. The instance
 * fields are the only hand-off between the worker step and the main-thread step, and onDestroyView
 * relies on onCreateView having started the task.
 */
package com.bravator.admin.vista.Project_Details;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravator.admin.vista.Projects_display;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.ServiceHandler;
import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by Projects_display, since onCreateView casts its activity to that type to read
 * the reference number.
 */
public class Project_details_fragment extends Fragment {
    /**
     * Sent as the ref_no_value form parameter; set in onCreateView and read when the task's
     * onPreExecute builds the request.
     */
    public String ref_no_value = null;
    /**
     * Resolved once, at class load, from ApiConstant.BASE_URL.
     */
    private static final String url = ApiConstant.BASE_URL + "project_details.php";
    /**
     * Key of the array in the reply, so a reply shaped like {"project_details":[{...}]} is
     * expected; the constants from TAG_TYPE to TAG_RFAID_DATE name string fields of each element
     * of that array.
     */
    private static final String TAG_PROJECTS_DETAILS = "project_details";
    private static final String TAG_TYPE = "project_type";
    private static final String TAG_ID = "id";
    private static final String TAG_INDUS_ID = "indus_id";
    private static final String TAG_NAME = "name";
    private static final String TAG_ALLOCATED="allocation_date";
    private static final String TAG_UPGRADED_TYPE="upgrade_type";
    private static final String TAG_PROP_ZONE="prop_zone";
    private static final String TAG_CUSTOMER_PO="customer_po";
    private static final String TAG_CUSTOMER_PO_DAte="customer_po_date";
    private static final String TAG_CUSTOMER_OPCO_ID="customer_opco_id";
    private static final String TAG_CUSTOMER_OPCO_NAME="customer_opco_name";
    private static final String TAG_ANCHOR_ID="anchor_id";
    private static final String TAG_ANCHOR_OPCO="anchor_opco";
    private static final String TAG_SITE_NAME="site_name";
    private static final String TAG_SITE_ADDRESS="site_address";
    private static final String TAG_TECH_NAME="tech_name";
    private static final String TAG_PHONE_NO="tech_phone_number";
    private static final String TAG_SUP_NO="sup_number";
    private static final String TAG_SUP_NAME="sup_name";
    private static final String TAG_INDUS_ZONAL_NO="indus_zonal_number";
    private static final String TAG_INDUS_ZONAL_HEAD="indus_zonal_head";
    private static final String TAG_TOWER_TYPE="tower_type";
    private static final String TAG_VISTA_CLUSTER_NO="vista_cluster_number";
    private static final String TAG_QQ_ENGG_No="qq_engg_number";
    private static final String TAG_QQ_ENGG_NAME="qq_engg_name";
    private static final String TAG_WH_COORDINATOR="wh_coordinator";
    private static final String TAG_WH_COORDINATOR_NO="wh_coordinator_number";
    private static final String TAG_VISTA_ZONE="vista_zone";
    private static final String TAG_WORK_TO_BE_DONE="work_to_be_done";
    private static final String TAG_ISC_STATUS="isc_status";
    private static final String TAG_RFAID_DATE="RFAID_date";

    private static final String TAG_SUCCESS="project_details";


    /**
     * Parsed values, written on the worker thread in doInBackground and read in onPostExecute.
     * Each loop pass overwrites them, so with several rows only the last row's values reach the
     * views, and a field never assigned stays null.
     */
    String id,names,allocated,upgradedtype,propzone,customerpo,customerpodate,customeropcoid,customeropconame;
    String anchorid,anchoropco,siteaddress,sitename,techname,phoneno,supno,supname,induszonalno,induszonalhead;
    String towertype,vistaclusterno,qqenggno,qqenggname,whcoordinator,whcoordinatorno,vistazone; String worktobedone,indusid,iscstatus,rfaiddate;

    String projectype;
    /**
     * Holds the array from the latest reply; it is replaced, not merged, on each load.
     */
    JSONArray project_details = null;
    int strtext;
    ArrayList<HashMap<String, String>> contactList;
    TextView project_type,project_id,anchor_id,anchor_opco,site_name,site_address,tech_name,sup_no,sup_name,indus_zonal_no,indus_zonal_head,tower_type,vista_cluster_no,qq_engg_no,qq_engg_name
            ,wh_coordinator,wh_coordinator_no,vista_zone,work_to_done,isc_status,rfaid_date,indus_id,allocation_date,name,upgraded_type,prop_zone,customer_po,customer_po_date,customer_opco_id,customer_opco_name,phone_no,refno;


    /**
     * Created in onPreExecute, which AsyncTask runs on the main thread inside execute(), so it is
     * already set when onCreateView returns and when onDestroyView reads it.
     */
    private ProgressDialog dialog;
    /**
     * Kept so onDestroyView can cancel the load that this view started.
     */
    private AsyncTask<Void, Void, Void> task;
   /**
    * Static, so one value is shared by every instance of this fragment and can be read without a
    * reference to one.
    */
   public static boolean enabled;


     private static final String TAG = "Project_details_fragmen";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.projects_details_table, container, false);
        // Read before the task starts because onPreExecute copies this value into the request; a
        // host that is not Projects_display makes this cast throw ClassCastException.
        ref_no_value= ((Projects_display)getActivity()).getmydata();
        Log.d("passing values: ", "> " + ref_no_value);

        // Some fields map to ids with different names (phone_no reads R.id.ponumber,
        // allocation_date reads R.id.allcoated), so check the layout before renaming either side.
        project_type=(TextView) rootView.findViewById(R.id.projecttype);
     project_id=(TextView) rootView.findViewById(R.id.project_id);
        indus_id=(TextView) rootView.findViewById(R.id.indus_id);
        allocation_date=(TextView) rootView.findViewById(R.id.allcoated);
        name=(TextView) rootView.findViewById(R.id.name);
        upgraded_type=(TextView) rootView.findViewById(R.id.upgrade_type);
        prop_zone=(TextView) rootView.findViewById(R.id.prop_zone);
        customer_po=(TextView) rootView.findViewById(R.id.customer_po);
        customer_po_date=(TextView) rootView.findViewById(R.id.Customer_po_date);
        customer_opco_id=(TextView) rootView.findViewById(R.id.Customer_opco_id);
        customer_opco_name=(TextView) rootView.findViewById(R.id.Customer_opco_name);
        phone_no=(TextView) rootView.findViewById(R.id.ponumber);
        anchor_id=(TextView) rootView.findViewById(R.id.anchor_id);
        anchor_opco=(TextView) rootView.findViewById(R.id.anchor_opco);
        site_name=(TextView) rootView.findViewById(R.id.sitename);
        site_address=(TextView) rootView.findViewById(R.id.site_address);
        tech_name=(TextView) rootView.findViewById(R.id.techician_name);
        sup_no=(TextView) rootView.findViewById(R.id.supervisor_no);
        sup_name=(TextView) rootView.findViewById(R.id.supervisor_name);
        indus_zonal_no=(TextView) rootView.findViewById(R.id.indus_zonal);
        indus_zonal_head=(TextView) rootView.findViewById(R.id.indus_head_zonal_no);
        tower_type=(TextView)rootView.findViewById(R.id.tower_type);
        vista_cluster_no=(TextView) rootView.findViewById(R.id.vista_cluster_no);
        qq_engg_no=(TextView) rootView.findViewById(R.id.qq_engg_no);
        qq_engg_name=(TextView) rootView.findViewById(R.id.qq_engg_name);
        wh_coordinator=(TextView) rootView.findViewById(R.id.wh_coordinator);
        wh_coordinator_no=(TextView) rootView.findViewById(R.id.wh_coordinator_no);
        vista_zone=(TextView) rootView.findViewById(R.id.vista_zone);
        work_to_done=(TextView) rootView.findViewById(R.id.work_to_be_done);
        isc_status=(TextView) rootView.findViewById(R.id.isc_status);
        rfaid_date=(TextView) rootView.findViewById(R.id.rafid_date);
        contactList = new ArrayList<HashMap<String, String>>();
        // Started only after every view is bound, because onPostExecute writes into these fields;
        // the returned task is stored for onDestroyView.
        task = new profile().execute();
        return rootView;
    }

    /**
     * The load belongs to this view: it is cancelled and its dialog closed with it, so neither
     * outlives the screen.
     */
    @Override
    public void onDestroyView() {
        // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so the views are not written after they are
        // destroyed.
        task.cancel(true);
        // Checked because onPostExecute may already have closed the dialog.
        if (dialog.isShowing())
            dialog.dismiss();
        super.onDestroyView();
    }

    JSONObject json;

    /**
     * As with any AsyncTask, an instance runs only once, so a reload needs a new profile(); its
     * ServiceHandler and parameter list belong to that one run.
     */
    private class profile extends AsyncTask<Void, Void, Void> {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {

            // Added on the main thread before doInBackground reads the list, so the value sent is
            // whatever ref_no_value holds when execute() is called.
            params.add(new BasicNameValuePair("ref_no_value", ref_no_value));
            super.onPreExecute();

            // Uses the host activity as context, so this needs the fragment to be attached when
            // the task starts.
            dialog = ProgressDialog.show(getActivity(),
                    "Loading...",
                    "Please wait...", true);

            dialog.show();

        }

                @Override
                protected Void doInBackground(Void... arg0) {
                    // Cleared first, so a failed load never keeps an earlier project's flag.
                    enabled = false;
                    // Posts params to the endpoint and blocks this worker thread until it returns;
                    // a null result skips parsing and leaves every field as it was.
                    String jsonStr = sh.makeServiceCall(url, 2,params);
                    Log.d("Response: ", "> " + jsonStr);

                    if (jsonStr != null) {
                        try {
                            // A reply that is not a JSON object, or lacks the project_details
                            // array, throws JSONException here and ends the parse before any field
                            // changes.
                            JSONObject response = new JSONObject(jsonStr);
                            // Getting JSON Array from URL
                            project_details = response.getJSONArray(TAG_PROJECTS_DETAILS);
                            // An empty array skips the loop, so the fields stay unset and enabled
                            // stays false.
                            for(int i = 0; i < project_details.length(); i++){
                                JSONObject c = project_details.getJSONObject(i);

                                // getString throws when a key is absent, so one missing key stops
                                // the loop part way: fields assigned before it hold this row's
                                // values, the rest keep the previous row's values or null.
                                projectype = c.getString(TAG_TYPE);

                                    id = c.getString(TAG_ID);
                                indusid=c.getString(TAG_INDUS_ID);
                                    names = c.getString(TAG_NAME);
                                    allocated= c.getString(TAG_ALLOCATED);
                                    upgradedtype=c.getString(TAG_UPGRADED_TYPE);
                                   propzone = c.getString(TAG_PROP_ZONE);
                                    customerpo = c.getString(TAG_CUSTOMER_PO);
                                    customerpodate = c.getString(TAG_CUSTOMER_PO_DAte);
                                    customeropcoid = c.getString(TAG_CUSTOMER_OPCO_ID);
                                   customeropconame = c.getString(TAG_CUSTOMER_OPCO_NAME);
                                    anchorid = c.getString(TAG_ANCHOR_ID);
                                    anchoropco = c.getString(TAG_ANCHOR_OPCO);
                                    sitename = c.getString(TAG_SITE_NAME);
                                   siteaddress = c.getString(TAG_SITE_ADDRESS);
                                    techname = c.getString(TAG_TECH_NAME);
                                    phoneno = c.getString(TAG_PHONE_NO);
                                   supno = c.getString(TAG_SUP_NO);
                                   supname = c.getString(TAG_SUP_NAME);
                                    induszonalno = c.getString(TAG_INDUS_ZONAL_NO);
                                    induszonalhead = c.getString(TAG_INDUS_ZONAL_HEAD);
                                    towertype = c.getString(TAG_TOWER_TYPE);
                                    vistaclusterno = c.getString(TAG_VISTA_CLUSTER_NO);
                                   qqenggno = c.getString(TAG_QQ_ENGG_No);
                                    qqenggname = c.getString(TAG_QQ_ENGG_NAME);
                                   whcoordinator = c.getString(TAG_WH_COORDINATOR);
                                    whcoordinatorno = c.getString(TAG_WH_COORDINATOR_NO);
                                    vistazone = c.getString(TAG_VISTA_ZONE);
                                    worktobedone = c.getString(TAG_WORK_TO_BE_DONE);
                                    iscstatus = c.getString(TAG_ISC_STATUS);
                                rfaiddate = c.getString(TAG_RFAID_DATE);



                                  // Only rows whose wip_status is "yes" and whose project_status
                                  // matches one of the five listed values set this true. Both
                                  // checks ignore case. Because the flag is static, every instance
                                  // shares it. It is reset before the request, so if the array is
                                  // empty, or the load fails before this line, it stays false.
                                  enabled = c.getString("wip_status").equalsIgnoreCase("yes")&&(c.getString("project_status").equalsIgnoreCase("open")
                                         ||c.getString("project_status").equalsIgnoreCase("open above 90 days")
                                          ||c.getString("project_status").equalsIgnoreCase("More than 90 days")
                                          ||c.getString("project_status").equalsIgnoreCase("Work in progress")
                                          ||c.getString("project_status").equalsIgnoreCase("QQ Unapproved")
                                          );
                                    // Logged once per row, so the last such log line shows the
                                    // value the flag is left with.
                                    Log.e(TAG,"enabled---->"+enabled);

                            }

                        } catch (JSONException e) {
                            // Only logged; onPostExecute still runs and shows whatever the fields
                            // held when the exception was thrown.
                            e.printStackTrace();
                        }
                    } else {
                        // onPostExecute still runs, so the dialog closes and the views show the
                        // fields as they stood before this load.
                        Log.e("ServiceHandler", "Couldn't get any data from the url");
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Runs on the main thread after doInBackground returns, so the views can be
                    // touched here, and AsyncTask makes the fields written on the worker thread
                    // visible at this point.
                    super.onPostExecute(result);

                    if (dialog.isShowing())
                        dialog.dismiss();

                    // Concatenating with "" turns a null field into the text "null": if projectype
                    // was never set, ""+projectype yields "null" and the view shows that word.
                    project_type.setText(""+projectype);
                    project_id.setText(""+id);
                    indus_id.setText(""+indusid);
                    name.setText(""+names);
                    allocation_date.setText(""+allocated);
                    upgraded_type.setText(""+upgradedtype);
                    prop_zone.setText(""+propzone);
                   customer_po.setText(""+customerpo);
                    customer_po_date.setText(""+customerpodate);
                    customer_opco_id.setText(""+customeropcoid);
                customer_opco_name.setText(""+customeropconame);
                   anchor_id.setText(""+anchorid);
                    phone_no.setText(""+phoneno);
                   anchor_opco.setText(""+anchoropco);
                   site_name.setText(""+sitename);
                    site_address.setText(""+siteaddress);
                    tech_name.setText(""+techname);
                    // Unlike the other views, this one gets a leading space, so a supno of "123"
                    // is shown as " 123".
                    sup_no.setText(" "+supno);
                    sup_name.setText(""+supname);
                    indus_zonal_no.setText(""+induszonalno);
                    indus_zonal_head.setText(""+induszonalhead);
                    tower_type.setText(""+towertype);
                   vista_cluster_no.setText(""+vistaclusterno);
                    qq_engg_no.setText(""+qqenggno);
                    qq_engg_name.setText(""+qqenggname);
                    wh_coordinator.setText(""+whcoordinator);
                    wh_coordinator_no.setText(""+whcoordinatorno);
                    vista_zone.setText(""+vistazone);
                  work_to_done.setText(""+worktobedone);
                    isc_status.setText(""+iscstatus);
                  rfaid_date.setText(""+rfaiddate);
            }
        }
}
