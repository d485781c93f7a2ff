package com.lorbera.framework.ui.widgets.roundimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's rounded image view: the registry's RoundedImageView (com.makeramen) under the
 * name the layouts use.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
