/*
 * Full-screen player activity for one Channel taken from the launching intent. It shows the
 * channel name and a favorite star, streams the channel URL, and shrinks or grows a header
 * whenever the player controls show or hide. Three fields carry playback state from one player
 * instance to the next: the window, the position and the play flag. onCreate seeds them,
 * updateStartPosition refreshes them from the live player, onSaveInstanceState writes them out,
 * and loadPlayer reads them to decide whether to seek. onFavClick changes the Channel object and
 * its stored rows, then redraws the star.
 */
package com.rensato.russian.tv.radio.live.screens;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.models.Channel;

import java.util.List;

/**
 * Plays one channel's HLS stream. onResume builds a new player through loadPlayer and onPause
 * keeps its place and releases it, so any code touching player must allow for null.
 */
public class PlayerScreen extends Activity {

    SimpleExoPlayer player;
    PlayerView playerView;
    String url;
    MediaSource videoSource;

    private BandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    private LinearLayout llHeader;
    private ImageView ivFav;
    private Channel channel;
    private ProgressBar progressBar;
    private Timeline.Window window;
    /**
     * These three fields outlive each player instance, so playback picks up where it was across a
     * pause or a recreation of the activity.
     */
    private boolean playWhenReady;
    private int currentWindow;
    private long playbackPosition;
    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back; both sides must use the
     * same three.
     */
    private final String KEY_PLAY_WHEN_READY = "play_when_ready";
    private final String KEY_WINDOW = "window";
    private final String KEY_POSITION = "position";
    /**
     * Of these flags only isHeaderShowing is read. hideShowHeader uses it to pick the direction of
     * the next header animation, and because it starts false the first call shrinks the header.
     */
    private boolean isShow = true, isFullScreen = false, isHeaderShowing = false;

