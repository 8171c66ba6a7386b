/*
 * Stand-in for the app's PHP backend: the advance request scripts (descriptions, their sub items
 * and request items, the "to" employees and their accounts, the add, and an employee's own
 * requests), on the tables adv_items, adv_sub_items, adv_request_items, adv_requests and
 * employees. Uploads are kept as "/uploads/..." paths and go out as URLs on the request's host.
 */
package backend;

import static backend.AttendanceScripts.map;
import static backend.AttendanceScripts.one;
import static backend.AttendanceScripts.orEmpty;
import static backend.AttendanceScripts.text;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class AdvanceScripts {

    static void register(Backend backend) {
        backend.script("add_Adv_request_item_list.php", form -> map("AdvREQ_ITEM_list", backend.table("adv_items").stream()
                .map(item -> map("main_name", item.get("main_name"), "id", text(item, "id"))).collect(Collectors.toList())));

        backend.script("adv_subitem.php", form -> {
            Map<String, Object> item = item(backend, form);
            return map("subitem_list", item == null ? List.of() : backend.rows("adv_sub_items", "item_id", text(item, "id"))
                    .stream().map(sub -> map("subid", sub.get("subid"), "mrfid", sub.get("mrfid"), "value", sub.get("value")))
                    .collect(Collectors.toList()));
        });

        backend.script("adv_reqitem.php", form -> {
            Map<String, Object> item = item(backend, form);
            List<Map<String, Object>> list = new ArrayList<>(List.of(map("id", "0", "request_item", "select")));
            if (item != null) {
                backend.rows("adv_request_items", "item_id", text(item, "id")).forEach(request ->
                        list.add(map("id", text(request, "no"), "request_item", request.get("request_item"))));
            }
            return map("request_item_list", list);
        });

        backend.script("adv_toemployee.php", form -> {
            if (!form.has("employee_id")) {
                List<Map<String, Object>> list = new ArrayList<>(List.of(map("value", "Select")));
                backend.table("employees").forEach(employee -> list.add(map("value", employee.get("emp_no"))));
                return map("emp_number_list", list);
            }
            Map<String, Object> employee = one(backend, "employees", "emp_no", form.get("employee_id"));
            return map("subitem_list", employee == null ? List.of()
                    : List.of(map("name", text(employee, "acc_name"), "acc_no", text(employee, "acc_no"))));
        });

        backend.script("add_adv_req_post.php", form -> {
            String pId = form.require("p_id");
            if (one(backend, "projects", "id", pId) == null) {
                throw new Backend.BadRequest("no project " + pId);
            }
            form.require("item");
            form.require("amount");
            AttendanceScripts.amount(form, "amount");
            Map<String, Object> item = item(backend, form);
            if (item == null) {
                throw new Backend.BadRequest("no advance item " + form.get("item"));
            }
            String subId = orEmpty(form.has("sub_item_id") ? form.get("sub_item_id") : form.get("sub_items_id")).trim();
            Map<String, Object> sub = backend.rows("adv_sub_items", "item_id", text(item, "id")).stream()
                    .filter(row -> text(row, "subid").equals(subId)).findFirst().orElse(null);
            Map<String, Object> request = backend.rows("adv_request_items", "item_id", text(item, "id")).stream()
                    .filter(row -> text(row, "no").equals(orEmpty(form.get("req_item")).trim())).findFirst().orElse(null);
            long id = backend.nextId("adv_requests");
            backend.table("adv_requests").add(map("id", id, "sno", String.valueOf(id), "item", item.get("main_name"),
                    "sub_item_id", subId, "sub_item", sub == null ? "" : sub.get("value"), "mrf_id", orEmpty(form.get("mrf_id")),
                    "req_item", orEmpty(form.get("req_item")), "request", request == null ? "" : request.get("request_item"),
                    "amount", form.get("amount").trim(), "head_status", "Pending", "account_Status", "Pending",
                    "to", orEmpty(form.get("to")), "acc_name", orEmpty(form.get("acc_name")),
                    "acc_no", orEmpty(form.get("acc_no")), "narration", orEmpty(form.get("narration")),
                    "upload", AttendanceScripts.save(backend, form, "upload"), "p_id", pId,
                    "created_by", orEmpty(form.get("created_by")), "created_on", LocalDate.now().toString()));
            return requests(backend, form, "p_id", pId);
        });

        backend.script("adv_req_list.php", form -> requests(backend, form, "created_by", form.require("created_by")));
    }

    /** The advance requests whose column holds the value, with their uploads as URLs. */
    static Map<String, Object> requests(Backend backend, Backend.Form form, String column, String value) {
        return map("adv_req_list", backend.rows("adv_requests", column, value).stream().map(row -> {
            Map<String, Object> answer = new LinkedHashMap<>(row);
            answer.put("upload", AttendanceScripts.url(form, text(row, "upload")));
            return answer;
        }).collect(Collectors.toList()));
    }

    /** The description a request names: by its text (any case), else by its id. */
    static Map<String, Object> item(Backend backend, Backend.Form form) {
        String text = orEmpty(form.get("item")).trim();
        return backend.table("adv_items").stream().filter(item -> text(item, "main_name").equalsIgnoreCase(text))
                .findFirst().orElse(one(backend, "adv_items", "id", orEmpty(form.get("id"))));
    }
}
