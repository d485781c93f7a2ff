/*
 * Shows a withdrawal form that is seeded with the balance text passed in the "money" extra, and
 * checks the requested amount against that balance. initViewsAndEvents runs initView, initEvent
 * and initData in that order, so views are looked up before listeners are attached and before text
 * is filled in. Every text change in the five input fields re-runs setBtnState, which toggles the
 * selected state of the withdraw button. The withdraw click handler acts only while that state is
 * set. The "all" button copies the available balance into the amount field.
 */
package com.lorbera.user.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.ui.widget.AmountEditText;

/**
 * @Description: 提现
 */
public class SellOffActivity extends BaseActivity {

    private TextView tv_selloff;
    private EditText et_name;
    private EditText et_bank;
    private EditText et_branch_bank;
    private EditText et_bank_number;
    private TextView tv_money;
    private AmountEditText et_edit_money;

    /**
     * Balance text as received from the caller. It is shown with a 元 suffix in tv_money and bare
     * in tv_usable_money, where the click handlers parse it as a double.
     */
    private String money;
    // 返回
    private ImageView im_back;
    // 可用余额
    private TextView tv_usable_money;
    // 全部提现
    private TextView tv_all_selloff;
    // 提现记录
    private TextView tv_record;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // Cast straight to String. If the extra is absent, money is null and initData shows the
        // text "null元".
        money = (String) bundle.get("money");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sell_off;
    }


    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        tv_money.setText(money + "元");
        // Holds the bare number, so the click handlers can parse and compare it without stripping
        // a suffix.
        tv_usable_money.setText(money);
    }

    private void initEvent() {
        tv_selloff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state serves as the enabled flag. setBtnState sets it only while
                // all five fields are non-empty.
                if (tv_selloff.isSelected()) {
                    // Rejects only these four literal zero spellings. Text such as "0.000" or
                    // "000" is not matched here and goes on to the numeric comparison.
                    if (!et_edit_money.getText().toString().equals("0") && !et_edit_money.getText().toString().equals("0.0") && !et_edit_money.getText().toString().equals("0.00") && !et_edit_money.getText().toString().equals("00.00")) {
                        // Compares the two texts as doubles. For example, entering 120.5 against
                        // 100.00 available shows the insufficient-balance message, while an equal
                        // amount passes. Parsing throws NumberFormatException if either text is
                        // not a number.
                        if (Double.parseDouble(et_edit_money.getText().toString()) > Double.parseDouble(tv_usable_money.getText().toString())) {
                            mToast.showMessage("您的余额不足，请重新输入！");
                        }
                    } else {
                        mToast.showMessage("金额输入有误，请重新输入！");
                    }
                }

            }
        });

        tv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SellOffRecordActivity.class));
            }
        });

        tv_all_selloff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same four zero spellings as the withdraw check. A non-zero balance is
                // copied verbatim into the amount field, which fires that field's TextWatcher and
                // so re-runs setBtnState.
                if (!tv_usable_money.getText().toString().equals("0") && !tv_usable_money.getText().toString().equals("0.0") && !tv_usable_money.getText().toString().equals("0.00") && !tv_usable_money.getText().toString().equals("00.00")) {
                    et_edit_money.setText(tv_usable_money.getText().toString());
                } else {
                    mToast.showMessage("暂无余额可提现");
                }

            }
        });


        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The five watchers below are identical. On every change they recompute the button state,
        // so clearing any one field deselects the withdraw button at once.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setBtnState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setBtnState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_branch_bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setBtnState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_bank_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setBtnState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_edit_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setBtnState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Checks only that the fields are non-empty, not their format or value. Validating the amount
     * is left to the withdraw click handler.
     */
    private void setBtnState() {
        if (!et_name.getText().toString().isEmpty() && !et_bank.getText().toString().isEmpty() && !et_branch_bank.getText().toString().isEmpty() && !et_bank_number.getText().toString().isEmpty()
                && !et_edit_money.getText().toString().isEmpty()) {
            tv_selloff.setSelected(true);
        } else {
            tv_selloff.setSelected(false);
        }
    }

    /**
     * Must run before initEvent and initData, since both dereference these fields.
     */
    private void initView() {
        tv_selloff = $(R.id.tv_selloff);
        et_name = $(R.id.et_name);
        et_bank = $(R.id.et_bank);
        et_branch_bank = $(R.id.et_branch_bank);
        et_bank_number = $(R.id.et_bank_number);
        tv_money = $(R.id.tv_money);
        et_edit_money = $(R.id.et_edit_money);
        im_back = $(R.id.im_back);
        tv_usable_money = $(R.id.tv_usable_money);
        tv_all_selloff = $(R.id.tv_all_selloff);
        tv_record = $(R.id.tv_record);
    }
}
