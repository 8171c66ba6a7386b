/*
 * Robolectric tests of PTWrequestViewModel's list call against the inherited test server. Each
 * test builds a fresh view model, records every value its observable emits in order, and checks
 * the integer state codes: 4 is emitted at once, 1 comes with the project's requests, 2 comes with
 * an APIErrorException, and 3 is the only value when there is no network. The number of states
 * recorded shows whether a reply came at all.
 */
package com.bravator.admin.vista.network;

import static com.bravator.admin.vista.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bravator.admin.vista.TestServer;
import com.bravator.admin.vista.network.api.retrofit.base.DataWrapper;
import com.bravator.admin.vista.network.api.retrofit.error.APIErrorException;
import com.bravator.admin.vista.network.model.GsonPTWList;
import com.bravator.admin.vista.network.model.ProjectDetailsItem;
import com.bravator.admin.vista.network.viewmodel.PTWrequestViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PTWrequestViewModelTest extends TestServer {

    private static List<DataWrapper<GsonPTWList>> list(Map<String, String> params) {
        PTWrequestViewModel viewModel = new PTWrequestViewModel(RuntimeEnvironment.getApplication());
        List<DataWrapper<GsonPTWList>> states = new ArrayList<>();
        // Registered before list is called, so a value emitted synchronously inside list is also
        // recorded; observeForever needs no lifecycle owner.
        viewModel.getObservable().observeForever(states::add);
        viewModel.list(params);
        // The returned list keeps growing after the call as later values arrive.
        return states;
    }

    @Test
    public void listShowsLoadingThenTheProjectsRequests() throws Exception {
        List<DataWrapper<GsonPTWList>> states = list(Collections.singletonMap("project_id", "1"));
        // The loading state arrives before any reply.
        assertEquals(4, states.get(0).getState());
        // A second value marks the reply.
        idleUntil(() -> states.size() == 2, 10000);

        assertEquals(1, states.get(1).getState());
        // Gathers the PTW ids of the requests in the order the reply lists them.
        List<String> ids = states.get(1).getData().getProjectDetails().stream()
                .map(ProjectDetailsItem::getPtwId).collect(Collectors.toList());
        assertEquals(List.of("PTW-101", "PTW-102"), ids);
        assertEquals("Other", states.get(1).getData().getProjectDetails().get(1).getPtwOneAtRisk());
    }

    @Test
    public void anErrorAnswerGivesState2() throws Exception {
        // The request is sent without a project_id.
        List<DataWrapper<GsonPTWList>> states = list(Collections.emptyMap());
        idleUntil(() -> states.size() == 2, 10000);

        assertEquals(2, states.get(1).getState());
        assertTrue(states.get(1).getApiException() instanceof APIErrorException);
    }

    @Test
    public void withoutANetworkItGivesState3AndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the view model should not send the request.
        shadowOf(cm).setActiveNetworkInfo(null);

        List<DataWrapper<GsonPTWList>> states = list(Collections.singletonMap("project_id", "1"));

        // Exactly one state is emitted: no loading state is emitted, and no reply comes.
        assertEquals(1, states.size());
        assertEquals(3, states.get(0).getState());
    }
}
