/*
 * Supplies reference-number suggestions to an autocomplete field: each row inflates contact_row
 * and shows one string in its refno view. Its filter does a case-insensitive substring match
 * against a snapshot of the list taken at construction, then replaces the adapter's contents with
 * the matches.
 */
package com.bravator.admin.vista.Attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.bravator.admin.vista.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter<String> {

    /**
     * The same list is given to ArrayAdapter, which keeps it by reference, so clear and add in
     * publishResults change it and getView reads the filtered rows.
     */
    List<String> items;
    /**
     * The full set every filter pass searches, so suggestions can widen again after the shown list
     * has been cut down.
     */
    List<String> tempItems;
    /**
     * Reused buffer for matches; each filter pass clears it first.
     */
    List<String> suggestions;
    Context context;
    int resource, textViewResourceId;

    public ContactAdapter(Context context, int resource, int textViewResourceId, List<String> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        // separate copy kept for filtering, since the adapter list is cleared on publish
        tempItems = new ArrayList<String>(items);
        suggestions = new ArrayList<String>();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.contact_row, parent, false);
        }
        String ln = items.get(position);

        if (ln != null) {
            TextView lblName = (TextView) view.findViewById(R.id.refno);
            if (lblName != null)
                lblName.setText(ln);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return resultValue.toString();

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                suggestions.clear();
                for (String item : tempItems) {

                    if (item.toLowerCase().contains(constraint.toString()
                            .toLowerCase())) {
                        suggestions.add(item);
                    }

                }
                FilterResults filterResults = new FilterResults();
                // A copy is published, so the next pass can clear suggestions while the UI thread
                // still reads this one.
                filterResults.values = new ArrayList<String>(suggestions);
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            List<String> filterList = (ArrayList<String>) results.values;
            // Zero matches leave the last shown suggestions in place rather than emptying the
            // list.
            if (results != null && results.count > 0) {
                clear();
                for (String contact : filterList) {
                    add(contact);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
