/*
 * The server's stand-in (for the app's HTTP server): the message centre under /message (the
 * user's notices, paged, with their read state, delete) and the news items under /headline that
 * messages name.
 */
package com.hk.syrovel.stub;

import com.google.gson.Gson;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class MessageApi {

    static void register(StubServer s) {
        s.route("/message/getNoticeList234", MessageApi::noticeList);
        s.route("/message/getMessageDetail", MessageApi::detail);
        s.route("/message/deleteMessage", MessageApi::delete);
        s.route("/headline/getHeadlineDetail", MessageApi::headline);
    }

    /** One page (from 1) of row notices, and the total. */
    static Object noticeList(Req r) {
        State.User user = r.user();
        long page = Math.max(1, r.num("page"));
        long row = r.num("row") > 0 ? r.num("row") : 10;
        List<State.Notice> all = r.state.noticesOf(user);
        List<Map<String, Object>> datas = all.stream().skip((page - 1) * row).limit(row)
                .map(n -> view(r.state, user, n)).collect(Collectors.toList());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("datas", datas);
        result.put("total", all.size());
        return result;
    }

    /** A notice of the user; reading it marks it read. */
    static Object detail(Req r) {
        State.User user = r.user();
        State.Notice notice = notice(r, user);
        r.state.readNotices.computeIfAbsent(user.userId, k -> new HashSet<>()).add(notice.id);
        return view(r.state, user, notice);
    }

    /** Deletes a notice from the user's list (msgType 0: notices). */
    static Object delete(Req r) {
        State.User user = r.user();
        if (r.num("msgType") != 0) throw ApiError.refuse("消息类型错误");
        State.Notice notice = notice(r, user);
        r.state.deletedNotices.computeIfAbsent(user.userId, k -> new HashSet<>()).add(notice.id);
        return null;
    }

    static Object headline(Req r) {
        String id = r.get("headlineId");
        return r.state.headlines.stream().filter(h -> h.id.equals(id)).findFirst()
                .orElseThrow(() -> ApiError.refuse("该资讯不存在或已下架"));
    }

    private static State.Notice notice(Req r, State.User user) {
        long id = r.num("id");
        return r.state.noticesOf(user).stream().filter(n -> n.id == id).findFirst()
                .orElseThrow(() -> ApiError.refuse("该消息不存在或已删除"));
    }

    /** A notice as the app reads it (NoticeAndMsgModel). */
    private static Map<String, Object> view(State state, State.User user, State.Notice n) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", n.id);
        v.put("title", n.title);
        v.put("content", n.content);
        v.put("sendName", n.sendName);
        v.put("createTime", n.createTime);
        v.put("if_read", state.noticeRead(user, n.id) ? 1 : 0);
        return v;
    }

    /** A new notice to one user, now; the push it sends (alias and extras) as the push service gets it. */
    static Map<String, String> publish(State state, State.User user, String title, String content) {
        State.Notice notice = new State.Notice();
        notice.id = state.notices.stream().mapToLong(n -> n.id).max().orElse(0) + 1;
        notice.userId = user.userId;
        notice.schoolId = user.schoolId;
        notice.title = title;
        notice.content = content;
        notice.sendName = "学校";
        notice.createTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        state.notices.add(notice);
        Map<String, String> push = new LinkedHashMap<>();
        push.put("alias", user.userId);
        push.put("title", title);
        Map<String, Object> extras = new LinkedHashMap<>();
        extras.put("messageId", String.valueOf(notice.id));
        extras.put("type", 0);
        extras.put("title", title);
        push.put("extras", new Gson().toJson(extras));
        return push;
    }
}
