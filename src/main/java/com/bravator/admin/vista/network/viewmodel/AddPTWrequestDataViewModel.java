/*
 * Passes UI requests to AddPTWrequestDataRepository with no logic of its own: getObservable
 * returns its LiveData of GsonWorkType results, and list forwards a parameter map.
 */
package com.bravator.admin.vista.network.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.model.worktype.GsonWorkType;
import com.bravator.admin.vista.network.repository.AddPTWrequestDataRepository;

import java.util.Map;

public class AddPTWrequestDataViewModel extends AndroidViewModel {
    public AddPTWrequestDataViewModel(Application application) {
        super(application);
    }

    public LiveData<DataWrapper<GsonWorkType>> getObservable() {
        return AddPTWrequestDataRepository.getInstance().getObservable();
    }

    /**
     * The repository is looked up through getInstance on each call rather than held in a field.
     */
    public void list(Map<String, String> params) {
        AddPTWrequestDataRepository.getInstance().list(params);
    }
}
