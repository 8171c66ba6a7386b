/*
 * Submits a PTW request and reports the GsonPTWList reply through LiveData on a single shared
 * instance. Callers subscribe with getObservable, then call list. list records the parameters,
 * emits a status wrapper, and when online starts doRequest, whose Retrofit call comes from
 * makeRequest using those parameters.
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

public class AddPTWrequestRepository extends GenericRequestHandler<GsonPTWList> {


    private static AddPTWrequestRepository repository;
    private MutableLiveData<DataWrapper<GsonPTWList>> data;
    Map<String, String> params = new HashMap<>();

    public AddPTWrequestRepository() {


    }

    /**
     * The static field and the class lock make every caller share one repository and its stored
     * params.
     */
    public static synchronized AddPTWrequestRepository getInstance() {
        if (repository == null)
            repository = new AddPTWrequestRepository();
        return repository;
    }

    /**
     * A fresh MutableLiveData replaces the previous one, so subscribe again before each list call
     * if you need a new stream.
     */
    public LiveData<DataWrapper<GsonPTWList>> getObservable() {
        data = new MutableLiveData<>();
        return data;
    }


    /**
     * Offline: the wrapper gets state 3 and the message, and no request is made. Online: the
     * wrapper goes out with state 4 and no message, then doRequest starts. setValue must run on
     * the main thread.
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
        // Uses whatever map list last stored, so a caller changing that map afterward changes what
        // is sent.
        return RestClient.getApiService().addPTWRequest(params);
    }


}
