/*
 * Stand-in for the app's PHP backend: the Indus and Vista request scripts of a project (Indus CR,
 * MRF, CAM and SRN; Vista MRF, SRN and CAM with the ledgers, items and pole kits), on the tables
 * indus_crs, indus_mrfs, indus_cams, indus_srns, vista_mrfs, vista_srns, vista_cams, vista_ledgers,
 * vista_items, vista_pole_kits and projects. A request row holds its submitted items in "items";
 * list rows are numbered per project ("sno" 1, 2, ...).
 */
package backend;

import static backend.AttendanceScripts.blank;
import static backend.AttendanceScripts.map;
import static backend.AttendanceScripts.one;
import static backend.AttendanceScripts.orEmpty;
import static backend.AttendanceScripts.text;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

class RequestScripts {

    static final List<String> INDUS_ITEM_KEYS = List.of("itemid", "desc", "quantity", "uom");

    static void register(Backend backend) {
        backend.script("indus_cr.php", form -> {
            if (form.has("indus_cr_pid")) {
                return map("indus_cr_front_list", crs(backend, orEmpty(form.get("indus_cr_pid")).trim()));
            }
            String pid = project(backend, need(form, "pid"));
            backend.table("indus_crs").add(map("id", backend.nextId("indus_crs"), "project_id", pid,
                    "anchor_opco", need(form, "anchor_opco"), "opco_site_id", need(form, "opco_site_id"),
                    "indus_site_id", need(form, "indus_site_id"), "indus_site_name", need(form, "indus_site_name"),
                    "status", "Pending"));
            List<Map<String, Object>> list = crs(backend, pid);
            return map("indus_cr_list", list.subList(list.size() - 1, list.size()));
        });

        indus(backend, "mrf", INDUS_ITEM_KEYS);
        indus(backend, "cam", List.of("item", "ref_no", "reason", "quantity", "uom"));
        indus(backend, "srn", INDUS_ITEM_KEYS);

        backend.script("indus_cam_ref_no.php", form -> map("ref_no_list", backend.table("projects").stream()
                .map(project -> map("id", text(project, "id"), "ref_no", text(project, "ref_no"))).collect(Collectors.toList())));

        vista(backend, "mrf", "desc", List.of("ledger_value", "desc", "subitem_id", "quantity", "remark", "uom"), form -> {
            if (!form.has("ledger_value")) {
                List<Map<String, Object>> ledgers = new ArrayList<>(List.of(map("ledger", "Select Ledger")));
                backend.table("vista_ledgers").forEach(ledger -> ledgers.add(map("ledger", text(ledger, "ledger"))));
                return map("ledger_lists", ledgers);
            }
            Map<String, Object> ledger = backend.table("vista_ledgers").stream()
                    .filter(row -> text(row, "ledger").equalsIgnoreCase(form.get("ledger_value").trim())).findFirst().orElse(null);
            return map("vista_items", ledger == null ? List.of() : backend.rows("vista_items", "ledger_id", text(ledger, "id"))
                    .stream().map(item -> map("id", text(item, "id"), "vista_item", text(item, "vista_item"),
                            "main_name", text(item, "main_name"), "uom", text(item, "uom"))).collect(Collectors.toList()));
        });
        vista(backend, "srn", "desc", List.of("desc", "subitem_id", "quantity", "remark", "uom"), form -> items(backend, form, "srn"));
        vista(backend, "cam", "ledger_value", List.of("ledger_value", "subitem_id", "refno", "quantity", "remark", "uom"),
                form -> items(backend, form, "cam"));

        backend.script("vista_mrf_temp.php", form -> {
            Map<String, Object> pole = item(backend, form.get("temp_desc"), null);
            String qty = orEmpty(form.get("temp_qty")).trim();
            if (pole == null || qty.isEmpty()) {
                return map("vista_items", List.of());
            }
            long count;
            try {
                count = Long.parseLong(qty);
            } catch (NumberFormatException e) {
                count = -1;
            }
            if (count <= 0) {
                throw new Backend.BadRequest("temp_qty is not a positive whole number: " + qty);
            }
            long poles = count;
            return map("vista_items", backend.rows("vista_pole_kits", "pole_id", text(pole, "id")).stream().map(part -> {
                Map<String, Object> item = one(backend, "vista_items", "id", text(part, "item_id"));
                return map("desc", text(item, "vista_item"), "quantity", String.valueOf(Long.parseLong(text(part, "per_pole")) * poles),
                        "id", text(item, "id"));
            }).collect(Collectors.toList()));
        });
    }

    /** indus_KIND.php: the project's list by indus_KIND_pid, else a save of temp_KIND_list_values for pid. */
    static void indus(Backend backend, String kind, List<String> keys) {
        String table = "indus_" + kind + "s";
        Function<Map<String, Object>, Map<String, Object>> answer = row -> map("raised_date", text(row, "raised_date"),
                "item_count", String.valueOf(items(row).size()));
        backend.script("indus_" + kind + ".php", form -> form.has("indus_" + kind + "_pid")
                ? map("indus_" + kind + "_front_list", numbered(backend.rows(table, "project_id",
                orEmpty(form.get("indus_" + kind + "_pid")).trim()), answer))
                : map("indus_" + kind + "_list", numbered(backend.rows(table, "project_id",
                insert(backend, form, table, "temp_" + kind + "_list_values", keys, map())), answer)));
    }

