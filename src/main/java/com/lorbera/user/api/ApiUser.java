/*
 * Static helpers for a school app's backend calls. Each method puts its arguments into a new
 * HashMap under fixed key names, passes that map through RequestEntityBuilder2.build, and posts
 * the result with ApiBase2.post to a single endpoint. The caller's ResponseMoldel is handed along,
 * so replies reach the caller only through that callback; every method returns void. Endpoints sit
 * either under getUserUrl() or directly on BaseRequestConst.HOST_SERVER under other paths. The
 * class keeps no state between calls, so any order that a login, card or dormitory flow needs is
 * up to the callers.
 */
package com.lorbera.user.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.model.TeacherCheckDormDetailModel;
import com.lorbera.framework.model.TeacherCheckDormInfoModel;
import com.lorbera.framework.model.TeacherCheckDormStudentModel;
import com.lorbera.framework.model.TeacherDutyAccessModel;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.user.model.AllBalanceModel;
import com.lorbera.user.model.BalanceResultMoudel;
import com.lorbera.user.model.BuildingRuleVOModel;
import com.lorbera.user.model.CaptchaModel;
import com.lorbera.user.model.DormitoryModel;
import com.lorbera.user.model.GradeListModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.KmoneyResultMoudel;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.model.ParentBindForPrimary;
import com.lorbera.user.model.ParentBindModel;
import com.lorbera.user.model.StudentIdModel;
import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.model.UserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields and only static methods, so callers use it without creating an instance.
 */
public class ApiUser {
    /**
     * Builds the base path for the user endpoints on every call from BaseRequestConst.HOST_SERVER
     * plus the fixed user segment. For a host value H, login posts to H/hs/monitor/app/user/login.
     */
    public static String getUserUrl(){
        return BaseRequestConst.HOST_SERVER + "/hs/monitor/app/user";
    }

