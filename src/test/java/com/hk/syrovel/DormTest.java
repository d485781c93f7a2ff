/*
 * Drives the dorm check screens under accounts with different check duties. Every test signs in by
 * SMS code and then either starts at the filter screen, which decides from the duty whether to
 * open the statistics at once, to ask for a class or to offer a full set of pickers, or opens a
 * student's own records with a hand-built intent. Follow-on screens are taken from the last
 * started intent with next, or relaunched from that intent when extras must be checked first. Here
 * the server is not reset between tests; the dormitory test withdraws its own change before its
 * last step.
 */
package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.syrovel.ui.activity.DormCheckDetailActivity;
import com.hk.syrovel.ui.activity.DormCheckSleepCondActivity;
import com.hk.syrovel.ui.activity.DormCheckStatisticsActivity;
import com.hk.syrovel.ui.activity.DormStudentCheckDetailActivity;
import com.hk.syrovel.ui.activity.ModifyDormitoryActivity;
import com.hk.syrovel.ui.activity.StudentPreviewActivity;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/**
 * J56 to J62: the dorm check entry and filter, the statistics, building and student records, a
 * student's own records, the change of dormitory and the record photo.
 */
public class DormTest extends AppTestBase {

    @Test
    public void wholeSchoolDutyGoesStraightToTheStatistics() {
        // This account's duty covers the whole school, so the filter screen starts the statistics
        // by itself without any input.
        signInByCode("13800000005");
        DormCheckStatisticsActivity stats = statisticsFrom(launch(DormCheckSleepCondActivity.class, null));
        assertEquals("宿舍楼3栋，总人数5人，异常3人", text(stats, R.id.tv_total));
        assertEquals(3, rows(stats.findViewById(R.id.rv_content)));
    }

    @Test
    public void noDutyTellsSoAndCloses() {
        signInByCode("13800000007");
        DormCheckSleepCondActivity cond = launch(DormCheckSleepCondActivity.class, null);
        settle();
        // The refusal dialog is posted with a delay that settle does not reach, because settle
        // runs only what is due now; 500 ms of clock time lets it appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("您暂无查寝权限，请联系学校管理员", dialogMessage());
        // Confirming the message finishes the filter screen.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cond.isFinishing());
    }

    @Test
    public void classDutyLocksItsRowsAndLeavesTheClassToPick() {
        signInByCode("13800000001");
        DormCheckSleepCondActivity cond = launch(DormCheckSleepCondActivity.class, null);
        settle();
        // With a class duty, department, major and year come filled in and locked, and only the
        // class is left empty for the user to pick.
        assertEquals("信息工程学院", text(cond, R.id.tv_student_stage));
        assertEquals("软件技术", text(cond, R.id.tv_student_major));
        assertEquals("2023级", text(cond, R.id.tv_student_date));
        assertEquals("", text(cond, R.id.tv_student_clazz));
        tap(cond, R.id.ll_student_clazz);
        settle();
        assertEquals(2, shadowOf(dialog()).getItems().length);
        pick(1);
        assertEquals("软件技术2302班", text(cond, R.id.tv_student_clazz));
        tap(cond, R.id.btn_next);
        Intent intent = shadowOf(cond).getNextStartedActivity();
        // The chosen second class travels to the statistics as a long extra; the intent is
        // launched by hand so the extra can be checked first.
        assertEquals(3002L, intent.getLongExtra("clazzId", 0));
        DormCheckStatisticsActivity stats = launch(DormCheckStatisticsActivity.class, intent);
        settle();
        assertEquals("宿舍楼1栋，总人数1人，异常1人", text(stats, R.id.tv_total));
    }

    @Test
    public void aNewDepartmentClearsMajorYearAndClass() {
        signInByCode("13800000006");
        DormCheckSleepCondActivity cond = launch(DormCheckSleepCondActivity.class, null);
        settle();
        // Next stays disabled until a department is chosen.
        assertTrue(!cond.findViewById(R.id.btn_next).isEnabled());
        tap(cond, R.id.ll_student_clazz);
        // The class picker refuses to open until department, major and year are set, and says so
        // in a message dialog instead.
        assertEquals("请先选择院系，专业和学年", dialogMessage());

        tap(cond, R.id.ll_student_stage);
        assertEquals(2, shadowOf(dialog()).getItems().length);
        pick(1);
        tap(cond, R.id.ll_student_marjor);
        settle();
        assertEquals("工业机器人技术", shadowOf(dialog()).getItems()[1]);
        pick(0);
        tap(cond, R.id.ll_student_date);
        settle();
        pick(0);
        tap(cond, R.id.ll_student_clazz);
        settle();
        assertEquals(1, shadowOf(dialog()).getItems().length);
        pick(0);
        assertEquals("机电一体化技术2301班", text(cond, R.id.tv_student_clazz));

        // Choosing a department again empties the three fields below it; because the three texts
        // are joined, the check passes only if every one of them is empty.
        tap(cond, R.id.ll_student_stage);
        pick(0);
        assertEquals("信息工程学院", text(cond, R.id.tv_student_stage));
        assertEquals("", text(cond, R.id.tv_student_major) + text(cond, R.id.tv_student_date) + text(cond, R.id.tv_student_clazz));
        // A department alone is enough for Next, and the statistics then cover that department's
        // two buildings.
        tap(cond, R.id.btn_next);
        DormCheckStatisticsActivity stats = launch(DormCheckStatisticsActivity.class, shadowOf(cond).getNextStartedActivity());
        settle();
        assertEquals("宿舍楼2栋，总人数4人，异常3人", text(stats, R.id.tv_total));
    }

