/*
 * Sends a cluster attendance status update and returns GsonAttendanceStatus through LiveData held
 * by a lazily built singleton. getObservable must be called before attendanceClusterStatusupdate,
 * because that call writes to the data field getObservable creates. With a connection, the update
 * method publishes a first wrapper and hands data to doRequest, which relies on makeRequest for
 * the call.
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

public class AttendanceClusterStatusUpdateRepository extends GenericRequestHandler<GsonAttendanceStatus> {


    private static AttendanceClusterStatusUpdateRepository repository;
    private MutableLiveData<DataWrapper<GsonAttendanceStatus>> data;
    Map<String, String> params = new HashMap<>();

    public AttendanceClusterStatusUpdateRepository() {


    }

    /**
     * Creation happens at most once through this method because it is synchronized; the public
     * constructor can still create separate instances.
     */
    public static synchronized AttendanceClusterStatusUpdateRepository getInstance() {
        if (repository == null)
            repository = new AttendanceClusterStatusUpdateRepository();
        return repository;
    }

    /**
     * Replacing data here detaches anyone still observing the LiveData from a previous call.
     */
    public LiveData<DataWrapper<GsonAttendanceStatus>> getObservable() {
        data = new MutableLiveData<>();
        return data;
    }


    /**
     * Without a connection, only a state 3 wrapper with the error text is published. Otherwise a
     * state 4 wrapper is published before the request, so observers always get one value at once.
     * The params map is shared, not copied.
     */
    public void attendanceClusterStatusupdate(Map<String, String> params) {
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
        // params must already hold the caller's map; list-style methods assign it before
        // doRequest, which is why that order matters.
        return RestClient.getApiService().attendanceClusterStatusupdate(params);
    }


}
