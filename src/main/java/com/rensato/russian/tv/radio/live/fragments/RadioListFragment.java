/*
 * Loads stations on a background task from a bundled text asset, builds one MediaMetaData per
 * 19-field record with its favorite state read from the database, then gives the result to the
 * shared AudioStreamingManager and to a RecyclerView adapter, in that order. Search and favorite
 * toggles change the displayed list and its items in place. Row taps store the index and show an
 * interstitial, and dismissing it opens the player with the displayed list. While started, the
 * fragment receives the manager's session callbacks, keeps the current station and reports
 * buffering, playing and paused states to the host activity and the adapter.
 */
package com.rensato.russian.tv.radio.live.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.adapters.RadioAdapter;
import com.rensato.russian.tv.radio.live.interfaces.OnRadioClickCallback;
import com.rensato.russian.tv.radio.live.interfaces.RadioCallback;
import com.rensato.russian.tv.radio.live.interfaces.RefreshCallback;
import com.rensato.russian.tv.radio.live.interfaces.SearchCallback;
import com.rensato.russian.tv.radio.live.models.RadioInfoFavorite;
import com.rensato.russian.tv.radio.live.screens.RadioPlayerScreen;
import com.rensato.russian.tv.radio.live.utils.AdsManager;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.CurrentSessionCallback;
import dm.audiostreamer.MediaMetaData;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists radio stations parsed from a bundled asset, filters them by title search, toggles
 * favorites in the database, and shows an interstitial before opening the player. It hands the
 * streaming manager's state to the host's header.
 */
public class RadioListFragment extends Fragment implements OnRadioClickCallback, RefreshCallback, SearchCallback, CurrentSessionCallback {

    /**
     * Static, so every instance shares the full parsed list. Search filters from it.
     */
    public static ArrayList<MediaMetaData> mediaMetaDataOrignal;
    RecyclerView rvRadio;

    /**
     * Displayed list: null until the asset is parsed, then a shallow copy of the full list that
     * onSearch clears and refills in place, so the adapter and the streaming manager keep the same
     * object. Row positions coming from the adapter index into this list.
     */
    ArrayList<MediaMetaData> radioFiltered;
    RadioAdapter radioAdapter;
    AudioStreamingManager streamingManager;
    AdsManager adsManager;
    /**
     * The host activity when it implements RadioCallback, otherwise null; updatePlaybackState
     * checks it before use.
     */
    RadioCallback callback;
    /**
     * Latest station reported by playCurrent; playPause replays it and updatePlaybackState names
     * it to the header. Null until the manager reports a station.
     */
    private MediaMetaData currentSong;

    /**
     * Index into radioFiltered of the last tapped row, kept so the interstitial's dismissal
     * handler can open the player at it.
     */
    private int position = 0;

    private void loadRadios() {

        if (getContext() == null) return;
        // Kept for the background read, which may run after the page has left its activity.
        final Context context = getContext();
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                // The last argument makes the dialog not cancelable, so the user waits for loading
                // to finish.
                progressDialog = ProgressDialog.show(getContext(), "Loading", "Please wait", true, false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    StringBuilder textBuilder = new StringBuilder();
                    InputStream is = context.getAssets().open("temp.txt");
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is));
                    String line;
                    // Lines are joined with no separator, so the asset is parsed as one continuous
                    // '#'-separated string.
                    while ((line = reader.readLine()) != null) {
                        textBuilder.append(line);
                    }

