/*
 * The server's stand-in (for the app's HTTP server): the main page's and the user centre's
 * endpoints — the profile, the bound phone, the student's details, family, meal card and wallet,
 * the meal contract, feedback and the account write-off.
 */
package com.hk.syrovel.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Handles the profile, student, family, wallet, contract and feedback paths by changing the
 * objects in the shared r.state directly. Most student endpoints go through ownStudent, which
 * refuses a user with no bound student and refuses any studentId other than the user's own; an
 * empty studentId means the user's own. checkedImage keeps the current image when the field is
 * empty, and otherwise accepts only the current URL or an object stored through Oss. A user with
 * no wallet gets a new empty Wallet that is not stored. walletFlows counts pages from 1, with a
 * count of at least 1, and clamps the bounds: with 25 flows, page 3 with a count of 10 gives flows
 * 20 to 24 and a total of 25. registAll checks every entry before replacing the student's parents
 * whose state is 0, and keeps the others. changeStage accepts only a class with a higher periodId.
 */
class UserCentreApi {

    private static final String PHONE = "1[3-9]\\d{9}";
    private static final String NO_STUDENT = "您还没有绑定学生";

    static void register(StubServer s) {
        s.route("/user/updateUser", UserCentreApi::updateUser);
        s.route("/user/updateUserName", UserCentreApi::updateUserName);
        s.route("/user/writeOff", UserCentreApi::writeOff);
        s.route("/user/getBabyInfo", r -> babyInfo(r.state, ownStudent(r, "")));
        s.route("/user/saveStudent", UserCentreApi::saveStudent);
        s.route("/user/updateStudent", UserCentreApi::updateStudent);
        s.route("/user/choiceStudent", UserCentreApi::choiceStudent);
        s.route("/user/checkContractConfirmation", UserCentreApi::checkContract);
        s.route("/user/contractConfirmation", r -> {
            r.state.contracts.putIfAbsent(r.user().userId, LocalDate.now().toString());
            return "";
        });
        s.route("/feedBack/appAddFeedBack", UserCentreApi::addFeedBack);
        s.route("/user/getHomepageButton", r -> {
            State.Role role = r.user().roles;
            return role == null ? Collections.emptyList() : r.state.homeMenus.getOrDefault(role.roleCode, Collections.emptyList());
        });
        s.route("/user/leaderGetGradeList", UserCentreApi::gradeList);
        s.route("/user/getParentPrice", r -> {
            State.Wallet wallet = wallet(r);
            return Map.of("balance", wallet.balance, "kMoney", wallet.kMoney);
        });
        s.route("/user/pageParentWalletFlowing", UserCentreApi::walletFlows);
        s.route("/user/updateParent", UserCentreApi::updateParent);
        s.route("/user/getParentList", UserCentreApi::parentList);
        s.route("/user/registAll", UserCentreApi::registAll);
        s.route("/user/getStudentCard", r -> mealCard(r).cardNo);
        s.route("/user/getCardImage", UserCentreApi::mealCard);
        s.route("/user/checkCard/changeCard", UserCentreApi::changeCard);
        s.route("/user/checkCard/changeStage", UserCentreApi::changeStage);
    }

    // ---- the account ----

    static Object updateUser(Req r) {
        State.User user = r.user();
        String nickName = r.get("nikeName").trim();
        if (nickName.isEmpty()) throw ApiError.refuse("请输入昵称");
        long stageId = r.num("stageId");
        State.Org org = r.state.org(user.schoolId);
        if (stageId != 0 && (org == null || org.stages.stream().noneMatch(i -> i.id == stageId))) {
            throw ApiError.refuse("专业不存在");
        }
        user.imageUrl = checkedImage(r, user.imageUrl);
        user.nickName = nickName;
        user.stagId = stageId;
        return "";
    }

    /** Binds a new phone, proven by the code sent to it (type 4). */
    static Object updateUserName(Req r) {
        State.User user = r.user();
        String phone = r.get("userName");
        if (!phone.matches(PHONE)) throw ApiError.refuse("手机号格式不正确");
        if (!r.state.smsMatches(phone, 4, r.get("code"))) throw ApiError.refuse("验证码错误或已过期");
        if (r.state.userByPhone(phone) != null) throw ApiError.refuse("该手机号已注册");
        r.state.consumeSms(phone, 4);
        user.phone = phone;
        return null;
    }

    static Object writeOff(Req r) {
        State.User user = r.user();
        r.state.users.remove(user);
        r.state.tokens.remove(user.token);
        return null;
    }

    // ---- the student ----

    /** The user's student: studentId names it, or is empty for the user's own. */
    static State.Student ownStudent(Req r, String studentId) {
        State.User user = r.user();
        if (user.studentId == null) throw ApiError.refuse(NO_STUDENT);
        if (!studentId.isEmpty() && !studentId.equals(user.studentId)) throw ApiError.refuse("学生不存在");
        return r.state.student(user.studentId);
    }

