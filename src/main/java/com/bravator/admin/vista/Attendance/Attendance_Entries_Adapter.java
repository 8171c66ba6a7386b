/*
 * RecyclerView adapter for AttendenceReportDetails rows, showing the employee name, start and end
 * dates and in/out times. A status link on each row is visible only when the row's update status
 * equals Constants.Yes (any case). Tapping that link reports the adapter position to a
 * RecyclereViewItemClickListener set through setonRecyclereviewClickListener. getFilter narrows
 * the shown rows by employee name on the calling thread and refreshes the view at once.
 */
package com.bravator.admin.vista.Attendance;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravator.admin.vista.R;
import com.bravator.admin.vista.RecyclereViewItemClickListener;
import com.bravator.admin.vista.network.model.attendanceDetails.AttendenceReportDetails;

import java.util.ArrayList;
import java.util.List;

public class Attendance_Entries_Adapter extends RecyclerView.Adapter<Attendance_Entries_Adapter.ViewHolder>  {
    private RecyclereViewItemClickListener listener;
    private Activity activity;
    private List<AttendenceReportDetails> list = new ArrayList<AttendenceReportDetails>();
    /**
     * Package-visible so the hosting fragment can look up the clicked row by position. It holds
     * the same reference as list until a non-empty query runs.
     */
    List<AttendenceReportDetails> listFiltered = new ArrayList<AttendenceReportDetails>();
    private Context context;

    public Attendance_Entries_Adapter(Activity activity, ArrayList<AttendenceReportDetails> list) {
        this.activity = activity;
        this.list = list;
        this.listFiltered = list;
    }

    /**
     * Must be called before any status link is tapped, since onClick calls the listener without a
     * null check.
     */
    public void setonRecyclereviewClickListener(RecyclereViewItemClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendance_entries, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.tv_name.setText(listFiltered.get(position).getEmpName());
        holder.tv_start_date.setText(listFiltered.get(position).getAttendanceStartDate());
        holder.tv_end_date.setText(listFiltered.get(position).getAttendanceEndDate());
        holder.tv_start_time.setText(listFiltered.get(position).getIntime());
        holder.tv_end_time.setText(listFiltered.get(position).getOuttime());
        // Shows the status link and its separator only for matching rows. Both branches set
        // visibility, so recycled holders don't carry over an earlier row's state.
        if (listFiltered.get(position).getUpdateStatus().equalsIgnoreCase(Constants.Yes)){
            holder.tv_imap_rfai_status.setVisibility(View.VISIBLE);
            holder.seperator.setVisibility(View.VISIBLE);
        }else {
            holder.tv_imap_rfai_status.setVisibility(View.GONE);
            holder.seperator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {

        return listFiltered.size();
    }

    /**
     * Filters synchronously and notifies at once. The search always runs over the full list, and
     * an empty query restores that list reference.
     */
    public void getFilter(CharSequence charSequence) {
        Log.d("performFiltering", "performFiltering");
        String charString = charSequence.toString();
        if (charString.isEmpty()) {
            listFiltered = list;
        } else {
            List<AttendenceReportDetails> tmpFilteredList = new ArrayList<>();
            for (AttendenceReportDetails attendenceReportDetails : list) {
                // Case-insensitive substring match on the name. For example, "ravi" keeps a row
                // named "Ravi Kumar".
                if (attendenceReportDetails.getEmpName().toLowerCase().contains(charString.toLowerCase()) || attendenceReportDetails.getEmpName().contains(charSequence)) {
                    tmpFilteredList.add(attendenceReportDetails);
                }
            }
            listFiltered = tmpFilteredList;
        }
        notifyDataSetChanged();
    }

    /**
     * Inner, not static, so onClick can reach the adapter's listener. The field initialisers run
     * after super(itemView) has set itemView, so the lookups below see the inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_start_date = (TextView)itemView.findViewById(R.id.tv_start_date);
        TextView tv_end_date = (TextView) itemView.findViewById(R.id.tv_end_date);
        TextView tv_start_time = (TextView) itemView.findViewById(R.id.tv_start_time);
        TextView tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
        TextView tv_imap_rfai_status = (TextView) itemView.findViewById(R.id.tv_imap_rfai_status);
        View seperator = itemView.findViewById(R.id.seperator);
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_imap_rfai_status.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_imap_rfai_status:
                    // Passes the position, the fixed value 0 and the clicked view. The receiver
                    // indexes listFiltered with the position, which matches the rows currently
                    // shown.
                    listener.OnItemCLickListner(getAdapterPosition(),0,tv_imap_rfai_status);
                    break;
            }
        }
    }
}
