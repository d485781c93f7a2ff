/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player, not served by a registry): the player's
 * calls and listeners. The renderer itself is not rebuilt; see AliPlayerFactory.
 */
package com.aliyun.player;

import android.graphics.Bitmap;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

public interface IPlayer {

    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnSnapShotListener {
        void onSnapShot(Bitmap bm, int width, int height);
    }

    void setSurface(Surface surface);

    void setDataSource(UrlSource source);

    void setAutoPlay(boolean autoPlay);

    void prepare();

    void start();

    void pause();

    void release();

    /** The clip's length in ms, 0 until prepared. */
    long getDuration();

    /** Hands the frame on show to the OnSnapShotListener. */
    void snapshot();

    void setOnRenderingStartListener(OnRenderingStartListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSnapShotListener(OnSnapShotListener listener);
}
