/*
 * A subclass supplies the call; doRequest hands back the caller's LiveData at once and fills it
 * later from the callback, tagged with the row position.
 */
package com.bravator.admin.vista.network.api.retrofit.base;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.bravator.admin.vista.network.api.retrofit.error.APIErrorException;
import com.bravator.admin.vista.network.api.retrofit.error.DefaultException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds the repository's call at once, enqueues it and sets the outcome on the LiveData:
 * state 1 with the body, or state 2 with the exception.
 */
public abstract class GenericRequestHandler<R> {

    /**
     * Called once per doRequest, so every request gets a fresh Call, since a Retrofit Call can run
     * only once.
     */
    protected abstract Call<R> makeRequest();

    public LiveData<DataWrapper<R>> doRequest(MutableLiveData<DataWrapper<R>> liveData) {
        return doRequest(liveData, 0);
    }

    public LiveData<DataWrapper<R>> doRequest(final MutableLiveData<DataWrapper<R>> liveData, final int position) {
        makeRequest().enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                DataWrapper<R> dataWrapper = new DataWrapper<>();
                dataWrapper.setPosition(position);
                // A 2xx reply with a null body also counts as an error; a 500 reply gives an
                // APIErrorException reading 500 followed by the reason text.
                if (response.isSuccessful() && response.body() != null) {
                    dataWrapper.setState(1);
                    dataWrapper.setData(response.body());
                } else {
                    dataWrapper.setState(2);
                    dataWrapper.setApiException(new APIErrorException(response.code() + " " + response.message()));
                }
                // LiveData.setValue must run on the main thread, which is where RestClient's
                // service delivers callbacks.
                liveData.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                DataWrapper<R> dataWrapper = new DataWrapper<>();
                dataWrapper.setPosition(position);
                dataWrapper.setState(2);
                // States 3 and 4 are never set here.
                dataWrapper.setApiException(new DefaultException(t.getMessage()));
                liveData.setValue(dataWrapper);
            }
        });
        return liveData;
    }
}
