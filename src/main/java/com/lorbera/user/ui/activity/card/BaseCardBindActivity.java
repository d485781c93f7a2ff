/*
 * Provides the shared screen for entering an invitation code, which subclasses submit in different
 * ways. initViewsAndEvents binds the views, sets up the back, next and text-change listeners, and
 * fills the fixed title, notice and explanation texts. A tap on next calls the abstract
 * commitBtnClick, where subclasses are expected to check the input with cardNotEmpty before any
 * request. A RESULT_OK from a screen started with REQUESTCODE_TO_BIND_STUDENT is passed back up
 * the chain and closes this screen.
 */
package com.lorbera.user.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

public abstract class BaseCardBindActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches; a RESULT_OK under this code makes this screen
     * return RESULT_OK and finish.
     */
    public static final int REQUESTCODE_TO_BIND_STUDENT = 100;
    protected ImageView im_back;
    protected EditText et_card_num;
    protected TextView btn_next;
    protected TextView tv_old_card_num;
    private TextView tv_title;
    private TextView tv_explain;
    private TextView tv_notice;
    /**
     * Read from the "roleCode" extra; it is private, so subclasses that need it read the extra
     * again into their own field.
     */
    private String roleCode;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_metro_card_bind;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        roleCode = bundle.getString("roleCode");
    }

    @Override
    protected void initViewsAndEvents() {
        im_back = $(R.id.im_back);
        et_card_num = $(R.id.et_card_num);
        btn_next = $(R.id.btn_next);
        tv_old_card_num = $(R.id.tv_old_card_num);
        tv_title = $(R.id.tv_title);
        tv_explain = $(R.id.tv_explain);
        tv_notice = $(R.id.tv_notice);
        initEvent();
        initData();
    }

    private void initData(){
        tv_title.setText("机构邀请码");
        tv_notice.setText("注意：为了不影响您正常用餐，请您如实");
        tv_explain.setText("邀请码为六位数字，如您不清楚请咨询客服");
    }
    private void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                commitBtnClick();
            }
        });

        // Only afterTextChanged does any work: after each edit it recomputes whether next is
        // enabled.
        et_card_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanClick();
            }
        });

    }

    private void isCanClick() {
        // The text is not trimmed here, so input made only of spaces enables the button;
        // cardNotEmpty trims and rejects that input.
        if (!et_card_num.getText().toString().isEmpty()) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }

    protected abstract void commitBtnClick();


    /**
     * Returns false and shows a toast when the trimmed input is empty; otherwise returns true with
     * no side effects.
     */
    protected boolean cardNotEmpty() {
        if (TextUtils.isEmpty(et_card_num.getText().toString().trim())) {
            mToast.showMessage("请输入班级邀请码");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; any other result only reaches the
        // superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_TO_BIND_STUDENT) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}
