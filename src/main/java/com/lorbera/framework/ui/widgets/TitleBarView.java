package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbera.framework.R;
import com.lorbera.framework.utils.DensityUtil;

/**
 * Title bar of a screen: a back arrow on the left, the title in the middle, an optional icon or
 * text on the right and a dividing line at the bottom.
 */
public class TitleBarView extends RelativeLayout {

    private final ImageView mBack;
    private final TextView mTitle;
    private final ImageView mRightIcon;
    private final TextView mRightText;
    private final View mDivingLine;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.title_bar_color_new);
        mBack = new ImageView(context);
        mBack.setImageResource(R.drawable.titlebar_left);
        int padding = DensityUtil.dip2px(context, 12);
        mBack.setPadding(padding, padding, padding, padding);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(mBack, backParams);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);
        mRightIcon = new ImageView(context);
        mRightIcon.setPadding(padding, padding, padding, padding);
        mRightIcon.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightIcon, rightParams);
        mRightText = new TextView(context);
        mRightText.setTextColor(Color.parseColor("#333333"));
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightText.setGravity(Gravity.CENTER);
        mRightText.setPadding(padding, 0, padding, 0);
        mRightText.setVisibility(GONE);
        addView(mRightText, new LayoutParams(rightParams));
        mDivingLine = new View(context);
        mDivingLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mDivingLine, lineParams);
    }

    public TextView getTxtTitle() {
        return mTitle;
    }

    public void setDivingLineVisibility(int visibility) {
        mDivingLine.setVisibility(visibility);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setOnBackListener(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setBackVisibility(int visibility) {
        mBack.setVisibility(visibility);
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    /** Shows the icon at the right end; a tap on it goes to listener. */
    public void setRightIcon(int drawableRes, OnClickListener listener) {
        mRightIcon.setImageResource(drawableRes);
        mRightIcon.setOnClickListener(listener);
        mRightIcon.setVisibility(VISIBLE);
    }

    /** Shows the text at the right end; a tap on it goes to listener. */
    public void setRightText(String text, OnClickListener listener) {
        mRightText.setText(text);
        mRightText.setOnClickListener(listener);
        mRightText.setVisibility(VISIBLE);
    }
}
