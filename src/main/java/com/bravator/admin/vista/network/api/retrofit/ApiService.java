/*
 * Declares the app's form-encoded POST endpoints, each a script path relative to the Retrofit base
 * URL, with the reply body converted by Gson into the named model. Every method takes its fields
 * as one map, so callers build the key-value pairs the script expects. A returned Call sends
 * nothing until it is enqueued or executed.
 */
package com.bravator.admin.vista.network.api.retrofit;

import com.bravator.admin.vista.network.model.GsonPTWList;
import com.bravator.admin.vista.network.model.attendance.GsonAttendanceStatus;
import com.bravator.admin.vista.network.model.attendanceDetails.GsonAttendanceDetails;
import com.bravator.admin.vista.network.model.attendanceDetailsView.GsonAttendanceDetailsView;
import com.bravator.admin.vista.network.model.worktype.GsonWorkType;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * Retrofit rejects a null key or value in a FieldMap, so callers must leave absent fields out
     * or send them as strings.
     */
    @FormUrlEncoded
    @POST("ptw_request_list.php")
    Call<GsonPTWList> ptwRequest(@FieldMap Map<String, String> params);

    /**
     * Shares the list model with ptwRequest and addPTWRequest, so status and add replies are
     * parsed into the same shape.
     */
    @FormUrlEncoded
    @POST("ptw_request_status.php")
    Call<GsonPTWList> PTwRequestStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("add_ptw_request.php")
    Call<GsonPTWList> addPTWRequest(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("ptw_request_data.php")
    Call<GsonWorkType> ptwRequestData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("attendance_end_status.php")
    Call<GsonAttendanceStatus> attendanceStart(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("attendance_user_status_update.php")
    Call<GsonAttendanceStatus> attendanceUserStatusUpdate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("attendance_cluster_status_update.php")
    Call<GsonAttendanceStatus> attendanceClusterStatusupdate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("project_attendance_details.php")
    Call<GsonAttendanceDetails> projectAttendanceDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("project_attendance_details_view.php")
    Call<GsonAttendanceDetailsView> projectAttendanceDetailsView(@FieldMap Map<String, String> params);
}