    @Test
    public void buildingRecordsByStatusThenOneStudent() {
        signInByCode("13800000005");
        DormCheckStatisticsActivity stats = statisticsFrom(launch(DormCheckSleepCondActivity.class, null));
        tap(item(stats.findViewById(R.id.rv_content), 0));
        DormCheckDetailActivity building = next(stats, DormCheckDetailActivity.class);
        settle();
        assertEquals("总人数:3人", text(building, R.id.tv_building_name));
        TabLayout tabs = building.findViewById(R.id.tab_law);
        // Four status tabs; the count for each status is in the tab label, and tab 1 narrows the
        // three students to one.
        assertEquals(4, tabs.getTabCount());
        assertEquals("晚归(1人)", tabs.getTabAt(2).getText().toString());
        RecyclerView list = building.findViewById(R.id.rv_content);
        assertEquals(3, rows(list));
        tabs.getTabAt(1).select();
        assertEquals(1, rows(list));
        assertEquals("李明", ((TextView) item(list, 0).findViewById(R.id.tv_title)).getText().toString());

        // The title-bar button opens the rules dialog, whose text mentions the late-return rule.
        tap(ruleButton(building));
        assertTrue(text(dialog(), R.id.tv_room_rule_detail).contains("晚归"));

        // The same detail screen class is reused for a single student, opened from the row.
        tap(item(list, 0));
        DormCheckDetailActivity student = next(building, DormCheckDetailActivity.class);
        settle();
        assertEquals("李明", text(student, R.id.tv_user_name));
        assertEquals("出寝", text(student, R.id.tv_user_dorm_state));
        assertEquals("13800000002", text(student, R.id.tv_user_account));
        assertEquals(1, rows(student.findViewById(R.id.rv_content)));
    }

