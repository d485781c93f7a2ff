/*
 * The server's stand-in (for the app's HTTP server): safe campus under /campusSafetyApi — the
 * school's areas with their buildings, camera types, the cameras' records of intrusions, of people
 * in a dormitory not their own and of unidentified people by range (today, the last 7 days,
 * earlier), the counts of records not yet shown to the user and the trace search — and a
 * building's cameras under /cameraPlatfrom, as stored or after checking their streams.
 */
package com.hk.syrovel.stub;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class CampusApi {

    private static final int TRACE = 0, PREVENTION = 1, DORMITORY = 2, UNIDENTIFIED = 3;

    static void register(StubServer s) {
        s.route("/campusSafetyApi/getSchoolArea", CampusApi::areas);
        s.route("/campusSafetyApi/getCameraType", r -> {
            r.user();
            return r.state.campusCameraTypes;
        });
        s.route("/cameraPlatfrom/appGetCameraPlatformListNew", r -> cameras(r, false));
        s.route("/cameraPlatfrom/appGetCameraPlatformListCheck", r -> cameras(r, true));
        s.route("/campusSafetyApi/getPrevention", r -> records(r, PREVENTION));
        s.route("/campusSafetyApi/getDormitory", r -> records(r, DORMITORY));
        s.route("/campusSafetyApi/getUnidentification", r -> records(r, UNIDENTIFIED));
        s.route("/campusSafetyApi/getNewMessageCount", CampusApi::newCounts);
        s.route("/campusSafetyApi/getLocusPage", CampusApi::trace);
    }

    static Object areas(Req r) {
        r.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.CampusArea area : r.state.campusAreas) {
            List<Map<String, Object>> buildings = new ArrayList<>();
            for (long id : area.buildingIds) buildings.add(Map.of("building", id, "buildingName", buildingName(r.state, id)));
            list.add(Map.of("id", area.id, "name", area.name, "bulidingVOList", buildings));
        }
        return list;
    }

    /** A building's cameras of one type (any when type is empty); a check first records whether each streams now. */
    static Object cameras(Req r, boolean check) {
        r.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Camera c : r.state.cameras) {
            if (c.buildingId != r.num("buildingId") || !r.get("type").isEmpty() && c.type != r.num("type")) continue;
            if (check) {
                c.ifFlow = c.online ? 1 : 0;
                if (c.online) c.connectedDate = LocalDateTime.now().format(DormApi.TIME);
            }
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("id", c.id);
            v.put("name", c.name);
            v.put("buildingId", c.buildingId);
            v.put("type", c.type);
            v.put("playUrl", c.playUrl);
            v.put("liveCover", c.liveCover);
            v.put("ifFlow", c.ifFlow);
            v.put("remoteAddress", c.remoteAddress);
            v.put("connectedDate", c.connectedDate);
            list.add(v);
        }
        return list;
    }

    /** A page of one kind's records in a range: type 1 today, 2 the last 7 days, 3 before them. */
    static Object records(Req r, int kind) {
        State.User user = r.user();
        int type = (int) r.num("type");
        if (type < 1 || type > 3) throw ApiError.refuse("时间范围不正确");
        Predicate<State.CampusRecord> inRange = type == 1 ? c -> c.daysAgo == 0 : type == 2 ? c -> c.daysAgo < 7 : c -> c.daysAgo >= 7;
        return shown(r, user, kind, newestFirst(r.state.campusRecords.stream().filter(c -> c.kind == kind).filter(inRange)));
    }

    /** The records of each list that no page has shown the user yet. */
    static Object newCounts(Req r) {
        State.User user = r.user();
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("preventionNewCount", unseen(r.state, user, PREVENTION, c -> c.kind == PREVENTION));
        v.put("dormitoryNewCount", unseen(r.state, user, DORMITORY, c -> c.kind == DORMITORY));
        v.put("unidentificationNewCount", unseen(r.state, user, UNIDENTIFIED, c -> c.kind == UNIDENTIFIED));
        v.put("locusNewCount", unseen(r.state, user, TRACE, c -> c.studentId != null));
        return v;
    }

    /** Where the people whose name contains the query, or whose phone it is, were seen. */
    static Object trace(Req r) {
        State.User user = r.user();
        String query = r.get("query").trim();
        if (query.isEmpty()) throw ApiError.refuse("请输入姓名或手机号");
        return shown(r, user, TRACE, newestFirst(r.state.campusRecords.stream().filter(c -> c.studentId != null).filter(c -> {
            State.Student student = r.state.student(c.studentId);
            return student.name.contains(query) || r.state.phoneOfStudent(c.studentId).equals(query);
        })));
    }

    // ---- helpers ----

    private static List<State.CampusRecord> newestFirst(Stream<State.CampusRecord> records) {
        return records.sorted(Comparator.comparing(State.CampusRecord::time).thenComparingLong(c -> c.id).reversed()).collect(Collectors.toList());
    }

    /** A page of the list's records, which count as shown to the user from now on. */
    private static Object shown(Req r, State.User user, int list, List<State.CampusRecord> found) {
        List<State.CampusRecord> page = DormApi.page(found, r);
        Set<Long> seen = r.state.campusSeen.computeIfAbsent(user.userId + "/" + list, k -> new HashSet<>());
        page.forEach(c -> seen.add(c.id));
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("total", found.size());
        v.put("page", r.num("page"));
        v.put("datas", page.stream().map(c -> view(r.state, c)).collect(Collectors.toList()));
        return v;
    }

    private static long unseen(State state, State.User user, int list, Predicate<State.CampusRecord> inList) {
        Set<Long> seen = state.campusSeen.getOrDefault(user.userId + "/" + list, Set.of());
        return state.campusRecords.stream().filter(inList).filter(c -> !seen.contains(c.id)).count();
    }

    /** A record as the app reads it: the person recognised, if any, and the camera that saw them. */
    private static Map<String, Object> view(State state, State.CampusRecord c) {
        State.Student student = c.studentId == null ? null : state.student(c.studentId);
        State.Org org = student == null ? null : state.org(student.orgId);
        State.Camera camera = state.cameras.stream().filter(k -> k.id == c.cameraId).findFirst().orElse(new State.Camera());
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("time", c.time().format(DormApi.TIME));
        v.put("content", c.content);
        v.put("eventName", student == null ? "" : student.name);
        v.put("eventSchoolName", org == null ? "" : org.name);
        v.put("roleName", student == null ? "" : "学生");
        v.put("phone", student == null ? "" : state.phoneOfStudent(c.studentId));
        v.put("cameraArea", state.campusAreas.stream().filter(a -> a.buildingIds.contains(camera.buildingId)).map(a -> a.name).findFirst().orElse(""));
        v.put("cameraType", state.campusCameraTypes.stream().filter(t -> t.id == camera.type).map(t -> t.name).findFirst().orElse(""));
        v.put("cameraLocation", buildingName(state, camera.buildingId) + camera.name);
        v.put("ipAddress", camera.remoteAddress);
        v.put("fileUrl", c.file);
        return v;
    }

    private static String buildingName(State state, long id) {
        return Stream.concat(state.buildings.stream(), state.campusBuildings.stream()).filter(b -> b.id == id).map(b -> b.name).findFirst().orElse("");
    }
}
