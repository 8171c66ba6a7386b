/*
 * Stand-in for the app's PHP backend: sign-in (login.php) and the employee's details
 * (emp_details.php), on the employees table. An employee signs in with username and password on
 * the device whose id is registered for them.
 */
package backend;

import static backend.AttendanceScripts.map;
import static backend.AttendanceScripts.one;
import static backend.AttendanceScripts.text;

import java.util.List;
import java.util.Map;

class LoginScripts {

    static final List<String> EMPLOYEE_KEYS = List.of("username", "emp_name", "emp_no", "emp_id", "location", "privilege");
    static final List<String> DETAIL_KEYS = List.of("emp_id", "cluster_lead", "department", "designation", "dob", "cluster",
            "doj", "pan_no", "aadhar_no", "mobile_no", "qualification", "employee_name", "attendance_privilege");

    static void register(Backend backend) {
        backend.script("login.php", form -> {
            Map<String, Object> employee = one(backend, "employees", "username", form.require("username").trim());
            if (employee == null || !text(employee, "password").equals(form.require("password"))) {
                return map("error", true, "error_msg", "Incorrect username or password");
            } else if (!text(employee, "device_id").equals(form.get("imei"))) {
                return map("error", true, "error_msg", "This device is not registered for " + employee.get("username"));
            }
            Map<String, Object> details = map();
            EMPLOYEE_KEYS.forEach(key -> details.put(key, text(employee, key)));
            return map("error", false, "employees", details);
        });

        backend.script("emp_details.php", form -> {
            Map<String, Object> employee = one(backend, "employees", "emp_id", form.require("emp_id"));
            if (employee == null) {
                return map("employee_details", List.of());
            }
            Map<String, Object> details = map();
            DETAIL_KEYS.forEach(key -> details.put(key, key.equals("employee_name") ? text(employee, "emp_name") : text(employee, key)));
            return map("employee_details", List.of(details));
        });
    }
}