    /** The student's details as the app reads them (StudentInfoAboutCardModel). */
    static Map<String, Object> babyInfo(State state, State.Student student) {
        State.Baby baby = state.baby(student.studentId);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("studentName", student.name);
        v.put("imageUrl", baby.imageUrl);
        v.put("relation", baby.relation);
        v.put("birthday", baby.birthday);
        v.put("height", baby.height);
        v.put("weight", baby.weight);
        v.put("allergen", baby.allergen);
        v.put("gender", baby.gender);
        return v;
    }

    static Object saveStudent(Req r) {
        State.Student student = ownStudent(r, r.get("studentId"));
        String name = r.get("name").trim();
        if (name.isEmpty()) throw ApiError.refuse("请填写学生姓名");
        for (State.Student other : r.state.students) {
            if (other != student && other.clazzId == student.clazzId && other.name.equals(name)) {
                throw new ApiError(ApiError.SAME_NAME, "班级里已有名为" + name + "的学生，请核对姓名，或联系班主任处理");
            }
        }
        String birthday = r.get("birthday");
        try {
            if (LocalDate.parse(birthday).isAfter(LocalDate.now())) throw ApiError.refuse("生日不正确");
        } catch (DateTimeParseException e) {
            throw ApiError.refuse("请选择生日");
        }
        State.Baby baby = r.state.baby(student.studentId);
        baby.imageUrl = checkedImage(r, baby.imageUrl);
        baby.relation = r.get("relation");
        baby.gender = "1".equals(r.get("gender")) ? 1 : 0;
        baby.birthday = birthday;
        baby.height = measure(r.get("height"));
        baby.weight = measure(r.get("weight"));
        baby.allergen = r.get("allergen");
        student.name = name;
        return "";
    }

    static Object updateStudent(Req r) {
        State.Student student = ownStudent(r, "");
        State.Clazz clazz = r.state.clazz(r.num("clazzId"));
        if (clazz == null) throw ApiError.refuse("请选择班级");
        if (r.get("name").trim().isEmpty()) throw ApiError.refuse("请填写学生姓名");
        State.Baby baby = r.state.baby(student.studentId);
        if (r.has("imageUrl")) baby.imageUrl = checkedImage(r, baby.imageUrl);
        baby.relation = r.get("relation");
        baby.gender = "1".equals(r.get("gender")) ? 1 : 0;
        student.name = r.get("name").trim();
        student.clazzId = clazz.id;
        student.orgId = clazz.orgId;
        student.stageId = clazz.stageId;
        student.periodId = clazz.periodId;
        return "";
    }

    static Object choiceStudent(Req r) {
        State.Student student = ownStudent(r, r.get("studentId"));
        if (r.num("clazzId") != 0 && r.num("clazzId") != student.clazzId) throw ApiError.refuse("班级不正确");
        r.state.chosenStudents.put(r.user().userId, student.studentId);
        return "";
    }

    /** The student's meal card; a student without one is refused. */
    static State.MealCard mealCard(Req r) {
        String studentId = ownStudent(r, "").studentId;
        return r.state.mealCards.stream().filter(c -> c.studentId.equals(studentId)).findFirst()
                .orElseThrow(() -> ApiError.refuse("还没有关联饭卡"));
    }

    /** Replaces the student's meal card with another card number. */
    static Object changeCard(Req r) {
        String studentId = ownStudent(r, "").studentId;
        String cardNo = r.get("card");
        if (!cardNo.matches("\\d{8,12}")) throw ApiError.refuse("请输入正确的卡号");
        for (State.MealCard card : r.state.mealCards) {
            if (card.cardNo.equals(cardNo) && !card.studentId.equals(studentId)) throw ApiError.refuse("该卡已被其他学生绑定");
        }
        r.state.mealCards.removeIf(c -> c.studentId.equals(studentId));
        State.MealCard card = new State.MealCard();
        card.studentId = studentId;
        card.cardNo = cardNo;
        r.state.mealCards.add(card);
        return null;
    }

    /** Moves the student up to the class an invitation code names, in a later year. */
    static Object changeStage(Req r) {
        State.Student student = ownStudent(r, "");
        State.Card card = r.state.card(r.get("card"));
        State.Clazz clazz = card == null ? null : r.state.clazz(card.clazzId);
        if (clazz == null) throw ApiError.refuse("邀请码无效");
        if (clazz.periodId <= student.periodId) throw ApiError.refuse("只能升入更高年级");
        student.clazzId = clazz.id;
        student.orgId = clazz.orgId;
        student.stageId = clazz.stageId;
        student.periodId = clazz.periodId;
        return babyInfo(r.state, student);
    }

    // ---- family ----

    /** The student's family: the user's own student, or any of a teacher's department. */
    static Object parentList(Req r) {
        return parentsOf(r, visibleStudent(r, r.get("studentId")));
    }

    static State.Student visibleStudent(Req r, String studentId) {
        State.User user = r.user();
        State.Student student = r.state.student(studentId);
        boolean teacher = user.roles != null && "ROLE_TEACHER".equals(user.roles.roleCode);
        if (student == null || !(studentId.equals(user.studentId) || teacher && student.orgId == user.schoolId)) {
            throw ApiError.refuse("学生不存在");
        }
        return student;
    }

