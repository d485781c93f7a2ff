/*
 * Drives the account screens end to end under Robolectric: registering with an SMS code, resetting
 * a password, picking a role, filling teacher and student details, the camera face check, and
 * binding by invitation code. Each test pushes input through the real activities with helpers from
 * AppTestBase. It then checks the next started activity and its extras, the test server's records,
 * and the stored preferences. The face-check tests play the window's part by calling the
 * SurfaceView's callbacks directly. They read the activity's private camera field by reflection,
 * so they depend on that field's name.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.hk.syrovel.stub.State;
import com.hk.syrovel.ui.activity.MainActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.StudentBindActivity;
import com.lorbera.user.ui.activity.TeacherBindActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenRegistActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenSchoolChangeActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.login.SetPwdActivity;
import com.lorbera.user.ui.activity.regist.RegistActivity;
import com.lorbera.user.ui.activity.regist.RegistChoiceRoleActivity;
import com.lorbera.user.ui.activity.regist.RegistFaceDetectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * J7 register, J8 reset the password, J10 to J13 role, identity, student details and face check
 * after registration, J14 and J15 invitation codes.
 */
public class RegistTest extends AppTestBase {

    /**
     * One ID number accepted by the server, shared by the teacher, student and face tests. The
     * teacher test checks that it is copied onto the user as the account number.
     */
    private static final String VALID_ID = "11010519491231002X";

