/*
 * Stand-in for the camera vendor's SDK: the players bound to the four video windows.
 */
package com.macrovideo.sdk.media;

public class LibContext {
    private static final NVMediaPlayer[] sPlayers = new NVMediaPlayer[4];

    public static void SetContext(NVMediaPlayer player0, NVMediaPlayer player1, NVMediaPlayer player2, NVMediaPlayer player3) {
        sPlayers[0] = player0;
        sPlayers[1] = player1;
        sPlayers[2] = player2;
        sPlayers[3] = player3;
    }

    /** Stops the live streams and record playbacks of every bound player. */
    public static void stopAll() {
        for (NVMediaPlayer p : sPlayers) {
            if (p != null) {
                p.StopPlay();
                p.StopPlayBack();
            }
        }
    }

    public static void ClearContext() {
        for (int i = 0; i < sPlayers.length; i++) {
            sPlayers[i] = null;
        }
        Player.clearProgressBars();
    }
}
