/*
 * Gson-mapped entry of the ptw_request_for list, holding one string under the same JSON key.
 */
package com.bravator.admin.vista.network.model.worktype;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class PtwRequestForItem {

    @SerializedName("ptw_request_for")
    private String ptwRequestFor;
}
