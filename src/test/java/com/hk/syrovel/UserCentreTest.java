/*
 * Exercises the user centre and its sub-screens against the fake server. Most tests sign in
 * through the real login screen with signIn, open a screen with Robolectric or userTab, act with
 * tap, type and pick, and call settle so requests and their callbacks finish. They then check both
 * the views and the server's stored state. Screens that start others are checked through the
 * shadow's queue of started intents, which next and assertStarted consume one at a time. The last
 * test calls ApiUser methods directly through call and unpacks the parsed answers with list and
 * map.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hk.syrovel.stub.State;
import com.hk.syrovel.ui.activity.DevActivity;
import com.hk.syrovel.ui.activity.MainActivity;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.OtherPreferences;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.ui.activity.ChangeStudentMessageActivity;
import com.lorbera.user.ui.activity.InformationActivity;
import com.lorbera.user.ui.activity.SettingActivity;
import com.lorbera.user.ui.activity.UserDetailMessageActivity;
import com.lorbera.user.ui.activity.UserDetailPhoneModifyActivity;
import com.lorbera.user.ui.activity.WriteOutActivity;
import com.lorbera.user.ui.activity.agreement.RoleAgreementActivity;
import com.lorbera.user.ui.activity.feedbak.NewFeedBackActivity;
import com.lorbera.user.ui.activity.help.HelpActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.login.SettingSetPwdActivity;
import com.lorbera.user.ui.activity.regist.AboutUsActivity;
import com.lorbera.user.ui.activity.regist.PayRuleActivity;
import com.lorbera.user.ui.activity.regist.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.regist.RegistProtocolActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.lorbera.user.utils.MessageHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import de.greenrobot.event.EventBus;

/**
 * J17 to J28: the main page's user centre, the profile, the bound phone, the child's details,
 * settings, log out, the role switch, feedback, help, the meal contract, the payment rules; and
 * the user centre's public calls.
 */
public class UserCentreTest extends AppTestBase {

    /**
     * Phone numbers of accounts on the fake server; signIn logs each one in with the password
     * abc12345.
     */
    private static final String TEACHER = "13800000001";
    private static final String STUDENT = "13800000002";
    private static final String FAMILY = "13800000004";

    @Test
    public void userTabShowsTheUserAndTheUnreadCount() {
        signIn(TEACHER);
        ActivityController<MainActivity> controller = userTab();
        MainActivity main = controller.get();
        // Name and account come from the saved user, and the login button is hidden once signed
        // in.
        assertEquals(server.user(TEACHER).nickName, text(main, R.id.tv_user_name));
        assertEquals(TEACHER, text(main, R.id.tv_user_account));
        assertEquals(View.GONE, main.findViewById(R.id.tv_login_btn).getVisibility());

        // a push came while the page was away: the badge counts it on return
        MessageHelper.updateUnreadMessgeForReceivedPush(main, 1);
        // The flag is static, so it outlives this activity; setting it and then cycling pause and
        // resume makes the page show the stored count.
        MainActivity.updateUnreadMessge = true;
        controller.pause().resume();
        assertEquals("1", text(main, R.id.tv_home_message_count));

        tap(main, R.id.rl_guide);
        SettingActivity setting = next(main, SettingActivity.class);
        // Posting the back-to-main event finishes the settings screen but leaves the main page
        // running.
        EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
        assertTrue(setting.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void loggedOutRowsSendToLogin() {
        MainActivity main = userTab().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login_btn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_name).getVisibility());
        // While logged out, each row and the title's right icon start the login screen;
        // assertStarted takes each intent off the queue, so every pass checks only its own tap.
        for (int row : new int[]{R.id.rl_to_detail, R.id.rl_guide, R.id.rl_help, R.id.rl_feedback, R.id.title_right_icon}) {
            tap(main, row);
            assertStarted(main, LoginActivity.class);
        }
        // While logged out, this row opens the about page instead, filled from the server's
        // "aboutOurself" template.
        tap(main, R.id.rl_change_role);
        AboutUsActivity about = next(main, AboutUsActivity.class);
        settle();
        assertEquals(server.template("aboutOurself"), shown(about));
    }

