/*
 * Passes UI requests to AttendanceStatusDetailsRepository: getObservable returns its LiveData of
 * GsonAttendanceDetails, and projectAttendanceDetails forwards the parameter map unchanged. Both
 * methods look the repository up through getInstance on each call.
 */
package com.bravator.admin.vista.network.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.model.attendanceDetails.GsonAttendanceDetails;
import com.bravator.admin.vista.network.repository.AttendanceStatusDetailsRepository;

import java.util.Map;

public class AttendanceStatusDetailsViewModel extends AndroidViewModel {
    public AttendanceStatusDetailsViewModel(Application application) {
        super(application);
    }

    public LiveData<DataWrapper<GsonAttendanceDetails>> getObservable() {
        return AttendanceStatusDetailsRepository.getInstance().getObservable();
    }

    public void projectAttendanceDetails(Map<String, String> params) {
        AttendanceStatusDetailsRepository.getInstance().projectAttendanceDetails(params);
    }
}
