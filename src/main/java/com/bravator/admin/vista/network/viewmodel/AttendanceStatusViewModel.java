/*
 * Passes UI requests to AttendanceStatusRepository: getObservable returns its LiveData of
 * GsonAttendanceStatus results. attendanceStart forwards the caller's parameter map unchanged, and
 * both methods reach the repository through getInstance.
 */
package com.bravator.admin.vista.network.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.model.attendance.GsonAttendanceStatus;
import com.bravator.admin.vista.network.repository.AttendanceStatusRepository;

import java.util.Map;

public class AttendanceStatusViewModel extends AndroidViewModel {
    public AttendanceStatusViewModel(Application application) {
        super(application);
    }

    public LiveData<DataWrapper<GsonAttendanceStatus>> getObservable() {
        return AttendanceStatusRepository.getInstance().getObservable();
    }

    public void attendanceStart(Map<String, String> params) {
        AttendanceStatusRepository.getInstance().attendanceStart(params);
    }


}