    @Test
    public void editTheProfileStageAndHeadImage() throws IOException {
        signIn(TEACHER);
        MainActivity main = userTab().get();
        tap(main, R.id.rl_to_detail);
        // peek keeps the intent queued for next, and the same intent is used later to hand the
        // detail screen's result back to the main page.
        Intent toDetail = shadowOf(main).peekNextStartedActivity();
        UserDetailMessageActivity detail = next(main, UserDetailMessageActivity.class);
        settle();
        tap(detail, R.id.ll_student_stage);
        // Picks the second entry of the list dialog, which the server then stores as stage id
        // 1012.
        pick(1);
        assertEquals("计算机网络技术", text(detail, R.id.tv_student_stage));
        type(detail, R.id.et_student_name, "王明");

        // a photo from the album (opened by the first grant), cropped by the crop app, then uploaded
        tap(detail, R.id.iv_head_portrait);
        // The popup offers a camera row and a photo row; this tap opens the album.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo));
        // The album opens only after the permission answer reaches the screen.
        grantAsked(detail);
        Intent picker = shadowOf(detail).getNextStartedActivity();
        File photo = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"));
        ArrayList<String> photos = new ArrayList<>(List.of(photo.getPath()));
        // The album's answer is a list of paths under "SELECTED_PHOTOS"; the screen then starts a
        // crop of that photo.
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        Intent crop = shadowOf(detail).getNextStartedActivity();
        // Writes a JPEG where the crop intent's output Uri points, as the crop app would, before
        // the OK result is delivered.
        jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent());
        settle();