    @Test
    public void registerANewNumber() {
        LoginActivity login = loginScreen();
        tap(login, R.id.tv_to_regist);
        RegistActivity regist = next(login, RegistActivity.class);
        type(regist, R.id.et_phone, "13900000011");
        tap(regist, R.id.tv_send_code);
        // The captcha is solved between the send tap and reading the code back from the test
        // server for the same number. Reversing these steps leaves nothing to read.
        solveCaptcha();
        type(regist, R.id.et_regist_code, server.smsCode("13900000011"));
        type(regist, R.id.et_pwd, "abcd1234");
        ((CheckBox) regist.findViewById(R.id.cb_protocol)).setChecked(true);
        tap(regist, R.id.btn_regist);
        // settle runs the queued server reply before the next screen is looked for, so the
        // following next call can find it.
        settle();
        next(regist, RegistChoiceRoleActivity.class);
        // The server keeps the password as typed. The token the server holds for the account is
        // the one saved in UserPreferences.
        assertEquals("abcd1234", server.user("13900000011").password);
        assertEquals(server.user("13900000011").token, UserPreferences.getUserInfo().getToken());
    }

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = loginScreen();
        // The reset screen sends its code to the number typed on the login screen, as the smsCode
        // lookup for the same number shows. So the password tab and the number must come before
        // the forget link.
        tap(login, R.id.tv_password);
        type(login, R.id.et_login_phone, "13800000003");
        tap(login, R.id.tv_forget_pwd);
        SetPwdActivity reset = next(login, SetPwdActivity.class);
        tap(reset, R.id.tv_user_send_auth_code);
        solveCaptcha();
        type(reset, R.id.et_user_auth_code, server.smsCode("13800000003"));
        type(reset, R.id.et_user_new_pwd, "newpass99");
        type(reset, R.id.et_user_new_pwd_2, "newpass99");
        tap(reset, R.id.btn_user_save);
        settle();
        // On success the screen shows a toast, finishes, and hands RESULT_OK back to its opener.
        // The server then holds the new password.
        assertEquals("密码设置成功", toast());
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals("newpass99", server.user("13800000003").password);
    }

    @Test
    public void chooseARoleAfterRegistering() {
        // The role screen is built with setup() after signing in, so it has a user in the session.
        signInByCode("13900000012");
        RegistChoiceRoleActivity choice = Robolectric.buildActivity(RegistChoiceRoleActivity.class).setup().get();
        RecyclerView roles = choice.findViewById(R.id.ry_select);
        tap(item(roles, 0));
        // getNextStartedActivity removes each intent as it reads it. The read after the second tap
        // therefore sees only the second row's intent.
        Intent bind = shadowOf(choice).getNextStartedActivity();
        assertEquals(TeacherBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("ROLE_STUDENT", bind.getStringExtra("roleCode"));
        tap(item(roles, 1));
        assertEquals("ROLE_TEACHER", shadowOf(choice).getNextStartedActivity().getStringExtra("roleCode"));

        // The skip link leads straight to the main screen without any binding.
        tap(choice, R.id.tv_miss);
        next(choice, MainActivity.class);
    }

    @Test
    public void teacherEntersNameDepartmentAndIdNumber() {
        // The teacher screen is opened with its roleCode extra. settle lets its first load finish
        // before typing.
        TeacherBindActivity bind = launch(TeacherBindActivity.class, new Intent(RuntimeEnvironment.getApplication(), TeacherBindActivity.class).putExtra("roleCode", "ROLE_TEACHER"));
        settle();
        type(bind, R.id.et_student_name, "张老师");
        // Focusing the department field shows the organisation list. Picking a row hides it again,
        // as the two visibility checks show.
        bind.findViewById(R.id.tv_student_stage).requestFocus();
        assertEquals(View.VISIBLE, bind.findViewById(R.id.orgLayout).getVisibility());
        // The typed text narrows the list to one match. Its school, 102, is what later appears on
        // the user handed on.
        type(bind, R.id.tv_student_stage, "机电");
        RecyclerView orgs = bind.findViewById(R.id.recyclerView);
        assertEquals(1, orgs.getAdapter().getItemCount());
        tap(item(orgs, 0));
        assertEquals(View.GONE, bind.findViewById(R.id.orgLayout).getVisibility());

        // the ID check fails on the way: its message shows and the screen stays
        type(bind, R.id.et_student_card, VALID_ID);
        server.failNext("/isIDNumber");
        tap(bind, R.id.btn_next);
        settle();
        assertTrue(dialog().isShowing());
        assertNull(shadowOf(bind).getNextStartedActivity());
        // The looper is moved a second so the dialog's timed work runs before the next try.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // This number differs from VALID_ID only in its last character. The server refuses it, and
        // the refusal shows as the dialog message checked next.
        type(bind, R.id.et_student_card, "110105194912310021");
        tap(bind, R.id.btn_next);
        settle();
        assertEquals("请输入正确信息！", dialogMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        type(bind, R.id.et_student_card, VALID_ID);
        tap(bind, R.id.btn_next);
        settle();
        // The filled user goes to the face check as a Serializable extra named user. Its name, ID,
        // school and role are checked one by one.
        Intent face = shadowOf(bind).getNextStartedActivity();
        assertEquals(RegistFaceDetectActivity.class.getName(), face.getComponent().getClassName());
        UserModel user = (UserModel) face.getSerializableExtra("user");
        assertEquals("张老师", user.getNickName());
        assertEquals(VALID_ID, user.getAccountNo());
        assertEquals(102, user.getSchoolId());
        assertEquals("ROLE_TEACHER", user.getRoles().getRoleCode());
    }

    @Test
    public void studentPicksBuildingYearMajorAndClass() {
        // The student screen starts from a user with only a name, an ID and a role, parsed from
        // JSON by Gson.
        UserModel user = new Gson().fromJson("{\"nickName\":\"赵雪\",\"accountNo\":\"" + VALID_ID + "\",\"roles\":{\"roleCode\":\"ROLE_STUDENT\"}}", UserModel.class);
        StudentBindActivity bind = launch(StudentBindActivity.class, new Intent(RuntimeEnvironment.getApplication(), StudentBindActivity.class).putExtra("user", user));
        settle();
        // the class before year and major: confirming the hint keeps the form
        tap(bind, R.id.ll_weight);
        tap(dialog().findViewById(R.id.tv_yes));
        assertFalse(bind.isFinishing());
        // Each row opens a picker and pick(0) takes its first choice. The later rows settle first
        // so their lists load for the choices already made.
        tap(bind, R.id.ll_organic_name);
        pick(0);
        tap(bind, R.id.ll_student_relation);
        pick(0);
        tap(bind, R.id.ll_birthday);
        settle();
        pick(0);
        tap(bind, R.id.ll_height);
        settle();
        pick(0);
        tap(bind, R.id.ll_weight);
        settle();
        pick(0);
        // The number typed in et_allergy comes back as the user's userId.
        type(bind, R.id.et_allergy, "20230101");
        tap(bind, R.id.btn_next);

        // School 101 and stage 1011 travel inside the user. Period 2023, class 3001 and building
        // 201 travel as separate string extras.
        Intent face = shadowOf(bind).getNextStartedActivity();
        assertEquals(RegistFaceDetectActivity.class.getName(), face.getComponent().getClassName());
        UserModel chosen = (UserModel) face.getSerializableExtra("user");
        assertEquals(101, chosen.getSchoolId());
        assertEquals(1011, chosen.getStagId());
        assertEquals("20230101", chosen.getUserId());
        assertEquals("2023", face.getStringExtra("periodId"));
        assertEquals("3001", face.getStringExtra("clazzId"));
        assertEquals("201", face.getStringExtra("buildingId"));

        // opened by its own start: the screen has its user with that role
        StudentBindActivity.actionStart(bind, "ROLE_STUDENT", "", 0);
        StudentBindActivity again = next(bind, StudentBindActivity.class);
        settle();
        assertFalse(again.isFinishing());
        // The height row's first child being visible shows the reopened screen built its form for
        // the student role.
        assertEquals(View.VISIBLE, ((ViewGroup) again.findViewById(R.id.ll_height)).getChildAt(0).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowYuvImage.class)
    public void faceCheckAddsTheStudent() throws Exception {
        signInByCode("13900000013");
        // The user JSON carries everything the bind screens would pass on, including school, stage
        // and userId.
        UserModel user = new Gson().fromJson("{\"nickName\":\"赵雪\",\"accountNo\":\"" + VALID_ID + "\",\"schoolId\":101,\"stagId\":1011,\"userId\":\"20230101\",\"roles\":{\"roleCode\":\"ROLE_STUDENT\"}}", UserModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistFaceDetectActivity.class)
                .putExtra("user", user).putExtra("periodId", "2023").putExtra("clazzId", "3001").putExtra("buildingId", "201");
        RegistFaceDetectActivity face = launch(RegistFaceDetectActivity.class, intent);
        // Permissions are granted before the tap that starts the check, so the camera can be
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(face, R.id.btn_next);

        // The tap shows the surface. surfaceChanged then stands in for the window and returns the
        // camera the screen opened.
        assertEquals(View.VISIBLE, face.findViewById(R.id.mSurface).getVisibility());
        Camera first = surfaceChanged(face);
        // the surface changes again: the camera open so far is released before the next opens
        Camera camera = surfaceChanged(face);
        assertTrue(shadowOf(first).isReleased());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame takes width*height*3/2 bytes; for example, 640 by 480 gives 460800
        // bytes. Filling every byte with 128 gives a flat grey picture to feed the preview
        // callback.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);

        // The check runs off the test thread, so the loop idles until the screen has queued its
        // next activity.
        idleUntil("the face check", () -> shadowOf(face).peekNextStartedActivity() != null);
        next(face, MainActivity.class);
        State.User account = server.user("13900000013");
        // The server now holds the account in examineState 1 with the student role. It also has a
        // student named as typed in class 3001, and a stored face picture at the account's URL.
        assertEquals(1, account.examineState);
        assertEquals("ROLE_STUDENT", account.roles.roleCode);
        State.Student student = server.student(account.studentId);
        assertEquals("赵雪", student.name);
        assertEquals(3001, student.clazzId);
        assertTrue(server.hasStoredObject(account.faceImageUrl));
        assertEquals("ROLE_STUDENT", UserPreferences.getCurrentRole().getRoleCode());
    }

    @Test
    public void aRetryAfterAFailedFaceCheckCountsDownAgain() throws Exception {
        // This user has no userId, and the intent carries no period, class or building.
        UserModel user = new Gson().fromJson("{\"nickName\":\"赵雪\",\"accountNo\":\"" + VALID_ID + "\",\"schoolId\":101,\"stagId\":1011,\"roles\":{\"roleCode\":\"ROLE_STUDENT\"}}", UserModel.class);
        RegistFaceDetectActivity face = launch(RegistFaceDetectActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegistFaceDetectActivity.class).putExtra("user", user));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(face, R.id.btn_next);
        surfaceChanged(face);
        // Eleven seconds runs the looper past the 10-second countdown shown later, so the hint
        // shows its failure text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("认证失败!", text(face, R.id.tv_hint1));

        // the hidden surface goes; a retry brings it back with a new countdown
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) face.findViewById(R.id.mSurface)).getFakeSurfaceHolder();
        // Calling surfaceDestroyed on every callback takes the place of the hidden surface being
        // removed.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        tap(face, R.id.btn_next);
        surfaceChanged(face);
        // The retry restarts the countdown at 10. Five seconds on, the hint is still counting and
        // has not failed.
        assertEquals("认证倒计时10s", text(face, R.id.tv_hint1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(text(face, R.id.tv_hint1).startsWith("认证倒计时"));
    }

    /**
     * The face check's surface changes; the camera the screen then holds.
     */
    private static Camera surfaceChanged(RegistFaceDetectActivity face) throws ReflectiveOperationException {
        // Every registered callback gets surfaceChanged at 480 by 640 in RGBA_8888. The main
        // looper is then idled so the work they post, such as opening the camera, runs.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) face.findViewById(R.id.mSurface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 640);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The private field camera is read by reflection. Renaming it makes this helper throw
        // NoSuchFieldException.
        Field camera = RegistFaceDetectActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(face);
    }

    @Test
    public void invitationCodeBindsARole() {
        signInByCode("13900000014");
        CardBindWhenRegistActivity card = launch(CardBindWhenRegistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardBindWhenRegistActivity.class).putExtra("roleCode", "ROLE_STUDENT"));
        // Code 583021 binds the student role. The stored current role then takes its organisation
        // name from that code on the server.
        type(card, R.id.et_card_num, "583021");
        tap(card, R.id.btn_next);
        settle();
        next(card, MainActivity.class);
        State.User account = server.user("13900000014");
        assertEquals("ROLE_STUDENT", account.roles.roleCode);
        // examineState is set to 1 on the account, the same value the face check leaves.
        assertEquals(1, account.examineState);
        assertEquals("信息工程学院", UserPreferences.getCurrentRole().getOrgName());
    }

    @Test
    public void invitationCodeMovesTheStudentToAnotherClass() {
        LoginActivity login = loginScreen();
        // Password login brings in a user who already has a student. That student is made the
        // current one before the school-change screen is built.
        passwordLogin(login, "13800000002", "abc12345");
        UserPreferences.setCurrentStudent(UserPreferences.getUserInfo().getStudent());
        CardBindWhenSchoolChangeActivity card = Robolectric.buildActivity(CardBindWhenSchoolChangeActivity.class).setup().get();
        type(card, R.id.et_card_num, "741852");
        tap(card, R.id.btn_next);
        settle();
        next(card, MainActivity.class);
        // Code 741852 moves student S1001 to class 3011. The organisation name on the stored
        // user's role follows the new class.
        assertEquals(3011, server.student("S1001").clazzId);
        assertEquals("机电工程学院", UserPreferences.getUserInfo().getRoles().getOrgName());
    }
}
