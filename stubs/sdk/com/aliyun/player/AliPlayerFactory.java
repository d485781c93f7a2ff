/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player, not served by a registry). The player is
 * a renderer and is not rebuilt: this one decodes nothing. Prepared, it holds a blank clip of
 * DURATION_MS; it starts (a source's first frame shown), pauses and resumes, ends after the clip's
 * time has played, and snapshots a blank frame. Its listeners run on the main thread.
 */
package com.aliyun.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

public class AliPlayerFactory {

    /**
     * Every prepared source reports this 15-second length, unlike the SDK, whose duration comes
     * from the media.
     */
    public static final long DURATION_MS = 15000;
    private static final int FRAME_WIDTH = 640, FRAME_HEIGHT = 360;

    public static AliPlayer createAliPlayer(Context context) {
        return new BlankPlayer();
    }

    private static class BlankPlayer implements AliPlayer {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable complete = new Runnable() {
            @Override
            public void run() {
                playing = false;
                position = duration;
                if (onCompletion != null) onCompletion.onCompletion();
            }
        };
        private UrlSource source;
        private boolean autoPlay, prepared, playing, rendered, released;
        private long duration, position, startedAt;
        private OnRenderingStartListener onRenderingStart;
        private OnErrorListener onError;
        private OnCompletionListener onCompletion;
        private OnSnapShotListener onSnapShot;

        @Override
        public void setSurface(Surface surface) {
        }

        @Override
        public void setDataSource(UrlSource source) {
            this.source = source;
            prepared = false;
            rendered = false; // a new source shows its first frame again
        }

        @Override
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        @Override
        public void prepare() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (released) return;
                    if (source == null || TextUtils.isEmpty(source.getUri())) {
                        if (onError != null) onError.onError(new ErrorInfo("no source"));
                        return;
                    }
                    prepared = true;
                    duration = DURATION_MS;
                    position = 0;
                    if (autoPlay) start();
                }
            });
        }

        @Override
        public void start() {
            if (!prepared || playing || released) return;
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(complete, duration - position);
            if (!rendered) {
                rendered = true;
                if (onRenderingStart != null) onRenderingStart.onRenderingStart();
            }
        }

        @Override
        public void pause() {
            if (!playing) return;
            playing = false;
            position += SystemClock.uptimeMillis() - startedAt;
            handler.removeCallbacks(complete);
        }

        @Override
        public void release() {
            pause();
            released = true;
        }

        @Override
        public long getDuration() {
            return duration;
        }

        /**
         * Returns a black 640x360 bitmap instead of the SDK's capture of the current frame.
         */
        @Override
        public void snapshot() {
            if (!prepared || onSnapShot == null) return;
            Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
            onSnapShot.onSnapShot(frame, FRAME_WIDTH, FRAME_HEIGHT);
        }

        @Override
        public void setOnRenderingStartListener(OnRenderingStartListener listener) {
            onRenderingStart = listener;
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            onError = listener;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            onCompletion = listener;
        }

        @Override
        public void setOnSnapShotListener(OnSnapShotListener listener) {
            onSnapShot = listener;
        }
    }
}
