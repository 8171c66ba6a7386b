/*
 * Connects the UI to two repositories: AttendanceDetailsViewRepository for the detail view and
 * AttendanceClusterStatusUpdateRepository for cluster status updates. Each getter pairs with the
 * trigger that goes to the same repository: getObservable with projectAttendanceDetailsView, and
 * getObservableClusterStatus with attendanceClusterStatusupdate.
 */
package com.bravator.admin.vista.network.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.model.attendance.GsonAttendanceStatus;
import com.bravator.admin.vista.network.model.attendanceDetailsView.GsonAttendanceDetailsView;
import com.bravator.admin.vista.network.repository.AttendanceClusterStatusUpdateRepository;
import com.bravator.admin.vista.network.repository.AttendanceDetailsViewRepository;

import java.util.Map;

public class AttendanceDetailsviewViewModel extends AndroidViewModel {
    public AttendanceDetailsviewViewModel(Application application) {
        super(application);
    }

    public LiveData<DataWrapper<GsonAttendanceDetailsView>> getObservable() {
        return AttendanceDetailsViewRepository.getInstance().getObservable();
    }

    public void projectAttendanceDetailsView(Map<String, String> params) {
        AttendanceDetailsViewRepository.getInstance().projectAttendanceDetailsView(params);
    }

    /**
     * Returns GsonAttendanceStatus, not the detail-view type, because it comes from the cluster
     * status repository.
     */
    public LiveData<DataWrapper<GsonAttendanceStatus>> getObservableClusterStatus() {
        return AttendanceClusterStatusUpdateRepository.getInstance().getObservable();
    }

    public void attendanceClusterStatusupdate(Map<String, String> params) {
        AttendanceClusterStatusUpdateRepository.getInstance().attendanceClusterStatusupdate(params);
    }
}
