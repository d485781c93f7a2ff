/*
 * A ViewPager subclass whose constructors only pass their arguments on, so it behaves exactly like
 * the library class and adds no behavior of its own.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The framework's ViewPager for pages of tabs.
 */
public class CanScrollViewPager extends ViewPager {

    public CanScrollViewPager(Context context) {
        super(context);
    }

    public CanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
