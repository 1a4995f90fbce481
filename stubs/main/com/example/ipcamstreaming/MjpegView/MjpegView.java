/*
 * Replacement for the MJPEG streaming library's MjpegView, which no reachable registry serves.
 * Only the members that the app calls: a view that plays an MjpegInputStream on a playback thread
 * and draws its latest frame.
 */
package com.example.ipcamstreaming.MjpegView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;

public class MjpegView extends View {

    /** Display mode that scales the frame to fit the view, keeping its aspect ratio, centred. */
    public static final int SIZE_BEST_FIT = 4;

    private MjpegInputStream source;
    private int displayMode;
    private volatile Thread playback;
    private volatile Bitmap frame;

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the given stream from now on; null stops playing and shows nothing. */
    public void setSource(MjpegInputStream source) {
        stopPlayback();
        this.source = source;
        frame = null;
        resumePlayback();
        invalidate();
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /** The playback thread ends after the frame it is reading; the source stays open. */
    public void stopPlayback() {
        playback = null;
    }

    /** Plays the source again after a stop; does nothing without a source or while playing. */
    public void resumePlayback() {
        if (source == null || playback != null) {
            return;
        }
        final MjpegInputStream in = source;
        playback = new Thread(new Runnable() {
            @Override
            public void run() {
                play(in);
            }
        }, "MjpegView playback");
        playback.start();
    }

    private void play(MjpegInputStream in) {
        try {
            Bitmap next;
            while (playback == Thread.currentThread() && (next = in.readMjpegFrame()) != null) {
                if (playback == Thread.currentThread()) {
                    frame = next;
                    postInvalidate();
                }
            }
        } catch (IOException e) {
            Log.d("MjpegView", "stream ended: " + e);
        }
        if (playback == Thread.currentThread()) {
            playback = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shown = frame;
        if (shown == null) {
            return;
        }
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        if (displayMode == SIZE_BEST_FIT) {
            float scale = Math.min(getWidth() / (float) shown.getWidth(), getHeight() / (float) shown.getHeight());
            int w = Math.round(shown.getWidth() * scale);
            int h = Math.round(shown.getHeight() * scale);
            bounds.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        canvas.drawBitmap(shown, null, bounds, null);
    }
}
