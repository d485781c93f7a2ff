/*
 * The server's stand-in (for the app's HTTP server): vehicle records under /vehicleRecord — gate
 * passes by gate, speed checks by checkpoint and speed state, plate search and one vehicle's
 * records by month — and a camera's live cover under /cameraPlatfrom.
 */
package com.hk.syrovel.stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class VehicleApi {

    private static final DateTimeFormatter FLOW_TIME = DateTimeFormatter.ofPattern("M月d日HH:mm");

    static void register(StubServer s) {
        s.route("/vehicleRecord/getOrientation", VehicleApi::orientations);
        s.route("/vehicleRecord/getVehicleFlowRecord", VehicleApi::flowRecords);
        s.route("/vehicleRecord/getKaiDianList", r -> {
            r.user();
            return r.state.checkpoints;
        });
        s.route("/vehicleRecord/getPageVehicleRecord", VehicleApi::speedRecords);
        s.route("/vehicleRecord/getPageVehicleRecordInfo", VehicleApi::speedRecord);
        s.route("/vehicleRecord/getVehicleRecord", VehicleApi::search);
        s.route("/vehicleRecord/getVehicleRecordInfo", VehicleApi::vehicleRecords);
        s.route("/cameraPlatfrom/updateliveCover", VehicleApi::updateLiveCover);
    }

    static Object orientations(Req r) {
        r.user();
        List<State.Item> list = new ArrayList<>();
        for (int i = 0; i < r.state.gates.size(); i++) list.add(new State.Item(i + 1, r.state.gates.get(i)));
        return list;
    }

    /** Gate passes, newest first, of one gate when orientationName names one. */
    static Object flowRecords(Req r) {
        r.user();
        String gate = r.get("orientationName");
        List<State.VehiclePass> passes = r.state.vehiclePasses.stream().filter(p -> gate.isEmpty() || p.gate.equals(gate))
                .sorted(Comparator.comparing(State.VehiclePass::time).reversed()).collect(Collectors.toList());
        List<Map<String, Object>> datas = new ArrayList<>();
        for (State.VehiclePass p : DormApi.page(passes, r)) {
            Map<String, Object> v = owner(r.state, p.plate);
            v.put("licensePlateNumber", p.plate);
            v.put("price", p.price);
            v.put("orientation", p.gate);
            v.put("time", p.time().format(FLOW_TIME));
            v.put("state", 1);
            v.put("content", p.gate);
            v.put("fileUrl", p.file);
            datas.add(v);
        }
        return Map.of("datas", datas);
    }

    /** Speed checks, newest first, of one checkpoint (kadian) and state (type 0 normal, 1 speeding) when given. */
    static Object speedRecords(Req r) {
        r.user();
        String checkpoint = r.get("kadian");
        List<State.SpeedCheck> checks = r.state.speedChecks.stream()
                .filter(c -> checkpoint.isEmpty() || c.checkpoint.equals(checkpoint))
                .filter(c -> !r.has("type") || speeding(r.state, c) == (r.num("type") == 1))
                .sorted(Comparator.comparing(State.SpeedCheck::time).reversed()).collect(Collectors.toList());
        return Map.of("datas", DormApi.page(checks, r).stream().map(c -> speedView(r.state, c)).collect(Collectors.toList()));
    }

    static Object speedRecord(Req r) {
        r.user();
        return r.state.speedChecks.stream().filter(c -> c.id.equals(r.get("id"))).findFirst().map(c -> speedView(r.state, c))
                .orElseThrow(() -> ApiError.refuse("记录不存在"));
    }

    /** Registered vehicles whose plate contains the text, with their record counts. */
    static Object search(Req r) {
        r.user();
        String text = r.get("licensePlateNumber").trim().toUpperCase();
        List<State.Vehicle> found = r.state.vehicles.stream().filter(v -> v.plate.toUpperCase().contains(text)).collect(Collectors.toList());
        List<Map<String, Object>> datas = new ArrayList<>();
        for (State.Vehicle vehicle : DormApi.page(found, r)) {
            Map<String, Object> v = owner(r.state, vehicle.plate);
            v.put("licensePlateNumber", vehicle.plate);
            v.put("totalRecords", passes(r.state, vehicle.plate).size() + checks(r.state, vehicle.plate).size());
            v.put("overspeedRecords", checks(r.state, vehicle.plate).stream().filter(c -> speeding(r.state, c)).count());
            datas.add(v);
        }
        return Map.of("datas", datas);
    }

    /**
     * One vehicle: its owner, whether it is in school (last gate pass an entrance), this month's
     * counts, and a page of its gate passes (state 1) or speed checks (state 2) of this month
     * (type 1) or last month (type 2).
     */
    static Object vehicleRecords(Req r) {
        r.user();
        String plate = r.get("licensePlateNumber");
        State.Vehicle vehicle = r.state.vehicles.stream().filter(v -> v.plate.equals(plate)).findFirst().orElse(null);
        if (vehicle == null) throw ApiError.refuse("车辆不存在");
        LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(r.num("type") == 2 ? 1 : 0);
        LocalDate thisMonth = LocalDate.now().withDayOfMonth(1);
        List<State.VehiclePass> passes = passes(r.state, plate);
        List<State.SpeedCheck> checks = checks(r.state, plate);
        List<Map<String, Object>> items = new ArrayList<>();
        if ("2".equals(r.get("state"))) {
            for (State.SpeedCheck c : checks) {
                if (!c.time().toLocalDate().withDayOfMonth(1).equals(month)) continue;
                items.add(Map.of("content", "经过" + c.checkpoint + " " + c.speed + "km/h", "state", speeding(r.state, c) ? 2 : 1,
                        "time", c.time().format(DormApi.TIME), "fileUrl", c.image));
            }
        } else {
            for (State.VehiclePass p : passes) {
                if (!p.time().toLocalDate().withDayOfMonth(1).equals(month)) continue;
                items.add(Map.of("content", p.gate, "state", 1, "time", p.time().format(DormApi.TIME), "fileUrl", p.file));
            }
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("studentName", vehicle.registrant);
        v.put("studentImageUrl", "");
        v.put("phone", vehicle.phone);
        v.put("state", !passes.isEmpty() && passes.get(0).gate.endsWith("入口") ? 1 : 2);
        v.put("tag", "本月通行" + passes.stream().filter(p -> p.time().toLocalDate().withDayOfMonth(1).equals(thisMonth)).count()
                + "次  超速" + checks.stream().filter(c -> speeding(r.state, c) && c.time().toLocalDate().withDayOfMonth(1).equals(thisMonth)).count() + "次");
        v.put("datas", DormApi.page(items, r));
        return v;
    }

    /** A camera's cover: the address of a picture uploaded to the object storage. */
    static Object updateLiveCover(Req r) {
        r.user();
        State.Camera camera = r.state.cameras.stream().filter(c -> c.id == r.num("id")).findFirst().orElse(null);
        if (camera == null) throw ApiError.refuse("摄像头不存在");
        if (Oss.stored(r.server, r.get("liveCover")) == null) throw ApiError.refuse("封面图片不存在");
        camera.liveCover = r.get("liveCover");
        return "";
    }

    // ---- helpers ----

    private static boolean speeding(State state, State.SpeedCheck c) {
        return c.speed > state.speedLimit;
    }

    /** The registrant, phone and department of the vehicle with this plate (empty when not registered). */
    private static Map<String, Object> owner(State state, String plate) {
        State.Vehicle vehicle = state.vehicles.stream().filter(v -> v.plate.equals(plate)).findFirst().orElse(new State.Vehicle());
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("registrant", vehicle.registrant);
        v.put("phone", vehicle.phone);
        v.put("departmentName", vehicle.departmentName);
        return v;
    }

    private static Map<String, Object> speedView(State state, State.SpeedCheck c) {
        Map<String, Object> v = owner(state, c.plate);
        v.put("id", c.id);
        v.put("name", v.remove("registrant"));
        v.put("carNumber", c.plate);
        v.put("speed", c.speed);
        v.put("type", speeding(state, c) ? 1 : 0);
        v.put("channelName", c.checkpoint);
        v.put("time", c.time().format(DormApi.TIME));
        v.put("imageUrl", c.image);
        return v;
    }

    private static List<State.VehiclePass> passes(State state, String plate) {
        return state.vehiclePasses.stream().filter(p -> p.plate.equals(plate))
                .sorted(Comparator.comparing(State.VehiclePass::time).reversed()).collect(Collectors.toList());
    }

    private static List<State.SpeedCheck> checks(State state, String plate) {
        return state.speedChecks.stream().filter(c -> c.plate.equals(plate))
                .sorted(Comparator.comparing(State.SpeedCheck::time).reversed()).collect(Collectors.toList());
    }
}
