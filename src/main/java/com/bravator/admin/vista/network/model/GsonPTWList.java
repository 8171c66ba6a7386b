/*
 * Gson target for a list response, holding message strings and project detail entries under their
 * JSON keys.
 */
package com.bravator.admin.vista.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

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
public class GsonPTWList {

	/**
	 * Stays null if the response lacks this key.
	 */
	@SerializedName("message")
	public List<String> message = null;
	@SerializedName("project_details")
	private List<ProjectDetailsItem> projectDetails;
}
