/*
 * Holds one attendance entry for the detailed view, mapped by Gson from the JSON key in each
 * @SerializedName. Every field is a String, including the dates, the in and out times and the
 * timestamps, so any parsing or comparison happens in the caller. The fields form parallel user
 * and cluster groups, each with a status, remarks, created-by and updated-at value, plus
 * per-upload user fields and one cluster upload field. Nothing is validated, and any key absent
 * from the payload leaves its field null.
 */
package com.bravator.admin.vista.network.model.attendanceDetailsView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendenceReportDetailsView {

    @SerializedName("atten_id")
    @Expose
    private String attenId;
    /**
     * Start and end dates arrive as raw strings in whatever format the server sends. Nothing here
     * checks that the end date follows the start date.
     */
    @SerializedName("attendance_start_date")
    @Expose
    private String attendanceStartDate;
    @SerializedName("attendance_end_date")
    @Expose
    private String attendanceEndDate;
    @SerializedName("ref_no")
    @Expose
    private String refNo;
    /**
     * In and out times stay strings. An absent outtime key leaves null, so check before parsing.
     */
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
     * The user side and the cluster side each have their own update status. Both are read
     * independently, and neither field constrains the other.
     */
    @SerializedName("update_status")
    @Expose
    private String updateStatus;
    @SerializedName("cluster_update_status")
    @Expose
    private String clusterUpdateStatus;
    /**
     * The user group (status, remarks, created-by, updated-at) parallels the cluster group that
     * starts at clusterStatus. Each field has its own JSON key, so renaming a key on one side does
     * not affect the other.
     */
    @SerializedName("user_status")
    @Expose
    private String userStatus;
    @SerializedName("user_remarks")
    @Expose
    private String userRemarks;
    @SerializedName("user_created_by")
    @Expose
    private String userCreatedBy;
    /**
     * Timestamps are strings too. Gson's String adapter also accepts JSON numbers, so a numeric
     * value arrives here as its text.
     */
    @SerializedName("user_updated_at")
    @Expose
    private String userUpdatedAt;
    /**
     * The user side has five upload fields: imap, ppe and three numbered site uploads. The
     * numbered ones are separate fields rather than a list, so a fourth would need a new field,
     * key, getter and setter.
     */
    @SerializedName("imap_upload_user")
    @Expose
    private String imapUploadUser;
    @SerializedName("ppe_upload_user")
    @Expose
    private String ppeUploadUser;
    @SerializedName("site_upload1_user")
    @Expose
    private String siteUpload1User;
    @SerializedName("site_upload2_user")
    @Expose
    private String siteUpload2User;
    @SerializedName("site_upload3_user")
    @Expose
    private String siteUpload3User;
    /**
     * These are the cluster counterparts of the user status fields, read from cluster_-prefixed
     * keys.
     */
    @SerializedName("cluster_status")
    @Expose
    private String clusterStatus;
    @SerializedName("cluster_remarks")
    @Expose
    private String clusterRemarks;
    @SerializedName("cluster_created_by")
    @Expose
    private String clusterCreatedBy;
    @SerializedName("cluster_updated_at")
    @Expose
    private String clusterUpdatedAt;

    /**
     * Only the imap upload has a cluster-side field. The other uploads exist only on the user
     * side.
     */
    @SerializedName("imap_upload_cluster")
    @Expose
    private String imapUploadCluster;

    /**
     * The accessors below only get and set, so calling a setter with null simply clears that
     * field.
     */
    public String getAttenId() {
        return attenId;
    }

    public void setAttenId(String attenId) {
        this.attenId = attenId;
    }

    public String getAttendanceStartDate() {
        return attendanceStartDate;
    }

    public void setAttendanceStartDate(String attendanceStartDate) {
        this.attendanceStartDate = attendanceStartDate;
    }

    public String getAttendanceEndDate() {
        return attendanceEndDate;
    }

    public void setAttendanceEndDate(String attendanceEndDate) {
        this.attendanceEndDate = attendanceEndDate;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getClusterUpdateStatus() {
        return clusterUpdateStatus;
    }

    public void setClusterUpdateStatus(String clusterUpdateStatus) {
        this.clusterUpdateStatus = clusterUpdateStatus;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserRemarks() {
        return userRemarks;
    }

    public void setUserRemarks(String userRemarks) {
        this.userRemarks = userRemarks;
    }

    public String getUserCreatedBy() {
        return userCreatedBy;
    }

    public void setUserCreatedBy(String userCreatedBy) {
        this.userCreatedBy = userCreatedBy;
    }

    public String getUserUpdatedAt() {
        return userUpdatedAt;
    }

    public void setUserUpdatedAt(String userUpdatedAt) {
        this.userUpdatedAt = userUpdatedAt;
    }

    public String getImapUploadUser() {
        return imapUploadUser;
    }

    public void setImapUploadUser(String imapUploadUser) {
        this.imapUploadUser = imapUploadUser;
    }

    public String getPpeUploadUser() {
        return ppeUploadUser;
    }

    public void setPpeUploadUser(String ppeUploadUser) {
        this.ppeUploadUser = ppeUploadUser;
    }

    public String getSiteUpload1User() {
        return siteUpload1User;
    }

    public void setSiteUpload1User(String siteUpload1User) {
        this.siteUpload1User = siteUpload1User;
    }

    public String getSiteUpload2User() {
        return siteUpload2User;
    }

    public void setSiteUpload2User(String siteUpload2User) {
        this.siteUpload2User = siteUpload2User;
    }

    public String getSiteUpload3User() {
        return siteUpload3User;
    }

    public void setSiteUpload3User(String siteUpload3User) {
        this.siteUpload3User = siteUpload3User;
    }

    public String getClusterStatus() {
        return clusterStatus;
    }

    public void setClusterStatus(String clusterStatus) {
        this.clusterStatus = clusterStatus;
    }

    public String getClusterRemarks() {
        return clusterRemarks;
    }

    public void setClusterRemarks(String clusterRemarks) {
        this.clusterRemarks = clusterRemarks;
    }

    public String getClusterCreatedBy() {
        return clusterCreatedBy;
    }

    public void setClusterCreatedBy(String clusterCreatedBy) {
        this.clusterCreatedBy = clusterCreatedBy;
    }

    public String getClusterUpdatedAt() {
        return clusterUpdatedAt;
    }

    public void setClusterUpdatedAt(String clusterUpdatedAt) {
        this.clusterUpdatedAt = clusterUpdatedAt;
    }

    public String getImapUploadCluster() {
        return imapUploadCluster;
    }

    public void setImapUploadCluster(String imapUploadCluster) {
        this.imapUploadCluster = imapUploadCluster;
    }
}
