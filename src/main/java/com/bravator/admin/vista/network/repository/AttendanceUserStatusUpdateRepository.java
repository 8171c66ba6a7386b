/*
 * Sends a user attendance status update and delivers GsonAttendanceStatus to observers through a
 * lazily created shared repository. The sequence is getObservable, which creates the LiveData,
 * followed by attendanceUserStatusUpdate. The update method stores its map, posts a wrapper at
 * once, and when a connection exists calls the inherited doRequest, for which makeRequest supplies
 * the Retrofit call.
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
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;

public class AttendanceUserStatusUpdateRepository extends GenericRequestHandler<GsonAttendanceStatus> {


    private static AttendanceUserStatusUpdateRepository repository;
    private MutableLiveData<DataWrapper<GsonAttendanceStatus>> data;
    Map<String, String> params = new HashMap<>();
    List<MultipartBody.Part> filePart;

    public AttendanceUserStatusUpdateRepository() {


    }

    /**
     * Returns the one instance held in the static field, creating it under the class lock on first
     * use.
     */
    public static synchronized AttendanceUserStatusUpdateRepository getInstance() {
        if (repository == null)
            repository = new AttendanceUserStatusUpdateRepository();
        return repository;
    }

    /**
     * Call this before attendanceUserStatusUpdate; every call creates a new LiveData and cuts off
     * previous subscribers.
     */
    public LiveData<DataWrapper<GsonAttendanceStatus>> getObservable() {
        data = new MutableLiveData<>();
        return data;
    }


    /**
     * Offline: the wrapper gets state 3 and the connectivity message, and no request is made.
     * Online: state 4 is posted, then doRequest runs with the same data. Calling this before
     * getObservable throws NullPointerException.
     */
    public void attendanceUserStatusUpdate(Map<String, String> params) {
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
        // The request body comes entirely from params, which attendanceUserStatusUpdate assigns
        // first.
        return RestClient.getApiService().attendanceUserStatusUpdate(params);
    }


}
