/*
 * Holds one attendance report entry as Gson maps it from JSON. Each field takes the value of the
 * key named in its @SerializedName, so the Java field names can change freely but the keys must
 * match the payload exactly. @Expose only matters when Gson is built to exclude fields without it.
 * The class has no logic beyond getters and setters and uses the implicit no-argument constructor,
 * so any key missing from the JSON leaves its field null.
 */
package com.bravator.admin.vista.network.model.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendenceReport {


    @SerializedName("atten_id")
    @Expose
    private String attenId;


    @SerializedName("attendence_details")
    @Expose
    private String attendenceDetails;
    @SerializedName("ref_no")
    @Expose
    private String refNo;
    /**
     * This is a boxed Integer rather than an int, so an absent or null sno stays null. Unboxing it
     * without a null check throws NullPointerException.
     */
    @SerializedName("sno")
    @Expose
    private Integer sno;






    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("incharge")
    @Expose
    private String incharge;
    /**
     * Coordinates are kept as strings, so callers must parse them before doing any arithmetic. The
     * key spelling lattitude must match the JSON as sent.
     */
    @SerializedName("lattitude")
    @Expose
    private String lattitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("address")
    @Expose
    private String address;

    /**
     * The two end keys spell the word differently, attendence_end_status and
     * attendance_end_message. Each must match the payload exactly as written.
     */
    @SerializedName("attendence_end_status")
    @Expose
    private String attendenceEndStatus;
    @SerializedName("attendance_end_message")
    @Expose
    private String attendanceEndMessage;

    public String getAttendenceEndStatus() {
        return attendenceEndStatus;
    }

    public void setAttendenceEndStatus(String attendenceEndStatus) {
        this.attendenceEndStatus = attendenceEndStatus;
    }

    public String getAttendanceEndMessage() {
        return attendanceEndMessage;
    }

    public void setAttendanceEndMessage(String attendanceEndMessage) {
        this.attendanceEndMessage = attendanceEndMessage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getSno() {
        return sno;
    }

    public void setSno(Integer sno) {
        this.sno = sno;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getIncharge() {
        return incharge;
    }

    public void setIncharge(String incharge) {
        this.incharge = incharge;
    }

    public String getAttendenceDetails() {
        return attendenceDetails;
    }

    public void setAttendenceDetails(String attendenceDetails) {
        this.attendenceDetails = attendenceDetails;
    }

    public String getLattitude() {
        return lattitude;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAttenId() {
        return attenId;
    }

    public void setAttenId(String attenId) {
        this.attenId = attenId;
    }
}
