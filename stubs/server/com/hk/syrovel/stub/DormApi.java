/*
 * The server's stand-in (for the app's HTTP server): the dorm check under /knowing — a teacher's
 * duty, building statistics and records within it, a student's records by month, the dorm rules
 * and applications to change the dormitory.
 */
package com.hk.syrovel.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class DormApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] TABLES = {"全部", "长时未归", "晚归", "长时未出"};

    static void register(StubServer s) {
        s.route("/knowing/getTeacherKnowing", DormApi::teacherKnowing);
        s.route("/knowing/getBuildingList", DormApi::buildingList);
        s.route("/knowing/getBuildingInfo", DormApi::buildingInfo);
        s.route("/knowing/getStudentKnowing", DormApi::studentKnowing);
        s.route("/knowing/getBuildingRule", r -> Map.of("ruleIntroduce", r.state.buildingRule));
        s.route("/knowing/getBuildingChangeApply", DormApi::changeApply);
        s.route("/knowing/addBuildingChangeApply", DormApi::addChangeApply);
        s.route("/knowing/deletedBuildingChangeApply", DormApi::deleteChangeApply);
    }

    /** The teacher's duty; type 0 with a message when there is none. */
    static Object teacherKnowing(Req r) {
        State.Duty duty = duty(r);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("type", duty == null ? 0 : duty.type);
        v.put("content", duty == null ? "您暂无查寝权限，请联系学校管理员" : "");
        v.put("schoolId", duty == null ? List.of() : duty.schoolId);
        v.put("stageIdList", duty == null ? List.of() : duty.stageIdList);
        v.put("periodIdList", duty == null ? List.of() : duty.periodIdList);
        v.put("classId", duty == null ? List.of() : duty.classId);
        return v;
    }

    /** Per building: the students within the duty and the filter, and those with an abnormal record. */
    static Object buildingList(Req r) {
        List<State.Student> students = checked(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Item building : r.state.buildings) {
            List<State.Student> in = students.stream().filter(st -> st.buildingId == building.id).collect(Collectors.toList());
            if (in.isEmpty()) continue;
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("buildingId", building.id);
            v.put("buildingName", building.name);
            v.put("headCount", in.size());
            v.put("blockCount", in.stream().filter(st -> latestType(r.state, st) > 0).count());
            list.add(v);
        }
        return list;
    }

    /** One building's students by the type of their latest record, one table a type. */
    static Object buildingInfo(Req r) {
        long buildingId = r.num("buildingId");
        List<State.Student> students = checked(r).stream().filter(st -> st.buildingId == buildingId).collect(Collectors.toList());
        List<Map<String, Object>> tables = new ArrayList<>();
        for (int type = 0; type < TABLES.length; type++) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Student st : students) {
                State.DormRecord last = latest(r.state, st);
                if (type > 0 && (last == null || last.type != type)) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("studentId", st.studentId);
                row.put("studentName", st.name);
                row.put("time", last == null ? "" : last.time().format(TIME));
                row.put("state", last == null ? 0 : last.state);
                row.put("type", last == null ? 0 : last.type);
                rows.add(row);
            }
            tables.add(Map.of("tableName", TABLES[type], "buildingStudentInfoVOList", rows));
        }
        return tables;
    }

    /** A student's records of this month (type 0/1) or last month (2), newest first, paged. */
    static Object studentKnowing(Req r) {
        State.User user = r.user();
        State.Student st = studentOf(r.state, r.get("studentId"));
        if (st == null) throw ApiError.refuse("学生不存在");
        if (!st.studentId.equals(user.studentId) && !inDuty(r.state, duty(r), st)) throw ApiError.refuse("您无权查看该学生的记录");
        LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(r.num("type") == 2 ? 1 : 0);
        List<State.DormRecord> records = records(r.state, st).stream()
                .filter(d -> d.time().toLocalDate().withDayOfMonth(1).equals(month)).collect(Collectors.toList());
        State.DormRecord last = latest(r.state, st);
        State.User owner = r.state.users.stream().filter(u -> st.studentId.equals(u.studentId)).findFirst().orElse(null);
        State.Item building = r.state.buildings.stream().filter(b -> b.id == st.buildingId).findFirst().orElse(null);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("studentName", st.name);
        v.put("studentImageUrl", owner == null ? "" : owner.faceImageUrl);
        v.put("state", last == null ? 0 : last.state);
        v.put("phone", r.state.phoneOfStudent(st.studentId));
        v.put("tag", "长时未归" + count(records, 1) + "次  晚归" + count(records, 2) + "次  长时未出" + count(records, 3) + "次");
        v.put("buildingName", building == null ? "" : building.name);
        v.put("buildingTime", st.buildingSince);
        List<Map<String, Object>> datas = new ArrayList<>();
        for (State.DormRecord d : page(records, r)) {
            datas.add(Map.of("time", d.time().format(TIME), "state", d.state, "type", d.type, "imageUrl", d.image == null ? "" : d.image));
        }
        v.put("datas", datas);
        return v;
    }

    /** The student's building, the pending change and the past applications, newest first. */
    static Object changeApply(Req r) {
        State.Student st = ownStudent(r);
        State.DormApply pending = pending(r.state, st);
        List<Map<String, Object>> history = new ArrayList<>();
        for (int i = r.state.dormApplies.size() - 1; i >= 0; i--) {
            State.DormApply a = r.state.dormApplies.get(i);
            if (!a.studentId.equals(st.studentId)) continue;
            history.add(Map.of("buildingName", buildingName(r.state, a.building), "newBuildingName", buildingName(r.state, a.newBuilding),
                    "createTime", a.createTime, "state", a.state));
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("if_apply", pending == null ? "0" : "1");
        v.put("building", st.buildingId);
        v.put("newBuilding", pending == null ? 0 : pending.newBuilding);
        v.put("buildingChangeApplyInfoVOList", history);
        return v;
    }

    static Object addChangeApply(Req r) {
        State.Student st = ownStudent(r);
        long buildingId = r.num("buildingId");
        if (r.state.buildings.stream().noneMatch(b -> b.id == buildingId)) throw ApiError.refuse("宿舍楼不存在");
        if (buildingId == st.buildingId) throw ApiError.refuse("您已入住该宿舍楼");
        if (pending(r.state, st) != null) throw ApiError.refuse("您已有待审核的申请");
        State.DormApply apply = new State.DormApply();
        apply.studentId = st.studentId;
        apply.building = st.buildingId;
        apply.newBuilding = buildingId;
        apply.createTime = LocalDateTime.now().format(TIME);
        r.state.dormApplies.add(apply);
        return "";
    }

    static Object deleteChangeApply(Req r) {
        State.DormApply pending = pending(r.state, ownStudent(r));
        if (pending == null) throw ApiError.refuse("没有待审核的申请");
        r.state.dormApplies.remove(pending);
        return "";
    }

    // ---- helpers ----

    private static State.Duty duty(Req r) {
        State.User user = r.user();
        return r.state.duties.stream().filter(d -> d.userId.equals(user.userId)).findFirst().orElse(null);
    }

    /** The students within the teacher's duty that match the filter's ids (empty, 0 or -1: any). */
    private static List<State.Student> checked(Req r) {
        State.Duty duty = duty(r);
        if (duty == null) throw ApiError.refuse("您暂无查寝权限");
        long org = r.num("schoolId"), stage = r.num("stageId"), period = r.num("periodId"), clazz = r.num("clazzId");
        return r.state.students.stream().filter(st -> inDuty(r.state, duty, st)
                && (org <= 0 || st.orgId == org) && (stage <= 0 || st.stageId == stage)
                && (period <= 0 || st.periodId == period) && (clazz <= 0 || st.clazzId == clazz)).collect(Collectors.toList());
    }

    private static boolean inDuty(State state, State.Duty duty, State.Student st) {
        if (duty == null) return false;
        switch (duty.type) {
            case 2:
                return true;
            case 3:
                return duty.schoolId.contains(st.orgId);
            case 4:
                return duty.schoolId.contains(st.orgId) && duty.stageIdList.contains(st.stageId)
                        && duty.periodIdList.contains(st.periodId) && duty.classId.contains(st.clazzId);
            default:
                return false;
        }
    }

    /** A student by id, or the student bound to the user of that id (the change screen sends the user's). */
    static State.Student studentOf(State state, String id) {
        State.Student st = state.student(id);
        if (st != null) return st;
        State.User user = state.users.stream().filter(u -> u.userId.equals(id)).findFirst().orElse(null);
        return user == null || user.studentId == null ? null : state.student(user.studentId);
    }

    private static State.Student ownStudent(Req r) {
        State.User user = r.user();
        State.Student st = studentOf(r.state, r.get("studentId"));
        if (st == null || !st.studentId.equals(user.studentId)) throw ApiError.refuse("学生不存在");
        return st;
    }

    private static State.DormApply pending(State state, State.Student st) {
        return state.dormApplies.stream().filter(a -> a.studentId.equals(st.studentId) && a.state == 0).findFirst().orElse(null);
    }

    /** The student's records, newest first. */
    private static List<State.DormRecord> records(State state, State.Student st) {
        return state.dormRecords.stream().filter(d -> d.studentId.equals(st.studentId))
                .sorted(Comparator.comparing(State.DormRecord::time).reversed()).collect(Collectors.toList());
    }

    private static State.DormRecord latest(State state, State.Student st) {
        List<State.DormRecord> records = records(state, st);
        return records.isEmpty() ? null : records.get(0);
    }

    private static int latestType(State state, State.Student st) {
        State.DormRecord last = latest(state, st);
        return last == null ? 0 : last.type;
    }

    private static long count(List<State.DormRecord> records, int type) {
        return records.stream().filter(d -> d.type == type).count();
    }

    private static String buildingName(State state, long id) {
        return state.buildings.stream().filter(b -> b.id == id).map(b -> b.name).findFirst().orElse("");
    }

    /** The rows of page (from 1) of row rows (20 when not given). */
    static <T> List<T> page(List<T> all, Req r) {
        int row = r.num("row") > 0 ? (int) r.num("row") : 20;
        int from = (int) Math.max(0, (r.num("page") - 1) * row);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + row));
    }
}
