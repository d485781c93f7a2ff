/*
 * Shows a teacher's wallet: the cash balance and 虎豆 count fetched through ApiUser, plus two paged
 * flow lists (balance and 虎豆), each driven by its own PullRefreshAndLoadMoreHelper. The
 * isHeadTeacher extra picks the layout. Head teachers see both tabs with balance selected; others
 * see only the 虎豆 panel. Both lists start loading during setup whichever one is visible, and
 * switching tabs only toggles which MultiStateView is shown. When SellOffActivity returns
 * RESULT_OK, the totals are reloaded and both lists restart from page 1. Leaving by the back arrow
 * or the back key sets RESULT_OK for the caller.
 */
package com.lorbera.user.ui.activity.wallet;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AllBalanceModel;
import com.lorbera.user.model.BalanceModel;
import com.lorbera.user.model.BalanceResultMoudel;
import com.lorbera.user.model.KmoneyModel;
import com.lorbera.user.model.KmoneyResultMoudel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.ui.adapter.BalanceAdapter;
import com.lorbera.user.ui.adapter.KmoneyAdapter;

import java.util.List;

/**
 * @Description: 钱包
 */
public class WalletActivity extends BaseActivity {

    /**
     * Underlined link that opens the 虎豆 rules dialog.
     */
    private TextView tv_hu_rule;
    // 虎豆数量
    private TextView tv_hu;
    // 提现
    private TextView tv_selloff;
    // 余额
    private TextView tv_money;
    /**
     * 虎豆 count in the wallet header. It holds the same value as tv_hu, without the 个 suffix.
     */
    private TextView tv_kmoney;
    /**
     * Tab labels. Selected plus bold marks the active tab, and the click handlers switch both
     * properties together.
     */
    private TextView tv_click_balance;
    private TextView tv_click_kmoney;
    private RecyclerView ry_detail;
    // 返回箭头
    private ImageView im_back;
    // 顶部标题  劳务费和虎豆
    private TextView tv_top_title;
    // 虎豆
    private RelativeLayout rl_hu;
    // 钱包
    private RelativeLayout rl_wallet;
    // 余额view
    private LinearLayout ll_balance;
    // 虎豆view
    private LinearLayout ll_kmoney;

    /**
     * Indicators under the two tabs. The click handlers show one and hide the other.
     */
    private View view_kmoney;
    private View view_balance;
    /**
     * Container of the balance list. multiStateViews holds the 虎豆 list, and
     * clickBalance/clickKmoney show one of the two.
     */
    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;
    private BalanceAdapter balanceAdapter;
    private KmoneyAdapter kmoneyAdapter;
    private RolesBean roleBean;
    /**
     * Kept as a field so the tv_yes handler can cancel it. It is replaced each time showRuleDialog
     * runs.
     */
    private AlertDialog ruleDialog;


