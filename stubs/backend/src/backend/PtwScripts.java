/*
 * Stand-in for the app's PHP backend: the permit-to-work (PTW) scripts of a project (list, status
 * update after acceptance, the add form's choices and the add), on the tables ptw_requests,
 * ptw_work_types, projects and employees.
 */
package backend;

import static backend.AttendanceScripts.blank;
import static backend.AttendanceScripts.map;
import static backend.AttendanceScripts.now;
import static backend.AttendanceScripts.one;
import static backend.AttendanceScripts.orEmpty;
import static backend.AttendanceScripts.text;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class PtwScripts {

    static void register(Backend backend) {
        backend.script("ptw_request_list.php", form -> {
            List<Map<String, Object>> rows = backend.rows("ptw_requests", "project_id", form.require("project_id"));
            return ptwAnswer(rows.size() + " PTW requests", rows);
        });

        backend.script("ptw_request_status.php", form -> {
            Map<String, Object> row = one(backend, "ptw_requests", "ptw_id", orEmpty(form.get("ptw_id")));
            String status = AFTER.stream().filter(label -> label.equalsIgnoreCase(form.get("ptw_status_after")))
                    .findFirst().orElse(null);
            String reason = row == null ? "Unknown PTW request " + form.get("ptw_id")
                    : !"Accepted".equals(row.get("ptw_status")) ? "PTW request " + row.get("ptw_id") + " is not accepted yet"
                    : row.get("ptw_status_after") != null ? "Status already updated for PTW request " + row.get("ptw_id")
                    : status == null ? "Select the status"
                    : blank(form.get("ptw_status_created_by")) ? "Unknown employee" : null;
            if (reason != null) {
                return ptwAnswer(reason, List.of());
            }
            row.putAll(map("ptw_status_after", status,
                    "ptw_remarks_after", status.equals("Accepted") ? "" : orEmpty(form.get("ptw_remarks_after")),
                    "ptw_status_created_by", form.get("ptw_status_created_by"), "ptw_status_updated_at", now()));
            return ptwAnswer("PTW request " + row.get("ptw_id") + " status updated to " + status, List.of(row));
        });

        backend.script("ptw_request_data.php", form -> {
            if (one(backend, "projects", "id", form.require("project_id")) == null) {
                throw new Backend.BadRequest("no project " + form.get("project_id"));
            }
            return map("ptw_request_for", backend.table("ptw_work_types").stream()
                            .map(work -> map("ptw_request_for", work.get("ptw_request_for"))).collect(Collectors.toList()),
                    "one_at_risk_emp_details", backend.table("employees").stream().map(employee -> map("emp_no",
                            employee.get("emp_no"), "emp_name", employee.get("emp_name"), "emp_id", employee.get("emp_id")))
                            .collect(Collectors.toList()));
        });

        backend.script("add_ptw_request.php", form -> {
            Map<String, Object> project = one(backend, "projects", "id", orEmpty(form.get("project_id")));
            Map<String, Object> employee = one(backend, "employees", "emp_id", orEmpty(form.get("created_by")));
            String type = backend.table("ptw_work_types").stream().map(work -> text(work, "ptw_request_for"))
                    .filter(label -> label.equalsIgnoreCase(form.get("ptw_type"))).findFirst().orElse(null);
            String risk = orEmpty(form.get("ptw_one_at_risk")).trim();
            boolean other = risk.equalsIgnoreCase("Other");
            String reason = project == null ? "Unknown project " + form.get("project_id")
                    : !open(project) ? "Project " + project.get("ref_no") + " is " + text(project, "project_status")
                    + ": no new PTW requests"
                    : employee == null ? "Unknown employee " + form.get("created_by")
                    : type == null ? "Select the type of work"
                    : risk.isEmpty() ? "Select the one at risk"
                    : other && blank(form.get("ptw_one_at_risk_other")) ? "Enter the one at risk" : null;
            if (reason != null) {
                return ptwAnswer(reason, List.of());
            }
            String projectId = text(project, "id");
            Map<String, Object> row = map("id", backend.nextId("ptw_requests"),
                    "ptw_id", String.format("PTW-%s%02d", projectId, backend.rows("ptw_requests", "project_id", projectId).size() + 1),
                    "project_id", projectId, "ref_no", project.get("ref_no"), "indus_id", project.get("indus_id"),
                    "ptw_type", type, "ptw_one_at_risk", other ? "Other" : risk,
                    "ptw_one_at_risk_other", other ? form.get("ptw_one_at_risk_other").trim() : "",
                    "ptw_status", "Pending", "ptw_status_after", null, "ptw_remarks", orEmpty(form.get("ptw_remarks")),
                    "ptw_remarks_after", null, "civil_ptw_number", null, "ele_ptw_number", null,
                    "ptw_created_by", employee.get("emp_name"), "ptw_created_on", LocalDate.now().toString(),
                    "ptw_created_at", now(), "ptw_start_date", orEmpty(form.get("ptw_start_date")),
                    "ptw_end_date", orEmpty(form.get("ptw_end_date")));
            backend.table("ptw_requests").add(row);
            return ptwAnswer("PTW request added", List.of(row));
        });
    }

    static final List<String> AFTER = List.of("Accepted", "Cancel", "Withdrawn");
    static final List<String> OPEN = List.of("open", "open above 90 days", "More than 90 days", "Work in progress",
            "QQ Unapproved");

    /** Whether a project takes PTW requests: the app's rule for its add button. */
    static boolean open(Map<String, Object> project) {
        return text(project, "wip_status").equalsIgnoreCase("yes")
                && OPEN.stream().anyMatch(status -> status.equalsIgnoreCase(text(project, "project_status")));
    }

    static Map<String, Object> ptwAnswer(String message, List<Map<String, Object>> rows) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("message", List.of(message));
        answer.put("project_details", rows);
        return answer;
    }
}
