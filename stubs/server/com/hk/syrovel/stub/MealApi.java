/*
 * The server's stand-in (for the app's HTTP server): meal packages and their orders under
 * /catering/app/packageSetMenu, and the month's meal days under /foodMenu. A month is on sale until
 * closeDays before it starts; its meals are served on weekdays, a meal type's price is a meal's
 * times the days. An order waits payMinutes for payment (PayApi, then the payment service's notice),
 * beans pay 1 yuan a 10 (at least 30, at most the balance and the price); a whole refund closes
 * refundHours before the month's first meal, a part refund before each meal refunded.
 */
package com.hk.syrovel.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class MealApi {

    static final String CATERING = "/catering/app/packageSetMenu";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MEAL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(StubServer s) {
        s.routeAt(CATERING + "/getCateringRules", MealApi::rules);
        s.routeAt(CATERING + "/getPackageSetMenuList", r -> {
            r.user();
            return r.state.mealPackages.stream().map(p -> Map.of("id", p.id, "name", p.name, "introduce", p.introduce,
                    "ifSpecial", p.ifSpecial, "packageSetMenuScoreVOList", p.scores)).collect(Collectors.toList());
        });
        s.routeAt(CATERING + "/getPackageSetMenuHotList", r -> {
            r.user();
            return pack(r, (int) r.num("packageId")).hot.stream().map(h -> Map.of("name", h.get("name"), "introduce", h.get("introduce"),
                    "imageUrl", r.server.baseUrl() + "/oss/" + h.get("image"))).collect(Collectors.toList());
        });
        s.routeAt(CATERING + "/getPackageFoodList", MealApi::foodList);
        s.routeAt(CATERING + "/getPackageSetMenuSpecialt", r -> {
            r.user();
            return r.state.allergens;
        });
        s.routeAt(CATERING + "/checkUserBuy", r -> {
            checkBuy(r, r.user(), r.get("month"), r.get("orderNo"));
            return "";
        });
        s.routeAt(CATERING + "/appPackageMenuOrder", MealApi::order);
        s.routeAt(CATERING + "/checkPackageMenuOrder", r -> Map.of("orderState", ownOrder(r, r.get("orderNo")).state));
        s.routeAt(CATERING + "/menuOrderInfo", MealApi::orderInfo);
        s.routeAt(CATERING + "/deleteOrder", MealApi::deleteOrder);
        s.routeAt(CATERING + "/packageOrderRefundNew", MealApi::refund);
        s.route("/foodMenu/getFoodMenuList", MealApi::menuList);
    }

    // ---- packages ----

    /** state 4 when the month is bought (with what), else 2: on sale until endTime. */
    static Object rules(Req r) {
        State.User user = r.user();
        YearMonth month = saleMonth(r.state);
        State.Order bought = boughtOrder(r.state, user, month.toString());
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("month", month.toString());
        v.put("endTime", month.atDay(1).minusDays(r.state.cateringRule.closeDays).toString());
        v.put("notice", r.state.cateringRule.notice);
        v.put("state", bought == null ? 2 : 4);
        v.put("problemText", bought == null ? "" : r.state.cateringRule.boughtText);
        v.put("packageSetMenuId", bought == null ? "" : String.valueOf(bought.packageId));
        v.put("foodIds", bought == null ? "" : bought.foodIds);
        return v;
    }

    static Object foodList(Req r) {
        r.user();
        int days = mealDays(month(r.get("month"))).size();
        return pack(r, (int) r.num("packageId")).meals.stream().map(m -> Map.of("foodId", m.foodId, "name", m.name,
                "days", days, "price", money(m.price * days))).collect(Collectors.toList());
    }

    // ---- orders ----

    /** Refused (1403) while the month is bought, or another order of it waits for payment. */
    static void checkBuy(Req r, State.User user, String month, String orderNo) {
        if (boughtOrder(r.state, user, month) != null) throw new ApiError(ApiError.BOUGHT, "您已订购" + month + "的营养餐，请勿重复购买");
        boolean waiting = r.state.orders.stream().anyMatch(o -> o.userId.equals(user.userId) && o.month.equals(month)
                && waitsForPayment(o) && !o.orderCode.equals(orderNo));
        if (waiting) throw new ApiError(ApiError.BOUGHT, "您有待支付的订单，请到我的订单中支付");
    }

    static Object order(Req r) {
        State.User user = r.user();
        String month = r.get("month");
        if (!month.equals(saleMonth(r.state).toString())) throw ApiError.refuse("该月份不在订购时间内");
        checkBuy(r, user, month, "");
        State.MealPackage pack = pack(r, (int) r.num("packageId"));
        List<String> foodIds = Arrays.asList(r.get("mealId").split(","));
        List<State.Meal> meals = pack.meals.stream().filter(m -> foodIds.contains(m.foodId)).collect(Collectors.toList());
        if (meals.isEmpty() || meals.size() != foodIds.size()) throw ApiError.refuse("请选择餐型");
        int specialId = (int) r.num("specialId");
        if (pack.ifSpecial == 1 && r.state.allergens.stream().noneMatch(a -> ((Number) a.get("id")).intValue() == specialId)) {
            throw ApiError.refuse("请选择过敏源");
        }
        double total = money(meals.stream().mapToDouble(m -> m.price).sum() * mealDays(month(month)).size());
        int kBi = r.num("ifDisco") == 1 ? (int) r.num("kBi") : 0;
        int balance = beans(r.state, user.userId);
        if (kBi != 0 && (kBi < 30 || kBi > balance || kBi > total * 10)) throw ApiError.refuse("虎豆数量不正确");
        double price = money(total - kBi / 10.0);
        if (!(Math.abs(price - number(r.get("price"))) < 0.005)) throw ApiError.refuse("订单金额有误，请重新下单");

        State.Order order = new State.Order();
        LocalDateTime now = LocalDateTime.now();
        order.id = "O" + (1001 + r.state.orders.size());
        order.orderCode = "PO" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", State.RANDOM.nextInt(10000));
        order.userId = user.userId;
        order.month = month;
        order.packageId = pack.id;
        order.foodIds = meals.stream().map(m -> m.foodId).collect(Collectors.joining(","));
        order.specialId = pack.ifSpecial == 1 ? specialId : -1;
        order.total = total;
        order.kBi = kBi;
        order.price = price;
        order.createTime = now.format(TIME);
        order.buyEndTime = now.plusMinutes(r.state.cateringRule.payMinutes).format(TIME);
        order.state = 1;
        if (price == 0) paid(order);
        addBeans(r.state, user.userId, -kBi);
        r.state.orders.add(order);
        return Map.of("id", order.id, "orderCode", order.orderCode);
    }

    static Object orderInfo(Req r) {
        State.User user = r.user();
        State.Order o = r.state.orders.stream().filter(x -> x.id.equals(r.get("orderId")) && x.userId.equals(user.userId) && !x.deleted)
                .findFirst().orElseThrow(() -> ApiError.refuse("订单不存在"));
        return orderView(r, user, o);
    }

    /** The order as its detail and the order list show it. */
    static Map<String, Object> orderView(Req r, State.User user, State.Order o) {
        State.MealPackage pack = pack(r, o.packageId);
        List<LocalDate> days = mealDays(month(o.month));
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("orderId", o.id);
        v.put("setMenuId", o.packageId);
        v.put("orderCode", o.orderCode);
        v.put("orderState", o.state);
        v.put("name", pack.name);
        v.put("imageUrl", r.server.baseUrl() + "/oss/" + pack.image);
        v.put("packageTypes", meals(pack, o).stream().map(m -> m.name).collect(Collectors.joining("、")));
        v.put("identity", user.nickName.isEmpty() ? user.userName : user.nickName);
        v.put("month", o.month);
        v.put("startTime", days.get(0).toString());
        v.put("endTime", days.get(days.size() - 1).toString());
        v.put("refundTime", r.state.cateringRule.refundHours);
        v.put("ifAllRefund", pack.ifAllRefund);
        v.put("price", o.price);
        v.put("hudouPrice", o.kBi / 10.0);
        v.put("payDate", o.payDate);
        v.put("buyEndTime", o.buyEndTime);
        v.put("specialName", r.state.allergens.stream().filter(a -> ((Number) a.get("id")).intValue() == o.specialId)
                .map(a -> (String) a.get("content")).findFirst().orElse(""));
        v.put("orderRefundVOList", o.refunds);
        return v;
    }

    /** type 1 cancels an unpaid order (its beans come back), 2 deletes a closed one from the list. */
    static Object deleteOrder(Req r) {
        State.Order o = ownOrder(r, r.get("orderCode"));
        if (r.num("type") == 1) {
            if (o.state != 1) throw ApiError.refuse("订单已支付，不能取消");
            o.state = 5;
            addBeans(r.state, o.userId, o.kBi);
        } else {
            if (o.state != 3 && o.state != 5) throw ApiError.refuse("订单进行中，不能删除");
            o.deleted = true;
        }
        return "";
    }

    /** type 1 the whole order, 2 the meals of date ([{"time":"yyyy-MM-dd","foodIds":"id,id"}]). */
    static Object refund(Req r) {
        State.Order o = ownOrder(r, r.get("orderCode"));
        if (r.get("reason").trim().isEmpty()) throw ApiError.refuse("请填写退款原因");
        if (o.state != 2) throw ApiError.refuse("该订单不能退款");
        State.MealPackage pack = pack(r, o.packageId);
        LocalDateTime deadline = LocalDateTime.now().plusHours(r.state.cateringRule.refundHours);
        List<String> meals = new ArrayList<>();
        if (r.num("type") == 1) {
            if (!o.refunded.isEmpty() || !mealTime(mealDays(month(o.month)).get(0), meals(pack, o).get(0)).isAfter(deadline)) {
                throw ApiError.refuse("已开始供餐，请选择部分退餐");
            }
            for (LocalDate day : mealDays(month(o.month))) {
                for (State.Meal meal : meals(pack, o)) meals.add(day + "/" + meal.foodId);
            }
        } else {
            List<Map<String, String>> dates;
            try {
                dates = new Gson().fromJson(r.get("date"), new TypeToken<List<Map<String, String>>>() { }.getType());
            } catch (RuntimeException e) {
                throw ApiError.refuse("请选择退餐日期");
            }
            for (Map<String, String> date : dates == null ? new ArrayList<Map<String, String>>() : dates) {
                LocalDate day = date(date.get("time"));
                for (String foodId : date.get("foodIds").split(",")) {
                    if (foodId.isEmpty() || "null".equals(foodId)) continue; // a day's padding cell, no meal
                    State.Meal meal = meals(pack, o).stream().filter(m -> m.foodId.equals(foodId)).findFirst().orElse(null);
                    String key = day + "/" + foodId;
                    if (meal == null || !mealDays(month(o.month)).contains(day) || o.refunded.contains(key) || meals.contains(key)) {
                        throw ApiError.refuse("所选餐品不可退");
                    }
                    if (!mealTime(day, meal).isAfter(deadline)) throw ApiError.refuse(day + "已超过退餐时间");
                    meals.add(key);
                }
            }
            if (meals.isEmpty()) throw ApiError.refuse("请选择退餐日期");
        }
        boolean whole = o.refunded.size() + meals.size() == mealDays(month(o.month)).size() * meals(pack, o).size();
        double cashLeft = money(o.price - o.refunds.stream().mapToDouble(x -> ((Number) x.get("price")).doubleValue()).sum());
        double amount = whole ? cashLeft : Math.min(cashLeft, money(meals.stream()
                .mapToDouble(k -> pack.meals.stream().filter(m -> k.endsWith("/" + m.foodId)).findFirst().get().price).sum()));
        o.refunded.addAll(meals);
        Map<String, Object> refund = new LinkedHashMap<>();
        refund.put("id", o.orderCode + "-R" + (o.refunds.size() + 1));
        refund.put("state", 2);
        refund.put("price", amount);
        refund.put("createTime", LocalDateTime.now().format(TIME));
        refund.put("reason", r.get("reason").trim());
        refund.put("meals", meals);
        o.refunds.add(refund);
        if (whole) {
            o.state = 3;
            addBeans(r.state, o.userId, o.kBi);
        }
        return "";
    }

    // ---- the month's meal days ----

    static Object menuList(Req r) {
        State.User user = r.user();
        YearMonth month = month(r.get("month"));
        State.Order bought = boughtOrder(r.state, user, month.toString());
        List<State.Meal> offered = bought == null ? offeredMeals(r.state) : meals(pack(r, bought.packageId), bought);
        List<Map<String, Object>> days = new ArrayList<>();
        for (LocalDate day : mealDays(month)) {
            List<Map<String, Object>> menu = offered.stream()
                    .filter(m -> bought == null || !bought.refunded.contains(day + "/" + m.foodId))
                    .map(m -> Map.<String, Object>of("foodId", m.foodId, "name", m.name, "time", mealTime(day, m).format(MEAL_TIME)))
                    .collect(Collectors.toList());
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("dateTime", day.toString());
            v.put("number", menu.size());
            v.put("ifNormal", 1);
            v.put("ifBuy", bought != null && !menu.isEmpty() ? 1 : 0);
            v.put("menuInfoVOList", menu);
            days.add(v);
        }
        return days;
    }

    // ---- helpers ----

    /** The first month whose ordering is still open today. */
    static YearMonth saleMonth(State state) {
        LocalDate today = LocalDate.now();
        YearMonth month = YearMonth.from(today).plusMonths(1);
        while (month.atDay(1).minusDays(state.cateringRule.closeDays).isBefore(today)) month = month.plusMonths(1);
        return month;
    }

    static List<LocalDate> mealDays(YearMonth month) {
        List<LocalDate> days = new ArrayList<>();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            LocalDate day = month.atDay(d);
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) days.add(day);
        }
        return days;
    }

    /** The user's paid order of the month, null if none. */
    static State.Order boughtOrder(State state, State.User user, String month) {
        return state.orders.stream().filter(o -> o.userId.equals(user.userId) && o.month.equals(month) && o.state == 2)
                .findFirst().orElse(null);
    }

    /** The user's beans (虎豆). */
    static int beans(State state, String userId) {
        return state.beans.getOrDefault(userId, 0);
    }

    /** Spends beans (a negative count) or gives them back, a flow of the user's wallet (WalletApi). */
    static void addBeans(State state, String userId, int count) {
        state.beans.merge(userId, count, Integer::sum);
        if (count != 0) WalletApi.addFlow(state, userId, 2, count < 0 ? "订餐抵扣" : "退还虎豆", count);
    }

    static boolean waitsForPayment(State.Order o) {
        return o.state == 1 && LocalDateTime.now().isBefore(LocalDateTime.parse(o.buyEndTime, TIME));
    }

    static void paid(State.Order o) {
        o.state = 2;
        o.payDate = LocalDateTime.now().format(TIME);
    }

    static State.Order ownOrder(Req r, String orderCode) {
        State.User user = r.user();
        return r.state.allOrders().filter(o -> o.orderCode.equals(orderCode) && o.userId.equals(user.userId) && !o.deleted)
                .findFirst().orElseThrow(() -> ApiError.refuse("订单不存在"));
    }

    static State.MealPackage pack(Req r, int id) {
        return r.state.mealPackages.stream().filter(p -> p.id == id).findFirst().orElseThrow(() -> ApiError.refuse("套餐不存在"));
    }

    private static List<State.Meal> meals(State.MealPackage pack, State.Order o) {
        List<String> ids = Arrays.asList(o.foodIds.split(","));
        return pack.meals.stream().filter(m -> ids.contains(m.foodId)).collect(Collectors.toList());
    }

    /** The meal types on offer, one a name, at the first package's times. */
    private static List<State.Meal> offeredMeals(State state) {
        Map<String, State.Meal> byName = new LinkedHashMap<>();
        state.mealPackages.forEach(p -> p.meals.forEach(m -> byName.putIfAbsent(m.name, m)));
        return new ArrayList<>(byName.values());
    }

    private static LocalDateTime mealTime(LocalDate day, State.Meal meal) {
        return LocalDateTime.parse(day + " " + meal.time, MEAL_TIME);
    }

    private static YearMonth month(String month) {
        try {
            return YearMonth.parse(month);
        } catch (DateTimeParseException e) {
            throw ApiError.refuse("月份格式错误");
        }
    }

    private static LocalDate date(String date) {
        try {
            return LocalDate.parse(date);
        } catch (RuntimeException e) {
            throw ApiError.refuse("日期格式错误");
        }
    }

    static double money(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
