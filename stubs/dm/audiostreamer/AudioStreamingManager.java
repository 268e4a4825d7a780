/*
 * Stand-in for DMAudioStreamer's streaming manager (the library is not served here). It streams
 * through android.media.MediaPlayer and reports PlaybackStateCompat states to its subscribers.
 * It shows no notification.
 */
package dm.audiostreamer;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;
import java.util.List;

public class AudioStreamingManager {

    /**
     * One manager an application.
     */
    private static AudioStreamingManager instance;
    private final Context context;

    /**
     * Subscribers in the order they came; unSubscribeCallBack drops the latest. A subscriber that
     * is already here keeps its place, so a screen that subscribes again while a newer one is
     * still subscribed stays when that newer one leaves.
     */
    private final List<CurrentSessionCallback> callbacks = new ArrayList<>();
    private List<MediaMetaData> mediaList = new ArrayList<>();
    private MediaPlayer player;
    private MediaMetaData current;
    private boolean prepared;

    private AudioStreamingManager(Context context) {
        this.context = context;
    }

    public static AudioStreamingManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AudioStreamingManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setPlayMultiple(boolean playMultiple) {
    }

    public void setShowPlayerNotification(boolean show) {
    }

    public void setMediaList(List<MediaMetaData> mediaList) {
        this.mediaList = mediaList;
    }

    public void subscribesCallBack(CurrentSessionCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unSubscribeCallBack() {
        if (!callbacks.isEmpty()) {
            callbacks.remove(callbacks.size() - 1);
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /**
     * Resumes the paused stream when it is the same station, else starts this one.
     */
    public void onPlay(MediaMetaData media) {
        if (prepared && current.getMediaUrl().equals(media.getMediaUrl())) {
            current = media;
            if (!player.isPlaying()) {
                player.start();
            }
            report(PlaybackStateCompat.STATE_PLAYING);
            return;
        }
        if (player != null) {
            player.release();
        }
        current = media;
        prepared = false;
        for (CurrentSessionCallback callback : new ArrayList<>(callbacks)) {
            callback.playCurrent(mediaList.indexOf(media), media);
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                report(PlaybackStateCompat.STATE_PLAYING);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                report(PlaybackStateCompat.STATE_STOPPED);
                for (CurrentSessionCallback callback : new ArrayList<>(callbacks)) {
                    callback.playSongComplete();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                report(PlaybackStateCompat.STATE_ERROR);
                return true;
            }
        });
        try {
            player.setDataSource(media.getMediaUrl());
            player.prepareAsync();
            report(PlaybackStateCompat.STATE_BUFFERING);
        } catch (Exception e) {
            report(PlaybackStateCompat.STATE_ERROR);
        }
    }

    public void onPause() {
        if (isPlaying()) {
            player.pause();
            report(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    private void report(int state) {
        for (CurrentSessionCallback callback : new ArrayList<>(callbacks)) {
            callback.updatePlaybackState(state);
        }
    }
}
