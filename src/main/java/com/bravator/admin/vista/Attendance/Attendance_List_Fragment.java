/*
 * Fragment that lists a project's attendance entries and lets the user search them by name.
 * onCreateView builds the adapter over an empty list and then asks
 * AttendanceStatusDetailsViewModel for the project's details, using project_id from the fragment
 * arguments. The observer refills that same list, together with the request types, when the state
 * is 1, and logs the error when the state is 2. Text in the options-menu SearchView is handed to
 * the adapter's filter. Tapping a row's status link opens AttendanceDetailsView with the request
 * types and that row's attendance id.
 */
package com.bravator.admin.vista.Attendance;

import android.app.SearchManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.bravator.admin.vista.AddPTWRequest;
import com.bravator.admin.vista.Projects_display;
import com.bravator.admin.vista.R;
import com.bravator.admin.vista.RecyclereViewItemClickListener;
import com.bravator.admin.vista.SessionManager;
import com.bravator.admin.vista.network.model.attendance.RequestFor;
import com.bravator.admin.vista.network.model.attendanceDetails.AttendenceReportDetails;
import com.bravator.admin.vista.network.viewmodel.AttendanceStatusDetailsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Attendance_List_Fragment extends Fragment implements RecyclereViewItemClickListener, View.OnClickListener, SearchView.OnQueryTextListener {
    private static final String TAG = "Attendance_List";
    RecyclerView rv;
    /**
     * The same ArrayList instance is given to the adapter, so filling it in place here and
     * notifying is enough to show new data.
     */
    ArrayList<AttendenceReportDetails> list;
    Projects_display activity;
    Attendance_Entries_Adapter adp;
    SessionManager session;
    AttendanceStatusDetailsViewModel viewModel;
    String search_value;
    /**
     * Request types from the latest response, passed on as parcelables to the details screen.
     */
    ArrayList<RequestFor> requestFor = new ArrayList<>();
    public Attendance_List_Fragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v=inflater.inflate(R.layout.fragment_attendance_list,null);
        rv=(RecyclerView) v.findViewById(R.id.rv);

        activity = (Projects_display) getActivity();
        session = new SessionManager(getActivity().getApplicationContext());
        // setupAdapterView runs before initViewModel because the observer uses both list and adp.
        setupAdapterView();
        initViewModel();
        setHasOptionsMenu(true);
        // getArguments must be set and carry project_id, or this call throws NullPointerException.
        Log.d(TAG, "" + getArguments().getString(Constants.project_id));
        return v;
    }

    private void initViewModel() {
        // The ViewModel is scoped to this fragment, so it and its LiveData survive configuration
        // changes together with the fragment.
        viewModel = ViewModelProviders.of(Attendance_List_Fragment.this).get(AttendanceStatusDetailsViewModel.class);
        subscribeDataStreams();
        Map<String, String> params = new HashMap<>();
        params.put(Constants.project_id, getArguments().getString(Constants.project_id));
        viewModel.projectAttendanceDetails(params);
    }

    private void subscribeDataStreams() {
        viewModel.getObservable().observe(Attendance_List_Fragment.this, attendanceStatusDataWrapper -> {
            if (attendanceStatusDataWrapper != null) {
                switch (attendanceStatusDataWrapper.getState()) {
                    // State 1 replaces the contents of both lists from the response, and state 2
                    // only logs. Any other state leaves the list unchanged.
                    case 1:
                        list.clear();
                        list.addAll(attendanceStatusDataWrapper.getData().getAttendenceReport());
                        requestFor.clear();
                        requestFor.addAll(attendanceStatusDataWrapper.getData().getRequestFor());
                        adp.notifyDataSetChanged();
                        Log.e(TAG, "size" + list.size());
                        break;
                    case 2:
                        if (attendanceStatusDataWrapper.getApiException() != null) {
                            Log.e(TAG, "size" + attendanceStatusDataWrapper.getApiException());
                        }
                        break;
                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.project_search_menu, menu);
        // The SearchManager supplies the host activity's searchable configuration to the
        // SearchView.
        SearchManager searchManager = (SearchManager) activity.getSystemService(activity.SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.action_list_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setSearchableInfo(searchManager.
                getSearchableInfo(getActivity().getComponentName()));
        // This fragment handles both submit and every text change, and both filter the adapter.
        searchView.setOnQueryTextListener(this);

        searchView.setQueryHint("search using Name");
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setupAdapterView() {
        // Creates the list only once, so a recreated view reuses the existing data.
        if (list == null) {
            list = new ArrayList<>();
        }
        adp = new Attendance_Entries_Adapter(getActivity(), list);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adp);
        adp.setonRecyclereviewClickListener(this);
    }

    @Override
    public void OnItemCLickListner(int position, int value, View view) {
        Intent intent = new Intent(getActivity(), AttendanceDetailsView.class);
        intent.putParcelableArrayListExtra(Constants.request_for, requestFor);
        // The id is taken from the adapter's filtered list, because the position refers to the
        // rows currently displayed.
        intent.putExtra(Constants.atten_id, adp.listFiltered.get(position).getAttenId());
        // The result comes back to onActivityResult, which only calls the superclass, so no
        // refresh follows here.
        startActivityForResult(intent, Constants.RequestUpdateStatus);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), AddPTWRequest.class);
        intent.putExtra(Constants.project_id, activity.sendiddata());
        // Opens AddPTWRequest with the project id from the host activity and request code 10.
        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d("onQueryTextSubmit", query);
        // Returning true marks the query as handled, so the SearchView does not start the default
        // search intent.
        adp.getFilter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        Log.d("onQueryTextChange", query);
        // Each keystroke filters again from the full list, so deleting characters widens the
        // results again.
        adp.getFilter(query);
        return true;
    }
}
