/*
 * Stand-in for the app's PHP backend: vehicle_tracker.php, which lists the drivers and vehicles
 * and saves vehicle expense entries, on the tables drivers, vehicles and vehicle_entries.
 */
package backend;

import static backend.AttendanceScripts.map;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class VehicleScripts {

    static void register(Backend backend) {
        backend.script("vehicle_tracker.php", form -> {
            if (form.has("get_driver_name")) {
                return map("driver_name_list", names(backend, "drivers", "driver_name"));
            } else if (form.has("vehicle_name")) {
                return map("vehicle_name_list", names(backend, "vehicles", "vehicle_name"));
            }
            long id = backend.nextId("vehicle_entries");
            Map<String, Object> entry = map("id", id, "sno", String.valueOf(id),
                    "driver_name", form.require("driver_name"), "vehicle_no", form.require("vehicle_no"),
                    "odometer", form.require("odometer"), "fuel_date", form.require("fuel_date"),
                    "expenses", form.require("expenses"), "exp_txt", AttendanceScripts.orEmpty(form.get("exp_txt")),
                    "fuel_added", AttendanceScripts.orEmpty(form.get("fuel_added")),
                    "rate_ltr", AttendanceScripts.orEmpty(form.get("rate_ltr")), "amount", form.require("amount"),
                    "date", form.get("fuel_date") + " " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            backend.table("vehicle_entries").add(entry);
            return map("vehicle_tracker_list", backend.table("vehicle_entries"));
        });
    }

    /** The names of a table's rows, after the "Select" the form's checks expect first. */
    static List<Map<String, Object>> names(Backend backend, String table, String key) {
        List<Map<String, Object>> names = new ArrayList<>(List.of(map(key, "Select")));
        names.addAll(backend.table(table).stream().map(row -> map(key, row.get(key))).collect(Collectors.toList()));
        return names;
    }
}
