/*
 * Passes UI requests to AddPTWrequestRepository: getObservable returns its LiveData of GsonPTWList
 * results, and add forwards the caller's parameter map.
 */
package com.bravator.admin.vista.network.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.model.GsonPTWList;
import com.bravator.admin.vista.network.repository.AddPTWrequestRepository;

import java.util.Map;

public class AddPTWrequestViewModel extends AndroidViewModel {
    public AddPTWrequestViewModel(Application application) {
        super(application);
    }

    public LiveData<DataWrapper<GsonPTWList>> getObservable() {
        return AddPTWrequestRepository.getInstance().getObservable();
    }

    /**
     * Calls the repository's list method with the params unchanged, despite the different name.
     */
    public void add(Map<String, String> params) {
        AddPTWrequestRepository.getInstance().list(params);
    }
}