                    // Parsing runs on this background thread, including one favorites query per
                    // station.
                    stringToData(textBuilder.toString());
                    reader.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A page that has left its activity shows nothing; its dialog went with the window.
                if (getContext() == null) return;
                progressDialog.dismiss();
                // Null only when reading the asset threw before stringToData ran; a parse that
                // skips every record still leaves an empty list.
                if (radioFiltered == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("There is some problem while loading FM radio stations.");
                    builder.setNeutralButton("OK", null);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    setMediaPlayer();
                    setAdatper();
                }
            }
        }.execute();

    }

    // Each station takes 19 '#'-separated fields: title, icon, description and stream url are picked out
    private void stringToData(String source) {
        // Replaced rather than appended, so a reload rebuilds the static list shared by every
        // instance.
        mediaMetaDataOrignal = new ArrayList<>();

        String iconUrl = null, downloadUrl = null, title = null, audioDescription = null;
        boolean isFav = false;

        // Field 0, whatever comes before the first '#', is skipped: records start at index 1.
        String[] fields = source.split("#");
        int k = 0;
        // k counts every record tried, including skipped ones, and becomes the media id, so ids
        // follow record order and can have gaps.
        for (int i = 1; i < fields.length; i++, k++) {
            try {
                iconUrl = null;
                downloadUrl = null;
                audioDescription = null;
                title = null;
                isFav = false;

                title = fields[i];
                // Offsets are relative to the record's first field: for the second record,
                // starting at index 20, title is fields[20], icon fields[21], description
                // fields[30] and url fields[35].
                iconUrl = fields[i + 1];
                downloadUrl = fields[i + 15];
                audioDescription = fields[i + 10];

                // A station counts as favorite when any stored favorite has the same title.
                if (RadioInfoFavorite.find(RadioInfoFavorite.class, "name = ?", title).size() > 0) {
                    isFav = true;
                }

                MediaMetaData metaData = new MediaMetaData();
                metaData.setMediaId(k+"");
                metaData.setMediaUrl(downloadUrl);
                metaData.setMediaTitle(title);

                iconUrl = "https://assets.example/rfm/" + iconUrl;

                metaData.setMediaArt(iconUrl);
                metaData.setMediaArtist(audioDescription);
                // The composer slot carries the favorite flag, "1" or "0", which onMarkFav flips.
                metaData.setMediaComposer(isFav ? "1" : "0");

                mediaMetaDataOrignal.add(metaData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Together with the loop's i++, this moves i forward 19 fields to the next record's
            // title.
            i += 18;
        }


        // ArrayList.clone is shallow: both lists hold the same MediaMetaData objects, so a
        // favorite flag set through the displayed list also shows in the full list.
        radioFiltered = (ArrayList<MediaMetaData>) mediaMetaDataOrignal.clone();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.radio_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = null;
        if (getActivity() instanceof RadioCallback) {
            callback = (RadioCallback) getActivity();
        }

        rvRadio = view.findViewById(R.id.rvRadio);

        // onPostExecute is posted to the main thread, which is still busy finishing this method,
        // so adsManager is set before the adapter exists and rows can call onPlayRadio.
        loadRadios();

        //Audience Network ad
        AudienceNetworkAds.initialize(getContext());
        adsManager = new AdsManager(getContext());
        adsManager.setInterstitialAd(new InterstitialAdExtendedListener() {
            @Override
            public void onRewardedAdServerSucceeded() {

            }

            @Override
            public void onRewardedAdServerFailed() {

            }

            @Override
            public void onRewardedAdCompleted() {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The next interstitial is requested before leaving; the player then gets the
                // displayed list, so after a search it receives only the matching stations.
                adsManager.requestNewInterstitial();

                Intent intent = new Intent(getContext(), RadioPlayerScreen.class);
                intent.putExtra("position", position);
                intent.putExtra("trackList", radioFiltered);
                startActivity(intent);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialActivityDestroyed() {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribing routes playCurrent and updatePlaybackState from the shared manager to this
        // fragment.
        streamingManager = AudioStreamingManager.getInstance(getContext());
        streamingManager.subscribesCallBack(this);
    }

    private void setAdatper() {
        rvRadio.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        radioAdapter = new RadioAdapter(getContext(), this, radioFiltered);
        rvRadio.setAdapter(radioAdapter);
    }

    public void setMediaPlayer() {
        streamingManager = AudioStreamingManager.getInstance(getContext());
        streamingManager.setPlayMultiple(true);
        streamingManager.setShowPlayerNotification(true);

        // The manager receives the displayed list object itself, the one onSearch later clears and
        // refills.
        streamingManager.setMediaList(radioFiltered);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onSearch(String title) {
        // Null means the list has not loaded yet, so the search is ignored.
        if (radioFiltered != null) {
            radioFiltered.clear();
        } else {
            return;
        }

        // An empty query restores every station; otherwise the match is a case-insensitive
        // substring of the title, so "fm" matches "Radio FM 1".
        if (title.isEmpty()) {
            radioFiltered.addAll(mediaMetaDataOrignal);
        } else {
            for (MediaMetaData song : mediaMetaDataOrignal) {
                if (song.getMediaTitle().toLowerCase().contains(title.toLowerCase())) {
                    radioFiltered.add(song);
                }
            }
        }

        // The whole list is refreshed because any number of rows may have come or gone.
        radioAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPlayRadio(int position) {

        this.position = position;

        //show interstitial ad in between; the player is opened on dismiss, or right away if the ad could not be shown
        if (adsManager.showAdFailed(1)) {
            Intent intent = new Intent(getContext(), RadioPlayerScreen.class);
            intent.putExtra("position", position);
            intent.putExtra("trackList", radioFiltered);
            startActivity(intent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMarkFav(int position) {
        // position indexes the displayed list, not the full one.
        MediaMetaData song = radioFiltered.get(position);

        boolean isFav = false;
        // The current state comes from the database, not the composer flag, so the toggle follows
        // what is stored.
        if (RadioInfoFavorite.find(RadioInfoFavorite.class, "name = ?", song.getMediaTitle()).size() > 0) {
            isFav = true;
        }

        if (isFav) {
            List<RadioInfoFavorite> favorites = RadioInfoFavorite.find(RadioInfoFavorite.class, "name = ?", song.getMediaTitle());
            // Every row with this title is deleted, duplicates included.
            for (RadioInfoFavorite f : favorites) {
                f.delete();
            }
        } else {
            RadioInfoFavorite radioInfoFavorite = new RadioInfoFavorite();
            radioInfoFavorite.setName(song.getMediaTitle());
            radioInfoFavorite.setIconUrl(song.getMediaArt());
            radioInfoFavorite.setExtra(song.getMediaArtist());
            radioInfoFavorite.setRadioLink(song.getMediaUrl());
            radioInfoFavorite.save();
        }

        // The flag ends opposite to what the database held: a removed favorite becomes "0", a new
        // one "1"; only that row is then redrawn.
        song.setMediaComposer(isFav ? "0" : "1");
        radioAdapter.notifyItemChanged(position);

    }

    private void showMediaInfo(MediaMetaData mediaMetaData) {
    }

    private void notifyAdapter(MediaMetaData currentMedia) {
        // Only reached after updatePlaybackState has checked that the adapter exists.
        radioAdapter.notifyPlayState(currentMedia);
    }

    /**
     * The header's play button: pauses the playing station, or plays the last one again.
     */
    public void playPause() {
        if (streamingManager.isPlaying()) {
            streamingManager.onPause();
        } else if (currentSong != null) {
            streamingManager.onPlay(currentSong);
        }
    }

    // CurrentSessionCallback
    @Override
    public void playCurrent(int indexP, MediaMetaData currentAudio) {
        // Only records the station; the header learns of it through the state updates that follow.
        currentSong = currentAudio;
    }

    @Override
    public void updatePlaybackState(int state) {
        if (currentSong == null || callback == null) {
            return;
        }
        // PAUSED and STOPPED both report a pause to the header; any other state reaches no header
        // callback but still refreshes the adapter below.
        switch (state) {
            case PlaybackStateCompat.STATE_BUFFERING:
                callback.onBuffering(currentSong.getMediaTitle());
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                callback.onPlay(currentSong.getMediaTitle());
                break;
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_STOPPED:
                callback.onPause(currentSong.getMediaTitle());
                break;
            default:
        }
        // The list may still be loading.
        if (radioAdapter != null) {
            notifyAdapter(currentSong);
        }
    }

    @Override
    public void playNext(int indexP, MediaMetaData currentAudio) {
    }

    @Override
    public void playPrevious(int indexP, MediaMetaData currentAudio) {
    }

    @Override
    public void playSongComplete() {
    }

    @Override
    public void currentSeekBarPosition(int progress) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
