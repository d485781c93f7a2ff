/*
 * The server's stand-in (for the app's HTTP server): the user's orders under
 * /catering/app/packageSetMenu, paged newest first by type (0 all, else the orders in that state),
 * and a refund's record with the meals it refunded, day by day. Cancelling, deleting and refunding
 * an order are MealApi's.
 */
package com.hk.syrovel.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

class OrderApi {

    static void register(StubServer s) {
        s.routeAt(MealApi.CATERING + "/pageOrder", OrderApi::pageOrder);
        s.routeAt(MealApi.CATERING + "/refundOrderInfo", OrderApi::refundInfo);
    }

    /** One page (from 1) of row orders, and the total. */
    static Object pageOrder(Req r) {
        State.User user = r.user();
        long type = r.num("orderType");
        List<State.Order> all = r.state.orders.stream().filter(o -> o.userId.equals(user.userId) && !o.deleted && (type == 0 || o.state == type))
                .collect(Collectors.toList());
        Collections.reverse(all);
        all.sort(Comparator.comparing((State.Order o) -> o.createTime).reversed());
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("datas", DormApi.page(all, r).stream().map(o -> MealApi.orderView(r, user, o)).collect(Collectors.toList()));
        v.put("total", all.size());
        return v;
    }

    @SuppressWarnings("unchecked")
    static Object refundInfo(Req r) {
        State.User user = r.user();
        for (State.Order o : r.state.orders) {
            for (Map<String, Object> refund : o.refunds) {
                if (o.userId.equals(user.userId) && refund.get("id").equals(r.get("refundOrderId"))) {
                    List<String> meals = (List<String>) refund.get("meals");
                    State.MealPackage pack = MealApi.pack(r, o.packageId);
                    List<Map<String, String>> days = new ArrayList<>();
                    for (String day : new TreeSet<>(meals.stream().map(k -> k.split("/")[0]).collect(Collectors.toList()))) {
                        days.add(Map.of("time", day, "foodNames", pack.meals.stream().filter(m -> meals.contains(day + "/" + m.foodId))
                                .map(m -> m.name).collect(Collectors.joining("、"))));
                    }
                    Map<String, Object> v = new LinkedHashMap<>(refund);
                    v.remove("meals");
                    v.put("orderCode", o.orderCode);
                    v.put("refundFoodList", days);
                    return v;
                }
            }
        }
        throw ApiError.refuse("退款记录不存在");
    }
}
