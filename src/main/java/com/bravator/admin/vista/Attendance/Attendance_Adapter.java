/*
 * RecyclerView adapter that shows attendance claim rows, each a map of string fields read through
 * the TAG_ keys. Two lists work together: list holds every row and mFilteredList holds the rows
 * shown. Both start as the same list passed to the constructor, and the Filter from getFilter
 * later swaps mFilteredList on the UI thread. onBindViewHolder first styles the date and reference
 * number from the "status" field. It then picks the icon, the status colour and which extra row to
 * show from the "attendance_status" text. A tap on a row hands that row's map to the
 * OnItemClickListener.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bravator.admin.vista.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Attendance_Adapter extends RecyclerView.Adapter<Attendance_Adapter.ViewHolder> implements Filterable {
    private final OnItemClickListener listener;
    private static Context mContext;
    private Activity activity;
    /**
     * Full, unfiltered rows; the filter always searches this list, so earlier queries never narrow
     * later ones.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Rows actually displayed; getItemCount, binding and clicks all read this list, never list.
     */
    private List<Map<String, String>> mFilteredList = new ArrayList<Map<String, String>>();
    private Context context;
    /**
     * Keys looked up in each row map. Binding reads the date, ref_no, status, attendance_status,
     * rejected_reason and tot_claim_amt keys, and filtering reads ref_no, date, incharge and
     * attendence_details. A map with a null value under a key that is compared or lower-cased
     * throws NullPointerException.
     */
    private static final String TAG_ATTE_STATUS = "attendance_status";
    private static final String TAG_MRF_LIST = "indus_mrf_list";
    private static final String TAG_INCHARGE = "incharge";
    private static final String TAG_REFNO = "ref_no";
    private static final String TAG_STATUS = "status";
    private static final String TAG_DATE = "date";
    private static final String TAG_SNO = "sno";
    private static final String TAG_EMP_ID = "emp_id";
    private static final String TAG_REASON = "rejected_reason";
    private static final String TAG_CLAIM_AMOUNT = "tot_claim_amt";
    private static final String TAG_ATT_DETIALS = "attendence_details";

    /**
     * Callback for a row tap; it receives the same map object that is held in the lists.
     */
    public interface OnItemClickListener {
        void onItemClick(Map<String, String> modal);
    }

    /**
     * Both fields take the same reference, so until a filter runs the adapter shows the caller's
     * list as is. The context is what resolves the colour resources in onBindViewHolder.
     */
    public Attendance_Adapter(Activity activity,Context context,ArrayList<Map<String, String>> list, OnItemClickListener listener) {
        this.activity = activity;
        this.list = list;
        this.mFilteredList = list;
        this.listener = listener;
        this.context = context;
        Log.d("ARraylist_adapter",">"+list);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_bottom_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click listener is set again on every bind, because holders are recycled and the
        // listener must capture the map of the current position.
        holder.bind(mFilteredList.get(position), listener);
        holder.date.setText(mFilteredList.get(position).get(TAG_DATE));
        holder.refno.setText(mFilteredList.get(position).get(TAG_REFNO));

        // Status "0" (any case) turns the date and reference red; any other value turns them grey.
        // Both branches hide the amount layout and the reject row, so a recycled holder never
        // keeps rows shown for an earlier item. The chain below then sets the icon in every
        // branch.
        if (mFilteredList.get(position).get(TAG_STATUS).equalsIgnoreCase("0")) {
            holder.date.setTextColor(context.getResources().getColor(R.color.Red));
            holder.refno.setTextColor(context.getResources().getColor(R.color.Red));
            holder.image.setImageResource(R.drawable.present_red);
            holder.linearLayout.setVisibility(View.GONE);
            holder.tableRow.setVisibility(View.GONE);
        } else {
            holder.date.setTextColor(context.getResources().getColor(R.color.Gray));
            holder.refno.setTextColor(context.getResources().getColor(R.color.Gray));
            holder.linearLayout.setVisibility(View.GONE);
            holder.tableRow.setVisibility(View.GONE);
        }
        // Case-insensitive match on the attendance status text. Each branch writes that text into
        // the status view and picks its colour and icon. For example, "APPROVED" takes the green
        // branch, and "Waiting for head approval" takes the blue one.
        if (mFilteredList.get(position).get(TAG_ATTE_STATUS).equalsIgnoreCase("Claims Entry Pending")) {
            holder.status.setText(mFilteredList.get(position).get(TAG_ATTE_STATUS));
            holder.status.setTextColor(context.getResources().getColor(R.color.Red));
            holder.image.setImageResource(R.drawable.present_red);
            holder.linearLayout.setVisibility(View.GONE);
            holder.tableRow.setVisibility(View.GONE);
        }else if (mFilteredList.get(position).get(TAG_ATTE_STATUS).equalsIgnoreCase("Waiting for Cluster approval")) {
            holder.status.setText(mFilteredList.get(position).get(TAG_ATTE_STATUS));
            holder.status.setTextColor(context.getResources().getColor(R.color.orange));
            holder.image.setImageResource(R.drawable.present_orange);
            holder.linearLayout.setVisibility(View.GONE);
            holder.tableRow.setVisibility(View.GONE);
        } else if (mFilteredList.get(position).get(TAG_ATTE_STATUS).equalsIgnoreCase("Waiting for head approval")) {
            holder.status.setText(mFilteredList.get(position).get(TAG_ATTE_STATUS));
            holder.status.setTextColor(context.getResources().getColor(R.color.Blue));
            holder.image.setImageResource(R.drawable.present_blue);
            holder.linearLayout.setVisibility(View.GONE);
            holder.tableRow.setVisibility(View.GONE);
        }else if (mFilteredList.get(position).get(TAG_ATTE_STATUS).equalsIgnoreCase("reject")) {
            holder.status.setText(mFilteredList.get(position).get(TAG_ATTE_STATUS));
            holder.status.setTextColor(context.getResources().getColor(R.color.app_color_primary));
            holder.image.setImageResource(R.drawable.present_red);
            holder.tableRow.setVisibility(View.VISIBLE);
            holder.reject_reasons.setText(mFilteredList.get(position).get(TAG_REASON));
        }else if (mFilteredList.get(position).get(TAG_ATTE_STATUS).equalsIgnoreCase("approved")) {
            holder.status.setText(mFilteredList.get(position).get(TAG_ATTE_STATUS));
            holder.status.setTextColor(context.getResources().getColor(R.color.green));
            holder.image.setImageResource(R.drawable.present);
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.amount.setText(mFilteredList.get(position).get(TAG_CLAIM_AMOUNT));
        } else {
            holder.status.setText(mFilteredList.get(position).get(TAG_ATTE_STATUS));
            holder.status.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.image.setImageResource(R.drawable.present_pink);
            holder.linearLayout.setVisibility(View.GONE);
            holder.tableRow.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter object is returned on each call, but every instance writes the same
        // mFilteredList field.
        return new Filter() {
            // Filter runs this method on a worker thread and publishResults on the UI thread. The
            // result is kept in a local list, so mFilteredList changes only on the UI thread, with
            // the notify.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Compared against lower-cased field values
                String query = charString.toLowerCase();
                List<Map<String, String>> result;

                // An empty query restores the full list reference rather than a copy.
                if (charString.isEmpty()) {
                    result = list;
                } else {
                    ArrayList<Map<String, String>> filteredList = new ArrayList<>();
                    for (Map<String, String> map : list) {
                        Log.d("filter", String.valueOf(map));
                        // A row is kept when any of the four fields contains the query as a
                        // substring, ignoring case. For example, the query "B1" lower-cases to
                        // "b1" and matches ref_no "AB12".
                        if (map.get(TAG_REFNO).toLowerCase().contains(query) || map.get(TAG_DATE).toLowerCase().contains(query)  || map.get(TAG_INCHARGE).toLowerCase().contains(query) || map.get(TAG_ATT_DETIALS).toLowerCase().contains(query)) {
                            filteredList.add(map);
                        }
                    }
                    result = filteredList;
                    Log.d("results",">"+String.valueOf(result));

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because the result is either filteredList (an ArrayList) or list,
                // which the constructor received as an ArrayList.
                mFilteredList = (ArrayList<Map<String, String>>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    /**
     * All child views are looked up once here, so binding does no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView refno;
        final TextView date;
        final TextView status;
        final ImageView image;
        final LinearLayout linearLayout;
        final TableRow tableRow;
        final TextView amount;
        final TextView reject_reasons;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            refno = (TextView) itemView.findViewById(R.id.refno);
            date = (TextView) itemView.findViewById(R.id.date);
            status = (TextView) itemView.findViewById(R.id.status_inform);
            image = (ImageView) itemView.findViewById(R.id.status);
            linearLayout =(LinearLayout)itemView.findViewById(R.id.li);
            tableRow = (TableRow)itemView.findViewById(R.id.tb4);
            amount = (TextView)itemView.findViewById(R.id.txt_total_travel_cliam_amount);
            reject_reasons = (TextView)itemView.findViewById(R.id.reject_reason);

        }

        /**
         * The listener is passed in rather than read from the adapter, because this nested class
         * is static.
         */
        public void bind(Map<String, String> item, OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