    static List<State.Parent> parentsOf(Req r, State.Student student) {
        return r.state.parents.stream().filter(p -> p.studentId.equals(student.studentId)).collect(Collectors.toList());
    }

    /** Sets the student's family from a JSON list of {relation, phone}; the primary account stays. */
    static Object registAll(Req r) {
        State.Student student = ownStudent(r, r.get("studentId"));
        List<State.Parent> added = new ArrayList<>();
        try {
            for (JsonElement e : new Gson().fromJson(r.get("parentList"), JsonArray.class)) {
                JsonObject o = e.getAsJsonObject();
                State.Parent parent = new State.Parent();
                parent.studentId = student.studentId;
                parent.relation = o.get("relation").getAsString();
                parent.phone = o.get("phone").getAsString();
                if (parent.relation.isEmpty() || !parent.phone.matches(PHONE)) throw ApiError.refuse("请填写家长的关系和手机号");
                added.add(parent);
            }
        } catch (RuntimeException e) {
            if (e instanceof ApiError) throw e;
            throw ApiError.refuse("家长信息格式不正确");
        }
        r.state.parents.removeIf(p -> p.studentId.equals(student.studentId) && p.state == 0);
        r.state.parents.addAll(added);
        return null;
    }

    static Object updateParent(Req r) {
        State.User user = r.user();
        Map<String, String> info = new LinkedHashMap<>();
        for (String field : new String[]{"imageUrl", "workPlace", "familyAddress", "introduce"}) {
            info.put(field, r.get(field));
        }
        user.imageUrl = checkedImage(r, user.imageUrl);
        r.state.parentInfos.put(user.userId, info);
        return null;
    }

    // ---- wallet, grades, contract, feedback ----

    static State.Wallet wallet(Req r) {
        String userId = r.user().userId;
        return r.state.parentWallets.stream().filter(w -> w.userId.equals(userId)).findFirst().orElseGet(State.Wallet::new);
    }

    /** One page (from 1) of the wallet's flows of a product type, newest first as seeded. */
    static Object walletFlows(Req r) {
        long type = r.num("productType");
        List<Map<String, Object>> flows = wallet(r).flows.stream()
                .filter(f -> ((Number) f.get("productType")).longValue() == type).collect(Collectors.toList());
        int count = (int) Math.max(1, r.num("count"));
        int from = (int) Math.max(0, (r.num("page") - 1) * count);
        return Map.of("datas", flows.subList(Math.min(from, flows.size()), Math.min(from + count, flows.size())), "total", flows.size());
    }

    /** A teacher's department's years. */
    static Object gradeList(Req r) {
        State.User user = r.user();
        State.Org org = r.state.org(user.schoolId);
        if (user.roles == null || !"ROLE_TEACHER".equals(user.roles.roleCode) || org == null) throw ApiError.refuse("没有查看年级的权限");
        return org.periods;
    }

    static Object checkContract(Req r) {
        State.User user = r.user();
        String signed = r.state.contracts.get(user.userId);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("text", r.state.contractText);
        v.put("state", signed == null ? 0 : 1);
        v.put("teacherName", user.nickName.isEmpty() ? user.userName : user.nickName);
        v.put("time", signed == null ? "" : signed);
        return v;
    }

    static Object addFeedBack(Req r) {
        State.User user = r.user();
        if (!user.userId.equals(r.get("userId"))) throw ApiError.refuse("用户不匹配");
        String desc = r.get("fundBackDesc").trim();
        String phone = r.get("userPhone");
        if (desc.isEmpty()) throw ApiError.refuse("请填写意见");
        if (!phone.isEmpty() && !phone.matches(PHONE)) throw ApiError.refuse("手机号格式不正确");
        State.Feedback feedback = new State.Feedback();
        feedback.userId = user.userId;
        feedback.type = (int) r.num("type");
        feedback.platformType = (int) r.num("platformType");
        feedback.desc = desc;
        feedback.phone = phone;
        r.state.feedbacks.add(feedback);
        return null;
    }

    // ---- helpers ----

    /** The imageUrl field when empty (keep), current, or an uploaded object; else refused. */
    private static String checkedImage(Req r, String current) {
        String imageUrl = r.get("imageUrl");
        if (imageUrl.isEmpty()) return current;
        if (!imageUrl.equals(current) && Oss.stored(r.server, imageUrl) == null) throw ApiError.refuse("头像上传失败，请重新选择");
        return imageUrl;
    }

    /** A height or weight: "0" when not given, else a positive number. */
    private static String measure(String value) {
        if (value.isEmpty()) return "0";
        try {
            if (Double.parseDouble(value) < 0) throw ApiError.refuse("身高体重不正确");
        } catch (NumberFormatException e) {
            throw ApiError.refuse("身高体重不正确");
        }
        return value;
    }
}
