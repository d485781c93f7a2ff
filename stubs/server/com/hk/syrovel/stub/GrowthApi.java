/*
 * The server's stand-in (for the app's HTTP server): the growth records under
 * /parent/growthRecord — a student's latest checks of temperature, height and weight.
 */
package com.hk.syrovel.stub;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class GrowthApi {

    static void register(StubServer s) {
        s.routeAt("/parent/growthRecord/getStudentAverageRecordFive", GrowthApi::averageRecordFive);
    }

    /** The five latest records of each measure of the user's own student, oldest first. */
    static Object averageRecordFive(Req r) {
        State.User user = r.user();
        String studentId = r.get("studentId");
        if (!studentId.equals(user.studentId)) throw ApiError.refuse("无权查看该学生的成长记录");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("temperatureList", latestFive(r.state, studentId, 1));
        result.put("heightList", latestFive(r.state, studentId, 2));
        result.put("weightList", latestFive(r.state, studentId, 3));
        return result;
    }

    private static List<Map<String, Object>> latestFive(State state, String studentId, int type) {
        List<State.GrowthRecord> records = state.growthRecords.stream()
                .filter(g -> g.studentId.equals(studentId) && g.type == type)
                .sorted((a, b) -> a.date.compareTo(b.date)).collect(Collectors.toList());
        return records.subList(Math.max(0, records.size() - 5), records.size()).stream().map(g -> {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("argumentValue", g.value);
            v.put("averageNum", g.average);
            v.put("recordTime", LocalDate.parse(g.date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            return v;
        }).collect(Collectors.toList());
    }
}
