/*
 * Fetches GsonWorkType data through one lazily created shared instance. A caller first takes a
 * fresh LiveData from getObservable, then calls list with its parameters. list stores them and
 * publishes a wrapper, and only when online does it start the inherited doRequest, whose call
 * comes from makeRequest.
 */
package com.bravator.admin.vista.network.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.bravator.admin.vista.Utils;
import com.bravator.admin.vista.network.api.retrofit.RestClient;
import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.api.retrofit.base.GenericRequestHandler;
import com.bravator.admin.vista.network.model.worktype.GsonWorkType;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class AddPTWrequestDataRepository extends GenericRequestHandler<GsonWorkType> {


    private static AddPTWrequestDataRepository repository;
    private MutableLiveData<DataWrapper<GsonWorkType>> data;
    Map<String, String> params = new HashMap<>();

    public AddPTWrequestDataRepository() {


    }

    /**
     * Synchronized lazy creation gives concurrent first callers the same instance, so its params
     * and data are shared by every caller of getInstance.
     */
    public static synchronized AddPTWrequestDataRepository getInstance() {
        if (repository == null)
            repository = new AddPTWrequestDataRepository();
        return repository;
    }

    /**
     * Each call replaces data, so observers of a LiveData returned earlier get no later updates.
     */
    public LiveData<DataWrapper<GsonWorkType>> getObservable() {
        data = new MutableLiveData<>();
        return data;
    }


    /**
     * data is set only in getObservable, so calling this first makes setValue throw
     * NullPointerException. The caller's map is kept by reference, not copied.
     */
    public void list(Map<String, String> params) {
        this.params = params;

        DataWrapper<GsonWorkType> wrapper = new DataWrapper<>();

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
    protected Call<GsonWorkType> makeRequest() {
        // Reads the params field, which list assigns before doRequest runs, so the request carries
        // the latest map passed to list.
        return RestClient.getApiService().ptwRequestData(params);
    }


}
