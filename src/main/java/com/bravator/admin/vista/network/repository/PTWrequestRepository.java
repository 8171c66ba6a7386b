/*
 * Retrieves the PTW request list (GsonPTWList) for the given parameters and reports it through
 * LiveData on a shared, lazily created instance. Callers take a LiveData from getObservable, then
 * call list. list saves the map, publishes a wrapper immediately, and if online runs doRequest,
 * which uses makeRequest's call to the ptwRequest endpoint.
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

public class PTWrequestRepository extends GenericRequestHandler<GsonPTWList> {


    private static PTWrequestRepository repository;
    private MutableLiveData<DataWrapper<GsonPTWList>> data;
    Map<String, String> params = new HashMap<>();

    public PTWrequestRepository() {


    }

    /**
     * Synchronized lazy initialisation, so all callers share this repository's params and data.
     */
    public static synchronized PTWrequestRepository getInstance() {
        if (repository == null)
            repository = new PTWrequestRepository();
        return repository;
    }

    /**
     * Each call discards the previous LiveData, so resubscribe before calling list again.
     */
    public LiveData<DataWrapper<GsonPTWList>> getObservable() {
        data = new MutableLiveData<>();
        return data;
    }


    /**
     * Example: with no connection, observers get state 3 and the message, and no call is made.
     * With a connection, they get state 4, then doRequest starts. This must run on the main
     * thread, since it uses setValue.
     */
    public void list(Map<String, String> params) {
        this.params = params;

        DataWrapper<GsonPTWList> wrapper = new DataWrapper<>();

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
    protected Call<GsonPTWList> makeRequest() {
        // Sends the map most recently stored by list.
        return RestClient.getApiService().ptwRequest(params);
    }


}
