/*
 * Holds the detailed-view attendance response: Gson fills attendence_report with
 * AttendenceReportDetailsView entries and request_for with RequestFor items. It uses the same JSON
 * keys as the details response but a different entry type, so the Gson target class decides which
 * fields are read. Both lists stay null when their key is absent.
 */
package com.bravator.admin.vista.network.model.attendanceDetailsView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravator.admin.vista.network.model.attendance.RequestFor;

import java.util.ArrayList;

public class GsonAttendanceDetailsView {
    @SerializedName("attendence_report")
    @Expose
    private ArrayList<AttendenceReportDetailsView> attendenceReport = null;
    @SerializedName("request_for")
    @Expose
    private ArrayList<RequestFor> requestFor = null;

    public ArrayList<AttendenceReportDetailsView> getAttendenceReport() {
        return attendenceReport;
    }

    public void setAttendenceReport(ArrayList<AttendenceReportDetailsView> attendenceReport) {
        this.attendenceReport = attendenceReport;
    }

    public ArrayList<RequestFor> getRequestFor() {
        return requestFor;
    }

    public void setRequestFor(ArrayList<RequestFor> requestFor) {
        this.requestFor = requestFor;
    }

}
