/*
 * Fetches a GsonPTWList over the network and publishes its progress through LiveData from one
 * shared instance. getObservable must run before list, because list writes to the LiveData that
 * getObservable creates. list stores its params, then posts an error state (3) when offline, or a
 * loading state (4) before calling doRequest, which uses makeRequest to build the call.
 */
package com.bravator.admin.vista.network.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.bravator.admin.vista.Utils;
import com.bravator.admin.vista.network.api.retrofit.RestClient;
import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.api.retrofit.base.GenericRequestHandler;
import com.bravator.admin.vista.network.model.GsonPTWList;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class PTWrequestStatusRepository extends GenericRequestHandler<GsonPTWList> {

    private static PTWrequestStatusRepository repository;
    private MutableLiveData<DataWrapper<GsonPTWList>> data;
    /**
     * Holds the params of the latest list call for makeRequest to read; on the shared instance, a
     * newer call replaces them.
     */
    Map<String, String> params = new HashMap<>();

    public static synchronized PTWrequestStatusRepository getInstance() {
        if (repository == null) {
            repository = new PTWrequestStatusRepository();
        }
        return repository;
    }

    public LiveData<DataWrapper<GsonPTWList>> getObservable() {
        // Each call replaces the LiveData, so observers of an earlier one receive nothing from
        // later list calls.
        this.data = new MutableLiveData<>();
        return data;
    }

    public void list(Map<String, String> params, int type) {
        this.params=params;

        DataWrapper<GsonPTWList> dataWrapper = new DataWrapper<>();

        boolean networkNotAvailable = false;
        String errorMsg = null;

        if (!Utils.isInternetOn()) {
                networkNotAvailable = true;
                errorMsg = "No internet connection. Please check your network settings and try again";
            }

        // When offline, state 3 is posted with the message and no request is made.
        if (networkNotAvailable) {
            dataWrapper.setErrorMsg(errorMsg);
            // error state
            dataWrapper.setState(3);
            // data is only assigned in getObservable, so that must have been called first.
            this.data.setValue(dataWrapper);
            return;
        }

        // loading state
        dataWrapper.setState(4);

        this.data.setValue(dataWrapper);

        // doRequest gets the same LiveData that already holds the loading state, plus the caller's
        // type.
        doRequest(this.data, type).getValue();
    }

    @Override
    protected Call<GsonPTWList> makeRequest() {
        return RestClient.getApiService().PTwRequestStatus(params);
    }
}
