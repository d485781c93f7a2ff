/*
 * The server's stand-in (for the app's HTTP server): the teachers' wallet under /user. The balance
 * is the sum of the user's flows, the beans (虎豆) those the catering keeps (MealApi); the flows are
 * paged, newest first.
 */
package com.hk.syrovel.stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class WalletApi {

    static void register(StubServer s) {
        s.route("/user/getTeacherPrice", WalletApi::teacherPrice);
        s.route("/user/pageTeacherWalletFlowing", WalletApi::pageFlows);
    }

    static Object teacherPrice(Req r) {
        String userId = r.user().userId;
        double money = flows(r, userId, 1).stream().mapToDouble(f -> f.amount).sum();
        return Map.of("money", Math.round(money * 100) / 100.0, "yiBi", MealApi.beans(r.state, userId));
    }

    /** A new flow of the user's wallet, now. */
    static void addFlow(State state, String userId, int productType, String title, double amount) {
        State.Flow flow = new State.Flow();
        flow.userId = userId;
        flow.productType = productType;
        flow.title = title;
        flow.amount = amount;
        flow.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        state.walletFlows.add(flow);
    }

    /** Fields page (from 1), count (a page's size) and productType. */
    static Object pageFlows(Req r) {
        List<State.Flow> flows = flows(r, r.user().userId, r.num("productType"));
        flows.sort(Comparator.comparing((State.Flow f) -> f.time).reversed());
        return page(r, flows);
    }

    private static List<State.Flow> flows(Req r, String userId, long productType) {
        return r.state.walletFlows.stream().filter(f -> f.userId.equals(userId) && f.productType == productType)
                .collect(Collectors.toList());
    }

    /** The page the fields page and count name, as {"total":n,"datas":[...]}. */
    static Map<String, Object> page(Req r, List<?> all) {
        long count = r.num("count") > 0 ? r.num("count") : 15;
        long from = Math.max(0, (r.num("page") - 1) * count);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", all.size());
        page.put("datas", all.subList((int) Math.min(from, all.size()), (int) Math.min(from + count, all.size())));
        return page;
    }
}
