/*
 * Stand-in for ExoPlayer 2.8 (not served here; only later versions with another API are).
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