    private PullRefreshAndLoadMoreHelper<BalanceAdapter> mPLHelper;
    /**
     * Sent as the page size for both flow requests and passed to each helper together with the
     * server total.
     */
    final int PAGE_SIZE = 15;
    /**
     * Request code for SellOffActivity, checked in onActivityResult.
     */
    public static final int UPDATA_BALANCE = 201;
    private boolean isHeadTeacher;
    // 虎豆rv
    private RecyclerView ry_k_detail;
    private MultiStateView multiStateViews;
    private PtrFrameLayout ptrFrames;
    private PullRefreshAndLoadMoreHelper<KmoneyAdapter> mPLHelpers;
    // 规则上移
    private TextView tv_hu_rule_top;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getBoolean returns false when the key is missing, so callers that omit it get the
        // ordinary-teacher layout.
        isHeadTeacher = extras.getBoolean("isHeadTeacher");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_wallet;
    }


    @Override
    protected void initViewsAndEvents() {
        // initView runs first because bindView, initEvent and initRecy all use the looked-up
        // views. loadData then fetches the totals while the two lists load.
        roleBean = UserPreferences.getCurrentRole();
        initView();
        bindView();
        initEvent();
        initRecy();

        loadData();
    }

    private void bindView() {
        if (isHeadTeacher) {// 班主任
            rl_hu.setVisibility(View.GONE);
            rl_wallet.setVisibility(View.VISIBLE);
            tv_top_title.setText("劳务费");
            ll_balance.setVisibility(View.VISIBLE);
            ll_kmoney.setVisibility(View.VISIBLE);
            view_balance.setVisibility(View.GONE);
            view_balance.setVisibility(View.VISIBLE);
            view_kmoney.setVisibility(View.GONE);
            tv_click_balance.setSelected(true);
            tv_click_balance.setTypeface(Typeface.DEFAULT_BOLD);
            // Shows the balance list container and hides the 虎豆 one.
            clickBalance();
        } else {// 普通老师
            rl_hu.setVisibility(View.VISIBLE);
            rl_wallet.setVisibility(View.GONE);
            tv_top_title.setText("虎豆");
            ll_balance.setVisibility(View.GONE);
            ll_kmoney.setVisibility(View.VISIBLE);
            view_balance.setVisibility(View.GONE);
            view_kmoney.setVisibility(View.VISIBLE);
            tv_click_kmoney.setSelected(true);
            tv_click_kmoney.setTypeface(Typeface.DEFAULT_BOLD);
            // Shows the 虎豆 list container and hides the balance one.
            clickKmoney();
        }
        // The rules link at the top appears only for ordinary teachers.
        if (isHeadTeacher) {
            tv_hu_rule_top.setVisibility(View.GONE);
        } else {
            tv_hu_rule_top.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a loading dialog and closes it on both outcomes. On success, getMoney fills tv_money,
     * the text later passed to SellOffActivity, and getYiBi fills two views. For example, a value
     * of 30 gives "30" and "30个".
     */
    private void loadData() {
        mDialog.showLoadingDialog();
        ApiUser.getTeacherPrice(mContext, new ApiBase.ResponseMoldel<AllBalanceModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(AllBalanceModel data) {
                mDialog.closeDialog();
                tv_money.setText(String.valueOf(data.getMoney()));
                tv_kmoney.setText(String.valueOf(data.getYiBi()));
                tv_hu.setText(String.valueOf(data.getYiBi()) + "个");
            }
        });

    }

    /**
     * Builds two independent helpers, each with its own RecyclerView, refresh frame and state
     * view. Both start at page 1 immediately, so the hidden tab already has data when it is
     * selected.
     */
    private void initRecy() {
        // 余额
        balanceAdapter = new BalanceAdapter(mContext);
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, ry_detail, balanceAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadBalance(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        mPLHelper.loadingStart(1);
        // 虎豆
        kmoneyAdapter = new KmoneyAdapter(mContext);
        mPLHelpers = new PullRefreshAndLoadMoreHelper<>(mContext, ry_k_detail, kmoneyAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadKmoney(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelpers.addPullToRefrensh(ptrFrames);
        mPLHelpers.setFirstLoadingAndFailViewDefault(multiStateViews);
        mPLHelpers.addLoadMoreView();
        mPLHelpers.loadingStart(1);
    }

    private void loadKmoney(final int page) {
        // page and PAGE_SIZE are passed through from the helper's request. On failure the helper
        // receives the message to show.
        ApiUser.pageTeacherKMoneyFlowing(mContext, page, PAGE_SIZE, 2, new ApiBase.ResponseMoldel<KmoneyResultMoudel>() {
            @Override
            public void onFailure(int code, String msg) {
                mPLHelpers.loadingFail(msg);
            }

            @Override
            public void onSuccess(KmoneyResultMoudel kmoneyResultMoudel) {
                List<KmoneyModel> datas = kmoneyResultMoudel.getDatas();
                // Hands the helper this page's items, the server's total count and PAGE_SIZE.
                mPLHelpers.loadingSuccessByTotalCount(datas, kmoneyResultMoudel.getTotal(), PAGE_SIZE);
            }
        });
    }


    private void loadBalance(final int page) {
        ApiUser.pageTeacherWalletFlowing(mContext, page, PAGE_SIZE, 1, new ApiBase.ResponseMoldel<BalanceResultMoudel>() {

            @Override
            public void onFailure(int code, String msg) {
                mPLHelper.loadingFail(msg);
            }

            @Override
            public void onSuccess(BalanceResultMoudel balanceResultMoudel) {
                List<BalanceModel> datas = balanceResultMoudel.getDatas();
                // Same handling as the 虎豆 list, but for the balance helper.
                mPLHelper.loadingSuccessByTotalCount(datas, balanceResultMoudel.getTotal(), PAGE_SIZE);
            }
        });
    }

    private void initEvent() {
        // Both rules links, the underlined one and the top one, open the same dialog through
        // showHuRule.
        tv_hu_rule.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showHuRule();
            }
        });

        tv_hu_rule_top.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showHuRule();
            }
        });

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK lets the caller know it may refresh.
                setResult(RESULT_OK);
                finish();
            }
        });

        tv_selloff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提现
                Intent intent = new Intent(mContext, SellOffActivity.class);
                // Passes the displayed balance text as-is. That is whatever loadData last wrote,
                // or the layout's initial text if the request has not yet succeeded.
                intent.putExtra("money", tv_money.getText().toString());
                // The result comes back to onActivityResult under UPDATA_BALANCE.
                startActivityForResult(intent, UPDATA_BALANCE);
            }
        });

        // Switches to the balance tab: marks and bolds it, unbolds the other tab and shows the
        // balance indicator and list. Nothing is reloaded.
        tv_click_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_click_balance.setSelected(true);
                tv_click_kmoney.setSelected(false);
                view_balance.setVisibility(View.VISIBLE);
                view_kmoney.setVisibility(View.GONE);
                if (tv_click_balance.isSelected()) {
                    tv_click_balance.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_click_kmoney.setTypeface(Typeface.DEFAULT);
                    clickBalance();
                }
            }
        });

        // Mirror of the balance tab handler, for the 虎豆 tab.
        tv_click_kmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_kmoney.setVisibility(View.VISIBLE);
                view_balance.setVisibility(View.GONE);
                tv_click_kmoney.setSelected(true);
                tv_click_balance.setSelected(false);
                if (tv_click_kmoney.isSelected()) {
                    tv_click_kmoney.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_click_balance.setTypeface(Typeface.DEFAULT);
                    clickKmoney();
                }
            }
        });
    }

    /**
     * Fetches the text template on every tap. The loading dialog is closed on both paths, and the
     * rules dialog is built only on success.
     */
    private void showHuRule() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseMoldel<AppTextTemplateModel>() {

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                mDialog.closeDialog();
                showRuleDialog(appTextTemplateModel);
            }
        });
    }

    /**
     * Inflates a fresh layout and dialog on each call. Only tv_yes is wired to close it, since
     * tapping outside is disabled.
     */
    private void showRuleDialog(AppTextTemplateModel appTextTemplateModel) {
        View view = View.inflate(mContext, R.layout.dialog_hu_rules, null);
        ruleDialog = new AlertDialog.Builder(mContext).setView(view).create();
        ruleDialog.show();
        ruleDialog.setCanceledOnTouchOutside(false);
        // The window tweaks come after show(), once the dialog's window decor exists. A
        // transparent background and zero padding leave the inflated layout to define the dialog's
        // look.
        ruleDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ruleDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        tv_content.setText(appTextTemplateModel.getHudouRules());
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleDialog.cancel();
            }
        });
    }

    /**
     * Only visibility changes here. The hidden list keeps the pages it has already loaded.
     */
    private void clickKmoney() {
        multiStateView.setVisibility(View.GONE);
        multiStateViews.setVisibility(View.VISIBLE);
    }

    private void clickBalance() {
        multiStateView.setVisibility(View.VISIBLE);
        multiStateViews.setVisibility(View.GONE);
    }


    private void initView() {
        tv_hu_rule = $(R.id.tv_hu_rule);
        // setFlags replaces all of the paint's flags, so anti-aliasing is switched back on in the
        // next call.
        tv_hu_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_hu_rule.getPaint().setAntiAlias(true);
        tv_hu_rule_top = $(R.id.tv_hu_rule_top);
        tv_hu = $(R.id.tv_hu);
        im_back = $(R.id.im_back);
        tv_top_title = $(R.id.tv_top_title);
        rl_wallet = $(R.id.rl_wallet);
        rl_hu = $(R.id.rl_hu);
        ll_balance = $(R.id.ll_balance);
        ll_kmoney = $(R.id.ll_kmoney);
        view_kmoney = $(R.id.view_kmoney);
        view_balance = $(R.id.view_balance);
        tv_selloff = $(R.id.tv_selloff);
        tv_money = $(R.id.tv_money);
        tv_kmoney = $(R.id.tv_kmoney);
        tv_click_balance = $(R.id.tv_click_balance);
        tv_click_kmoney = $(R.id.tv_click_kmoney);
        ry_detail = $(R.id.ry_detail);
        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        ry_k_detail = $(R.id.ry_k_detail);
        multiStateViews = $(R.id.multiStateViews);
        ptrFrames = $(R.id.ptrFrames);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each helper is reset and restarted at page 1, so both flows and the header totals are
        // fetched again after a withdrawal.
        if (requestCode == UPDATA_BALANCE && resultCode == RESULT_OK) {
            loadData();
            mPLHelper.resetView();
            mPLHelper.loadingStart(1);
            mPLHelpers.resetView();
            mPLHelpers.loadingStart(1);
        }
    }

    /**
     * Matches the back arrow, so the caller receives RESULT_OK whichever way the screen is left.
     */
    @Override
    public void onBackPressed() {
        // the result must be set before super finishes the activity
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }
}