    /** vista_KIND.php: the project's list by vista_KIND_pid, a save of temp_KIND_list_values, else the other modes. */
    static void vista(Backend backend, String kind, String descKey, List<String> keys, Backend.Script other) {
        String table = "vista_" + kind + "s";
        Function<Map<String, Object>, Map<String, Object>> answer = row -> {
            BigDecimal total = BigDecimal.ZERO;
            for (Map<String, Object> item : items(row)) {
                try {
                    total = total.add(new BigDecimal(text(item, "quantity").trim()));
                } catch (NumberFormatException e) {
                    // a quantity that is no number counts as none
                }
            }
            return map("raised_date", text(row, "raised_date"), "approved_date", text(row, "approved_date"),
                    "transfer_date", text(row, "transfer_date"), "header_status", text(row, "header_status"),
                    "item_quantity", AttendanceScripts.plain(total), "vista_desc", items(row).stream()
                            .map(item -> text(item, descKey)).filter(desc -> !blank(desc)).collect(Collectors.joining(", ")));
        };
        backend.script("vista_" + kind + ".php", form -> {
            if (form.has("temp_" + kind + "_list_values")) {
                String pid = insert(backend, form, table, "temp_" + kind + "_list_values", keys,
                        map("created_by", orEmpty(form.get("created_by")), "approved_date", "", "transfer_date", "",
                                "header_status", "Pending"));
                return map("vista_" + kind + "_list", numbered(backend.rows(table, "project_id", pid), answer));
            }
            return form.has("vista_" + kind + "_pid") ? map("vista_" + kind + "_front_list",
                    numbered(backend.rows(table, "project_id", orEmpty(form.get("vista_" + kind + "_pid")).trim()), answer))
                    : other.answer(form);
        });
    }

    /** The SRN and CAM item modes: details of vista_desc (+ id), else the list of all Vista items. */
    static Object items(Backend backend, Backend.Form form, String kind) {
        if (!form.has("vista_desc")) {
            return map("vista_list", backend.table("vista_items").stream()
                    .map(item -> map("vista_desc", text(item, "vista_item"), "id", text(item, "id"))).collect(Collectors.toList()));
        }
        Map<String, Object> item = item(backend, form.get("vista_desc"), form.get("id"));
        return map(kind + "_vista_items", item == null ? List.of()
                : List.of(map("uom", text(item, "uom"), "main_name", text(item, "main_name"))));
    }

    /** The Vista item named by its text (any case), else by its id. */
    static Map<String, Object> item(Backend backend, String desc, String id) {
        return backend.table("vista_items").stream().filter(item -> text(item, "vista_item").equalsIgnoreCase(orEmpty(desc).trim()))
                .findFirst().orElse(one(backend, "vista_items", "id", orEmpty(id).trim()));
    }

    /**
     * Inserts a request for pid holding the items of the JSON list in the field (each cut to the keys, a
     * Vista row's missing uom taken from its item) and answers pid; saves nothing for a blank pid or list.
     */
    static String insert(Backend backend, Backend.Form form, String table, String field, List<String> keys,
                         Map<String, Object> extra) {
        String pid = orEmpty(form.get("pid")).trim();
        List<Map<String, Object>> rows;
        try {
            rows = blank(form.get(field)) ? null
                    : Backend.GSON.fromJson(form.get(field), new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
        } catch (JsonParseException e) {
            throw new Backend.BadRequest(field + " is not a JSON list of objects");
        }
        List<Map<String, Object>> items = rows == null ? List.of() : rows.stream().filter(Objects::nonNull).map(row -> {
            Map<String, Object> item = new LinkedHashMap<>();
            keys.forEach(key -> item.put(key, text(row, key)));
            Map<String, Object> known = keys.contains("subitem_id") && text(row, "uom").isEmpty()
                    ? one(backend, "vista_items", "id", text(row, "subitem_id")) : null;
            if (known != null) {
                item.put("uom", text(known, "uom"));
            }
            return item;
        }).collect(Collectors.toList());
        if (pid.isEmpty() || items.isEmpty()) {
            return pid;
        }
        Map<String, Object> request = map("id", backend.nextId(table), "project_id", project(backend, pid),
                "raised_date", LocalDate.now().toString());
        request.putAll(extra);
        request.put("items", items);
        backend.table(table).add(request);
        return pid;
    }

    static List<Map<String, Object>> crs(Backend backend, String pid) {
        return numbered(backend.rows("indus_crs", "project_id", pid), row -> map("Anchor_OPCO", text(row, "anchor_opco"),
                "OPCO_Site_ID", text(row, "opco_site_id"), "Indus_Site_Id", text(row, "indus_site_id"),
                "Indus_Site_Name", text(row, "indus_site_name"), "status", text(row, "status")));
    }

    /** The answers of rows, each led by its "sno" in the list. */
    static List<Map<String, Object>> numbered(List<Map<String, Object>> rows,
                                              Function<Map<String, Object>, Map<String, Object>> answer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> out = map("sno", String.valueOf(list.size() + 1));
            out.putAll(answer.apply(row));
            list.add(out);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> items(Map<String, Object> row) {
        return row.get("items") == null ? List.of() : (List<Map<String, Object>>) row.get("items");
    }

    /** The id of a known project, else BadRequest. */
    static String project(Backend backend, String pid) {
        if (one(backend, "projects", "id", pid) == null) {
            throw new Backend.BadRequest("no project " + pid);
        }
        return pid;
    }

    /** A form field that must not be blank, trimmed. */
    static String need(Backend.Form form, String name) {
        if (blank(form.get(name))) {
            throw new Backend.BadRequest(name + " is required");
        }
        return form.get(name).trim();
    }
}