        tap(detail, R.id.btn_next);
        settle();
        assertTrue(detail.isFinishing());
        State.User user = server.user(TEACHER);
        assertEquals("王明", user.nickName);
        assertEquals(1012, user.stagId);
        // The server holds an object under the user's new image address, which shows the head
        // image was uploaded.
        assertTrue(server.hasStoredObject(user.imageUrl));
        // the user centre hears the result and reloads the user
        shadowOf(main).receiveResult(toDetail, Activity.RESULT_OK, null);
        settle();
        assertEquals("王明", text(main, R.id.tv_user_name));
    }

    @Test
    public void aCameraPhotoIsCroppedAndUploadedAsTheHeadImage() throws IOException {
        signIn(TEACHER);
        // the app reads the storage root once, as on a phone, but Robolectric gives each test its own
        ShadowEnvironment.setExternalStorageDirectory(new File(BaseAppConstants.getFileDir()).getParentFile().getParentFile().toPath());
        UserDetailMessageActivity detail = launch(UserDetailMessageActivity.class, new Intent());
        settle();
        tap(detail, R.id.iv_head_portrait);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camara));
        grantAsked(detail);
        // the camera app writes the photo to the content address it was handed
        Intent camera = shadowOf(detail).getNextStartedActivity();
        // The camera is asked to write to a content Uri, not to a file path.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        File photo = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg"));
        // The photo bytes go through the content resolver to that Uri, as a camera app would write
        // them.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(photo.toPath()));
        }
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(detail).getNextStartedActivity();
        // The crop input is a file Uri whose file holds exactly as many bytes as the photo, so the
        // content was copied into a file.
        assertEquals(photo.length(), new File(crop.getData().getPath()).length());
        jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent());
        settle();
        tap(detail, R.id.btn_next);
        settle();
        // Same upload check as on the album path.
        assertTrue(server.hasStoredObject(server.user(TEACHER).imageUrl));
    }

    @Test
    public void changeTheBoundPhoneWithItsCode() {
        signInByCode("13900000031");
        // The new number gets a code only after the captcha is solved.
        UserDetailPhoneModifyActivity modify = Robolectric.buildActivity(UserDetailPhoneModifyActivity.class).setup().get();
        type(modify, R.id.et_user_phone, "13900000032");
        tap(modify, R.id.tv_user_send_auth_code);
        solveCaptcha();
        String sent = server.smsCode("13900000032");
        // A wrong code made as in the sign-in tests: one more than the sent code, wrapped to four
        // digits.
        type(modify, R.id.et_user_auth_code, String.format("%04d", (Integer.parseInt(sent) + 1) % 10000));
        tap(modify, R.id.btn_user_save);
        settle();
        assertEquals("验证码错误或已过期", dialogMessage());
        // A refused code leaves the account under its old number.
        assertNotNull(server.user("13900000031"));

        type(modify, R.id.et_user_auth_code, sent);
        tap(modify, R.id.btn_user_save);
        settle();
        assertTrue(modify.isFinishing());
        // With the right code the account moves: the old number has no user, the new one has, and
        // the saved user follows.
        assertNull(server.user("13900000031"));
        assertNotNull(server.user("13900000032"));
        assertEquals("13900000032", UserPreferences.getUserInfo().getAccountNo());
    }

    @Test
    public void editTheChildsDetails() {
        signIn(STUDENT);
        ChangeStudentMessageActivity child = Robolectric.buildActivity(ChangeStudentMessageActivity.class).setup().get();
        settle();
        // The screen is filled from the server's record of the child.
        assertEquals("李明", text(child, R.id.et_student_name));
        assertEquals("172厘米", text(child, R.id.tv_height));
        assertTrue(((RadioButton) child.findViewById(R.id.rb_sex_boy)).isChecked());

        // 1301: a classmate has that name
        type(child, R.id.et_student_name, "张伟");
        tap(child, R.id.btn_next);
        settle();
        assertTrue(((TextView) dialog().findViewById(R.id.tv_content)).getText().toString().contains("张伟"));
        // The name clash leaves the server's stored name unchanged.
        assertEquals("李明", server.student("S1001").name);

        type(child, R.id.et_student_name, "李明");
        tap(child, R.id.ll_student_relation);
        pick(0);
        tap(child, R.id.ll_birthday);
        DatePickerDialog date = (DatePickerDialog) dialog();
        // DatePicker months count from zero, so 5 is June, shown as 06.
        date.updateDate(2005, 5, 1);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2005年06月01日", text(child, R.id.tv_birthday));
        tap(child, R.id.ll_height);
        Dialog ruler = ShadowDialog.getLatestDialog();
        // Dragging the ruler 80 pixels to the left raises the height from 172 to 173.0; the
        // ruler's scale sets the size of the step.
        drag(ruler.findViewById(R.id.rulerView_height), -80);
        tap(ruler.findViewById(R.id.tv_sure));
        assertEquals("173.0厘米", text(child, R.id.tv_height));
        tap(child, R.id.btn_next);
        settle();
        assertTrue(child.isFinishing());
        State.Baby baby = server.baby("S1001");
        assertEquals("爸爸", baby.relation);
        // The server keeps the birthday as yyyy-MM-dd and the height as the shown number without
        // its unit.
        assertEquals("2005-06-01", baby.birthday);
        assertEquals("173.0", baby.height);
    }

    @Test
    public void settingsShowTheVersionAndOpenTheirPages() {
        signIn(TEACHER);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings page shows the app's version name.
        assertEquals("1.0", text(setting, R.id.tv_version));
        tap(setting, R.id.tv_about_us);
        assertStarted(setting, AboutUsActivity.class);
        tap(setting, R.id.tv_fuwu_xieyi);
        assertStarted(setting, RegistProtocolActivity.class);
        tap(setting, R.id.tv_yinsi_xieyi);
        assertStarted(setting, PrivatePolicyActivity.class);

        // the developer page: behind a long press on the title, it picks the server
        assertEquals(View.GONE, setting.findViewById(R.id.tv_dev).getVisibility());
        ((TitleBarView) setting.findViewById(R.id.titlebar)).getTxtTitle().performLongClick();
        tap(setting, R.id.tv_dev);
        DevActivity dev = next(setting, DevActivity.class);
        tap(dev, R.id.rb_test);
        // Choosing the test server updates both the running App and the stored preference.
        assertEquals("test", ((App) RuntimeEnvironment.getApplication()).getServerType());
        assertEquals("test", AppPreferences.getServerType());
    }

    @Test
    public void changeThePasswordFromTheSettings() {
        signInByCode("13900000033");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting, R.id.tv_reset_pwd);
        SettingSetPwdActivity reset = next(setting, SettingSetPwdActivity.class);
        // The reset page fills in the signed-in number.
        assertEquals("13900000033", text(reset, R.id.et_user_phone));
        tap(reset, R.id.tv_user_send_auth_code);
        solveCaptcha();
        type(reset, R.id.et_user_auth_code, server.smsCode("13900000033"));
        type(reset, R.id.et_user_new_pwd, "newpass99");
        type(reset, R.id.et_user_new_pwd_2, "newpass99");
        tap(reset, R.id.btn_user_save);
        settle();
        assertTrue(reset.isFinishing());
        // The server's record for the account now holds the new password.
        assertEquals("newpass99", server.user("13900000033").password);
    }

    @Test
    public void writeOffDeletesTheAccount() {
        signInByCode("13900000034");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting, R.id.tv_account_set);
        WriteOutActivity writeOut = next(setting, WriteOutActivity.class);
        tap(writeOut, R.id.btn_write_out);
        // Confirming the dialog sends the delete request, and settle lets its answer arrive.
        tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        settle();
        assertNull(server.user("13900000034"));
        assertNull(UserPreferences.getUserInfo());
        assertEquals("账号已注销", toast());
        assertTrue(writeOut.isFinishing());
        // The login screen is looked for in the application's queue of started screens, not in the
        // finishing screen's queue.
        assertStarted(RuntimeEnvironment.getApplication(), LoginActivity.class);
    }

    @Test
    public void logOutClearsTheUser() {
        signIn(TEACHER);
        // Set to false first so that log out's reset back to true can be seen.
        OtherPreferences.setPayShow(false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting, R.id.btn_login_out);
        assertNull(UserPreferences.getUserInfo());
        assertNull(UserPreferences.getCurrentRole());
        assertTrue(OtherPreferences.getPayShow());
        assertTrue(setting.isFinishing());
        assertStarted(setting, LoginActivity.class);
    }

    @Test
    public void switchToTheHeldRole() {
        signIn(STUDENT);
        ChangeRoleActivity change = Robolectric.buildActivity(ChangeRoleActivity.class).setup().get();
        // The first row of the student list shows the school and class from the server.
        View student = item(change.findViewById(R.id.ry_select_student), 0);
        assertEquals("信息工程学院软件技术2301班", ((TextView) student.findViewById(R.id.tv_school_name)).getText().toString());
        // Tapping the first role row makes it current on the server and in the saved role, then
        // closes the screen.
        tap(item(change.findViewById(R.id.ry_select_role), 0));
        settle();
        assertTrue(server.user(STUDENT).roles.current);
        assertTrue(UserPreferences.getCurrentRole().isCurrent());
        assertTrue(change.isFinishing());
    }

    @Test
    public void sendFeedbackFromTheUserCentre() {
        signIn(TEACHER);
        MainActivity main = userTab().get();
        tap(main, R.id.rl_help);
        NewFeedBackActivity feedback = next(main, NewFeedBackActivity.class);
        tap(feedback, R.id.btn_save);
        // Saving with no text is refused with a toast.
        assertEquals("请填写意见", toast());
        type(feedback, R.id.et_content, "希望增加夜宵套餐");
        type(feedback, R.id.et_phone, TEACHER);
        tap(feedback, R.id.btn_save);
        settle();
        assertEquals("提交成功", dialogMessage());
        tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(feedback.isFinishing());
        List<State.Feedback> sent = server.feedbacks();
        // The newest feedback on the server is the one just sent, marked with platform type 3.
        State.Feedback last = sent.get(sent.size() - 1);
        assertEquals(server.user(TEACHER).userId, last.userId);
        assertEquals("希望增加夜宵套餐", last.desc);
        assertEquals(3, last.platformType);
    }

    @Test
    public void helpReachesCustomerService() {
        signIn(TEACHER);
        MainActivity main = userTab().get();
        tap(main, R.id.rl_feedback);
        HelpActivity help = next(main, HelpActivity.class);
        tap(help, R.id.rl_customer_service);
        InformationActivity info = next(help, InformationActivity.class);
        tap(info, R.id.tv_phone_two);
        // The number row opens a popup, and its call row starts the dialer with that number.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_phone));
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:055500000002", dial.getDataString());

        // Saving the QR code needs storage write permission, so it is granted before the long
        // press.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.im_qrcode).performLongClick();
        String saved = dialogMessage();
        // The text after the full-width colon in the dialog message must name an existing file;
        // the message doubles as the failure text.
        assertTrue(saved, new File(saved.substring(saved.indexOf('：') + 1)).isFile());
    }

    @Test
    public void signTheMealContract() {
        signIn(TEACHER);
        RoleAgreementActivity contract = Robolectric.buildActivity(RoleAgreementActivity.class).setup().get();
        settle();
        assertTrue(text(contract, R.id.tvContent).startsWith("误餐合同"));
        assertEquals(View.VISIBLE, contract.findViewById(R.id.tv_agree).getVisibility());
        // Before signing, the agree button shows and party B's seal is hidden; signing swaps them.
        assertEquals(View.GONE, contract.findViewById(R.id.imPartyBSeal).getVisibility());
        tap(contract, R.id.tv_agree);
        settle();
        assertEquals(View.GONE, contract.findViewById(R.id.tv_agree).getVisibility());
        assertEquals(View.VISIBLE, contract.findViewById(R.id.imPartyBSeal).getVisibility());
        assertEquals("乙方：" + server.user(TEACHER).nickName, text(contract, R.id.tvPartyBName));
        // Party B's name and today's date fill in, and the server records today's date as the
        // signing date.
        assertEquals("日期：" + LocalDate.now(), text(contract, R.id.tvPartyBDate));
        assertEquals(LocalDate.now().toString(), server.contractSigned(TEACHER));
    }

    @Test
    public void payRulesShowTheServersText() {
        PayRuleActivity rules = Robolectric.buildActivity(PayRuleActivity.class).setup().get();
        settle();
        // Runs without signing in; the page must start with the server's payment rules text.
        assertTrue(shown(rules).startsWith(server.template("paymentRules")));
    }

    @Test
    public void publicCallsAnswerFromTheServersState() {
        signIn(TEACHER);
        // call runs one ApiUser request with the callback r and returns its parsed answer, whose
        // data is unpacked with list and map; the second grade is "2024级".
        assertEquals("2024级", map(list(call(r -> ApiUser.leaderGetGradeList(app(), r)).data).get(1)).get("name"));
        assertEquals(2, list(call(r -> ApiUser.getParentList(app(), "S1003", r)).data).size());

        signIn(FAMILY);
        assertEquals("安全校园", map(list(call(r -> ApiUser.getHomepageMenus(app(), r)).data).get(0)).get("menuName"));
        // assertEquals compares objects here, so the parsed numbers must be Double and the
        // literals are written as doubles.
        assertEquals(128.5, map(call(r -> ApiUser.getParentPrice(app(), r)).data).get("balance"));
        assertEquals(2.0, map(call(r -> ApiUser.pageParentWalletFlowing(app(), 1, 10, 1, r)).data).get("total"));
        // Binding a grandfather adds him after the existing father in the bound list.
        call(r -> ApiUser.registAll(app(), "S1003", "[{\"relation\":\"爷爷\",\"phone\":\"13700000003\"}]", r));
        List<?> family = list(call(r -> ApiUser.getBindedParentList(app(), "S1003", r)).data);
        assertEquals(List.of("爸爸", "爷爷"), family.stream().map(p -> map(p).get("relation")).collect(Collectors.toList()));
        call(r -> ApiUser.choiceStudent(app(), "S1003", "3004", r));
        // After student S1003 in class 3004 is chosen, the synchronous answer marks that student
        // as current.
        assertEquals(true, map(map(call(r -> ApiUser.synchronous(app(), r)).data).get("student")).get("current"));
        call(r -> ApiUser.updateParentInfo(app(), null, "市第一医院", "西湖区", "你好", r));
        assertEquals("市第一医院", server.parentInfo(FAMILY).get("workPlace"));

        assertEquals("20230103", call(r -> ApiUser.getStudentCard(app(), r)).data);
        // A card bound to another student is refused with this message in msg; a free card is then
        // accepted and shown on the card image.
        assertEquals("该卡已被其他学生绑定", call(r -> ApiUser.checkCardChangeCard(app(), "20230101", r)).msg);
        call(r -> ApiUser.checkCardChangeCard(app(), "20230199", r));
        assertEquals("20230199", map(call(r -> ApiUser.getCardImage(app(), r)).data).get("cardNo"));
        call(r -> ApiUser.updateStudent(app(), "陈静", "3004", null, "本人", "0", r));
        assertEquals("本人", server.baby("S1003").relation);
        // The stage change by code returns the student's name and moves S1003 to class 3005 on the
        // server.
        assertEquals("陈静", map(call(r -> ApiUser.checkCardChangeStage(app(), "852963", r)).data).get("studentName"));
        assertEquals(3005, server.student("S1003").clazzId);
    }

    // ---- helpers ----

    private void signIn(String phone) {
        // Signs in with the shared test password through a fresh login screen.
        passwordLogin(loginScreen(), phone, "abc12345");
    }

    /** The main page with the user centre's tab chosen. */
    /** The user grants what the screen asked for, and the system hands the answer to the screen. */
    private static void grantAsked(Activity screen) {
        // Granting on the shadow only changes what permission checks return, so the result
        // callback is called by hand with every answer granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Runs the work the callback posted, such as starting the album or the camera.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the controller rather than the activity so tests can pause and resume it.
     */
    private static ActivityController<MainActivity> userTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get(), R.id.tab_user);
        settle();
        return main;
    }

    private static String shown(Activity activity) {
        // Reads the last data loaded into the screen's web view with loadDataWithBaseURL.
        return shadowOf((WebView) activity.findViewById(R.id.wv_webview)).getLastLoadDataWithBaseURL().data;
    }

    private static void assertStarted(android.content.Context from, Class<?> screen) {
        // Takes the next started intent off the queue; a context that is not an activity uses the
        // application's queue, and no start at all ends in a NullPointerException below.
        Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** A finger drawn sideways by dx pixels across the view. */
    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        // Down at x 200, then move and up at 200 + dx, 50 ms apart and sharing the down time t;
        // with dx of -80 the finger ends at x 120.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200 + dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 + dx, 10, 0));
    }

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Unchecked cast: an answer of another shape throws ClassCastException.
     */
    private static List<?> list(Object value) {
        return (List<?>) value;
    }

    private static Map<?, ?> map(Object value) {
        return (Map<?, ?>) value;
    }
}
