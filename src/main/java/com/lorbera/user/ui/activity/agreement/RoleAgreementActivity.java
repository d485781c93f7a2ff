/*
 * Loads a contract text and its confirmation state from the server and lets the user confirm it.
 * initViewsAndEvents binds the views, attaches the agree handler, then calls setView, which fills
 * the text, party B name and date and picks between the agree button and the seal image.
 * Confirming calls contractConfirmation, posts an EventCenter event and then calls setView again,
 * so the screen redraws from server state.
 */
package com.lorbera.user.ui.activity.agreement;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;

import de.greenrobot.event.EventBus;

//合同协议页面
public class RoleAgreementActivity extends BaseActivity {
    /**
     * Seal image shown only after the server reports the contract as confirmed; it always has the
     * opposite visibility to tv_agree, through isAgreeViewcontrol.
     */
    private ImageView imPartyBSeal;//Party B’s seal
    private TextView tv_agree;
    private TextView tvContent;//content
    private TextView tvPartyBName;//Party B’s name
    private TextView tvPartyBDate;//Party B’s date
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_role_agreement;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initViewsAndEvents() {
        // The order matters: the views must be bound before initEvent attaches the listener and
        // before setView's callback writes into them.
        initView();
        initEvent();
        setView();
    }


    private void initView() {
        initTitleBar("误餐合同", true);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        tv_agree = $(R.id.tv_agree);
        imPartyBSeal = $(R.id.imPartyBSeal);
        tvContent = $(R.id.tvContent);
        tvPartyBName = $(R.id.tvPartyBName);
        tvPartyBDate = $(R.id.tvPartyBDate);
    }


    private void initEvent() {
        tv_agree.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                agreeAgreement();
            }
        });
    }
    private void agreeAgreement(){

        // The loading dialog is closed in both callbacks; a failure also shows the server message
        // in a dialog.
        mDialog.showLoadingDialog();
        ApiUser.contractConfirmation(mContext, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(String result) {
                mDialog.closeDialog();
                // After posting EventCenter with code 111 to any subscribers, the state is fetched
                // again instead of switching the views locally, so the seal appears only if the
                // server now reports the contract as confirmed.
                EventBus.getDefault().post(new EventCenter(111));
              setView();

            }
        });
    }

    private void setView(){
        mDialog.showLoadingDialog();
        ApiUser.checkContractConfirmation(mContext, new ApiBase.ResponseMoldel<RoleAgreeModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(RoleAgreeModel bean) {
                //是否确认

                mDialog.closeDialog();
                // With a null result the dialog is already closed and the views keep their layout
                // defaults.
                if(bean==null){return;}
                tvContent.setText(bean.getText());
                // A state of 0 shows the agree button and hides the seal; any other value, for
                // example 1, hides the button and shows the seal.
                if(bean.getState()==0){
                    isAgreeViewcontrol(false);
                }else {
                    isAgreeViewcontrol(true);
                }
                // The party B name and date are written whatever the state is, each after its
                // fixed label.
                tvPartyBName.setText("乙方："+bean.getTeacherName());
                tvPartyBDate.setText("日期："+bean.getTime());
            }
        });
    }

    /**
     * 点同意之后
     * @param agreed
     */
    public void isAgreeViewcontrol(boolean agreed){
        if(agreed){
            tv_agree.setVisibility(View.GONE);
            imPartyBSeal.setVisibility(View.VISIBLE);
        }else {
            tv_agree.setVisibility(View.VISIBLE);
            imPartyBSeal.setVisibility(View.GONE);
        }
    }
}
