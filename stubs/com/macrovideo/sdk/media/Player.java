/*
 * Stand-in for the camera vendor's SDK: the selected video window and the spinner shown while a
 * window starts playing.
 */
package com.macrovideo.sdk.media;

import android.view.View;
import android.widget.ProgressBar;

public class Player {
    private static final ProgressBar[] sProgressBars = new ProgressBar[4];
    private static int sSelected = 0;

    public static void GetProgressBars(ProgressBar bar, int index) {
        if (index >= 0 && index < sProgressBars.length) sProgressBars[index] = bar;
    }

    public static void SelectWindow(int index) {
        sSelected = index;
    }

    public static int CurrentSelPlayer() {
        return sSelected;
    }

    /** Shows the window's spinner while it starts playing, hides it when it stops. */
    public static void setPlaying(int index, boolean playing) {
        if (index >= 0 && index < sProgressBars.length && sProgressBars[index] != null) {
            sProgressBars[index].setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    static void clearProgressBars() {
        for (int i = 0; i < sProgressBars.length; i++) {
            sProgressBars[i] = null;
        }
    }
}