    /**
     * 教师获取 所有 学段
     */
    public static void getStageListByUpDateTeacher(Context context,String schoolId,ApiBase.ResponseMoldel<List<StageModel>> moldel){
        // Posts to the common path on the host directly, not to getUserUrl(). schoolId is put as
        // given; a null stays in the map as a null entry, because HashMap accepts null values.
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId",schoolId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/common/getStageList", param, moldel);

    }

    /**
     * 委托代办
     */
    public static void checkContractConfirmation(Context context,ApiBase.ResponseMoldel<RoleAgreeModel> moldel){
        // Sends no fields of its own. The empty map still goes through RequestEntityBuilder2.build
        // like every other call here, and the callback is typed for a RoleAgreeModel reply.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, ApiUser.getUserUrl() + "/checkContractConfirmation", param, moldel);
    }
    /**
     * 签订成功
     */
    public static void contractConfirmation(Context context,ApiBase.ResponseMoldel<String> moldel){
        // Same empty body as checkContractConfirmation, but posted to a different path under
        // getUserUrl(). The callback expects a String.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, ApiUser.getUserUrl() + "/contractConfirmation", param, moldel);
    }

    /**
     * 查询学段
     */
    public static void getStageListByTeacher(Context context,String schoolId,ApiBase.ResponseMoldel<List<StageModel>> moldel){
        // Same schoolId body and the same List<StageModel> callback as
        // getStageListByUpDateTeacher; only the endpoint path differs (listPeriodBySchoolId
        // instead of getStageList).
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId",schoolId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/common/listPeriodBySchoolId", param, moldel);

    }
    /**
     * 查询组织
     */
    public static void getOrgList(Context context,ApiBase.ResponseMoldel<List<StageModel>> moldel){
        // Empty body on the common path. Organisations come back typed as StageModel items, so
        // callers must supply a List<StageModel> callback.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/common/getOrgList", param, moldel);

    }

    /**
     * 根据学段id、年级id，查看班级列表
     */
    public static void getClazzListByInfos(Context context,String stageId,String periodId,ApiBase.ResponseMoldel<List<StageModel>> moldel){
        // Both ids are put as given, with no check here. A null periodId therefore still appears
        // as a periodId key with a null value in the map handed to build.
        Map<String, Object> params = new HashMap<>();
        params.put("stageId",stageId);
        params.put("periodId",periodId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/common/listClazzCommon", param, moldel);

    }
    /**
     * 查询宿舍楼列表
     */
    public static void getBuildingListByInfos(Context context,ApiBase.ResponseMoldel<List<StageModel>> moldel){
        // Another empty-body call on the common path. Buildings are also typed as StageModel
        // items.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/common/listBuilding", param, moldel);

    }

    /**
     * 修改个人信息
     */
    public static void updateUser(Context context,String nikeName,String imageUrl,long stageId,ApiBase.ResponseMoldel<String> moldel){
        // stageId is a primitive long, so it is boxed to Long in the map and can never be null.
        // The string fields, by contrast, may be null entries.
        Map<String, Object> params = new HashMap<>();
        params.put("nikeName",nikeName);
        params.put("imageUrl",imageUrl);
        params.put("stageId",stageId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, ApiUser.getUserUrl() + "/updateUser", param, moldel);

    }
    /**
     * 领导获取年级列表
     * @param context
     * @param moldel
     */
    public static void leaderGetGradeList(Context context,ApiBase.ResponseMoldel<List<GradeListModel>> moldel){
        // Posts no fields under getUserUrl(); the callback is typed for a list of GradeListModel.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, ApiUser.getUserUrl() + "/leaderGetGradeList", param, moldel);

    }

    /**
     * 获取首页菜单按钮
     */
    public static void getHomepageMenus(Context context,ApiBase.ResponseMoldel<List<HomeMenuModel>> moldel){
        // Calls getUserUrl() without the class prefix; it is the same helper as
        // ApiUser.getUserUrl() above. The path segment is getHomepageButton, not the method name.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getHomepageButton", param, moldel);
    }

    /**
     * 老师钱包余额
     */
    public static void getTeacherPrice(Context context,ApiBase.ResponseMoldel<AllBalanceModel> moldel){
        // Empty body; the teacher balance reply is typed AllBalanceModel. The parent counterpart
        // below differs only in path and reply type.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getTeacherPrice", param, moldel);
    }
    /**
     * 家长钱包余额
     */
    public static void getParentPrice(Context context,ApiBase.ResponseMoldel<ParentBalanceModel> moldel){
        // Empty body sent to getParentPrice; the callback is typed ParentBalanceModel.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getParentPrice", param, moldel);
    }

    /**
     * 分批次获取老师——钱
     * @param page  页
     * @param count 每页条数
     * @param productType   类型
     */
    public static void pageTeacherWalletFlowing(Context context, int page, int count, int productType, ApiBase.ResponseMoldel<BalanceResultMoudel> moldel){
        // page, count and productType are primitive ints boxed to Integer, so none can be null.
        // Asking for page 2 with count 20 puts exactly three entries: page=2, count=20 and the
        // chosen productType.
        Map<String, Object> params = new HashMap<>();
        params.put("page",page);
        params.put("count",count);
        params.put("productType",productType);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/pageTeacherWalletFlowing", param, moldel);
    }
    /**
     * 分批次获取老师——钱
     * @param page  页
     * @param count 每页条数
     * @param productType   类型
     */
    public static void pageTeacherKMoneyFlowing(Context context, int page, int count, int productType, ApiBase.ResponseMoldel<KmoneyResultMoudel> moldel){
        // Posts to the same /pageTeacherWalletFlowing path with the same three keys as
        // pageTeacherWalletFlowing. The only difference between the two methods is the callback
        // type: KmoneyResultMoudel here, BalanceResultMoudel there.
        Map<String, Object> params = new HashMap<>();
        params.put("page",page);
        params.put("count",count);
        params.put("productType",productType);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/pageTeacherWalletFlowing", param, moldel);
    }

    /**
     * 家长获取钱流水
     * @param page  页
     * @param count 每页条数
     * @param productType   类型
     */
    public static void pageParentWalletFlowing(Context context, int page, int count, int productType, ApiBase.ResponseMoldel<KmoneyResultMoudel> moldel){
        // Same three paging keys as the teacher calls, but sent to the parent path. The callback
        // type matches pageTeacherKMoneyFlowing.
        Map<String, Object> params = new HashMap<>();
        params.put("page",page);
        params.put("count",count);
        params.put("productType",productType);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/pageParentWalletFlowing", param, moldel);
    }

    /**
     * 登录
     *
     * @param type     1-帐号密码登录，其他-手机验证码登录
     * @param password
     * @param code
     */
    public static void login(Context context, String phone, Integer type, String password, String code, ApiBase.ResponseMoldel<UserModel> moldel) {
        // Builds a login request whose fields depend on type. The phone and type are always sent.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        // type is an Integer compared with == 1, which unboxes it, so a null type throws
        // NullPointerException before any request is built. Type 1 puts password and leaves out
        // code; any other value puts code and leaves out password, so the map never holds both.
        if (type==1) {
            params.put("password", password);
        } else {
            params.put("code", code);
        }
        // The app's version name from AppUtil is added on both branches, so every login carries
        // it. The one-key and register calls do not.
        params.put("version", AppUtil.getAppVersionName(context));
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/login", param, moldel);
    }

    /**
     * Takes a raw ResponseMoldel with no type argument, so the reply type is left to the caller.
     * The path is on the host outside the user base.
     */
    public static void detectFace(Context context, String imageUrl, ApiBase.ResponseMoldel moldel) {
        Map<String, Object> params = new HashMap<>();
        // The key is imgaeUrl, not the imageUrl key used by the other methods here, so changing
        // this string changes what the request carries.
        params.put("imgaeUrl", imageUrl);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/Other/dtectFace", param, moldel);
    }

    /**
     * 校验用户是否已经注册
     */
    public static void checkLogin(Context context, String phone, ApiBase.ResponseMoldel<Object> moldel) {
        // Only the phone is sent; the callback is typed Object, so callers get no model class for
        // the reply.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/checkLogin", param, moldel);
    }

    /**
     * 验证码初始化
     */
    public static void captcha(Context context, ApiBase.ResponseMoldel<CaptchaModel> moldel) {
        // Posts no fields of its own; the callback is typed CaptchaModel.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/captcha", param, moldel);
    }

    /**
     * 验证验证码是否正确
     */
    public static void verify(Context context, String key, String code, ApiBase.ResponseMoldel<Object> moldel) {
        // key and code are forwarded together as given. Nothing here checks either value, so any
        // validation happens on the server side of /verify.
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("code", code);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/verify", param, moldel);
    }

    /**
     * 注册
     *
     * @param phone
     * @param code
     */
    public static void register(Context context, String phone, String code, String password, ApiBase.ResponseMoldel<UserModel> moldel) {
        // Sends phone, code and password together. Unlike login, there is no branch on a type and
        // no version field.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/register", param, moldel);
    }

    /**
     * token合法性校验
     */
    public static void synchronous(Context context, ApiBase.ResponseMoldel<UserModel> moldel) {
        // Sends no fields of its own to /synchronous and types the reply as UserModel, the same
        // type login returns.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/synchronous", param, moldel);
    }

    /**
     * 选择学生
     */
    public static void choiceStudent(Context context, String studentId, String clazzId, ApiBase.ResponseMoldel<String> moldel) {
        // Puts studentId and clazzId as given, nulls included, and expects a String reply.
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        params.put("clazzId", clazzId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/choiceStudent", param, moldel);
    }

    /**
     * 多身份选择
     */
    public static void choiceRoleAndStudent(Context context, String roleCode, String studentId, ApiBase.ResponseMoldel<String> moldel) {
        // Sends roleCode with studentId to /choiceRoleAndStudent. Both are strings and may be null
        // entries.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", roleCode);
        params.put("studentId", studentId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/choiceRoleAndStudent", param, moldel);
    }

    /**
     * 更新普通用户信息
     */
    public static void updateParentInfo(Context context, String imageUrl, String workPlace, String familyAddress, String introduce, ApiBase.ResponseMoldel<Object> moldel) {
        // All four fields are always put, whether null or not. The path is /updateParent, which
        // differs from the method name.
        Map<String, Object> params = new HashMap<>();
        params.put("imageUrl", imageUrl);
        params.put("workPlace", workPlace);
        params.put("familyAddress", familyAddress);
        params.put("introduce", introduce);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/updateParent", param, moldel);
    }

    /**
     * 普通用户修改姓名
     */
    public static void updateUserName(Context context, String userName, String code, ApiBase.ResponseMoldel<Object> moldel) {
        // Sends the new userName with a code, typically obtained via sendAuthCode; this method
        // does not check either value.
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("code", code);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/updateUserName", param, moldel);
    }

    /**
     * 发送验证码
     *
     * @param phone
     * @param type  验证码类型
     */
    public static void sendAuthCode(Context context, String phone, int type, ApiBase.ResponseMoldel<Object> moldel) {
        // type is a primitive int here, so unlike login's Integer it cannot be null. The phone and
        // type pair goes to the /getCode path.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        Map<String, Object> param = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getUserUrl() + "/getCode", param, moldel);
    }

    /**
     * 更新密码
     */
    public static void updatePassword(Context context, String username, String code, String password, String passwordConfirm, ApiBase.ResponseMoldel<Object> moldel) {
        // Both password and passwordConfirm are forwarded exactly as given. No comparison between
        // them is done here, so a mismatch reaches the server unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("code", code);
        params.put("password", password);
        params.put("passwordConfirm", passwordConfirm);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/updatePassword", param, moldel);
    }

    /**
     * 添加饭卡、银联卡
     */
    public static void checkCardAdd(Context context, String roleCode, String card, String imageUrl, String name, String relation, String gender, String birthday, String height, String weight, int stageId, ApiBase.ResponseMoldel<UserModel> moldel) {
        // Ten named fields go to /checkCard/add. stageId is an int here, while addNewStudent sends
        // it as a String and updateUser as a long, so the boxed map value type follows each
        // method's parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", roleCode);
        params.put("card", card);
        params.put("imageUrl", imageUrl);
        params.put("name", name);
        params.put("relation", relation);
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("height", height);
        params.put("weight", weight);
        params.put("stageId", stageId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/checkCard/add", param, moldel);
    }

    /**
     * 通过刷脸就轻松添加我的宝贝
     */
    public static void addNewStudent(Context context, String roleCode, String idCard, String faceImageUrl, String name,
                                     String schoolId, String periodId, String stageId, String clazzId, String buildingId, String studentNo, ApiBase.ResponseMoldel<StudentIdModel> moldel) {
        // Shares the /checkCard/add path with checkCardAdd but sends a different set of keys
        // (idCard, faceImageUrl, school, period, class, building and student number). The callback
        // is typed StudentIdModel rather than UserModel.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", roleCode);
        params.put("idCard", idCard);
        params.put("faceImageUrl", faceImageUrl);
        params.put("name", name);
        params.put("schoolId", schoolId);
        params.put("periodId", periodId);
        params.put("stageId", stageId);
        params.put("clazzId", clazzId);
        params.put("buildingId", buildingId);
        params.put("studentNo", studentNo);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/checkCard/add", param, moldel);
    }

    /**
     * 保存学生信息
     */
    public static void saveStudent(Context context, String imageUrl, String name, String relation, String gender, String birthday, String height, String weight, String studentId, String allergen, ApiBase.ResponseMoldel<String> moldel) {
        // allergen is sent only by this method. All nine values are put, even when null, so a null
        // field still appears as a key.
        Map<String, Object> params = new HashMap<>();
        params.put("imageUrl", imageUrl);
        params.put("name", name);
        params.put("relation", relation);
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("height", height);
        params.put("weight", weight);
        params.put("studentId", studentId);
        params.put("allergen", allergen);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/saveStudent", param, moldel);
    }

    /**
     * 核对饭卡、银联卡
     */
    public static void checkCardCheck(Context context, String roleCode, String card, ApiBase.ResponseMoldel<UserModel> moldel) {
        // card is put before roleCode, but HashMap keeps no insertion order, so the order of these
        // two lines has no effect on the map.
        Map<String, Object> params = new HashMap<>();
        params.put("card", card);
        params.put("roleCode", roleCode);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/checkCard/check", param, moldel);
    }

    /**
     * 换卡
     */
    public static void checkCardChangeCard(Context context, String card, ApiBase.ResponseMoldel<Object> moldel) {
        // Sends only the card value to /checkCard/changeCard; the reply is untyped.
        Map<String, Object> params = new HashMap<>();
        params.put("card", card);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/checkCard/changeCard", param, moldel);
    }
    /**
     * 确认转班校
     */
    public static void changeClassOrSchool(Context context, String card, String studentId, ApiBase.ResponseMoldel<String> moldel) {
        // Combines a card and a studentId in one request to /changeClassOrSchool and expects a
        // String reply.
        Map<String, Object> params = new HashMap<>();
        params.put("card", card);
        params.put("studentId", studentId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/changeClassOrSchool", param, moldel);
    }

    /**
     * 升入下一阶段
     */
    public static void checkCardChangeStage(Context context, String card, ApiBase.ResponseMoldel<StudentInfoAboutCardModel> moldel) {
        // Sends only the card, to /checkCard/changeStage; the reply is typed
        // StudentInfoAboutCardModel, the same type getBabyInfo uses.
        Map<String, Object> params = new HashMap<>();
        params.put("card", card);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/checkCard/changeStage", param, moldel);
    }

    /**
     * 添加和更换宝贝页面，查询已关联的饭卡
     */
    public static void getCardImage(Context context, ApiBase.ResponseMoldel<Object> moldel) {
        // Empty body; the reply is typed Object, so callers must cast or convert it themselves.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getCardImage", param, moldel);
    }

    /**
     * 编辑学生信息
     */
    public static void updateStudent(Context context, String name, String clazzId, String imageUrl, String relation, String gender, ApiBase.ResponseMoldel<String> moldel) {
        // Unlike the other student calls, this one leaves a field out rather than always putting
        // it.
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("clazzId", clazzId);
        params.put("relation", relation);
        params.put("gender", gender);
        // TextUtils.isEmpty is true for both null and a zero-length string, so in either case the
        // imageUrl key is left out of the map entirely. name, clazzId, relation and gender are
        // always put.
        if (!TextUtils.isEmpty(imageUrl)) {
            params.put("imageUrl", imageUrl);
        }
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/updateStudent", param, moldel);
    }

    /**
     * 宝贝与绑定家长关系
     */
    public static void getParentList(Context context, String studentId, ApiBase.ResponseMoldel<List<ParentBindModel>> moldel) {
        // Sends studentId to /getParentList and types the reply as a list of ParentBindModel.
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getParentList", param, moldel);
    }

    /**
     * 设置家长与宝贝关系
     */
    public static void registAll(Context context, String studentId, String parentList, ApiBase.ResponseMoldel<Object> moldel) {
        // parentList is a single String, so any list of parents must already be serialised by the
        // caller before it is passed here.
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        params.put("parentList", parentList);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/registAll", param, moldel);
    }

    /**
     * 添加宝贝（小学生），获取饭卡信息
     */
    public static void getStudentCard(Context context, ApiBase.ResponseMoldel<String> moldel) {
        // Posts no fields of its own; the reply is typed as a plain String.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getStudentCard", param, moldel);
    }

    /**
     * 获取宝贝（小学生）信息
     */
    public static void getBabyInfo(Context context, ApiBase.ResponseMoldel<StudentInfoAboutCardModel> moldel) {
        // Empty body; the reply type matches checkCardChangeStage.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getBabyInfo", param, moldel);
    }

    /**
     * 小学生教师宝贝与绑定的家长关系
     */
    public static void getBindedParentList(Context context, String studentId, ApiBase.ResponseMoldel<List<ParentBindForPrimary>> moldel) {
        // Same /getParentList path and studentId body as getParentList. Only the element type of
        // the reply differs: ParentBindForPrimary instead of ParentBindModel.
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getParentList", param, moldel);
    }
    /**
     * 注销账号
     */
    public static void writeOff(Context context, ApiBase.ResponseMoldel<Object> moldel) {
        // Passes an inline empty HashMap to build, which has the same effect as the separate
        // empty-map pattern the other no-argument calls use.
        Map<String, Object> param = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getUserUrl() + "/writeOff", param, moldel);
    }

    /**
     * 建议反馈
     * @param context
     * @param userId 用户ID
     * @param type 反馈类型
     * @param platformType 平台类型
     * @param fundBackDesc 反馈内容
     * @param userPhone  用户手机号
     * @param moldel
     */
    public static void appNewAddFeedBack(Context context, String userId, int type, int platformType, String fundBackDesc, String userPhone, ApiBase.ResponseMoldel<Object> moldel){
        // userId and userPhone come in as arguments rather than from any state in this class. type
        // and platformType are ints boxed to Integer; the description goes under the key
        // fundBackDesc.
        Map<String, Object> params = new HashMap<>();
        params.put("userId",userId);
        params.put("type",type);
        params.put("platformType",platformType);
        params.put("fundBackDesc",fundBackDesc);
        params.put("userPhone",userPhone);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/feedBack/appAddFeedBack", param, moldel);
    }
    /**
     * 教师获取值日规则
     * @param context
     * @param moldel
     */
    public static void getTeacherCheckDuty(Context context,ApiBase.ResponseMoldel<TeacherDutyAccessModel> moldel){
        // Empty body; the path is getTeacherKnowing in the knowing group. The callback is typed
        // TeacherDutyAccessModel.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/knowing/getTeacherKnowing", param, moldel);
    }

    /**
     * 查看学段==》宿舍楼值日生统计
     * @param context
     * @param schoolId 学校。
     * @param stageId 学段。
     * @param periodId 阶段。
     * @param clazzId 班级。
     * @param moldel
     */
    public static void getCheckBuildingStatistics(Context context, int type, String schoolId, String stageId, String periodId, String clazzId,ApiBase.ResponseMoldel<List<TeacherCheckDormInfoModel.CheckDormInfoItemModel>> moldel){
        // type is a primitive int, while the four ids are strings put as given. The callback is a
        // list of the nested CheckDormInfoItemModel, not of the outer TeacherCheckDormInfoModel.
        Map<String, Object> params = new HashMap<>();
        params.put("type",type);
        params.put("schoolId",schoolId);
        params.put("stageId",stageId);
        params.put("periodId",periodId);
        params.put("clazzId",clazzId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/knowing/getBuildingList", param, moldel);
    }
    /**
     * 进入宿舍楼详情查看各宿舍正在被几个班班级值日
     * @param context
     * @param schoolId 学校。
     * @param stageId 学段。
     * @param periodId 阶段。
     * @param clazzId 班级。
     * @param buildingId 宿舍楼id。
     * @param moldel
     */
    public static void getCheckBuildingDetail(Context context, int type,String schoolId, String stageId, String periodId, String clazzId, String buildingId,ApiBase.ResponseMoldel<List<TeacherCheckDormDetailModel>> moldel){
        // Puts the same five keys as getCheckBuildingStatistics plus buildingId, and posts them to
        // getBuildingInfo instead of getBuildingList.
        Map<String, Object> params = new HashMap<>();
        params.put("type",type);
        params.put("schoolId",schoolId);
        params.put("stageId",stageId);
        params.put("periodId",periodId);
        params.put("clazzId",clazzId);
        params.put("buildingId",buildingId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/knowing/getBuildingInfo", param, moldel);
    }

    /**
     * 进入宿舍详情查询学生
     * @param context
     * @param studentId 宿舍id。
     */
    public static void getCheckStudentDetail(Context context, String studentId, String page, String type,ApiBase.ResponseMoldel<TeacherCheckDormStudentModel> moldel){
        // Sends the studentId argument under the key studentId. page and type are Strings here,
        // unlike the int paging parameters of the wallet calls.
        Map<String, Object> params = new HashMap<>();
        params.put("studentId",studentId);
        params.put("page",page);
        // Page size is fixed at the string "20" under the key row, so callers cannot change it
        // through this method.
        params.put("row","20");
        params.put("type",type);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/knowing/getStudentKnowing", param, moldel);
    }

    /**
     * 一键登录
     * @param accessToken
     */
    public static void loginOneKey(Context context, String accessToken, ApiBase.ResponseMoldel<UserModel> moldel) {
        // Sends only the accessToken, to /loginEasy. Unlike login, no version field is added and
        // there is no type branch.
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/loginEasy", param, moldel);
    }
    /**
     * 学生申请换宿舍首页
     * @param context
     */
    public static void getBuildingChangeApply(Context context, String studentId,ApiBase.ResponseMoldel<DormitoryModel> moldel){
        // Sends a single studentId to getBuildingChangeApply in the knowing group; the reply is
        // typed DormitoryModel.
        Map<String, Object> params = new HashMap<>();
        params.put("studentId",studentId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/knowing/getBuildingChangeApply", param, moldel);
    }
    /**
     * 提交申请
     * @param context
     * @param studentId  学生id
     * @param buildingId  宿舍id
     * @param moldel  回调
     */
    public static void addBuildingChangeApply(Context context, String studentId, long buildingId,ApiBase.ResponseMoldel<String> moldel){
        // buildingId is a primitive long boxed to Long, so it is never null, while studentId stays
        // a String and may be a null entry.
        Map<String, Object> params = new HashMap<>();
        params.put("studentId",studentId);
        params.put("buildingId",buildingId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/knowing/addBuildingChangeApply", param, moldel);
    }
    /**
     * 删除申请换宿舍申请
     * @param context
     * @param studentId
     * @param moldel
     */
    public static void deletedBuildingChangeApply(Context context, String studentId,ApiBase.ResponseMoldel<String> moldel){
        // Takes only the studentId, the same single key getBuildingChangeApply sends, and expects
        // a String reply.
        Map<String, Object> params = new HashMap<>();
        params.put("studentId",studentId);
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/knowing/deletedBuildingChangeApply", param, moldel);
    }

    /**
     * 申请换宿舍规则
     * @param context
     * @param moldel
     */
    public static void getBuildingRule(Context context,ApiBase.ResponseMoldel<BuildingRuleVOModel> moldel){
        // Empty body; the rule data comes back typed BuildingRuleVOModel.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> param = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/hs/monitor/app/knowing/getBuildingRule", param, moldel);
    }




}
