/*
 * Gson-mapped response body holding two lists: the employees under "one_at_risk_emp_details" and
 * the entries under "ptw_request_for".
 */
package com.bravator.admin.vista.network.model.worktype;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class GsonWorkType {

    @SerializedName("one_at_risk_emp_details")
    private List<OneAtRiskEmpDetailsItem> oneAtRiskEmpDetails;

    @SerializedName("ptw_request_for")
    private List<PtwRequestForItem> ptwRequestFor;
}
