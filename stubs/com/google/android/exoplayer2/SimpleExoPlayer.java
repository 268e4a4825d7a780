/*
 * Stand-in for ExoPlayer 2.8 (not served here; only later versions with another API are).
 * This player hands the source's URI to android.media.MediaPlayer: preparing is buffering,
 * prepared is ready (and playing when playWhenReady), completion is ended, and an error or a
 * source that can't be opened goes to onPlayerError. It renders no video.
 */
package com.google.android.exoplayer2;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long startPosition;

    SimpleExoPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (startPosition > 0) {
                    mp.seekTo((int) startPosition);
                }
                if (playWhenReady) {
                    mp.start();
                }
                setState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * MediaPlayer hands on no timed metadata here, so outputs are never called.
     */
    public void addMetadataOutput(MetadataOutput output) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
            setState(STATE_READY);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * The window index is ignored, unlike in ExoPlayer, which moves to that window. Before the
     * source is ready, the position is only stored, and onPrepared seeks to it.
     */
    public void seekTo(int windowIndex, long positionMs) {
        startPosition = positionMs;
        if (state == STATE_READY) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    /**
     * resetState is ignored here, whereas ExoPlayer clears the timeline, manifest and track
     * selections when it is true.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            startPosition = 0;
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(mediaSource.getUri().toString());
            mediaPlayer.prepareAsync();
            setState(STATE_BUFFERING);
        } catch (Exception e) {
            fail(e);
        }
    }

    public long getCurrentPosition() {
        return state == STATE_READY || state == STATE_ENDED ? mediaPlayer.getCurrentPosition() : startPosition;
    }

    /**
     * This is always 0 in this stub, since only one source plays.
     */
    public int getCurrentWindowIndex() {
        return 0;
    }

    public void release() {
        mediaPlayer.release();
        listeners.clear();
    }

    private void fail(Exception cause) {
        mediaPlayer.reset();
        setState(STATE_IDLE);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(new ExoPlaybackException(cause));
        }
    }

    private void setState(int state) {
        this.state = state;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
