/*
 * Holds the attendance details response: Gson fills the attendence_report list with detail entries
 * and the request_for list with the same RequestFor type the status response uses. Neither list is
 * initialised, so a missing key leaves it null and callers must check before iterating.
 */
package com.bravator.admin.vista.network.model.attendanceDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravator.admin.vista.network.model.attendance.RequestFor;

import java.util.ArrayList;

public class GsonAttendanceDetails {
    @SerializedName("attendence_report")
    @Expose
    private ArrayList<AttendenceReportDetails> attendenceReport = null;
    @SerializedName("request_for")
    @Expose
    private ArrayList<RequestFor> requestFor = null;

    public ArrayList<AttendenceReportDetails> getAttendenceReport() {
        return attendenceReport;
    }

    public void setAttendenceReport(ArrayList<AttendenceReportDetails> attendenceReport) {
        this.attendenceReport = attendenceReport;
    }

    public ArrayList<RequestFor> getRequestFor() {
        return requestFor;
    }

    public void setRequestFor(ArrayList<RequestFor> requestFor) {
        this.requestFor = requestFor;
    }

}
