/*
 * Stand-in for ExoPlayer 2.8 (not served here; only later versions with another API are).
 */
package com.google.android.exoplayer2.ui;

public class PlaybackControlView {

    public interface VisibilityListener {

        void onVisibilityChange(int visibility);
    }
}
