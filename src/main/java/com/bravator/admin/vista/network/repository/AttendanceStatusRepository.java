/*
 * Starts attendance by sending parameters to the attendanceStart endpoint and exposing the
 * GsonAttendanceStatus reply as LiveData. A single shared instance is created on demand. Callers
 * must call getObservable before attendanceStart, since the start call writes into that LiveData.
 * When online, attendanceStart hands the LiveData to doRequest, which gets its call from
 * makeRequest.
 */
package com.bravator.admin.vista.network.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.bravator.admin.vista.Utils;
import com.bravator.admin.vista.network.api.retrofit.RestClient;
import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.api.retrofit.base.GenericRequestHandler;
import com.bravator.admin.vista.network.model.attendance.GsonAttendanceStatus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class AttendanceStatusRepository extends GenericRequestHandler<GsonAttendanceStatus> {


    private static AttendanceStatusRepository repository;
    private MutableLiveData<DataWrapper<GsonAttendanceStatus>> data;
    Map<String, String> params = new HashMap<>();

    public AttendanceStatusRepository() {


    }

    /**
     * Synchronized, so the lazy check and assignment cannot interleave between threads.
     */
    public static synchronized AttendanceStatusRepository getInstance() {
        if (repository == null)
            repository = new AttendanceStatusRepository();
        return repository;
    }

    /**
     * Overwrites data each time, which leaves earlier observers with a LiveData that is never
     * updated again.
     */
    public LiveData<DataWrapper<GsonAttendanceStatus>> getObservable() {
        data = new MutableLiveData<>();
        return data;
    }


    /**
     * Offline returns after publishing state 3 and the message; online publishes state 4, then
     * calls doRequest. The map is stored by reference, so later changes to it by the caller affect
     * the request.
     */
    public void attendanceStart(Map<String, String> params) {
        this.params = params;

        DataWrapper<GsonAttendanceStatus> wrapper = new DataWrapper<>();

        boolean networkNotAvailable = false;
        if (!Utils.isInternetOn()) {
            wrapper.setErrorMsg("No internet connection. Please check your network settings and try again");
            networkNotAvailable = true;
        }

        if (networkNotAvailable) {
            wrapper.setState(3);
            data.setValue(wrapper);
        } else {
            wrapper.setState(4);
            data.setValue(wrapper);
            doRequest(data).getValue();
        }
    }

    @Override
    protected Call<GsonAttendanceStatus> makeRequest() {
        // Takes the params field that attendanceStart set immediately beforehand.
        return RestClient.getApiService().attendanceStart(params);
    }


}
