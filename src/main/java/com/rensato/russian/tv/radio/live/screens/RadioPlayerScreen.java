/*
 * Audio player activity for a list of stations handed over in the launching intent. It offers
 * previous, play/pause and next buttons, two volume buttons and a banner ad. onCreate reads
 * position and trackList and wires the views. onResume fetches the streaming manager and
 * subscribes this activity for session callbacks, and onStop unsubscribes it. Every button press
 * and the first resume go through startPlay, which plays the entry that position points at.
 */
package com.rensato.russian.tv.radio.live.screens;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.rensato.russian.tv.radio.live.R;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.CurrentSessionCallback;
import dm.audiostreamer.MediaMetaData;

import java.util.ArrayList;

/**
 * Plays the entry at position in the handed trackList through AudioStreamingManager. The session
 * callbacks drive the play icon and spinner.
 */
public class RadioPlayerScreen extends Activity implements CurrentSessionCallback, View.OnClickListener {

    TextView tvSmallHeading, tvLargeHeading;
    ProgressBar pbLoading;
    ImageView ivPlay, ivPre, ivNext, ivTrack;
    AudioStreamingManager streamingManager;
    /**
     * Index into trackList of the station shown and played; onPlayerAction keeps it within 0 to
     * size minus 1.
     */
    int position = 0;
    ArrayList<MediaMetaData> trackList;
    AudioManager audioManager;
    private AdView adView;
    private boolean started;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_player_screen);
        position = getIntent().getIntExtra("position",0);
        // Unchecked cast: the extra has to hold an ArrayList of MediaMetaData.
        trackList = (ArrayList<MediaMetaData>) getIntent().getSerializableExtra("trackList");
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        initView();
        initAds();
    }

    private void initAds() {
        // The ad SDK is initialised before the banner is built. The banner's placement id comes
        // from the fb_banner_ad string, and the banner is added to banner_container.
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this, getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    private void initView() {
        tvSmallHeading = findViewById(R.id.tvSmallHeading);
        tvLargeHeading = findViewById(R.id.tvLargeHeading);
        pbLoading = findViewById(R.id.pbLoading);
        ivPlay = findViewById(R.id.ivPlay);
        ivTrack = findViewById(R.id.ivTrack);
        ivPre = findViewById(R.id.ivPre);
        ivNext = findViewById(R.id.ivNext);
        findViewById(R.id.ivVolumeUp).setOnClickListener(this);
        findViewById(R.id.ivVolumeLow).setOnClickListener(this);
    }

    /**
     * Art URLs ending in /default.png are not loaded, so ivTrack keeps whatever image it already
     * showed. The loading toast appears on every call, including each Previous, Next or Play
     * press.
     */
    private void startPlay() {
        if (position >= 0) {
            streamingManager.onPlay(trackList.get(position));
            tvSmallHeading.setText(trackList.get(position).getMediaArtist());
            tvLargeHeading.setText(trackList.get(position).getMediaTitle());
            if (!trackList.get(position).getMediaArt().endsWith("/default.png")) {
                Glide.with(this).load(trackList.get(position).getMediaArt()).into(ivTrack);
            }
            Toast.makeText(this, R.string.loading, Toast.LENGTH_LONG).show();
        }
    }

    // CurrentSessionCallback
    @Override
    public void playCurrent(int indexP, MediaMetaData currentAudio) {
        // The manager reports that a track started, so the icon switches to pause even if
        // onPlayerAction already set it.
        ivPlay.setImageResource(R.drawable.ic_pause);
    }

    @Override
    public void playNext(int indexP, MediaMetaData currentAudio) {

    }

    @Override
    public void playPrevious(int indexP, MediaMetaData currentAudio) {

    }

    @Override
    public void updatePlaybackState(int state) {
        // Only buffering and playing touch the views. Buffering shows the spinner, and playing
        // hides it and shows the pause icon. Stopped, paused and none leave the spinner and icon
        // as they were.
        switch (state) {
            case PlaybackStateCompat.STATE_STOPPED:
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                pbLoading.setVisibility(View.VISIBLE);
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                ivPlay.setImageResource(R.drawable.ic_pause);
                pbLoading.setVisibility(View.GONE);
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                break;
            case PlaybackStateCompat.STATE_NONE:
                break;
            default:
        }
    }

    @Override
    public void playSongComplete() {

    }

    @Override
    public void currentSeekBarPosition(int progress) {

    }

    /**
     * Each press moves the volume of the stream Android treats as active by one step and shows the
     * system volume panel.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivVolumeUp) {
            audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } else if (v.getId() == R.id.ivVolumeLow) {
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    public void onFinishClick(View view) {
        finish();
    }

    /**
     * Previous and Next stay inside the list: with three entries, Next at position 2 and Previous
     * at 0 do nothing. Play pauses when the manager reports playing. Otherwise it plays the entry
     * at position again through startPlay, and it sets the icon at once instead of waiting for the
     * callback.
     */
    public void onPlayerAction(View view) {
        if (view.getId() == R.id.ivPre) {
            if (position > 0) {
                position --;
                startPlay();
            }
        } else if (view.getId() == R.id.ivPlay) {
            if (streamingManager.isPlaying()) {
                streamingManager.onPause();
                ivPlay.setImageResource(R.drawable.ic_play);
            } else {
                startPlay();
                ivPlay.setImageResource(R.drawable.ic_pause);
            }
        } else if (view.getId() == R.id.ivNext) {
            if (position < trackList.size() - 1) {
                position++;
                startPlay();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is fetched again on each resume, and this activity subscribes again because
        // onStop unsubscribed it.
        streamingManager = AudioStreamingManager.getInstance(this);
        streamingManager.setPlayMultiple(true);
        streamingManager.setShowPlayerNotification(true);
        if (streamingManager != null) {
            streamingManager.subscribesCallBack(this);
        }
        // Only the first resume plays: coming back keeps the station, or the pause, as it was.
        if (!started) {
            started = true;
            startPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (streamingManager != null) {
            // While stopped the manager gets no callback to update this screen's views; playback
            // itself is not paused here.
            streamingManager.unSubscribeCallBack();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
