/*
 * Stand-in for the app's PHP backend: the permit-to-work (PTW) scripts of a project.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PtwScripts {

    static void register(Backend backend) {
        backend.script("ptw_request_list.php", form -> {
            List<Map<String, Object>> rows = backend.rows("ptw_requests", "project_id", form.require("project_id"));
            return ptwAnswer(rows.size() + " PTW requests", rows);
        });
    }

    static Map<String, Object> ptwAnswer(String message, List<Map<String, Object>> rows) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("message", List.of(message));
        answer.put("project_details", rows);
        return answer;
    }
}
