/*
 * Gson-mapped entry of the one_at_risk_emp_details list; Lombok's @Data generates its accessors,
 * and empSearch alone has no @SerializedName key.
 */
package com.bravator.admin.vista.network.model.worktype;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class OneAtRiskEmpDetailsItem {

    @SerializedName("emp_no")
    private String empNo;

    @SerializedName("emp_name")
    private String empName;

    @SerializedName("emp_id")
    private String empId;

    private String empSearch;
}
