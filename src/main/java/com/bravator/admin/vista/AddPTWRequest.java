/*
 * Loads the project's work types and the people who can be at risk through one view model, fills
 * the two spinners from them, checks the user's choices and posts the request through a second
 * view model. Both observers are attached in onCreate before the lists are requested. The spinner
 * adapters are built on the types and oneAtRisk fields, so a spinner position always indexes the
 * same list the listener and submit read. The submit button stays disabled while a post is pending
 * and is enabled again when that post fails.
 */
package com.bravator.admin.vista;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bravator.admin.vista.Attendance.Constants;
import com.bravator.admin.vista.network.model.worktype.OneAtRiskEmpDetailsItem;
import com.bravator.admin.vista.network.model.worktype.PtwRequestForItem;
import com.bravator.admin.vista.network.viewmodel.AddPTWrequestDataViewModel;
import com.bravator.admin.vista.network.viewmodel.AddPTWrequestViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a PTW request to the project passed under Constants.project_id. Returns RESULT_OK with
 * the new row under Constants.data and the server's message under Constants.msg.
 */
public class AddPTWRequest extends AppCompatActivity {

    private static final String TAG = AddPTWRequest.class.getSimpleName();
    /**
     * First entry of both spinners. Submit treats it as no choice made, and also falls back to it
     * when a spinner has no adapter yet, so tapping submit before the lists load asks for the type
     * of work.
     */
    private static final String Select = "Select";
    /**
     * Appended after the employee names. Choosing it shows the text field, and only then is that
     * field's text sent.
     */
    private static final String Other = "Other";

    private Spinner sp_type_of_work, sp_one_at_risk;
    private EditText et_one_at_risk_other;
    private Button btn_submit;
    /**
     * Spinner entries in display order. The one-at-risk listener reads oneAtRisk by spinner
     * position, so these lists must stay the ones the adapters were built on.
     */
    private final List<String> types = new ArrayList<>();
    private final List<String> oneAtRisk = new ArrayList<>();
    private AddPTWrequestViewModel addViewModel;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ptw_request);
        Toolbar toolbar = (Toolbar) findViewById(R.id.add_ptw_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new SessionManager(getApplicationContext());
        sp_type_of_work = (Spinner) findViewById(R.id.sp_type_of_work);
        sp_one_at_risk = (Spinner) findViewById(R.id.sp_one_at_risk);
        et_one_at_risk_other = (EditText) findViewById(R.id.et_one_at_risk_other);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        sp_one_at_risk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only "Other" asks for the name of the one at risk as text.
                et_one_at_risk_other.setVisibility(Other.equals(oneAtRisk.get(position)) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btn_submit.setOnClickListener(v -> submit());

        AddPTWrequestDataViewModel dataViewModel = ViewModelProviders.of(this).get(AddPTWrequestDataViewModel.class);
        // State 1 carries the lists and state 2 only logs the API error. Each reply clears and
        // rebuilds both lists, so a repeated delivery does not duplicate entries. For example, two
        // request kinds and three employees give types of three entries (Select plus two) and
        // oneAtRisk of five (Select, three names, Other).
        dataViewModel.getObservable().observe(this, wrapper -> {
            if (wrapper != null && wrapper.getState() == 1) {
                types.clear();
                types.add(Select);
                for (PtwRequestForItem item : wrapper.getData().getPtwRequestFor()) {
                    types.add(item.getPtwRequestFor());
                }
                oneAtRisk.clear();
                oneAtRisk.add(Select);
                for (OneAtRiskEmpDetailsItem item : wrapper.getData().getOneAtRiskEmpDetails()) {
                    oneAtRisk.add(item.getEmpName());
                }
                oneAtRisk.add(Other);
                // New adapters put both spinners back on their first entry, Select.
                sp_type_of_work.setAdapter(new ArrayAdapter<>(this, R.layout.row_spinner, types));
                sp_one_at_risk.setAdapter(new ArrayAdapter<>(this, R.layout.row_spinner, oneAtRisk));
            } else if (wrapper != null && wrapper.getState() == 2) {
                Log.e(TAG, "" + wrapper.getApiException());
            }
        });

        addViewModel = ViewModelProviders.of(this).get(AddPTWrequestViewModel.class);
        addViewModel.getObservable().observe(this, wrapper -> {
            if (wrapper == null) {
                return;
            }
            // Only the first project detail row is passed back, and that extra is left out when
            // the reply has no such rows.
            if (wrapper.getState() == 1) {
                Intent intent = new Intent();
                if (wrapper.getData().getProjectDetails() != null && !wrapper.getData().getProjectDetails().isEmpty()) {
                    intent.putExtra(Constants.data, wrapper.getData().getProjectDetails().get(0));
                }
                intent.putExtra(Constants.msg, wrapper.getData().getMessage().get(0));
                setResult(RESULT_OK, intent);
                finish();
            } else if (wrapper.getState() == 2 || wrapper.getState() == 3) {
                // Failure states 2 and 3 enable submit again so the user can retry. Any other
                // state leaves it disabled.
                btn_submit.setEnabled(true);
                Toast.makeText(this, "Couldn't add the PTW request, try again", Toast.LENGTH_LONG).show();
            }
        });

        // Sent last, after both observers are in place, so the reply has an observer to reach.
        Map<String, String> params = new HashMap<>();
        params.put(Constants.project_id, getIntent().getStringExtra(Constants.project_id));
        dataViewModel.list(params);
    }

    private void submit() {
        // The checks run in order: type of work, then one at risk, then the Other text. Only the
        // first failing check is reported, and nothing is sent.
        String type = sp_type_of_work.getSelectedItem() == null ? Select : sp_type_of_work.getSelectedItem().toString();
        String risk = sp_one_at_risk.getSelectedItem() == null ? Select : sp_one_at_risk.getSelectedItem().toString();
        // Trimmed, so text of only spaces counts as empty.
        String other = et_one_at_risk_other.getText().toString().trim();
        if (type.equals(Select)) {
            Toast.makeText(this, "Select the type of work", Toast.LENGTH_LONG).show();
        } else if (risk.equals(Select)) {
            Toast.makeText(this, "Select the one at risk", Toast.LENGTH_LONG).show();
        } else if (risk.equals(Other) && other.isEmpty()) {
            et_one_at_risk_other.setError("Enter the one at risk");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(Constants.project_id, getIntent().getStringExtra(Constants.project_id));
            params.put(Constants.ptw_type, type);
            params.put(Constants.ptw_one_at_risk, risk);
            // With any choice but Other, an empty value is sent, so text typed before switching
            // away is dropped.
            params.put(Constants.ptw_one_at_risk_other, risk.equals(Other) ? other : "");
            params.put(Constants.created_by, session.getUserDetails().get("empid"));
            // Disabled before posting so a second tap cannot send the same request twice.
            btn_submit.setEnabled(false);
            addViewModel.add(params);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back. The activity finishes without setResult, so the caller gets no
        // RESULT_OK.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
