/*
 * The server's stand-in (for the app's HTTP server): the account endpoints under /user — SMS codes,
 * captchas, login, registration, password reset, and binding the user's role and student.
 */
package com.hk.syrovel.stub;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

/**
 * Routes each /user account path to a handler that reads the request through Req, reads or changes
 * the shared r.state, and refuses bad input by throwing ApiError. checkLogin demands a captcha
 * once a user has three or more failed password logins. captcha stores a random four-character
 * code under a fresh key, and verify removes that key before comparing, so each code is checked
 * once, ignoring case. SMS codes carry a type (1 register, 2 reset, 3 login, 4 phone change);
 * register and updatePassword consume a matching code only after their other checks pass, so a
 * refused request leaves the code usable. SMS login and one-click login create the user when the
 * phone is unknown, and both ways of binding a role set examineState to 1.
 */
class UserApi {

    private static final byte[] AES_KEY = "lorbera.app.key.2019.aes256.key!".getBytes(StandardCharsets.UTF_8);
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String EXPIRED_CODE = "验证码错误或已过期";
    private static final String UNREGISTERED = "该手机号尚未注册";
    private static final String BAD_CARD = "邀请码无效";

    static void register(StubServer s) {
        s.route("/user/checkLogin", UserApi::checkLogin);
        s.route("/user/captcha", UserApi::captcha);
        s.route("/user/verify", UserApi::verify);
        s.route("/user/getCode", UserApi::getCode);
        s.route("/user/login", UserApi::login);
        s.route("/user/loginEasy", UserApi::loginEasy);
        s.route("/user/register", UserApi::register);
        s.route("/user/updatePassword", UserApi::updatePassword);
        s.route("/user/synchronous", UserApi::synchronous);
        s.route("/user/choiceRoleAndStudent", UserApi::choiceRoleAndStudent);
        s.route("/user/checkCard/add", r -> r.has("idCard") ? addByFace(r) : addByCard(r));
        s.route("/user/checkCard/check", UserApi::checkCard);
        s.route("/user/changeClassOrSchool", UserApi::changeClassOrSchool);
    }

    // ---- codes ----

    static Object checkLogin(Req r) {
        State.User user = r.state.userByPhone(r.get("phone"));
        if (user == null) throw ApiError.refuse(UNREGISTERED);
        if (user.failedLogins >= 3) throw new ApiError(ApiError.CAPTCHA_NEEDED, "请先完成图形验证");
        return null;
    }

