/*
 * Wraps an attendance status response: Gson fills the report entries, the request_for list and the
 * message strings, and the object can also pass between Android components as a Parcelable. The
 * parcel carries only requestFor and then message, so an unparceled instance has a null
 * attendenceReport.
 */
package com.bravator.admin.vista.network.model.attendance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GsonAttendanceStatus implements Parcelable {
    @SerializedName("attendence_report")
    @Expose
    private List<AttendenceReport> attendenceReport = null;
    @SerializedName("request_for")
    @Expose
    private List<RequestFor> requestFor = null;
    @SerializedName("message")
    @Expose
    private List<String> message = null;



    /**
     * Reads in the same order that writeToParcel writes, requestFor before message. Changing one
     * side without the other misreads the parcel.
     */
    protected GsonAttendanceStatus(Parcel in) {
        requestFor = in.createTypedArrayList(RequestFor.CREATOR);
        message = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(requestFor);
        dest.writeStringList(message);
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR and uses it to rebuild instances and arrays
     * from a parcel.
     */
    public static final Creator<GsonAttendanceStatus> CREATOR = new Creator<GsonAttendanceStatus>() {
        @Override
        public GsonAttendanceStatus createFromParcel(Parcel in) {
            return new GsonAttendanceStatus(in);
        }

        @Override
        public GsonAttendanceStatus[] newArray(int size) {
            return new GsonAttendanceStatus[size];
        }
    };

    public List<AttendenceReport> getAttendenceReport() {
        return attendenceReport;
    }

    public void setAttendenceReport(List<AttendenceReport> attendenceReport) {
        this.attendenceReport = attendenceReport;
    }

    public List<RequestFor> getRequestFor() {
        return requestFor;
    }

    public void setRequestFor(List<RequestFor> requestFor) {
        this.requestFor = requestFor;
    }

    public List<String> getMessage() {
        return message;
    }

    public void setMessage(List<String> message) {
        this.message = message;
    }



}