    @Test
    public void theRulesButtonWaitsForTheRules() {
        signInByCode("13800000005");
        DormCheckStatisticsActivity stats = statisticsFrom(launch(DormCheckSleepCondActivity.class, null));
        // The next request to this path fails, so the building screen opens without rules.
        server.failNext("/getBuildingRule");
        tap(item(stats.findViewById(R.id.rv_content), 0));
        DormCheckDetailActivity building = next(stats, DormCheckDetailActivity.class);
        settle();
        int shown = ShadowDialog.getShownDialogs().size();
        // Without rules, tapping the button opens nothing, so the number of shown dialogs stays
        // the same.
        tap(ruleButton(building));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ownRecordsPageByMonthAndAddUpOnPullUp() {
        signInByCode("13800000007");
        DormStudentCheckDetailActivity records = ownRecords();
        assertEquals("自2024-09-05之后住1号宿舍楼", text(records, R.id.studentKnowing));
        assertEquals("长时未归0次  晚归1次  长时未出0次", text(records, R.id.tv_user_dorm_statistics));
        RecyclerView list = records.findViewById(R.id.rv_content);
        // The first page holds 20 records.
        assertEquals(20, rows(list));
        SmartRefreshLayout refresher = records.findViewById(R.id.mRefresher);
        // Pulling up loads the last 2 records (22 rows). A second pull up adds none, and pulling
        // down refreshes back to the first 20.
        pull(refresher, true);
        assertEquals(22, rows(list));
        pull(refresher, true);
        assertEquals(22, rows(list));
        pull(refresher, false);
        assertEquals(20, rows(list));

        ((TabLayout) records.findViewById(R.id.tab_law)).getTabAt(1).select();
        settle();
        assertEquals(3, rows(list));
        assertEquals("长时未归0次  晚归1次  长时未出0次", text(records, R.id.tv_user_dorm_statistics));
    }

    @Test
    public void applyForAnotherDormitoryThenWithdraw() {
        signInByCode("13800000007");
        DormStudentCheckDetailActivity records = ownRecords();
        // The right title-bar icon opens the change-of-dormitory screen.
        tap(((TitleBarView) records.findViewById(R.id.titlebar)).getRightIcon());
        ModifyDormitoryActivity modify = next(records, ModifyDormitoryActivity.class);
        settle();
        assertEquals("1号宿舍楼", text(modify, R.id.mine_dormitory));
        assertEquals(View.VISIBLE, modify.findViewById(R.id.history_title).getVisibility());
        assertEquals("已通过", ((TextView) item(modify.findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_state)).getText().toString());
        // Confirm is hidden until a building other than the current one is picked.
        assertEquals(View.GONE, modify.findViewById(R.id.confirm_button).getVisibility());

        tap(modify, R.id.relativeLayout);
        tap(item(modify.findViewById(R.id.recyclerView_dormitory), 1));
        assertEquals("2号宿舍楼", text(modify, R.id.mine_dormitory));
        // Applying turns the button into withdraw and leaves building 202 pending on the server
        // for this student.
        tap(modify, R.id.confirm_button);
        settle();
        assertEquals("取消修改", text(modify, R.id.confirm_button));
        assertEquals(202, server.pendingDormChange("S1004"));

        // A fresh screen reads the pending application: the requested building and a review view
        // are shown.
        ModifyDormitoryActivity again = launch(ModifyDormitoryActivity.class, null);
        settle();
        assertEquals("2号宿舍楼", text(again, R.id.mine_dormitory));
        assertEquals(View.VISIBLE, again.findViewById(R.id.dormitory_review).getVisibility());
        // Withdrawing clears the pending change on the server (0) and shows the current building
        // again.
        tap(again, R.id.confirm_button);
        settle();
        assertEquals("确定修改", text(again, R.id.confirm_button));
        assertEquals("1号宿舍楼", text(again, R.id.mine_dormitory));
        assertEquals(0, server.pendingDormChange("S1004"));

        tap(again, R.id.relativeLayout);
        tap(item(again.findViewById(R.id.recyclerView_dormitory), 0));
        tap(again, R.id.confirm_button);
        settle();
        // Picking the building the student already lives in is refused with a toast, and nothing
        // is applied.
        assertEquals("您已入住该宿舍楼", toast());
    }

    @Test
    public void recordPhotoResolvesItsPathAndZooms() {
        signInByCode("13800000007");
        DormStudentCheckDetailActivity records = ownRecords();
        tap(item(records.findViewById(R.id.rv_content), 0));
        StudentPreviewActivity preview = next(records, StudentPreviewActivity.class);
        settle();
        assertTrue(text(preview, R.id.tv_information).endsWith("23:20在寝"));
        ImageView image = preview.findViewById(R.id.mSurfaceImage);
        assertEquals(View.VISIBLE, image.getVisibility());
        // A loaded record photo replaces the no-data drawable; tapping it shows the zoom layer.
        assertNotEquals(R.drawable.camera_nodata_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
        tap(image);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.relativeLayout).getVisibility());

        // A path the server has no file for falls back to the no-data drawable.
        StudentPreviewActivity missing = launch(StudentPreviewActivity.class, preview("dorm/missing.jpg"));
        settle();
        assertEquals(R.drawable.camera_nodata_bg, shadowOf(((ImageView) missing.findViewById(R.id.mSurfaceImage)).getDrawable()).getCreatedFromResId());

        // With no url at all, the preview shows a message, and confirming it finishes the screen.
        StudentPreviewActivity none = launch(StudentPreviewActivity.class, preview(null));
        assertEquals("暂时没有图片信息", dialogMessage());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(none.isFinishing());
    }

    private DormCheckStatisticsActivity statisticsFrom(DormCheckSleepCondActivity cond) {
        // Waits for the filter screen's duty reply, which is what starts the statistics screen.
        settle();
        DormCheckStatisticsActivity stats = next(cond, DormCheckStatisticsActivity.class);
        settle();
        return stats;
    }

    private static View ruleButton(DormCheckDetailActivity building) {
        ArrayList<View> rule = new ArrayList<>();
        // The rules button is found by its text inside the title bar; get(0) throws if it is
        // absent.
        building.findViewById(R.id.titlebar).findViewsWithText(rule, "规则说明", View.FIND_VIEWS_WITH_TEXT);
        return rule.get(0);
    }

    private DormStudentCheckDetailActivity ownRecords() {
        // S1004 is also the id that pendingDormChange asks the server about in the dormitory test.
        DormStudentCheckDetailActivity records = launch(DormStudentCheckDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DormStudentCheckDetailActivity.class).putExtra("studentId", "S1004").putExtra("titleName", "王芳"));
        settle();
        return records;
    }

    private static Intent preview(String url) {
        // The url extra may be null, which the preview test uses for its no-picture case.
        return new Intent(RuntimeEnvironment.getApplication(), StudentPreviewActivity.class).putExtra("url", url).putExtra("title", "王芳出入寝记录");
    }
}
