package com.lorbera.framework.ui.widgets.ptr;

import android.view.View;

/**
 * What a PtrFrameLayout asks before a pull and tells when a refresh begins.
 */
public interface PtrHandler {

    /**
     * Whether a downward drag on the content may start a pull now.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * The pull was released far enough; the frame stays open until refreshComplete().
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
