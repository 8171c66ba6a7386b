/*
 * Passes UI requests to the shared PTWrequestStatusRepository, whose getObservable makes a new
 * LiveData on every call.
 */
package com.bravator.admin.vista.network.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.model.GsonPTWList;
import com.bravator.admin.vista.network.repository.PTWrequestStatusRepository;

import java.util.Map;

public class PTWrequestStatusViewModel extends AndroidViewModel {
    public PTWrequestStatusViewModel(Application application) {
        super(application);
    }

    public LiveData<DataWrapper<GsonPTWList>> getObservable() {
        // Call this before list and observe the result, since list posts to the LiveData created
        // here.
        return PTWrequestStatusRepository.getInstance().getObservable();
    }

    /**
     * type is passed on to the repository's doRequest call unchanged.
     */
    public void list(Map<String, String> params, int type) {
        PTWrequestStatusRepository.getInstance().list(params, type);
    }
}
