/*
 * Stand-in for the app's PHP backend: the project scripts (an employee's project list with its
 * ref no search, a project's details, its attendance entries, one entry's IMAP RFAI status and the
 * cluster's status update), on the tables projects and attendance. Image fields hold
 * "/uploads/imgN.jpg" paths and go out as URLs on the request's host.
 */
package backend;

import static backend.AttendanceScripts.STATUSES;
import static backend.AttendanceScripts.blank;
import static backend.AttendanceScripts.map;
import static backend.AttendanceScripts.one;
import static backend.AttendanceScripts.orEmpty;
import static backend.AttendanceScripts.text;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class ProjectScripts {

    /** The keys of a project_details.php row, in the order the app reads them. */
    static final List<String> DETAIL_KEYS = List.of("project_type", "id", "indus_id", "name", "allocation_date",
            "upgrade_type", "prop_zone", "customer_po", "customer_po_date", "customer_opco_id", "customer_opco_name",
            "anchor_id", "anchor_opco", "site_name", "site_address", "tech_name", "tech_phone_number", "sup_number",
            "sup_name", "indus_zonal_number", "indus_zonal_head", "tower_type", "vista_cluster_number", "qq_engg_number",
            "qq_engg_name", "wh_coordinator", "wh_coordinator_number", "vista_zone", "work_to_be_done", "isc_status",
            "RFAID_date", "wip_status", "project_status", "ref_no", "location");
    /** The user's and the cluster's status fields of an attendance row, "" until stored. */
    static final List<String> STATUS_KEYS = List.of("user_status", "user_remarks", "user_created_by", "user_updated_at",
            "imap_upload_user", "ppe_upload_user", "site_upload1_user", "site_upload2_user", "site_upload3_user",
            "cluster_status", "cluster_remarks", "cluster_created_by", "cluster_updated_at", "imap_upload_cluster");

    static void register(Backend backend) {
        backend.script("project_list.php", form -> {
            String search = orEmpty(form.get("search_value")).trim().toLowerCase();
            return map("project_list", backend.table("projects").stream()
                    .filter(project -> AttendanceScripts.empIds(project).contains(orEmpty(form.get("emp_id"))))
                    .filter(project -> text(project, "ref_no").toLowerCase().contains(search))
                    .map(project -> map("id", text(project, "id"), "ref_no", text(project, "ref_no"),
                            "site_name", text(project, "site_name"))).collect(Collectors.toList()));
        });

        backend.script("project_details.php", form -> {
            Map<String, Object> project = one(backend, "projects", "ref_no", orEmpty(form.get("ref_no_value")));
            Map<String, Object> details = new LinkedHashMap<>();
            if (project != null) {
                DETAIL_KEYS.forEach(key -> details.put(key, text(project, key)));
            }
            return map("project_details", project == null ? List.of() : List.of(details));
        });

        backend.script("project_attendance_details.php", form -> {
            Map<String, Object> project = one(backend, "projects", "id", form.require("project_id"));
            if (project == null) {
                throw new Backend.BadRequest("no project " + form.get("project_id"));
            }
            return answer(backend.rows("attendance", "ref_no", text(project, "ref_no")).stream()
                    .map(row -> map("atten_id", text(row, "id"), "emp_name", text(row, "incharge"),
                            "attendance_start_date", text(row, "date"), "attendance_end_date", text(row, "end_date"),
                            "intime", text(row, "intime"), "outtime", text(row, "outtime"), "ref_no", text(row, "ref_no"),
                            "update_status", updated(row))).collect(Collectors.toList()));
        });

        backend.script("project_attendance_details_view.php", form -> {
            Map<String, Object> row = one(backend, "attendance", "id", form.require("atten_id"));
            if (row == null) {
                throw new Backend.BadRequest("no attendance " + form.get("atten_id"));
            }
            Map<String, Object> view = map("atten_id", text(row, "id"), "attendance_start_date", text(row, "date"),
                    "attendance_end_date", text(row, "end_date"), "ref_no", text(row, "ref_no"),
                    "intime", text(row, "intime"), "outtime", text(row, "outtime"), "emp_name", text(row, "incharge"),
                    "update_status", updated(row),
                    "cluster_update_status", updated(row).equals("Yes") && text(row, "cluster_status").isEmpty() ? "Yes" : "No");
            STATUS_KEYS.forEach(key -> view.put(key, AttendanceScripts.IMAGES.contains(key) || key.equals("imap_upload_cluster")
                    ? AttendanceScripts.url(form, text(row, key)) : text(row, key)));
            return answer(List.of(view));
        });

        backend.script("attendance_cluster_status_update.php", form -> {
            Map<String, Object> row = one(backend, "attendance", "id", form.get("atten_id"));
            String status = STATUSES.stream().filter(label -> label.equalsIgnoreCase(form.get("cluster_status")))
                    .findFirst().orElse(null);
            boolean imap = STATUSES.get(0).equals(status);
            String reason = row == null ? "Unknown attendance " + form.get("atten_id")
                    : text(row, "user_status").isEmpty() ? "The user status of this attendance is not updated yet"
                    : !text(row, "cluster_status").isEmpty() ? "Cluster status already updated for this attendance"
                    : status == null ? "Select the status"
                    : imap && text(row, "user_status").equalsIgnoreCase("Not Required") && blank(form.get("imap_upload_cluster"))
                    ? "Upload the IMAP RFAI photo"
                    : !imap && blank(form.get("cluster_remarks")) ? "Enter the remarks" : null;
            if (reason != null) {
                throw new Backend.BadRequest(reason);
            }
            row.putAll(map("cluster_status", status, "cluster_remarks", imap ? "" : form.get("cluster_remarks"),
                    "cluster_created_by", orEmpty(form.get("created_by")),
                    "cluster_updated_at", AttendanceScripts.now(),
                    "imap_upload_cluster", imap ? AttendanceScripts.save(backend, form, "imap_upload_cluster") : ""));
            return map("message", List.of("Successfully Updated"));
        });
    }

    /** "Yes" once the user's status is stored on the attendance row, else "No". */
    static String updated(Map<String, Object> row) {
        return text(row, "user_status").isEmpty() ? "No" : "Yes";
    }

    static Map<String, Object> answer(List<?> rows) {
        return map("attendence_report", rows, "request_for",
                AttendanceScripts.requestFor());
    }
}
