/*
 * Shows a list of permit-to-work rows in a RecyclerView and passes taps back to a single listener.
 * The adapter reads the list it is handed rather than a copy, so the caller changes rows and then
 * calls a notify method. For each row it fills the text fields and turns the status control on or
 * off from the row's status values. Taps on the status control and on the view-detail control
 * reach the listener as the adapter position plus a type code, 0 or 1. The listener must be set
 * before any row can be tapped.
 */
package com.bravator.admin.vista;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravator.admin.vista.network.model.ProjectDetailsItem;

import java.util.ArrayList;
import java.util.List;

public class PTW_request_Adapter extends RecyclerView.Adapter<PTW_request_Adapter.ViewHolder> {
    /**
     * The empty list set here is replaced in the constructor by the caller's list, so rows the
     * caller adds show up after a notify call.
     */
    private List<ProjectDetailsItem> list=new ArrayList<>();
    private Context context;
    /**
     * Receives every tap from the rows; onClick calls it without a null check.
     */
    private RecyclereViewItemClickListener listener ;
    /**
     * Used as the Context for the colour lookups in onBindViewHolder.
     */
    private Activity activity;

    public PTW_request_Adapter(Activity activity, ArrayList<ProjectDetailsItem> projectDetails) {
        this.activity=activity;
        list=projectDetails;
    }

    public void setonRecyclereviewClickListener(RecyclereViewItemClickListener listener){
        this.listener=listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed with attach set to false, so the row gets layout params that fit
        // the RecyclerView while the RecyclerView attaches it itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_ptw_request, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ProjectDetailsItem item=list.get(i);
        viewHolder.tv_date.setText(item.getPtwCreatedOn());
        viewHolder.tv_type_of_work.setText(item.getPtwType());
        viewHolder.tv_created_by.setText(item.getPtwCreatedBy());
        // If the risk is "Other" in any letter case, the free-text value is shown instead. A null
        // risk skips the comparison and passes null through.
        viewHolder.tv_one_at_request.setText(item.getPtwOneAtRisk() != null && item.getPtwOneAtRisk().equalsIgnoreCase("Other") ? item.getPtwOneAtRiskOther() : item.getPtwOneAtRisk());
        viewHolder.tv_ptw_Status.setText(item.getPtwStatus());
        viewHolder.tv_remarks.setText(item.getPtwStatusAfter());



        if(item.getPtwStatus() !=null && item.getPtwStatus().equals("Accepted") && item.getPtwStatusAfter() == null){
            viewHolder.tv_status.setEnabled(true);
            viewHolder.tv_status.setTextColor(ContextCompat.getColor(activity,R.color.Black));
        }else{
            viewHolder.tv_status.setEnabled(false);
            viewHolder.tv_status.setTextColor(ContextCompat.getColor(activity,R.color.gray_light));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner class, not static, so onClick can reach the adapter's listener.
     */
    class  ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_date, tv_type_of_work, tv_created_by,tv_one_at_request,tv_ptw_Status,tv_remarks,tv_view_detail,tv_status;


        public ViewHolder(View itemView) {
            super(itemView);
             tv_date = itemView.findViewById(R.id.tv_date);
             tv_type_of_work = itemView.findViewById(R.id.tv_type_of_work);
             tv_created_by = itemView.findViewById(R.id.tv_created_by);
             tv_one_at_request= itemView.findViewById(R.id.tv_one_at_request);
             tv_ptw_Status = itemView.findViewById(R.id.tv_ptw_Status);
             tv_remarks= itemView.findViewById(R.id.tv_remarks);
             tv_view_detail= itemView.findViewById(R.id.tv_view_detail);
             tv_status= itemView.findViewById(R.id.tv_status);


            // Only these two views take taps; the rest of the row does not.
            tv_status.setOnClickListener(this);
            tv_view_detail.setOnClickListener(this);
         }

        @Override
        public void onClick(View v) {
            // The status control sends type 0 and view-detail sends type 1. Both pass the status
            // view and the holder's current adapter position.
            switch (v.getId()){
                case R.id.tv_status:
                    listener.OnItemCLickListner(getAdapterPosition(),0,tv_status);
                    break;

                case R.id.tv_view_detail:
                    listener.OnItemCLickListner(getAdapterPosition(),1,tv_status);
                    break;

            }
        }
    }
}
