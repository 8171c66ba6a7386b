/*
 * Uses the same PTWrequestRepository as PTWrequestViewModel, with identical getObservable and list
 * methods.
 */
package com.bravator.admin.vista.network.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.model.GsonPTWList;
import com.bravator.admin.vista.network.repository.PTWrequestRepository;

import java.util.Map;

public class UpdateStatusViewModel extends AndroidViewModel {
    public UpdateStatusViewModel(Application application) {
        super(application);
    }

    public LiveData<DataWrapper<GsonPTWList>> getObservable() {
        return PTWrequestRepository.getInstance().getObservable();
    }

    /**
     * Forwards to the repository's list method, just as PTWrequestViewModel.list does.
     */
    public void list(Map<String, String> params) {
        PTWrequestRepository.getInstance().list(params);
    }
}
