/*
 * Stand-in for ExoPlayer 2.8 (not served here; only later versions with another API are).
 * A tap shows or hides the playback controls and tells the visibility listener; the controls start
 * shown. It draws no video and no controls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private PlaybackControlView.VisibilityListener visibilityListener;
    private int controllerVisibility = VISIBLE;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerVisibility = controllerVisibility == VISIBLE ? GONE : VISIBLE;
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChange(controllerVisibility);
                }
            }
        });
    }

    /**
     * Nothing is drawn from the player here.
     */
    public void setPlayer(Player player) {
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }
}
