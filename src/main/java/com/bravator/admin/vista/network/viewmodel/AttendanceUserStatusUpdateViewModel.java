/*
 * Passes UI requests to AttendanceUserStatusUpdateRepository: getObservable returns its LiveData
 * of GsonAttendanceStatus results, and attendanceUserStatusUpdate forwards the caller's parameter
 * map unchanged. Both methods look the repository up through getInstance on each call.
 */
package com.bravator.admin.vista.network.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.model.attendance.GsonAttendanceStatus;
import com.bravator.admin.vista.network.repository.AttendanceUserStatusUpdateRepository;

import java.util.Map;

public class AttendanceUserStatusUpdateViewModel extends AndroidViewModel {
    public AttendanceUserStatusUpdateViewModel(Application application) {
        super(application);
    }

    public LiveData<DataWrapper<GsonAttendanceStatus>> getObservable() {
        return AttendanceUserStatusUpdateRepository.getInstance().getObservable();
    }

    public void attendanceUserStatusUpdate(Map<String, String> params) {
        AttendanceUserStatusUpdateRepository.getInstance().attendanceUserStatusUpdate(params);
    }

}
