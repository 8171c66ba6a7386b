/*
 * Gson-mapped record of one project detail entry: every field is a String read from the JSON key
 * named in its annotation, so dates, ids and statuses arrive unparsed. Lombok generates accessors,
 * field-wise equality and toString, and Serializable allows Java serialization of instances.
 */
package com.bravator.admin.vista.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
@Setter
@Getter
public class ProjectDetailsItem implements Serializable{

	@SerializedName("ele_ptw_number")
	private String elePtwNumber;

	@SerializedName("ptw_one_at_risk_other")
	private String ptwOneAtRiskOther;

	@SerializedName("ptw_remarks_after")
	private String ptwRemarksAfter;

	@SerializedName("ptw_remarks")
	private String ptwRemarks;

	@SerializedName("ptw_created_by")
	private String ptwCreatedBy;

	@SerializedName("ptw_status_after")
	private String ptwStatusAfter;

	@SerializedName("civil_ptw_number")
	private String civilPtwNumber;

	@SerializedName("ptw_end_date")
	private String ptwEndDate;

	@SerializedName("ref_no")
	private String refNo;

	@SerializedName("ptw_created_at")
	private String ptwCreatedAt;

	@SerializedName("ptw_one_at_risk")
	private String ptwOneAtRisk;

	@SerializedName("indus_id")
	private String indusId;

	@SerializedName("ptw_status")
	private String ptwStatus;

	@SerializedName("ptw_start_date")
	private String ptwStartDate;

	/**
	 * Held as a String even if the server sends a number, since Gson reads JSON numbers into
	 * String fields as text.
	 */
	@SerializedName("id")
	private String id;

	@SerializedName("ptw_type")
	private String ptwType;

	@SerializedName("ptw_id")
	private String ptwId;

	@SerializedName("ptw_created_on")
	private String ptwCreatedOn;

}
