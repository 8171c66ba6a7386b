/*
 * Requests project attendance details (GsonAttendanceDetails) and exposes the outcome as LiveData
 * on a single shared instance. Order of use: getObservable, then projectAttendanceDetails. The
 * latter saves the parameters, emits an immediate status wrapper, and only with a connection calls
 * doRequest on the same LiveData; makeRequest turns the saved parameters into the Retrofit call.
 */
package com.bravator.admin.vista.network.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.bravator.admin.vista.Utils;
import com.bravator.admin.vista.network.api.retrofit.RestClient;
import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.api.retrofit.base.GenericRequestHandler;
import com.bravator.admin.vista.network.model.attendanceDetails.GsonAttendanceDetails;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class AttendanceStatusDetailsRepository extends GenericRequestHandler<GsonAttendanceDetails> {


    private static AttendanceStatusDetailsRepository repository;
    private MutableLiveData<DataWrapper<GsonAttendanceDetails>> data;
    Map<String, String> params = new HashMap<>();

    public AttendanceStatusDetailsRepository() {


    }

    /**
     * Lazily creates the one shared instance; synchronized so parallel first calls agree on it.
     */
    public static synchronized AttendanceStatusDetailsRepository getInstance() {
        if (repository == null)
            repository = new AttendanceStatusDetailsRepository();
        return repository;
    }

    /**
     * A new LiveData replaces the old one on every call, so only the latest subscriber receives
     * results.
     */
    public LiveData<DataWrapper<GsonAttendanceDetails>> getObservable() {
        data = new MutableLiveData<>();
        return data;
    }


    /**
     * The wrapper is published before any network work: state 3 and the message when offline,
     * state 4 when online, followed by doRequest. setValue requires the main thread.
     */
    public void projectAttendanceDetails(Map<String, String> params) {
        this.params = params;

        DataWrapper<GsonAttendanceDetails> wrapper = new DataWrapper<>();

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
    protected Call<GsonAttendanceDetails> makeRequest() {
        // Depends on params having been set by projectAttendanceDetails, which does so before
        // doRequest.
        return RestClient.getApiService().projectAttendanceDetails(params);
    }


}
