/*
 * The server's stand-in (for the app's HTTP server): the canteen cameras (看我) under
 * /catering/app/cameraPlatfrom — a school's camera service and charge rule, its cameras by place,
 * watch bills by the minute, the day's trial, playback by day, period and minutes — and the camera
 * VIP under /sx/platform/cameraVipApp (products, orders for the buyer and family, the daily offer,
 * the service agreement) and /platform/cameraVipApp (an order's price before payment). Bills and
 * VIP orders are paid like meal orders (PayApi), only on a payment service's notice; a VIP counts
 * for its days from payment.
 */
package com.hk.syrovel.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class CameraApi {

    static final String CAMERA = "/catering/app/cameraPlatfrom", VIP = "/sx/platform/cameraVipApp";
    private static final DateTimeFormatter CODE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    static void register(StubServer s) {
        s.routeAt(CAMERA + "/chekCameraIsOpen", r -> {
            State.CameraService c = service(r.state, r.user());
            return Map.of("isOpen", c.isOpen, "content", c.content);
        });
        s.routeAt(CAMERA + "/getChapterRule", CameraApi::rule);
        s.routeAt(CAMERA + "/appGetCameraPlatformListNew", r -> groups(r, openService(r).schoolId, c -> c.type == r.num("type")));
        s.routeAt(CAMERA + "/appGetCameraPlatformListByReturn", r -> groups(r, classSchool(r), c -> c.replay && (c.type != 3 || c.classId == r.num("classId"))));
        s.routeAt(CAMERA + "/appGetCameraPlatformListPage", CameraApi::homeLists);
        s.routeAt(CAMERA + "/appGetCameraPlatformOrder", CameraApi::bill);
        s.routeAt(CAMERA + "/appCheckCameraPlatformOrder", r -> {
            State.User user = r.user();
            return r.state.cameraOrders.stream().filter(o -> o instanceof State.WatchOrder && o.userId.equals(user.userId) && o.state == 1)
                    .findFirst().map(o -> billView((State.WatchOrder) o)).orElse(null);
        });
        s.routeAt(CAMERA + "/addUserlook", CameraApi::trial);
        s.routeAt(CAMERA + "/getLookingBackDate", r -> recorded(r, false));
        s.routeAt(CAMERA + "/getLookingBackMinute", r -> recorded(r, true));
        s.routeAt(CAMERA + "/getLookingBack", CameraApi::clip);
        s.routeAt(VIP + "/productServiceAgreement", r -> {
            r.user();
            return r.state.cameraAgreement;
        });
        s.routeAt(VIP + "/getCameraVipTypeList", r -> {
            r.user();
            return r.state.vipTypes.stream().map(t -> Map.of("id", t.id, "nameInfo", t.name, "concessionCopy", t.concession,
                    "unitPrice", t.price)).collect(Collectors.toList());
        });
        s.routeAt(VIP + "/appGetCameraVipTypeOrder", CameraApi::vipOrder);
        s.routeAt(VIP + "/getCameraVipActivity", CameraApi::vipOffer);
        s.routeAt("/platform/cameraVipApp/appUpdateCameraVipOrder", CameraApi::vipPrice);
    }

    // ---- the service and its cameras ----

    /** The school's camera service; a school without one reads as not open. */
    static State.CameraService service(State state, State.User user) {
        return state.cameraServices.stream().filter(c -> c.schoolId == user.schoolId).findFirst().orElseGet(() -> {
            State.CameraService none = new State.CameraService();
            none.content = "您所在的学校暂未开通看我服务";
            return none;
        });
    }

    private static State.CameraService openService(Req r) {
        State.CameraService c = service(r.state, r.user());
        if (c.isOpen != 1) throw ApiError.refuse(c.content);
        return c;
    }

    /** The school of the user's class classId, whose service must be open. */
    private static long classSchool(Req r) {
        State.Clazz clazz = r.state.clazz(r.num("classId"));
        long school = openService(r).schoolId;
        if (clazz == null || clazz.orgId != school) throw ApiError.refuse("班级不存在");
        return school;
    }

    /** The school's cameras that match, one group a place (in the seed's order). */
    private static Object groups(Req r, long schoolId, Predicate<State.LookmeCamera> match) {
        Map<String, List<Map<String, Object>>> byPlace = new LinkedHashMap<>();
        for (State.LookmeCamera c : r.state.lookmeCameras) {
            if (c.schoolId == schoolId && match.test(c)) byPlace.computeIfAbsent(c.place, k -> new ArrayList<>()).add(cameraView(c));
        }
        return byPlace.entrySet().stream().map(e -> Map.of("title", e.getKey(), "classCameraPlatfromList", e.getValue(),
                "oldClassCameraPlatfromList", List.of())).collect(Collectors.toList());
    }

    /** The cameras of the home page: the class's own, the dining areas, the kitchens, the others. */
    private static Object homeLists(Req r) {
        long school = classSchool(r);
        Map<String, Object> v = new LinkedHashMap<>();
        String[] lists = {"", "repastCameraPlatfromList", "foodCameraPlatfromList", "classCameraPlatfromList", "otherCameraPlatfromList"};
        for (int type = 1; type < lists.length; type++) {
            int t = type;
            v.put(lists[t], r.state.lookmeCameras.stream().filter(c -> c.schoolId == school && c.type == t && (t != 3 || c.classId == r.num("classId")))
                    .map(CameraApi::cameraView).collect(Collectors.toList()));
        }
        return v;
    }

    private static Map<String, Object> cameraView(State.LookmeCamera c) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", String.valueOf(c.id));
        v.put("name", c.name);
        v.put("serialNumber", c.serialNumber);
        v.put("playUrl", "live/" + c.serialNumber + ".m3u8");
        v.put("liveCover", "");
        v.put("online", c.online ? 1 : 0);
        return v;
    }

    // ---- the charge rule, bills and the trial ----

    static Object rule(Req r) {
        State.User user = r.user();
        State.CameraService c = openService(r);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("norm_min", c.normMin);
        v.put("before_charge", c.beforeCharge);
        v.put("after_charge", c.afterCharge);
        v.put("state", r.state.parents.stream().anyMatch(p -> p.phone.equals(user.phone) && p.state == 1) ? 1 : 0);
        v.put("zhu_show", "主账号");
        v.put("camera_vip", "VIP会员");
        v.put("camera_vip_state", c.cameraVipState);
        v.put("service_know", c.serviceKnow);
        v.put("single_view_state", c.singleViewState);
        v.put("if_try_see", c.ifTrySee == 1 && !LocalDate.now().equals(r.state.trials.get(user.userId)) ? 1 : 0);
        v.put("try_look_minute", c.tryLookMinute);
        v.put("android_over_content", c.overContent);
        v.put("if_invalid", isVip(r.state, user.phone) ? 0 : -1);
        return v;
    }

    /**
     * Bills a watch of time seconds to userId (another account's watch left on this phone) or to
     * the caller: the starting price for normMin minutes, then by the minute; nothing for a VIP.
     * The same key (one watch) is billed once.
     */
    static Object bill(Req r) {
        State.User caller = r.user();
        State.User user = !r.has("userId") ? caller : r.state.users.stream().filter(u -> u.userId.equals(r.get("userId")))
                .findFirst().orElseThrow(() -> ApiError.refuse("用户不存在"));
        State.WatchOrder done = (State.WatchOrder) r.state.cameraOrders.stream()
                .filter(o -> o instanceof State.WatchOrder && ((State.WatchOrder) o).key.equals(r.get("key")) && o.userId.equals(user.userId))
                .findFirst().orElse(null);
        if (done != null) return billView(done);
        State.LookmeCamera camera = r.state.lookmeCameras.stream().filter(c -> c.id == r.num("cameraId") && c.schoolId == user.schoolId)
                .findFirst().orElseThrow(() -> ApiError.refuse("摄像头不存在"));
        State.CameraService c = service(r.state, user);
        int seconds = (int) r.num("time");
        if (seconds <= 0 || r.get("key").isEmpty()) throw ApiError.refuse("观看记录有误");
        State.WatchOrder o = newOrder(r, new State.WatchOrder(), "CW", user, LocalDateTime.of(9999, 12, 31, 23, 59));
        o.cameraId = camera.id;
        o.key = r.get("key");
        o.seconds = seconds;
        o.minutes = (seconds + 59) / 60;
        o.price = o.total = isVip(r.state, user.phone) ? 0 : MealApi.money(c.beforeCharge + Math.max(0, o.minutes - c.normMin) * c.afterCharge);
        if (o.price == 0) MealApi.paid(o);
        return billView(o);
    }

    private static Map<String, Object> billView(State.WatchOrder o) {
        return Map.of("orderCode", o.orderCode, "viewTime", o.minutes, "price", o.price);
    }

    /** A school that sells no single watches lets each user try once a day. */
    static Object trial(Req r) {
        State.User user = r.user();
        if (openService(r).ifTrySee != 1) throw ApiError.refuse("暂未开通试看");
        if (LocalDate.now().equals(r.state.trials.put(user.userId, LocalDate.now()))) throw ApiError.refuse("今日试看机会已用完");
        return "";
    }

    /** Whether a paid VIP order covers the account of this phone now. */
    static boolean isVip(State state, String phone) {
        return state.cameraOrders.stream().anyMatch(o -> o instanceof State.VipOrder && o.state == 2
                && ((State.VipOrder) o).phones.contains(phone)
                && LocalDateTime.parse(o.payDate, MealApi.TIME).plusDays(((State.VipOrder) o).days).isAfter(LocalDateTime.now()));
    }

    /** A new unpaid order of the user, payable until payBefore. */
    private static <T extends State.Order> T newOrder(Req r, T o, String prefix, State.User user, LocalDateTime payBefore) {
        LocalDateTime now = LocalDateTime.now();
        o.orderCode = prefix + now.format(CODE_TIME) + String.format("%04d", State.RANDOM.nextInt(10000));
        o.id = o.orderCode;
        o.userId = user.userId;
        o.month = "";
        o.foodIds = "";
        o.createTime = now.format(MealApi.TIME);
        o.buyEndTime = payBefore.format(MealApi.TIME);
        o.state = 1;
        r.state.cameraOrders.add(o);
        return o;
    }

    // ---- playback ----

    /** The last replayDays days, today first, with their periods (or those in replayMinutes pieces) already recorded. */
    static Object recorded(Req r, boolean minutes) {
        openService(r);
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < r.state.replayDays; i++) {
            LocalDate day = LocalDate.now().minusDays(i);
            List<Map<String, String>> ranges = new ArrayList<>();
            for (LocalDateTime[] period : periods(r.state, day)) {
                if (period[1].isAfter(LocalDateTime.now())) continue;
                int step = minutes ? r.state.replayMinutes : (int) java.time.Duration.between(period[0], period[1]).toMinutes();
                for (LocalDateTime from = period[0]; from.isBefore(period[1]); from = from.plusMinutes(step)) {
                    ranges.add(Map.of("startTime", from.format(MealApi.TIME), "endTime", from.plusMinutes(step).format(MealApi.TIME)));
                }
            }
            days.add(Map.of("date", day.toString(), "timeList", ranges));
        }
        return days;
    }

    private static List<LocalDateTime[]> periods(State state, LocalDate day) {
        return state.replayPeriods.stream().map(p -> Arrays.stream(p.split("-")).map(t -> day.atTime(LocalTime.parse(t)))
                .toArray(LocalDateTime[]::new)).collect(Collectors.toList());
    }

    /** The address of a camera's recording from startTime to endTime, within one recorded period. */
    static Object clip(Req r) {
        State.CameraService c = openService(r);
        State.LookmeCamera camera = r.state.lookmeCameras.stream().filter(x -> x.schoolId == c.schoolId && x.replay
                && x.serialNumber.equals(r.get("serialNumber"))).findFirst().orElseThrow(() -> ApiError.refuse("该摄像头没有录像"));
        LocalDateTime from, to;
        try {
            from = LocalDateTime.parse(r.get("startTime"), MealApi.TIME);
            to = LocalDateTime.parse(r.get("endTime"), MealApi.TIME);
        } catch (RuntimeException e) {
            throw ApiError.refuse("时间格式错误");
        }
        boolean kept = !from.toLocalDate().isBefore(LocalDate.now().minusDays(r.state.replayDays - 1)) && !to.isAfter(LocalDateTime.now())
                && from.isBefore(to) && periods(r.state, from.toLocalDate()).stream().anyMatch(p -> !from.isBefore(p[0]) && !to.isAfter(p[1]));
        if (!kept) throw ApiError.refuse("该时段没有录像");
        return "replay/" + camera.serialNumber + "/" + from.format(CODE_TIME) + "-" + to.format(CODE_TIME) + ".m3u8";
    }

    // ---- VIP ----

    /**
     * A VIP of type cameraVipTypeId for the caller and the family in userIds (phones bound to the
     * caller's student, not the primary account): num accounts at unitPrice. One key, one order.
     */
    static Object vipOrder(Req r) {
        State.User user = r.user();
        if (openService(r).cameraVipState != 0) throw ApiError.refuse("暂未开通VIP会员");
        State.Order done = r.state.cameraOrders.stream().filter(o -> o instanceof State.VipOrder
                && ((State.VipOrder) o).key.equals(r.get("key")) && o.userId.equals(user.userId)).findFirst().orElse(null);
        if (done != null) return Map.of("order_code", done.orderCode, "price", done.price);
        State.VipType type = r.state.vipTypes.stream().filter(t -> t.id.equals(r.get("cameraVipTypeId"))).findFirst()
                .orElseThrow(() -> ApiError.refuse("VIP类型不存在"));
        List<String> family = r.get("userIds").isEmpty() ? List.of() : Arrays.asList(r.get("userIds").split(","));
        for (String phone : family) {
            if (r.state.parents.stream().noneMatch(p -> p.phone.equals(phone) && p.state != 1 && p.studentId.equals(user.studentId))) {
                throw ApiError.refuse("只能为绑定的家人开通");
            }
        }
        int num = (int) r.num("num");
        if (num != family.size() + 1 || family.stream().distinct().count() != family.size()) throw ApiError.refuse("开通人数有误");
        if (Math.abs(MealApi.number(r.get("unitPrice")) - type.price) >= 0.005
                || Math.abs(MealApi.number(r.get("price")) - type.price * num) >= 0.005) {
            throw ApiError.refuse("订单金额有误，请重新下单");
        }
        State.VipOrder o = newOrder(r, new State.VipOrder(), "CV", user, LocalDateTime.now().plusMinutes(r.state.cateringRule.payMinutes));
        o.key = r.get("key");
        o.typeId = type.id;
        o.num = num;
        o.days = type.days;
        o.phones.add(user.phone);
        o.phones.addAll(family);
        o.price = o.total = MealApi.money(type.price * num);
        return Map.of("order_code", o.orderCode, "price", o.price);
    }

    /** The price to pay for an unpaid VIP order: its total, less beans when ifDisco is 1 (as for meals). */
    static Object vipPrice(Req r) {
        State.User user = r.user();
        State.Order o = r.state.cameraOrders.stream().filter(x -> x instanceof State.VipOrder && x.orderCode.equals(r.get("orderNumber"))
                && x.userId.equals(user.userId)).findFirst().orElseThrow(() -> ApiError.refuse("订单不存在"));
        if (!MealApi.waitsForPayment(o)) throw ApiError.refuse("订单已支付或已关闭");
        int kBi = r.num("ifDisco") == 1 ? (int) r.num("kBi") : 0;
        if (kBi != 0 && (kBi < 30 || kBi > MealApi.beans(r.state, user.userId) + o.kBi || kBi > o.total * 10)) throw ApiError.refuse("虎豆数量不正确");
        double price = MealApi.money(o.total - kBi / 10.0);
        if (Math.abs(price - MealApi.number(r.get("price"))) >= 0.005) throw ApiError.refuse("订单金额有误，请重新下单");
        MealApi.addBeans(r.state, user.userId, o.kBi - kBi);
        o.kBi = kBi;
        o.price = price;
        if (price == 0) MealApi.paid(o);
        return "";
    }

    /** The VIP offer's picture, to be shown once a day (pushToday 1 on the day's first ask). */
    static Object vipOffer(Req r) {
        State.User user = r.user();
        r.state.objects.computeIfAbsent(r.state.vipOfferImage, State::picture);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("image", r.server.baseUrl() + "/oss/" + r.state.vipOfferImage);
        v.put("pushToday", LocalDate.now().equals(r.state.vipOffers.put(user.userId, LocalDate.now())) ? 0 : 1);
        return v;
    }
}
