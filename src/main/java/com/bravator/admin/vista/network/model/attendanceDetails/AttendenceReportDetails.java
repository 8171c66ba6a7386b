/*
 * Gson model for one attendance row. Gson fills the private fields by reflection from the
 * serialized keys, and only getters are offered, so a row is read-only once parsed.
 */
package com.bravator.admin.vista.network.model.attendanceDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one row of a project's attendance list, with the same keys as
 * AttendenceReportDetailsView.
 */
public class AttendenceReportDetails {

    /**
     * Every field is a String, dates and times included; a key that is absent from the reply
     * leaves its field null.
     */
    @SerializedName("atten_id")
    @Expose
    private String attenId;
    @SerializedName("attendance_start_date")
    @Expose
    private String attendanceStartDate;
    @SerializedName("attendance_end_date")
    @Expose
    private String attendanceEndDate;
    @SerializedName("intime")
    @Expose
    private String intime;
    @SerializedName("outtime")
    @Expose
    private String outtime;
    @SerializedName("emp_name")
    @Expose
    private String empName;
    /**
     * Kept as the server's raw text, with no mapping to any status done here.
     */
    @SerializedName("update_status")
    @Expose
    private String updateStatus;

    public String getAttenId() {
        return attenId;
    }

    public String getAttendanceStartDate() {
        return attendanceStartDate;
    }

    public String getAttendanceEndDate() {
        return attendanceEndDate;
    }

    public String getIntime() {
        return intime;
    }

    public String getOuttime() {
        return outtime;
    }

    public String getEmpName() {
        return empName;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }
}