    static Object captcha(Req r) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(State.RANDOM.nextInt(CAPTCHA_CHARS.length())));
        String key = State.randomToken();
        r.state.captchas.put(key, code.toString());
        r.state.lastCaptcha = code.toString();
        return Map.of("key", key, "image", captchaPng(code.toString()));
    }

    static Object verify(Req r) {
        String live = r.state.captchas.remove(r.get("key"));
        if (live == null) throw ApiError.refuse("图形验证码已失效，请刷新");
        if (!live.equalsIgnoreCase(r.get("code"))) throw ApiError.refuse("图形验证码错误");
        return null;
    }

    /** type 1 register, 2 reset password, 3 login, 4 change bound phone. */
    static Object getCode(Req r) {
        String phone = r.get("phone");
        long type = r.num("type");
        if (!phone.matches("1[3-9]\\d{9}")) throw ApiError.refuse("手机号格式不正确");
        if (type < 1 || type > 4) throw ApiError.refuse("验证码类型错误");
        boolean registered = r.state.userByPhone(phone) != null;
        if ((type == 1 || type == 4) && registered) throw ApiError.refuse("该手机号已注册");
        if (type == 2 && !registered) throw ApiError.refuse(UNREGISTERED);
        r.state.sendSms(phone, (int) type);
        return null;
    }

    // ---- login and account ----

    static Object login(Req r) {
        String phone = r.get("phone");
        State.User user = r.state.userByPhone(phone);
        if (r.num("type") == 1) {
            if (user == null) throw ApiError.refuse(UNREGISTERED);
            String password = decrypt(r.get("password"));
            if (user.password == null || !user.password.equals(password)) {
                user.failedLogins++;
                throw ApiError.refuse("账号或密码错误");
            }
            user.failedLogins = 0;
        } else if (r.num("type") == 2) {
            if (!r.state.smsMatches(phone, 3, r.get("code"))) throw ApiError.refuse(EXPIRED_CODE);
            r.state.consumeSms(phone, 3);
            if (user == null) user = r.state.newUser(phone, null);
        } else {
            throw ApiError.refuse("登录方式错误");
        }
        r.state.login(user);
        return r.state.view(user);
    }

    static Object loginEasy(Req r) {
        String phone = r.state.carrierTokens.remove(r.get("accessToken"));
        if (phone == null) throw ApiError.refuse("一键登录失败，请使用其他方式登录");
        State.User user = r.state.userByPhone(phone);
        if (user == null) user = r.state.newUser(phone, null);
        r.state.login(user);
        return r.state.view(user);
    }

    static Object register(Req r) {
        String phone = r.get("phone");
        String password = r.get("password");
        if (!r.state.smsMatches(phone, 1, r.get("code"))) throw ApiError.refuse(EXPIRED_CODE);
        if (r.state.userByPhone(phone) != null) throw ApiError.refuse("该手机号已注册");
        if (password.length() < 8) throw ApiError.refuse("密码至少8位");
        r.state.consumeSms(phone, 1);
        State.User user = r.state.newUser(phone, password);
        r.state.login(user);
        return r.state.view(user);
    }

    static Object updatePassword(Req r) {
        String phone = r.get("username");
        String password = r.get("password");
        if (!r.state.smsMatches(phone, 2, r.get("code"))) throw ApiError.refuse(EXPIRED_CODE);
        State.User user = r.state.userByPhone(phone);
        if (user == null) throw ApiError.refuse(UNREGISTERED);
        if (!password.equals(r.get("passwordConfirm"))) throw ApiError.refuse("两次输入的密码不一致");
        if (password.length() < 8) throw ApiError.refuse("密码至少8位");
        r.state.consumeSms(phone, 2);
        user.password = password;
        user.failedLogins = 0;
        return null;
    }

    static Object synchronous(Req r) {
        return r.state.view(r.user());
    }

    // ---- role and student ----

    static Object choiceRoleAndStudent(Req r) {
        State.User user = r.user();
        State.Role role = user.roles;
        if (role == null || role.ifHave != 1 || !role.roleCode.equals(r.get("roleCode"))) throw ApiError.refuse("您还没有该身份");
        String studentId = r.get("studentId");
        if (!studentId.isEmpty() && !studentId.equals(user.studentId)) throw ApiError.refuse("学生不存在");
        role.current = true;
        if (user.examineState == 3) user.examineState = 1;
        return "";
    }

    /** Registration by face: a teacher, or a student placed in a class. */
    static Object addByFace(Req r) {
        State.User user = r.user();
        String roleCode = r.get("roleCode");
        boolean isStudent = "ROLE_STUDENT".equals(roleCode);
        if (!isStudent && !"ROLE_TEACHER".equals(roleCode)) throw ApiError.refuse("请选择身份");
        if (Oss.stored(r.server, r.get("faceImageUrl")) == null) throw ApiError.refuse("请先完成人脸认证");
        State.Org org = r.state.org(r.num("schoolId"));
        if (org == null) throw ApiError.refuse("请选择院系");
        String name = r.get("name");
        State.Student student = null;
        if (isStudent) {
            State.Clazz clazz = r.state.clazz(r.num("clazzId"));
            if (clazz == null) throw ApiError.refuse("请选择班级");
            for (State.Student other : r.state.students) {
                if (other.clazzId == clazz.id && other.name.equals(name) && !other.studentId.equals(user.studentId)) {
                    throw new ApiError(ApiError.SAME_NAME, r.state.phoneOfStudent(other.studentId));
                }
            }
            student = r.state.newStudent();
            student.name = name;
            student.idCard = r.get("idCard");
            student.studentNo = r.get("studentNo");
            student.orgId = org.id;
            student.periodId = r.num("periodId");
            student.stageId = r.num("stageId");
            student.clazzId = clazz.id;
            student.buildingId = r.num("buildingId");
        }
        user.roles = State.role(roleCode, org.name, true);
        user.studentId = student == null ? null : student.studentId;
        user.nickName = name;
        user.userName = name;
        user.faceImageUrl = r.get("faceImageUrl");
        user.schoolId = org.id;
        user.stagId = r.num("stageId");
        user.examineState = 1;
        return Collections.singletonMap("studentId", student == null ? null : student.studentId);
    }

    /** Binding by invitation code. */
    static Object addByCard(Req r) {
        State.User user = r.user();
        State.Card card = r.state.card(r.get("card"));
        if (card == null) throw ApiError.refuse(BAD_CARD);
        String roleCode = r.get("roleCode");
        if (!"ROLE_STUDENT".equals(roleCode) && !"ROLE_TEACHER".equals(roleCode)) throw ApiError.refuse("请选择身份");
        State.Org org = r.state.org(card.orgId);
        user.roles = State.role(roleCode, org.name, true);
        user.schoolId = org.id;
        user.examineState = 1;
        return r.state.view(user);
    }

    static Object checkCard(Req r) {
        State.User user = r.user();
        if (r.state.card(r.get("card")) == null) throw ApiError.refuse(BAD_CARD);
        return r.state.view(user);
    }

    /** Moves the user's student to the class an invitation code names. */
    static Object changeClassOrSchool(Req r) {
        State.User user = r.user();
        State.Card card = r.state.card(r.get("card"));
        State.Clazz clazz = card == null ? null : r.state.clazz(card.clazzId);
        if (clazz == null) throw ApiError.refuse(BAD_CARD);
        State.Student student = r.state.student(r.get("studentId"));
        if (student == null || !student.studentId.equals(user.studentId)) throw ApiError.refuse("学生不存在");
        student.clazzId = clazz.id;
        student.orgId = clazz.orgId;
        student.stageId = clazz.stageId;
        student.periodId = clazz.periodId;
        user.schoolId = clazz.orgId;
        user.stagId = clazz.stageId;
        if (user.roles != null) user.roles.orgName = r.state.org(clazz.orgId).name;
        return "";
    }

    // ---- helpers ----

    /** The login password: Base64 of AES/ECB/PKCS5Padding; null when it does not decrypt. */
    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Base64 of a PNG showing the code over a few noise lines. */
    private static String captchaPng(String code) {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(240, 244, 248));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(State.RANDOM.nextInt(200), State.RANDOM.nextInt(200), State.RANDOM.nextInt(200)));
            g.drawLine(State.RANDOM.nextInt(120), State.RANDOM.nextInt(44), State.RANDOM.nextInt(120), State.RANDOM.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(State.RANDOM.nextInt(120), State.RANDOM.nextInt(120), State.RANDOM.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 27, 32 + State.RANDOM.nextInt(7) - 3);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
