/*
 * Replacement for the MJPEG streaming library's MjpegView, which no reachable registry serves.
 * Only the members that the app calls.
 */
package com.example.ipcamstreaming.MjpegView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MjpegView extends View {

    private MjpegInputStream source;
    private int displayMode;
    private boolean playing;

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(MjpegInputStream source) {
        this.source = source;
        playing = source != null;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void stopPlayback() {
        playing = false;
    }

    public void resumePlayback() {
        playing = source != null;
    }
}
