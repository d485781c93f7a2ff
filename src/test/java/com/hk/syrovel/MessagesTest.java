package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hk.syrovel.ui.activity.GrowthRecordDetailActivity;
import com.hk.syrovel.ui.widget.LineChartView;
import com.lorbera.news.ui.NewsDetailActivcity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.login.LoginActivity;

import org.junit.Test;

import java.util.Arrays;

/**
 * J29 notices, J30 push received, J31 push opened, J32 message routing, J78 growth charts, and
 * the rules they rest on.
 */
public class MessagesTest extends AppTestBase {

    private static final String STUDENT = "13800000002";

    /**
     * The student's account signed in, its student chosen as the current one.
     */
    private void signInStudent() {
        LoginActivity login = loginScreen();
        requestSmsCode(login, STUDENT);
        codeLogin(login, server.smsCode(STUDENT));
        UserPreferences.setCurrentStudent(UserPreferences.getUserInfo().getStudent());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- J78 growth charts ----

    @Test
    public void growthChartsShowTheStudentsLatestChecks() {
        signInStudent();
        GrowthRecordDetailActivity growth = launch(GrowthRecordDetailActivity.class, new Intent());
        settle();
        assertEquals("李明", text(growth, R.id.tv_student_name));
        assertEquals(View.VISIBLE, growth.findViewById(R.id.sv_content).getVisibility());
        LineChartView height = growth.findViewById(R.id.linechart_height);
        // the five latest of six checks, oldest first
        assertEquals(Arrays.asList("03-01", "05-01", "07-01", "09-01", "11-01"), height.getXValues());
        assertEquals(172.3f, height.getLines().get(1).getData().get("11-01"), 0.01f);
        assertEquals(171.6f, height.getLines().get(0).getData().get("11-01"), 0.01f);
        LineChartView heat = growth.findViewById(R.id.linechart_heat);
        assertEquals(5, heat.getXValues().size());
    }

    @Test
    public void weightChartLeavesOutWeightsOutOfRange() {
        signInStudent();
        GrowthRecordDetailActivity growth = launch(GrowthRecordDetailActivity.class, new Intent());
        settle();
        // July's 75 kg is no weight the chart takes, though it would pass as a height
        LineChartView weight = growth.findViewById(R.id.linechart_weight);
        assertEquals(Arrays.asList("03-01", "05-01", "09-01", "11-01"), weight.getXValues());
    }

    @Test
    public void growthChartsWithoutAStudentSignOut() {
        signInStudent();
        UserPreferences.removeCurrentStudent();
        GrowthRecordDetailActivity growth = launch(GrowthRecordDetailActivity.class, new Intent());
        assertNull(UserPreferences.getUserInfo());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(growth.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- J32 targets ----

    @Test
    public void newsDetailShowsTheNewsItem() {
        signInStudent();
        NewsDetailActivcity news = launch(NewsDetailActivcity.class, new Intent().putExtra("newsId", "H1002"));
        settle();
        assertEquals("秋季运动会圆满落幕", text(news, R.id.tv_title));
        assertEquals("为期两天的秋季运动会圆满落幕，共有1200余名学生参加了比赛。", text(news, R.id.tv_content).trim());
    }
}
