/*
 * The server's stand-in (for the app's HTTP server): the home page's calls — the banners and text
 * banners of a place of the app (/banner), a student's attendance at the gate today
 * (/catering/app/cockingIn) and the exam analysis (/exam/examinationPapers).
 */
package com.hk.syrovel.stub;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.stream.Collectors;

class HomeApi {

    static void register(StubServer s) {
        s.route("/banner/getAppBannerList", r -> banners(r, r.state.banners));
        s.route("/banner/getAppBannerTextList", r -> banners(r, r.state.textBanners));
        s.routeAt("/catering/app/cockingIn/getClockingInNowDay", HomeApi::attendanceToday);
        s.routeAt("/exam/examinationPapers/getExaminationAnalysis", HomeApi::examAnalysis);
    }

    /** The banners of the place named by type, in their order. */
    static Object banners(Req r, List<State.Banner> all) {
        r.user();
        long place = r.num("type");
        return all.stream().filter(b -> b.styleType == place).sorted(Comparator.comparingInt(b -> b.sort)).map(b -> {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("title", b.title);
            v.put("imageUrl", b.image == null ? null : r.server.baseUrl() + "/oss/" + b.image);
            v.put("type", b.type);
            v.put("paramStr", b.paramStr);
            return v;
        }).collect(Collectors.toList());
    }

    /**
     * The user's student at the gate today: 未到校 before coming in, 已到校 inside, 已离校 after
     * leaving. type 0 when the user has no student.
     */
    static Object attendanceToday(Req r) {
        State.User user = r.user();
        Map<String, Object> v = new LinkedHashMap<>();
        State.Student student = user.studentId == null ? null : r.state.student(user.studentId);
        v.put("type", student == null ? 0 : 1);
        if (student == null) return v;
        State.Attendance today = r.state.attendance.stream()
                .filter(a -> a.studentId.equals(student.studentId) && a.daysAgo == 0).findFirst().orElse(null);
        v.put("studentName", student.name);
        v.put("studentHead", r.state.baby(student.studentId).imageUrl);
        v.put("clockingInStatue", today == null || today.in.isEmpty() ? "未到校" : today.out.isEmpty() ? "已到校" : "已离校");
        v.put("clockingInTime", today == null ? "" : today.in);
        v.put("homeTime", today == null ? "" : today.out);
        return v;
    }

    /**
     * The student's scores of the latest exam, subject by subject, with the average of the
     * students of the same major and year who sat it.
     */
    static Object examAnalysis(Req r) {
        State.User user = r.user();
        String studentId = r.get("studentId");
        if (!studentId.equals(user.studentId)) throw ApiError.refuse("无权查看该学生的考试分析");
        State.Student student = r.state.student(studentId);
        List<State.ExamScore> own = r.state.examScores.stream().filter(e -> e.studentId.equals(studentId)).collect(Collectors.toList());
        if (own.isEmpty()) return own;
        String exam = own.get(own.size() - 1).exam;
        return own.stream().filter(e -> e.exam.equals(exam)).map(e -> {
            OptionalDouble average = r.state.examScores.stream().filter(o -> o.exam.equals(exam) && o.subject.equals(e.subject))
                    .filter(o -> cohort(r.state, o.studentId, student)).mapToDouble(o -> o.score).average();
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("examName", exam);
            v.put("subjectName", e.subject);
            v.put("score", e.score);
            v.put("averageScore", Math.round(average.orElse(e.score) * 10) / 10.0);
            return v;
        }).collect(Collectors.toList());
    }

    private static boolean cohort(State state, String studentId, State.Student of) {
        State.Student other = state.student(studentId);
        return other != null && other.stageId == of.stageId && other.periodId == of.periodId;
    }
}
