/*
 * The server's stand-in (for the app's HTTP server and its database): everything the server knows,
 * in memory. The seeded part is read from /seed.json (field names as there); the live part
 * (transient) starts empty. Callers hold the lock on this object.
 */
package com.hk.syrovel.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class State {

    static final SecureRandom RANDOM = new SecureRandom();
    private static final long SMS_LIFE_MS = 5 * 60 * 1000;

    // ---- seeded ----
    List<Org> orgs = new ArrayList<>();
    List<Clazz> classes = new ArrayList<>();
    List<Item> buildings = new ArrayList<>();
    List<Card> cards = new ArrayList<>();
    List<Student> students = new ArrayList<>();
    List<User> users = new ArrayList<>();
    JsonObject textTemplate = new JsonObject();
    List<String> pictures = new ArrayList<>(); // object keys stored at start, as placeholder pictures

    // ---- dormitories (seeded) ----
    List<Duty> duties = new ArrayList<>();
    List<DormRecord> dormRecords = new ArrayList<>();
    List<DormApply> dormApplies = new ArrayList<>();
    String buildingRule = "";

    // ---- vehicles (seeded) ----
    List<Vehicle> vehicles = new ArrayList<>();
    List<String> gates = new ArrayList<>();
    List<String> checkpoints = new ArrayList<>();
    List<VehiclePass> vehiclePasses = new ArrayList<>();
    List<SpeedCheck> speedChecks = new ArrayList<>();
    int speedLimit;
    List<Camera> cameras = new ArrayList<>();

    // ---- seeded: main page and user centre ----
    List<Baby> babies = new ArrayList<>();
    List<Parent> parents = new ArrayList<>();
    List<MealCard> mealCards = new ArrayList<>();
    List<Wallet> parentWallets = new ArrayList<>();
    Map<String, List<Map<String, Object>>> homeMenus = new HashMap<>();  // roleCode -> menu buttons
    String contractText;

    // ---- seeded: meals and payment ----
    List<MealPackage> mealPackages = new ArrayList<>();
    List<Map<String, Object>> allergens = new ArrayList<>(); // id, content
    CateringRule cateringRule = new CateringRule();
    Map<String, Integer> beans = new HashMap<>();             // userId -> beans (虎豆)

    // ---- seeded: orders and refunds ----
    List<Order> pastOrders = new ArrayList<>();               // join orders at load

    // ---- food menu, traceability and the teachers' wallet (seeded) ----
    Map<String, List<List<String>>> mealDishes = new HashMap<>(); // foodId -> dish ids, Monday to Friday
    List<Dish> dishes = new ArrayList<>();
    List<Ingredient> ingredients = new ArrayList<>();
    List<FoodSource> foodSources = new ArrayList<>();
    List<Flow> walletFlows = new ArrayList<>();

    // ---- live ----
    final transient Map<String, User> tokens = new HashMap<>();
    final transient Map<String, Sms> sms = new HashMap<>();           // phone/type -> code
    final transient Map<String, String> lastSms = new HashMap<>();    // phone -> latest code
    final transient Map<String, String> captchas = new HashMap<>();   // key -> code
    transient String lastCaptcha;
    final transient Map<String, String> carrierTokens = new HashMap<>(); // one-key token -> phone
    final transient Map<String, byte[]> objects = new HashMap<>();    // object storage: key -> bytes
    // main page and user centre
    final transient List<Feedback> feedbacks = new ArrayList<>();
    final transient Map<String, String> contracts = new HashMap<>();      // userId -> date signed
    final transient Map<String, String> chosenStudents = new HashMap<>(); // userId -> studentId
    final transient Map<String, Map<String, String>> parentInfos = new HashMap<>(); // userId -> fields
    // meals and payment
    final transient List<Order> orders = new ArrayList<>();

    // ---- records ----

    /** An entry of a school list (the app's StageModel). */
    public static class Item {
        public long id;
        public String name;

        Item(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** An organisation (department) with the years and majors it offers. */
    public static class Org {
        public long id;
        public String name;
        public List<Item> periods = new ArrayList<>();
        public List<Item> stages = new ArrayList<>();
    }

    public static class Clazz {
        public long id;
        public String name;
        public long orgId, stageId, periodId;
    }

    /** An invitation code for an organisation, or for one of its classes when clazzId is set. */
    public static class Card {
        public String code;
        public long orgId, clazzId;
    }

    public static class Student {
        public String studentId, name, idCard, studentNo;
        public long orgId, periodId, stageId, clazzId, buildingId;
        public String buildingSince; // the day the student moved into the building
    }

    /**
     * A teacher's dorm check duty: type 2 the whole school, 3 the listed organisations (schoolId),
     * 4 the listed majors, years and classes; no duty reads as type 0.
     */
    public static class Duty {
        public String userId;
        public int type;
        public List<Long> schoolId = new ArrayList<>(), stageIdList = new ArrayList<>(),
                periodIdList = new ArrayList<>(), classId = new ArrayList<>();
    }

    /**
     * A pass at the dorm's gate: state 1 in, 2 out; type 0 normal, 1 long away, 2 late back,
     * 3 long inside. Seeded as a day of a month before this one (0 this month, clamped to today).
     */
    public static class DormRecord {
        public String studentId, at, image;
        public int monthsAgo, day, state, type;

        LocalDateTime time() {
            return when(monthsAgo, day, at);
        }
    }

    // ---- vehicles (seeded) ----

    public static class Vehicle {
        public String plate, registrant, phone, departmentName;
    }

    /** A vehicle through a gate (orientation), the fee paid, and its picture or video. */
    public static class VehiclePass {
        public String plate, gate, at, file, price;
        public int monthsAgo, day;

        LocalDateTime time() {
            return when(monthsAgo, day, at);
        }
    }

    /** A vehicle's speed at a checkpoint, with its picture. */
    public static class SpeedCheck {
        public String id, plate, checkpoint, at, image;
        public int monthsAgo, day, speed;

        LocalDateTime time() {
            return when(monthsAgo, day, at);
        }
    }

    /**
     * A camera of a building (safe campus): its type, addresses, whether its stream reached the
     * server at the last check (ifFlow 1, at connectedDate) and whether it is streaming now (online).
     */
    public static class Camera {
        public long id, buildingId, type;
        public String name, liveCover, playUrl, remoteAddress, connectedDate;
        public int ifFlow;
        public boolean online;
    }

    /** An application to move to newBuilding: state 0 pending, 1 approved, 2 refused. */
    public static class DormApply {
        public String studentId, createTime;
        public long building, newBuilding;
        public int state;
    }

    /** A role the user holds, as the app reads it (RolesBean). */
    public static class Role {
        public int roleId;
        public String roleCode, roleName, orgName;
        public int ifHave;
        public boolean current;
    }

    public static class User {
        public String userId, phone, password, nickName = "", userName = "", faceImageUrl, imageUrl;
        public int examineState;
        public long schoolId, stagId;
        public Role roles;
        public String studentId;
        public int failedLogins;
        public String token;
    }

    /** A student's own details, as the user centre edits them. */
    public static class Baby {
        public String studentId, relation = "", birthday = "", height = "0", weight = "0", allergen = "", imageUrl;
        public Integer gender;
    }

    /** Someone bound to a student as family; state 1 is the primary account. */
    public static class Parent {
        public String studentId, phone, relation, image_url;
        public int state;
    }

    /** A student's meal card. */
    public static class MealCard {
        public String studentId, cardNo;
    }

    /** A parent's wallet: balance in yuan, beans, and its flows. */
    public static class Wallet {
        public String userId;
        public double balance;
        public long kMoney;
        public List<Map<String, Object>> flows = new ArrayList<>();
    }

    public static class Feedback {
        public String userId, desc, phone;
        public int type, platformType;
    }

    /** A meal package: its meal types (a meal's price), hot dishes and ratings; ifSpecial 1 asks an allergen. */
    public static class MealPackage {
        public int id, ifSpecial, ifAllRefund;
        public String name, introduce, image;
        public List<Meal> meals = new ArrayList<>();
        public List<Map<String, Object>> hot = new ArrayList<>();    // name, introduce, image
        public List<Map<String, Object>> scores = new ArrayList<>(); // name, score
    }

    /** A meal type: served at time (HH:mm) on each meal day. */
    public static class Meal {
        public String foodId, name, time;
        public double price;
    }

    /** Ordering a month closes closeDays before it; refunds refundHours before a meal; orders wait payMinutes. */
    public static class CateringRule {
        public int closeDays, refundHours, payMinutes;
        public String notice, boughtText;
    }

    /** A month's order: state 1 unpaid, 2 paid, 3 refunded, 5 cancelled; refunded holds "yyyy-MM-dd/foodId". */
    public static class Order {
        public String id, orderCode, userId, month, foodIds, createTime, buyEndTime, payDate = "", payRef;
        public int packageId, state, kBi, specialId;
        public double price, total;
        public boolean deleted;
        public List<Map<String, Object>> refunds = new ArrayList<>();
        public List<String> refunded = new ArrayList<>();
    }

    /** A dish and how much of each ingredient it holds. */
    public static class Dish {
        public String id, name, introduction;
        public List<Amount> ingredients = new ArrayList<>();
    }

    public static class Amount {
        public String id, content;
    }

    public static class Ingredient {
        public String id, name, introduction;
        public List<Map<String, String>> suppliers = new ArrayList<>();
    }

    /** A purchase of food: its foods (weight in kg), their photos and the supplier's certificates. */
    public static class FoodSource {
        public int id;
        public String purchaseDate, supplier, documents;
        public List<Food> foods = new ArrayList<>();
        public List<Map<String, String>> images = new ArrayList<>();
        public List<String> certificates = new ArrayList<>();
    }

    public static class Food {
        public String name;
        public int weight;
    }

    /** A wallet flow: productType 1 the balance (yuan), 2 the beans (虎豆); negative when paid out. */
    public static class Flow {
        public String userId, title, time;
        public int productType;
        public double amount;
    }

    static class Sms {
        final String code;
        final long expires;

        Sms(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    // ---- loading ----

    static State load() {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            State state = new Gson().fromJson(in, State.class);
            for (String key : state.pictures) state.objects.put(key, picture(key));
            state.orders.addAll(state.pastOrders);
            return state;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /seed.json", e);
        }
    }

    // ---- look-ups ----

    User userByPhone(String phone) {
        return users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    Student student(String id) {
        return students.stream().filter(s -> s.studentId.equals(id)).findFirst().orElse(null);
    }

    Org org(long id) {
        return orgs.stream().filter(o -> o.id == id).findFirst().orElse(null);
    }

    Clazz clazz(long id) {
        return classes.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    /** The student's details, made empty on first use. */
    Baby baby(String studentId) {
        Baby baby = babies.stream().filter(b -> b.studentId.equals(studentId)).findFirst().orElse(null);
        if (baby == null) {
            baby = new Baby();
            baby.studentId = studentId;
            babies.add(baby);
        }
        return baby;
    }

    Card card(String code) {
        return cards.stream().filter(c -> c.code.equals(code)).findFirst().orElse(null);
    }

    /** The phone of the account bound to the student, "" if none. */
    String phoneOfStudent(String studentId) {
        return users.stream().filter(u -> studentId.equals(u.studentId)).map(u -> u.phone).findFirst().orElse("");
    }

    // ---- changes ----

    /** A new account with no identity yet. */
    User newUser(String phone, String password) {
        User user = new User();
        user.userId = nextId("U", users.stream().map(u -> u.userId));
        user.phone = phone;
        user.password = password;
        users.add(user);
        return user;
    }

    Student newStudent() {
        Student student = new Student();
        student.studentId = nextId("S", students.stream().map(s -> s.studentId));
        students.add(student);
        return student;
    }

    /** Starts a session: a new token replaces the user's earlier one. */
    String login(User user) {
        tokens.remove(user.token);
        user.token = randomToken();
        tokens.put(user.token, user);
        return user.token;
    }

    static Role role(String roleCode, String orgName, boolean current) {
        Role role = new Role();
        role.roleCode = roleCode;
        role.roleId = "ROLE_TEACHER".equals(roleCode) ? 1 : 2;
        role.roleName = "ROLE_TEACHER".equals(roleCode) ? "教师" : "学生";
        role.orgName = orgName;
        role.ifHave = 1;
        role.current = current;
        return role;
    }

    /** Sends a fresh 4-digit code for (phone, type), replacing any earlier one. */
    String sendSms(String phone, int type) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        sms.put(phone + "/" + type, new Sms(code, System.currentTimeMillis() + SMS_LIFE_MS));
        lastSms.put(phone, code);
        System.out.println("[SMS] " + phone + ": 您的验证码是 " + code + "，5分钟内有效");
        return code;
    }

    /** Whether code is the live code of (phone, type). */
    boolean smsMatches(String phone, int type, String code) {
        Sms live = sms.get(phone + "/" + type);
        return live != null && live.code.equals(code) && System.currentTimeMillis() < live.expires;
    }

    void consumeSms(String phone, int type) {
        sms.remove(phone + "/" + type);
    }

    // ---- views ----

    /** The user as the app reads it (UserModel). */
    Map<String, Object> view(User user) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("userId", user.userId);
        v.put("realUserId", user.userId);
        v.put("imageUrl", user.imageUrl);
        v.put("token", user.token);
        v.put("accountNo", user.phone);
        v.put("nickName", user.nickName);
        v.put("userName", user.userName);
        v.put("examineState", user.examineState);
        v.put("schoolId", user.schoolId);
        Org org = org(user.schoolId);
        v.put("schoolName", org == null ? "" : org.name);
        v.put("stagId", user.stagId);
        v.put("roles", user.roles);
        Student student = user.studentId == null ? null : student(user.studentId);
        v.put("student", student == null ? null : studentView(user, student));
        return v;
    }

    /** The user's student as the app reads it (StudentModel). */
    private Map<String, Object> studentView(User user, Student student) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("studentId", student.studentId);
        v.put("studentName", student.name);
        Org org = org(student.orgId);
        Clazz clazz = clazz(student.clazzId);
        v.put("schoolName", org == null ? "" : org.name);
        v.put("clazzId", String.valueOf(student.clazzId));
        v.put("clazzName", clazz == null ? "" : clazz.name);
        v.put("imageUrl", baby(student.studentId).imageUrl);
        v.put("current", student.studentId.equals(chosenStudents.get(user.userId)));
        return v;
    }

    // ---- helpers ----

    /** A day of the month monthsAgo months back (this month's clamped to today), at HH:mm. */
    static LocalDateTime when(int monthsAgo, int day, String at) {
        LocalDate date = LocalDate.now().withDayOfMonth(1).minusMonths(monthsAgo).plusDays(day - 1);
        if (monthsAgo == 0 && date.isAfter(LocalDate.now())) date = LocalDate.now();
        return date.atTime(LocalTime.parse(at));
    }

    /** A placeholder JPEG: a plain grey frame with its key written on it. */
    static byte[] picture(String key) {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(96, 104, 112));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.drawString(key, 12, 94);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", jpeg);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return jpeg.toByteArray();
    }

    static String randomToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    /** prefix + one more than the largest number among ids of that prefix (from 1001). */
    private static String nextId(String prefix, Stream<String> ids) {
        long max = ids.filter(id -> id != null && id.matches(prefix + "\\d+"))
                .mapToLong(id -> Long.parseLong(id.substring(prefix.length()))).max().orElse(1000);
        return prefix + (max + 1);
    }

    // ---- messages and push: notices, news, growth records ----
    List<Notice> notices = new ArrayList<>();
    List<Headline> headlines = new ArrayList<>();
    List<GrowthRecord> growthRecords = new ArrayList<>();
    final transient Map<String, Set<Long>> readNotices = new HashMap<>();    // userId -> notice ids read
    final transient Map<String, Set<Long>> deletedNotices = new HashMap<>(); // userId -> notice ids deleted

    /** A notice to every user of a school, or to one user when userId is set. */
    public static class Notice {
        public long id, schoolId;
        public String userId, title, content, sendName, createTime;
    }

    /** A news item (headline) that messages and banners link to. */
    public static class Headline {
        public String id, title, content, author, publishTime;
    }

    /** One check of a student: type 1 temperature, 2 height, 3 weight; average is the class's. */
    public static class GrowthRecord {
        public String studentId, date;
        public int type;
        public float value, average;
    }

    /** The notices the user may see, not deleted, newest first. */
    List<Notice> noticesOf(User user) {
        Set<Long> deleted = deletedNotices.getOrDefault(user.userId, Collections.emptySet());
        return notices.stream()
                .filter(n -> n.userId == null ? n.schoolId == user.schoolId : n.userId.equals(user.userId))
                .filter(n -> !deleted.contains(n.id))
                .sorted(Comparator.comparing((Notice n) -> n.createTime).thenComparingLong(n -> n.id).reversed())
                .collect(Collectors.toList());
    }

    boolean noticeRead(User user, long noticeId) {
        return readNotices.getOrDefault(user.userId, Collections.emptySet()).contains(noticeId);
    }

    // ---- safe campus (seeded): areas, buildings, camera types, the cameras' records ----
    List<Item> campusBuildings = new ArrayList<>();
    List<CampusArea> campusAreas = new ArrayList<>();
    List<Item> campusCameraTypes = new ArrayList<>();
    List<CampusRecord> campusRecords = new ArrayList<>();
    final transient Map<String, Set<Long>> campusSeen = new HashMap<>(); // userId/list -> record ids shown

    public static class CampusArea {
        public long id;
        public String name;
        public List<Long> buildingIds = new ArrayList<>();
    }

    /** A camera's record: kind 1 intrusion, 2 not this building, 3 unidentified, 0 a sighting. */
    public static class CampusRecord {
        public long id, cameraId;
        public int kind, daysAgo;
        public String at, content, studentId, file;

        LocalDateTime time() {
            return LocalDate.now().minusDays(daysAgo).atTime(LocalTime.parse(at));
        }
    }

    // ---- cameras (seeded): each school's camera service and charge rule, its canteen cameras,
    // the periods kept for playback, the VIP products ----
    List<CameraService> cameraServices = new ArrayList<>();
    List<LookmeCamera> lookmeCameras = new ArrayList<>();
    List<String> replayPeriods = new ArrayList<>(); // "HH:mm-HH:mm" of each day
    int replayDays, replayMinutes;
    List<VipType> vipTypes = new ArrayList<>();
    String cameraAgreement, vipOfferImage;
    final transient List<Order> cameraOrders = new ArrayList<>();        // watch bills and VIP orders
    final transient Map<String, LocalDate> trials = new HashMap<>();     // userId -> day of the last trial
    final transient Map<String, LocalDate> vipOffers = new HashMap<>();  // userId -> day the VIP offer was shown

    /** A watch costs beforeCharge for its first normMin minutes, then afterCharge a minute. */
    public static class CameraService {
        public long schoolId;
        public int isOpen, normMin, singleViewState, ifTrySee, tryLookMinute, cameraVipState;
        public double beforeCharge, afterCharge;
        public String content, serviceKnow, overContent;
    }

    /** A camera by place: type 1 dining area, 2 central kitchen, 3 a class's (classId), 4 other. */
    public static class LookmeCamera {
        public long id, schoolId, classId;
        public int type;
        public String place, name, serialNumber;
        public boolean online, replay;
    }

    public static class VipType {
        public String id, name, concession;
        public double price;
        public int days;
    }

    /** A watch billed: its camera, the app's key of it, the seconds watched, the minutes billed. */
    public static class WatchOrder extends Order {
        public long cameraId;
        public String key;
        public int seconds, minutes;
    }

    /** A VIP bought for num accounts (phones: the buyer's and the family's), days each. */
    public static class VipOrder extends Order {
        public String key, typeId;
        public int num, days;
        public List<String> phones = new ArrayList<>();
    }

    /** Meal orders, watch bills and VIP orders: what a payment may be for. */
    Stream<Order> allOrders() {
        return Stream.concat(orders.stream(), cameraOrders.stream());
    }

    // ---- the home and the rest (seeded): banners, attendance, exams, lucky draws, agent pickups ----
    List<Banner> banners = new ArrayList<>();
    List<Banner> textBanners = new ArrayList<>();
    List<Attendance> attendance = new ArrayList<>();
    List<ExamScore> examScores = new ArrayList<>();
    List<LuckyDraw> luckyDraws = new ArrayList<>();
    List<LuckyWinner> luckyWinners = new ArrayList<>();
    List<AgentRelay> agentRelays = new ArrayList<>();

    /** A banner at a place of the app (styleType; 1 the home's top); a tap goes by type and paramStr. */
    public static class Banner {
        public int styleType, type, sort;
        public String title, image, paramStr;
    }

    /** A student's day at the school gate: in and out (HH:mm, "" when not yet). */
    public static class Attendance {
        public String studentId, in = "", out = "";
        public int daysAgo;
    }

    /** A student's score in a subject of an exam. */
    public static class ExamScore {
        public String studentId, exam, subject;
        public double score;
    }

    /** A lucky draw with its six prizes; only an open one can be drawn. */
    public static class LuckyDraw {
        public int id;
        public String name;
        public boolean open;
        public List<Prize> prizes = new ArrayList<>();
    }

    /** A prize: type 1 gives beans (虎豆), others are sent; drawn in proportion to the stock left. */
    public static class Prize {
        public int id, type, beans, stock;
        public String name, image;
    }

    public static class LuckyWinner {
        public int drawId, prizeId;
        public String userId, time;
    }

    /**
     * An application for someone else to pick a student up on relayDate: applyState 1 under
     * review, 2 approved, 3 confirmed by the parent, 4 refused. Seeded days from today (daysAgo).
     */
    public static class AgentRelay {
        public String id, studentId, relayDate, content, pic, createTime;
        public int daysAgo, applyState;

        /** When it was made; a seeded one the morning before its day. */
        String created() {
            return createTime != null ? createTime : LocalDate.now().minusDays(daysAgo + 1).atTime(8, 0).format(MealApi.TIME);
        }
    }
}
