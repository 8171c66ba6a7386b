/*
 * Stand-in for the app's PHP backend: the attendance scripts (start and end of a site attendance,
 * the attendance list with its claims, the end-status check and the user status update), on the
 * tables employees, projects, attendance and work_types. Image fields hold "/uploads/imgN.jpg"
 * paths and go out as URLs on the request's host; seeded rows name a seed_images row ("image:NAME").
 */
package backend;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class AttendanceScripts {

    static final List<String> TRAVEL = List.of("Tata Ace", "Car", "Two Wheeler", "Train", "Bus", "Auto", "Share Auto",
            "Ola", "Bolero", "Flight");
    static final List<String> STATUSES = List.of("IMAP RFAI Required", "Not Required");
    /** The keys of an atten_list.php row, in the order the app reads them. */
    static final List<String> LIST_KEYS = List.of("sno", "incharge", "date", "ref_no", "site_name", "attendence_details",
            "intime", "outtime", "food_allowance_status", "ptw_ele", "ptw_civil", "rejected_reason", "total_hours", "status",
            "attendance_status", "type", "travel_by", "tot_claim_amt", "tot_travel_amt", "tot_food_amt",
            "travel_claim_amount", "atten_id", "start_km", "end_km", "total_used_km", "total_amount", "ppe_upload",
            "site_upload", "claim_entry_allowed", "alert_message", "file1", "file2", "file3", "file4");
    /** The claim fields of an attendance row, all "" until atten_update.php fills them. */
    static final List<String> CLAIM_KEYS = List.of("rejected_reason", "ptw_ele", "ptw_civil", "type", "travel_by",
            "start_km", "end_km", "total_used_km", "total_amount", "travel_claim_amount", "tot_travel_amt", "tot_food_amt",
            "tot_claim_amt", "ppe_upload", "site_upload", "file1", "file2", "file3", "file4");
    static final List<String> IMAGES = List.of("ppe_upload", "site_upload", "file1", "file2", "file3", "file4",
            "imap_upload_user", "ppe_upload_user", "site_upload1_user", "site_upload2_user", "site_upload3_user");

    static void register(Backend backend) {
        Map<String, String> seeded = new HashMap<>();
        for (Map<String, Object> image : backend.table("seed_images")) {
            seeded.put("image:" + image.get("name"), path(backend.saveImage(new Backend.Form(""), (String) image.get("jpeg"))));
        }
        for (Map<String, Object> row : backend.table("attendance")) {
            row.replaceAll((key, value) -> seeded.containsKey(String.valueOf(value)) ? seeded.get(String.valueOf(value)) : value);
        }

        backend.script("atten_start.php", form -> report(open(backend, employee(backend, form), null).stream()
                .map(AttendanceScripts::brief).collect(Collectors.toList())));

        backend.script("attend_refno.php", form -> {
            String empId = form.require("emp_id");
            return map("project_list", backend.table("projects").stream().filter(project -> empIds(project).contains(empId))
                    .map(project -> map("ref_no", project.get("ref_no"))).collect(Collectors.toList()));
        });

        backend.script("project_latlong.php", form -> {
            Map<String, Object> project = one(backend, "projects", "ref_no", form.require("ref_no_value"));
            if (project == null) {
                throw new Backend.BadRequest("no project " + form.get("ref_no_value"));
            }
            return map("project_latlong", List.of(map("latitude", project.get("latitude"), "longitude", project.get("longitude"))));
        });

        backend.script("atten.php", form -> {
            Map<String, Object> employee = employee(backend, form);
            String refNo = form.get("ref_no");
            Map<String, Object> project = refNo == null ? null : one(backend, "projects", "ref_no", refNo);
            String kind = form.require("attendance");
            if (employee == null) {
                return error("Unknown employee");
            } else if (project == null) {
                return error("Select proper Reference No");
            } else if (!empIds(project).contains(text(employee, "emp_id"))) {
                return error("Ref No " + refNo + " is not assigned to you");
            } else if (!open(backend, employee, null).isEmpty()) {
                return error("Attendance already started for Ref No " + text(open(backend, employee, null).get(0), "ref_no"));
            } else if (!kind.equalsIgnoreCase("start") && !kind.equalsIgnoreCase("Present")) {
                return error("Unknown attendance " + kind);
            }
            boolean start = kind.equalsIgnoreCase("start");
            Map<String, Object> row = map("id", backend.nextId("attendance"), "emp_id", employee.get("emp_id"),
                    "emp_no", employee.get("emp_no"), "incharge", employee.get("emp_name"), "ref_no", refNo,
                    "date", form.require("current_date"), "intime", form.require("current_time"), "end_date", "",
                    "outtime", "", "total_hours", "", "attendence_details", start ? "start" : "Present",
                    "lattitude", orEmpty(form.get("lattitude")), "longitude", orEmpty(form.get("longitude")),
                    "address", orEmpty(form.get("address")), "food_allowance_status", text(project, "food_allowance"),
                    "status", "0", "attendance_status", start ? "Attendance in progress" : "Claims Entry Pending",
                    "claim_entry_allowed", start ? "no" : "yes",
                    "alert_message", start ? "End the attendance before entering the claim" : "");
            CLAIM_KEYS.forEach(key -> row.put(key, ""));
            backend.table("attendance").add(row);
            return report(List.of(brief(row)));
        });

        backend.script("atten_out.php", form -> {
            Map<String, Object> employee = employee(backend, form);
            String refNo = form.get("ref_no");
            List<Map<String, Object>> open = open(backend, employee, refNo);
            if (employee == null) {
                return error("Unknown employee");
            } else if (open.isEmpty()) {
                return error("No attendance started for Ref No " + refNo);
            }
            Map<String, Object> row = open.get(0);
            String[] end = endStatus(backend, row);
            if (!end[0].equals("Yes")) {
                return error(end[1]);
            }
            row.putAll(map("end_date", form.require("current_date"), "outtime", form.require("current_time"),
                    "attendence_details", "end", "status", "0", "attendance_status", "Claims Entry Pending",
                    "claim_entry_allowed", "yes", "alert_message", ""));
            row.put("total_hours", hours(row));
            return report(List.of(brief(row)));
        });

        backend.script("atten_list.php", form -> report(backend.rows("attendance", "incharge", form.get("emp_name")).stream()
                .map(row -> {
                    Map<String, Object> answer = new LinkedHashMap<>();
                    Map<String, Object> project = one(backend, "projects", "ref_no", text(row, "ref_no"));
                    for (String key : LIST_KEYS) {
                        answer.put(key, key.equals("sno") || key.equals("atten_id") ? text(row, "id")
                                : key.equals("site_name") ? (project == null ? "" : text(project, "site_name"))
                                : IMAGES.contains(key) ? url(form, text(row, key)) : text(row, key));
                    }
                    return answer;
                }).collect(Collectors.toList())));

        backend.script("travel_by.php", form -> map("work", backend.table("work_types").stream()
                .map(work -> map("id", text(work, "id"), "work_type", text(work, "work_type"))).collect(Collectors.toList())));

        backend.script("atten_update.php", form -> {
            Map<String, Object> row = one(backend, "attendance", "id", form.get("atten_id"));
            Map<String, Object> work = one(backend, "work_types", "id", form.get("type"));
            String travel = TRAVEL.stream().filter(mode -> mode.equalsIgnoreCase(form.get("travel_by")))
                    .findFirst().orElse(null);
            if (row == null) {
                return error("Unknown attendance " + form.get("atten_id"));
            } else if (text(row, "attendence_details").equalsIgnoreCase("start")) {
                return error("End the attendance before entering the claim");
            } else if (!text(row, "status").equals("0")) {
                return error("For Your Ref No attendance details Already Done!");
            } else if (!text(row, "claim_entry_allowed").equalsIgnoreCase("yes")) {
                return error(text(row, "alert_message"));
            } else if (work == null) {
                return error("Select the work type");
            } else if (travel == null) {
                return error("Select travel by");
            }
            boolean bike = travel.equals("Two Wheeler");
            BigDecimal travelAmount = amount(form, bike ? "total_amount" : "travel_claim_amount");
            BigDecimal food = amount(form, "food_allowance");
            Map<String, Object> claim = map("ptw_ele", orEmpty(form.get("ptw_ele")),
                    "ptw_civil", orEmpty(form.get("ptw_civil")), "type", work.get("work_type"), "travel_by", travel,
                    "travel_claim_amount", bike ? "" : orEmpty(form.get("travel_claim_amount")),
                    "tot_travel_amt", plain(travelAmount), "tot_food_amt", plain(food),
                    "tot_claim_amt", plain(travelAmount.add(food)), "status", "1",
                    "attendance_status", "Waiting for Cluster approval", "claim_entry_allowed", "yes", "alert_message", "");
            for (String key : List.of("start_km", "end_km", "total_used_km", "total_amount")) {
                claim.put(key, bike ? orEmpty(form.get(key)) : "");
            }
            for (String key : List.of("ppe_upload", "site_upload", "file1", "file2", "file3", "file4")) {
                claim.put(key, save(backend, form, key));
            }
            row.putAll(claim);
            return report(List.of(map("message", "Attendance details updated")));
        });

        backend.script("attendance_end_status.php", form -> {
            List<Map<String, Object>> open = open(backend, one(backend, "employees", "emp_no", form.require("emp_no")), null);
            if (open.isEmpty()) {
                throw new Backend.BadRequest("no attendance started for " + form.get("emp_no"));
            }
            Map<String, Object> row = open.get(open.size() - 1);
            String[] end = endStatus(backend, row);
            return map("attendence_report", List.of(map("atten_id", text(row, "id"),
                            "attendence_details", row.get("attendence_details"), "ref_no", row.get("ref_no"),
                            "sno", row.get("id"), "date", row.get("date"), "incharge", row.get("incharge"),
                            "lattitude", row.get("lattitude"), "longitude", row.get("longitude"), "address", row.get("address"),
                            "attendence_end_status", end[0], "attendance_end_message", end[1])),
                    "request_for", requestFor(),
                    "message", List.of(end[0].equals("Yes") ? "Attendance can be ended" : end[1]));
        });

        backend.script("attendance_user_status_update.php", form -> {
            Map<String, Object> row = one(backend, "attendance", "id", form.get("atten_id"));
            String status = STATUSES.stream().filter(label -> label.equalsIgnoreCase(form.get("status")))
                    .findFirst().orElse(null);
            boolean imap = STATUSES.get(0).equals(status);
            String reason = row == null ? "Unknown attendance " + form.get("atten_id")
                    : !text(row, "user_status").isEmpty() ? "Status already updated for this attendance"
                    : status == null ? "Select your status"
                    : imap && blank(form.get("imap_upload_user")) ? "Upload the IMAP RFAI photo"
                    : !imap && blank(form.get("remarks")) ? "Enter the remarks"
                    : blank(form.get("site_upload1_user")) ? "Upload the site photo 1"
                    : blank(form.get("ppe_upload_user")) ? "Upload the PPE photo" : null;
            if (reason != null) {
                return map("message", List.of(reason));
            }
            Map<String, Object> update = map("user_status", status, "user_remarks", imap ? "" : form.get("remarks"),
                    "user_created_by", orEmpty(form.get("created_by")),
                    "user_updated_at", now(),
                    "update_status", "Yes");
            for (String key : List.of("imap_upload_user", "ppe_upload_user", "site_upload1_user", "site_upload2_user",
                    "site_upload3_user")) {
                update.put(key, imap || !key.equals("imap_upload_user") ? save(backend, form, key) : "");
            }
            row.putAll(update);
            return map("message", List.of("Successfully Updated"));
        });
    }

    /** The employee a request names: by emp_no when it sends one, else by emp_name (the older screen). */
    static Map<String, Object> employee(Backend backend, Backend.Form form) {
        return blank(form.get("emp_no")) ? one(backend, "employees", "emp_name", form.get("emp_name"))
                : one(backend, "employees", "emp_no", form.get("emp_no"));
    }

    /** The employee's started, not yet ended attendance rows, at one ref no when it is given. */
    static List<Map<String, Object>> open(Backend backend, Map<String, Object> employee, String refNo) {
        return employee == null ? List.of() : backend.rows("attendance", "emp_no", text(employee, "emp_no")).stream()
                .filter(row -> text(row, "attendence_details").equalsIgnoreCase("start"))
                .filter(row -> refNo == null || refNo.equals(row.get("ref_no"))).collect(Collectors.toList());
    }

    /**
     * Whether an open attendance may end, with the reason: "Yes" once the user status was updated,
     * else by its project's end_check: "imap" gives "No", "alert" gives "Alert" with end_alert, others "Yes".
     */
    static String[] endStatus(Backend backend, Map<String, Object> row) {
        Map<String, Object> project = one(backend, "projects", "ref_no", text(row, "ref_no"));
        String check = project == null || !text(row, "user_status").isEmpty() ? "none" : text(project, "end_check");
        return check.equals("imap") ? new String[]{"No", "Update the IMAP RFAI status before ending the attendance"}
                : check.equals("alert") ? new String[]{"Alert", text(project, "end_alert")} : new String[]{"Yes", ""};
    }

    /** The time of now, as the tables keep it. */
    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The "request_for" choices of the status screens, IMAP RFAI Required first. */
    static List<Map<String, Object>> requestFor() {
        return STATUSES.stream().map(status -> map("request_for", status)).collect(Collectors.toList());
    }

    static Map<String, Object> brief(Map<String, Object> row) {
        return map("sno", text(row, "id"), "incharge", row.get("incharge"), "date", row.get("date"), "ref_no", row.get("ref_no"),
                "attendence_details", row.get("attendence_details"));
    }

    static Map<String, Object> report(List<?> rows) {
        return map("attendence_report", rows);
    }

    static Map<String, Object> error(String message) {
        return map("error_msg", message);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> one(Backend backend, String table, String column, String value) {
        List<Map<String, Object>> rows = backend.rows(table, column, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static List<String> empIds(Map<String, Object> project) {
        return ((List<?>) project.get("emp_ids")).stream().map(String::valueOf).collect(Collectors.toList());
    }

    static String text(Map<String, Object> row, String key) {
        return orEmpty(row.get(key) == null ? null : String.valueOf(row.get(key)));
    }

    static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    static boolean blank(String value) {
        return value == null || value.isBlank();
    }

    /** A form amount, 0 when absent. */
    static BigDecimal amount(Backend.Form form, String name) {
        try {
            return blank(form.get(name)) ? BigDecimal.ZERO : new BigDecimal(form.get(name).trim());
        } catch (NumberFormatException e) {
            throw new Backend.BadRequest(name + " is not a number: " + form.get(name));
        }
    }

    static String plain(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    /** Saves a form's Base64 image and answers its "/uploads/..." path, or "" when the form has none. */
    static String save(Backend backend, Backend.Form form, String name) {
        try {
            return blank(form.get(name)) ? "" : path(backend.saveImage(form, form.get(name)));
        } catch (IllegalArgumentException e) {
            throw new Backend.BadRequest(name + " is not Base64");
        }
    }

    static String path(String url) {
        return url.substring(url.indexOf("/uploads/"));
    }

    static String url(Backend.Form form, String path) {
        return path.isEmpty() ? "" : "http://" + form.host + path;
    }

    /** Hours worked as "HH:mm", from date and intime to end_date and outtime. */
    static String hours(Map<String, Object> row) {
        try {
            Duration worked = Duration.between(LocalDateTime.parse(text(row, "date") + "T" + text(row, "intime")),
                    LocalDateTime.parse(text(row, "end_date") + "T" + text(row, "outtime")));
            return worked.isNegative() ? "" : String.format("%02d:%02d", worked.toHours(), worked.toMinutesPart());
        } catch (DateTimeParseException e) {
            return "";
        }
    }
}