    /**
     * Shows the spinner while buffering or idle and hides it once the stream is ready or has
     * ended. A stream that fails shows the error dialog.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only the state chooses the spinner; the playWhenReady argument is ignored, so a
            // paused but ready player still hides it.
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case Player.STATE_ENDED:
                    progressBar.setVisibility(View.GONE);
                    break;
                case Player.STATE_IDLE:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case Player.STATE_READY:
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Each reported error opens a new dialog; nothing here releases or re-prepares the
            // player.
            showError();
        }
    }

    private void loadPlayer() {
        // With no URL nothing is built and player stays null, and the toast comes back on every
        // resume because onResume calls this each time.
        if (url == null) {
            Toast.makeText(this, "Unable to play this channel", Toast.LENGTH_LONG).show();
            return;
        }
        playerView = findViewById(R.id.playerView);
        playerView.requestFocus();
        // One bandwidth meter is handed to the data source factory, which reports each transfer to
        // it, and to the adaptive track selection, which picks a variant from its estimate.
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);
        window = new Timeline.Window();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView.setPlayer(player);

        // Restores the play/pause flag: true on a fresh start, otherwise the value copied from the
        // previous player or the saved bundle.
        player.setPlayWhenReady(playWhenReady);
        player.addListener(new PlayerEventListener());
        Uri uri = Uri.parse(url);

        // currentWindow holds -1 on a fresh start, or a value restored in onCreate or copied from
        // the player.
        boolean haveStartPosition = currentWindow != -1;

        String userAgent = "exoplayer2example/1.5 (Linux;Android 7.0) ExoplayerLib/2.8.4";
        DefaultDataSourceFactory manifestDataSourceFactory =
                new DefaultDataSourceFactory(this, userAgent, new TransferListener<DataSource>() {
                    @Override
                    public void onTransferStart(DataSource source, DataSpec dataSpec) {

                    }

                    @Override
                    public void onBytesTransferred(DataSource source, int bytesTransferred) {

                    }

                    @Override
                    public void onTransferEnd(DataSource source) {

                    }
                });
        // Playlists and segments are fetched through mediaDataSourceFactory, so every download
        // feeds the bandwidth meter. The null handler and listener mean the source reports no
        // events of its own.
        HlsMediaSource hlsMediaSource = new HlsMediaSource(uri, mediaDataSourceFactory, null, null);

        // The seek has to come before prepare. For example, after a pause at window 0, position
        // 42000 ms, this seeks to (0, 42000), and prepare with resetPosition false starts there
        // instead of jumping back to the default position.
        if (haveStartPosition) {
            player.seekTo(currentWindow, playbackPosition);
        }
        player.prepare(hlsMediaSource, !haveStartPosition, false);

        // Toggle the header together with the player controls
        playerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                PlayerScreen.this.hideShowHeader();
            }
        });
        player.addMetadataOutput(new MetadataOutput() {
            @Override
            public void onMetadata(Metadata metadata) {
                Log.d("tv", "Meta received");
            }
        });
    }

    private void setFullScreen() {
        // requestWindowFeature must run before setContentView adds content, otherwise Android
        // throws; onCreate calls this first for that reason.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showError() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_occred)
                .setMessage(R.string.stream_not_available)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Entry point for other screens. The Channel travels as the "channel" extra that onCreate
     * reads back with getSerializableExtra, so Channel has to stay Serializable.
     */
    public static void startPlayer(Context context, Channel channel) {
        Intent intent = new Intent(context, PlayerScreen.class);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    /**
     * Copies the live player's window, position and play state. With no player the fields keep the
     * values set in onCreate or copied when the screen paused.
     */
    private void updateStartPosition() {
        if (player == null) {
            return;
        }
        playbackPosition = player.getCurrentPosition();
        currentWindow = player.getCurrentWindowIndex();
        playWhenReady = player.getPlayWhenReady();
    }

    /**
     * Scales by the density bucket, as layouts do. With densityDpi 320, 56 dp gives 56 * 2 = 112
     * px.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().densityDpi;
        float px = dp * (density / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    /**
     * Animates llHeader's height over 500 ms between 56 dp and 0, with isHeaderShowing choosing
     * the direction. The flag flips as soon as the animation starts, not when it ends.
     */
    public void hideShowHeader() {
        if (!isHeaderShowing) {
            ValueAnimator va = ValueAnimator.ofInt(dpToPx(56), 0);
            va.setDuration(500);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Changing the layout params alone does not resize the view; requestLayout
                    // makes each animated height take effect.
                    llHeader.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    llHeader.requestLayout();
                }
            });
            va.start();
            isHeaderShowing = true;
        } else {
            ValueAnimator va = ValueAnimator.ofInt(0, dpToPx(56));
            va.setDuration(500);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    llHeader.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    llHeader.requestLayout();
                }
            });
            va.start();
            isHeaderShowing = false;
        }
    }

    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is in front, so a long stream is not cut off by
        // the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setFullScreen();
        setContentView(R.layout.activity_player);
        // A fresh start plays from the stream's default position, the live edge of a live stream.
        // A recreated activity takes the values saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            playWhenReady = true;
            currentWindow = -1;
            playbackPosition = 0;
        } else {
            playWhenReady = savedInstanceState.getBoolean(KEY_PLAY_WHEN_READY);
            currentWindow = savedInstanceState.getInt(KEY_WINDOW);
            playbackPosition = savedInstanceState.getLong(KEY_POSITION);
        }
        // Reads the extra put by startPlayer; url is taken from it here, and every later
        // loadPlayer uses that url.
        channel = (Channel) getIntent().getSerializableExtra("channel");
        url = channel.getChannelUrl();
        TextView tvChannel = findViewById(R.id.tvChannel);
        tvChannel.setText(channel.getName());
        ivFav = findViewById(R.id.ivFavorite);
        progressBar = findViewById(R.id.progress_bar);
        llHeader = findViewById(R.id.llHeader);
        // The star starts from the favorite flag carried in the intent's Channel copy; onFavClick
        // redraws it after each change.
        ivFav.setImageResource(channel.isFavorite() ? R.drawable.ic_star_filled : R.drawable.ic_star_empty);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause normally releases player and clears it first, and this check keeps a cleared
        // player from being released again.
        if (player != null) {
            player.release();
        }
    }

    /**
     * Flips the favorite flag, removes the rows of this name or adds one where none exists, then
     * redraws the star from the new state.
     */
    public void onFavClick(View v) {
        if (channel.isFavorite()) {
            channel.setFavorite(false);
            Toast.makeText(this, "Removed from favorites", Toast.LENGTH_LONG).show();
        } else {
            channel.setFavorite(true);
            Toast.makeText(this, "Added to favorites", Toast.LENGTH_LONG).show();
        }
        // Rows are matched by name only, so every stored row with this name counts. On removal all
        // of them are deleted. On adding, a row is saved only when none exists, so this path never
        // adds a second row for the same name.
        List<Channel> channels = Channel.find(Channel.class, " name = ?", channel.getName());
        if (!channel.isFavorite()) {
            for (Channel c : channels) {
                c.delete();
            }
        } else if (channels.isEmpty()) {
            Channel.save(channel);
        }
        ivFav.setImageResource(channel.isFavorite() ? R.drawable.ic_star_filled : R.drawable.ic_star_empty);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Position and play state must be copied before release, because a released player can no
        // longer be asked for them. Clearing the field then tells onDestroy and
        // onSaveInstanceState that no live player exists.
        if (player != null) {
            updateStartPosition();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies from the live player if there is one; if onPause already released it, the values
        // copied at that point are the ones saved.
        updateStartPosition();
        outState.putBoolean(KEY_PLAY_WHEN_READY, playWhenReady);
        outState.putInt(KEY_WINDOW, currentWindow);
        outState.putLong(KEY_POSITION, playbackPosition);
        super.onSaveInstanceState(outState);
    }
}
