/*
 * Lists the permit-to-work requests for the project in the hosting Projects_display. It loads them
 * through one view model with the project id and shows them through PTW_request_Adapter. Taps
 * return through OnItemCLickListner: type 0 opens a status dialog and sends the result through a
 * second view model, whose answer replaces the row at the submitted position. Type 1 opens the
 * detail screen for that row. The add button opens AddPTWRequest for a result, and a returned item
 * is appended. The row list is shared with the adapter, so every change is followed by
 * notifyDataSetChanged.
 */
package com.bravator.admin.vista;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravator.admin.vista.Attendance.Constants;
import com.bravator.admin.vista.Project_Details.Project_details_fragment;
import com.bravator.admin.vista.network.model.ProjectDetailsItem;
import com.bravator.admin.vista.network.viewmodel.PTWrequestStatusViewModel;
import com.bravator.admin.vista.network.viewmodel.PTWrequestViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PTW_request_Fragment extends Fragment implements RecyclereViewItemClickListener, View.OnClickListener {

    private static final String TAG="PTW_request_Fragment";
    RecyclerView rv;
    FloatingActionButton fab_add;
    /**
     * Shared by reference with adp; it is a field of the fragment, so it lasts while the
     * fragment's view is rebuilt.
     */
    ArrayList<ProjectDetailsItem> list;
    PTW_request_Adapter adp;
    /**
     * The host must be a Projects_display, or the cast in onCreateView throws ClassCastException.
     */
    Projects_display activity;
    PTWrequestViewModel viewModel;
    PTWrequestStatusViewModel ptwViewModel;
    /**
     * Supplies the employee id sent with each status change.
     */
    SessionManager session ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_ptw_request, null);
        rv = v.findViewById(R.id.rv);
        fab_add = v.findViewById(R.id.fab_add);
        activity=(Projects_display) getActivity();
        session = new SessionManager(getActivity().getApplicationContext());

        fab_add.setOnClickListener(this);
        // The adapter and list must exist before initViewModel, because the observers it registers
        // write into both.
        setupAdapterView();
        initViewModel();
        // The static flag is read once, when the view is created, and decides whether new requests
        // can be added from this screen.
        if(Project_details_fragment.enabled)
        {
            fab_add.setVisibility(View.VISIBLE);
        }
        else
        {
            fab_add.setVisibility(View.GONE);
        }
        return v;
    }

    private void initViewModel(){
        // Scoped to the fragment, so the same view model instances come back each time the view is
        // rebuilt. The list request below also runs again on each rebuild.
        viewModel = ViewModelProviders.of(this).get(PTWrequestViewModel.class);
        ptwViewModel = ViewModelProviders.of(this).get(PTWrequestStatusViewModel.class);
        // Observers are attached before the request is sent.
        subscribeDataStreams();
        Map<String,String> map=new HashMap<>();
        map.put("project_id",activity.sendiddata());
        viewModel.list(map);
    }

    private void subscribeDataStreams() {
        // The observers live as long as this view, so a recreated view does not add a second one.
        viewModel.getObservable().observe(getViewLifecycleOwner(), wrapper -> {
            if(wrapper != null){
                switch (wrapper.getState()){
                    // success
                    case 1:
                        // Results replace the rows, so a reload or a re-sent last value on a
                        // recreated view does not add them twice.
                        list.clear();
                        list.addAll(wrapper.getData().getProjectDetails());
                        adp.notifyDataSetChanged();
                        Log.e(TAG,"size"+list.size());
                        break;

                    // error
                    case 2:
                        if(wrapper.getApiException() != null){
                            Log.e(TAG,"size"+wrapper.getApiException());
                        }
                        break;

                }
            }
        });

        ptwViewModel.getObservable().observe(getViewLifecycleOwner(), wrapper -> {
            if(wrapper != null){
                switch (wrapper.getState()){
                    // success
                    case 1:
                        // wrapper.getPosition() carries the row position given to
                        // ptwViewModel.list in updateStatus. If at least one row comes back, its
                        // first row replaces that position. Rebinding then reapplies the adapter's
                        // rule for enabling the status control.
                        if(wrapper.getData().getProjectDetails().size() > 0 ){
                            list.set(wrapper.getPosition(),wrapper.getData().getProjectDetails().get(0));
                            adp.notifyDataSetChanged();
                        }
                        // The server's first message is shown whether or not a row came back.
                        Toast.makeText(getActivity(), wrapper.getData().getMessage().get(0), Toast.LENGTH_LONG).show();
                        break;

                    // error
                    case 2:
                        if(wrapper.getApiException() != null){
                            Log.e(TAG,"size"+wrapper.getApiException());
                        }
                        break;

                }
            }
        });


    }

    private void setupAdapterView(){
        // On a rebuilt view the list is kept, and the load observer clears and refills it.
        if(list == null){
            list = new ArrayList<>();
        }
        adp = new PTW_request_Adapter(getActivity(),list);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adp);
        adp.setonRecyclereviewClickListener(this);
    }

    @Override
    public void OnItemCLickListner(int pos, int type,View view) {
        switch (type){
            case 0 :
                updateStatus(pos);
                break;
            case 1:
                Intent intent = new Intent(getActivity(),PTWRequestDetail.class);
                // onActivityResult reads items back with getSerializableExtra, so
                // ProjectDetailsItem travels here as a Serializable extra.
                intent.putExtra(Constants.data,list.get(pos));
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call, tied to the row at pos.
     */
    public void updateStatus(int pos) {
        Dialog dialog = new Dialog(getActivity(),R.style.DialogTransparentBG);
        dialog.setContentView(R.layout.dialog_status_update);
        RadioGroup rg =dialog.findViewById(R.id.rg);
        EditText et_remarks = dialog.findViewById(R.id.et_remarks);
        Button btn_submit = dialog.findViewById(R.id.btn_submit);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(view1 -> dialog.dismiss());

        // Accepted clears and locks the remarks field; Cancel and Withdrawn unlock it for typing.
        rg.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i){
                case R.id.rbAccepted:
                    et_remarks.setEnabled(false);
                    et_remarks.clearFocus();
                    et_remarks.setText("");
                    break;

                case R.id.rbCancel:
                case R.id.rbWithdrawn:
                    et_remarks.setEnabled(true);
                    et_remarks.requestFocus();

                    break;

            }
        });

        btn_submit.setOnClickListener(view1 -> {
            Map<String,String> map = new HashMap<>();
            map.put(Constants.ptw_id,list.get(pos).getPtwId());
            map.put(Constants.ptw_status_created_by,session.getUserDetails().get("empid"));
            // rbAccepted maps to "Accepted" and rbCancel to "Cancel". Any other id, including -1
            // when nothing is checked, maps to "Withdrawn".
            map.put(Constants.ptw_status_after, rg.getCheckedRadioButtonId() == R.id.rbAccepted ? "Accepted" : rg.getCheckedRadioButtonId() == R.id.rbCancel ? "Cancel" : "Withdrawn" );
            // For Accepted the remarks key is left out, not sent empty.
            if( rg.getCheckedRadioButtonId() != R.id.rbAccepted){
                map.put(Constants.ptw_remarks_after,et_remarks.getText().toString());
            }

            // pos travels with the request so the reply can be written back into the same row.
            ptwViewModel.list(map,pos);
            // The dialog closes at once; the result arrives later through the status observer.
            dialog.dismiss();
        });

        dialog.show();
    }

    public void addReq(String msg){
        Dialog dialog = new Dialog(getActivity(),R.style.DialogTransparentBG);
        dialog.setContentView(R.layout.dialog_add_req);
        TextView tv_status=dialog.findViewById(R.id.tv_status);
        Button btn_submit=dialog.findViewById(R.id.btn_submit);
        tv_status.setText(msg);
        btn_submit.setOnClickListener(view -> dialog.dismiss());

        dialog.show();

    }

    @Override
    public void onClick(View view) {

            // fab_add is the only view registered with this listener, so the view id is not
            // checked.
            Intent i=new Intent(getActivity(), AddPTWRequest.class);
            i.putExtra(Constants.project_id,activity.sendiddata());
            startActivityForResult(i,10);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is tested; request code 10 is not compared.
        if(resultCode==Activity.RESULT_OK){
            if(data.hasExtra(Constants.data)){
                // The new item goes to the end of the list.
                list.add((ProjectDetailsItem) data.getSerializableExtra(Constants.data));
                adp.notifyDataSetChanged();
            }
            // The returned message is shown whether or not an item came back.
            addReq(data.getStringExtra(Constants.msg));
        }
    }
}
