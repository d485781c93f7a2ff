package com.hk.syrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.user.ui.activity.wallet.SellOffActivity;
import com.lorbera.user.ui.activity.wallet.SellOffRecordActivity;
import com.lorbera.user.ui.activity.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * J54 the teacher's wallet, J55 withdraw and its records, and the rules they rest on: paging of
 * the flows, the withdraw amount checks.
 */
public class FoodWalletTest extends AppTestBase {

    private static final String TEACHER = "13800000001";

    private void signInTeacher() {
        passwordLogin(loginScreen(), TEACHER, "abc12345");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a shown view under root has this text. */
    private static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The rows a paged list shows (its footer row left out). */
    private static int rows(RecyclerView list) {
        int count = list.getAdapter().getItemCount();
        return count == 0 ? 0 : count - 1;
    }

    /** Scrolls the list to its end, which loads the next page, and waits for it. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        settle();
    }

    private WalletActivity wallet(boolean headTeacher) {
        signInTeacher();
        WalletActivity wallet = launch(WalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)
                .putExtra("isHeadTeacher", headTeacher));
        settle();
        return wallet;
    }

    @Test
    public void headTeacherSeesTheBalanceAndPagesTheFlows() {
        WalletActivity wallet = wallet(true);
        assertEquals("劳务费", text(wallet.getWindow().getDecorView(), R.id.tv_top_title));
        assertEquals("152.5", text(wallet.getWindow().getDecorView(), R.id.tv_money));
        assertEquals("95", text(wallet.getWindow().getDecorView(), R.id.tv_kmoney));
        RecyclerView flows = wallet.findViewById(R.id.ry_detail);
        assertEquals(15, rows(flows));
        scrollToEnd(flows);
        assertEquals(17, rows(flows));

        tap(wallet, R.id.tv_click_kmoney);
        assertEquals(View.GONE, wallet.findViewById(R.id.multiStateView).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.multiStateViews).getVisibility());
        assertEquals(4, rows(wallet.findViewById(R.id.ry_k_detail)));
    }

    @Test
    public void teacherSeesTheBeansAndTheirRules() {
        WalletActivity wallet = wallet(false);
        assertEquals("虎豆", text(wallet.getWindow().getDecorView(), R.id.tv_top_title));
        assertEquals("95个", text(wallet.getWindow().getDecorView(), R.id.tv_hu));
        assertEquals(View.GONE, wallet.findViewById(R.id.rl_wallet).getVisibility());
        tap(wallet, R.id.tv_hu_rule_top);
        settle();
        AlertDialog rules = dialog();
        assertEquals(server.template("hudouRules"), text(rules.getWindow().getDecorView(), R.id.tv_content));
        tap(rules.findViewById(R.id.tv_yes));
        assertFalse(rules.isShowing());
    }

    @Test
    public void withdrawChecksTheAmount() {
        WalletActivity wallet = wallet(true);
        tap(wallet, R.id.tv_selloff);
        SellOffActivity sellOff = next(wallet, SellOffActivity.class);
        assertEquals("152.5元", text(sellOff.getWindow().getDecorView(), R.id.tv_money));
        type(sellOff, R.id.et_name, "王老师");
        type(sellOff, R.id.et_bank, "中国银行");
        type(sellOff, R.id.et_branch_bank, "西湖支行");
        type(sellOff, R.id.et_bank_number, "6217000000000001");
        View button = sellOff.findViewById(R.id.tv_selloff);
        assertFalse(button.isSelected());
        // two decimals at most
        type(sellOff, R.id.et_edit_money, "12.345");
        assertEquals("", text(sellOff.getWindow().getDecorView(), R.id.et_edit_money));
        type(sellOff, R.id.et_edit_money, "0.00");
        assertTrue(button.isSelected());
        tap(button);
        assertEquals("金额输入有误，请重新输入！", toast());
        type(sellOff, R.id.et_edit_money, "152.51");
        tap(button);
        assertEquals("您的余额不足，请重新输入！", toast());
        tap(sellOff, R.id.tv_all_selloff);
        assertEquals("152.5", text(sellOff.getWindow().getDecorView(), R.id.et_edit_money));

        tap(sellOff, R.id.tv_record);
        SellOffRecordActivity records = next(sellOff, SellOffRecordActivity.class);
        assertTrue(shows(records.getWindow().getDecorView(), "提现记录"));
    }

    @Test
    public void noBalanceLeavesNothingToWithdraw() {
        SellOffActivity sellOff = launch(SellOffActivity.class, new Intent(RuntimeEnvironment.getApplication(), SellOffActivity.class)
                .putExtra("money", "0.0"));
        tap(sellOff, R.id.tv_all_selloff);
        assertEquals("暂无余额可提现", toast());
        assertEquals("", text(sellOff.getWindow().getDecorView(), R.id.et_edit_money));
    }
}
