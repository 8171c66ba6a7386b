/*
 * Loads project attendance detail-view data as GsonAttendanceDetailsView through a shared, lazily
 * built repository. The caller gets a LiveData from getObservable and then calls
 * projectAttendanceDetailsView. That call stores the parameter map, posts a wrapper at once, and,
 * if the device is online, calls the inherited doRequest with the same LiveData. The request
 * itself is built in makeRequest from the stored map.
 */
package com.bravator.admin.vista.network.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.bravator.admin.vista.Utils;
import com.bravator.admin.vista.network.api.retrofit.RestClient;
import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.api.retrofit.base.GenericRequestHandler;
import com.bravator.admin.vista.network.model.attendanceDetailsView.GsonAttendanceDetailsView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;

public class AttendanceDetailsViewRepository extends GenericRequestHandler<GsonAttendanceDetailsView> {


    private static AttendanceDetailsViewRepository repository;
    private MutableLiveData<DataWrapper<GsonAttendanceDetailsView>> data;
    Map<String, String> params = new HashMap<>();
    List<MultipartBody.Part> filePart;

    public AttendanceDetailsViewRepository() {


    }

    /**
     * Guarded by the class lock, so the first concurrent callers cannot create two repositories
     * through this path.
     */
    public static synchronized AttendanceDetailsViewRepository getInstance() {
        if (repository == null)
            repository = new AttendanceDetailsViewRepository();
        return repository;
    }

    /**
     * Must run before projectAttendanceDetailsView; each call creates a new LiveData, and earlier
     * observers stop receiving values.
     */
    public LiveData<DataWrapper<GsonAttendanceDetailsView>> getObservable() {
        data = new MutableLiveData<>();
        return data;
    }


    /**
     * Example: offline, observers see state 3 plus the connectivity message and nothing is sent.
     * Online, they see state 4 with no message, then doRequest runs. Calling this before
     * getObservable throws NullPointerException.
     */
    public void projectAttendanceDetailsView(Map<String, String> params) {
        this.params = params;

        DataWrapper<GsonAttendanceDetailsView> wrapper = new DataWrapper<>();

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
    protected Call<GsonAttendanceDetailsView> makeRequest() {
        // Built from the params field, so the map most recently passed in is the one sent.
        return RestClient.getApiService().projectAttendanceDetailsView(params);
    }


}
