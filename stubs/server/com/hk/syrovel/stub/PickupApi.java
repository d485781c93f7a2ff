/*
 * The server's stand-in (for the app's HTTP server): agent pickups under /parent/agentRelay — a
 * parent's applications for someone else to pick the student up (the day, who, a photo), paged;
 * a new one waits for the school's review; an approved one the parent confirms once picked up.
 */
package com.hk.syrovel.stub;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class PickupApi {

    private static final String RELAY = "/parent/agentRelay";
    static final int REVIEW = 1, APPROVED = 2, CONFIRMED = 3;

    static void register(StubServer s) {
        s.routeAt(RELAY + "/selectAgentRelayList", PickupApi::list);
        s.routeAt(RELAY + "/confirmAgentRelay", PickupApi::confirm);
        s.routeAt(RELAY + "/insertAgentRelay", PickupApi::insert);
    }

    /** One page (from 1) of count applications of the user's student, newest first, and the total. */
    static Object list(Req r) {
        String studentId = ownStudent(r);
        if (!studentId.equals(r.get("studentId"))) throw ApiError.refuse("无权查看该学生的代接送记录");
        long page = Math.max(1, r.num("page"));
        long count = r.num("count") > 0 ? r.num("count") : 10;
        List<State.AgentRelay> all = r.state.agentRelays.stream().filter(a -> a.studentId.equals(studentId))
                .sorted(Comparator.comparing((State.AgentRelay a) -> a.created()).reversed())
                .collect(Collectors.toList());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("datas", all.stream().skip((page - 1) * count).limit(count).map(a -> view(r, a)).collect(Collectors.toList()));
        result.put("total", all.size());
        return result;
    }

    /** The parent confirms that an approved application's agent picked the student up. */
    static Object confirm(Req r) {
        String studentId = ownStudent(r);
        State.AgentRelay relay = r.state.agentRelays.stream()
                .filter(a -> a.id.equals(r.get("id")) && a.studentId.equals(studentId)).findFirst()
                .orElseThrow(() -> ApiError.refuse("记录不存在"));
        if (relay.applyState != APPROVED) throw ApiError.refuse("该申请当前不能确认");
        relay.applyState = CONFIRMED;
        return null;
    }

    /** A new application from today on, with who picks up; the photo, when sent, must be a picture. */
    static Object insert(Req r) {
        String studentId = ownStudent(r);
        LocalDate date;
        try {
            date = LocalDate.parse(r.get("relayDate"));
        } catch (DateTimeParseException e) {
            throw ApiError.refuse("请选择接送日期");
        }
        if (date.isBefore(LocalDate.now())) throw ApiError.refuse("接送日期不能早于今天");
        String content = r.get("content").trim();
        if (content.isEmpty()) throw ApiError.refuse("请填写接送人信息");
        State.AgentRelay relay = new State.AgentRelay();
        relay.id = "R" + (1001 + r.state.agentRelays.size());
        if (!r.get("relayPicSt").isEmpty()) {
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(r.get("relayPicSt"));
                if (ImageIO.read(new ByteArrayInputStream(picture)) == null) throw new IOException();
            } catch (IllegalArgumentException | IOException e) {
                throw ApiError.refuse("照片格式不正确");
            }
            relay.pic = "relay/" + relay.id + ".jpg";
            r.state.objects.put(relay.pic, picture);
        }
        relay.studentId = studentId;
        relay.relayDate = date.toString();
        relay.content = content;
        relay.applyState = REVIEW;
        relay.createTime = LocalDateTime.now().format(MealApi.TIME);
        r.state.agentRelays.add(relay);
        return null;
    }

    private static String ownStudent(Req r) {
        State.User user = r.user();
        if (user.studentId == null) throw ApiError.refuse("您还没有绑定学生");
        return user.studentId;
    }

    private static Map<String, Object> view(Req r, State.AgentRelay a) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", a.id);
        v.put("relayDate", a.relayDate != null ? a.relayDate : LocalDate.now().minusDays(a.daysAgo).toString());
        v.put("content", a.content);
        v.put("relayPic", a.pic == null ? null : r.server.baseUrl() + "/oss/" + a.pic);
        v.put("applyState", a.applyState);
        v.put("createTime", a.created());
        return v;
    }
}
