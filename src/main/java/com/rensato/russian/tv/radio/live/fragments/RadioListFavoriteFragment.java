/*
 * Lists saved favorite radio stations and opens RadioPlayerScreen with the list and the tapped
 * position. Stored RadioInfoFavorite records are turned into MediaMetaData tracks held in
 * mediaMetaDataOrignal, and radioFiltered, a copy of it, is the list shared by the adapter, the
 * audio streaming manager and the player intent. Search filters radioFiltered in place, while
 * unmarking a favorite deletes its records and reloads everything. position carries the tapped
 * index to the ad dismiss callback, which starts the player after an interstitial.
 */
package com.rensato.russian.tv.radio.live.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import dm.audiostreamer.MediaMetaData;

import java.util.ArrayList;
import java.util.List;

public class RadioListFavoriteFragment extends Fragment implements OnRadioClickCallback, RefreshCallback, SearchCallback {

    private MediaMetaData currentSong;
    RadioAdapter radioAdapter;

    ArrayList<MediaMetaData> mediaMetaDataOrignal, radioFiltered;

    RecyclerView rvRadio;

    AudioStreamingManager streamingManager;
    /**
     * Set only when the host activity implements RadioCallback; stays null otherwise.
     */
    private RadioCallback radioCallback = null;

    AdsManager adsManager;

    /**
     * Index into radioFiltered of the last tapped station, read later by the dismiss callback.
     */
    private int position = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.radio_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AudienceNetworkAds.initialize(getActivity());


        if (this.getActivity() instanceof RadioCallback) {
            radioCallback = (RadioCallback) this.getActivity();
        }


        rvRadio = view.findViewById(R.id.rvRadio);


        mediaMetaDataOrignal = loadRadios();
        // radioFiltered must exist before setMediaPlayer and setAdatper, which both take it.
        radioFiltered = (ArrayList<MediaMetaData>) mediaMetaDataOrignal.clone();
        setMediaPlayer();
        setAdatper();

        adsManager = new AdsManager(getContext());
        adsManager.setInterstitialAd(new InterstitialAdExtendedListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adsManager.requestNewInterstitial();
                Intent intent = new Intent(getContext(), RadioPlayerScreen.class);
                intent.putExtra("position", position);
                // Sends the filtered list as it stands when the ad closes, with the index saved in
                // onPlayRadio.
                intent.putExtra("trackList", radioFiltered);
                startActivity(intent);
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

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialActivityDestroyed() {

            }

            @Override
            public void onRewardedAdCompleted() {

            }

            @Override
            public void onRewardedAdServerSucceeded() {

            }

            @Override
            public void onRewardedAdServerFailed() {

            }

        });
    }

    private ArrayList<MediaMetaData> loadRadios() {
        ArrayList<MediaMetaData> tracks = new ArrayList<>();
        // Any exception while reading or converting ends the loop and returns the tracks built so
        // far, possibly none.
        try {


            List<RadioInfoFavorite> favoriteList = RadioInfoFavorite.listAll(RadioInfoFavorite.class);


            for (RadioInfoFavorite radio : favoriteList) {
                MediaMetaData mediaTrack = new MediaMetaData();
                // Each track takes its url, title, art and artist from the stored record's link,
                // name, icon url and extra.
                mediaTrack.setMediaId("");
                mediaTrack.setMediaUrl(radio.getRadioLink());
                mediaTrack.setMediaTitle(radio.getName());
                mediaTrack.setMediaArt(radio.getIconUrl());
                mediaTrack.setMediaArtist(radio.getExtra());
                mediaTrack.setMediaComposer("1");
                tracks.add(mediaTrack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tracks;
    }

    @Override
    public void onMarkFav(int index) {
        // index is a position in the filtered list, so it names the station the user sees even
        // while a search is active.
        MediaMetaData mediaMetaData = radioFiltered.get(index);

        // Records are found by a name column equal to the track title; every match is deleted,
        // then onRefresh reloads the list, which also drops any active search filter.
        boolean found = RadioInfoFavorite.find(RadioInfoFavorite.class, "name = ?", mediaMetaData.getMediaTitle()).size() > 0;
        if (found) {
            List<RadioInfoFavorite> fav = RadioInfoFavorite.find(RadioInfoFavorite.class, "name = ?", mediaMetaData.getMediaTitle());
            for (RadioInfoFavorite radioInfoFavorite : fav) {
                radioInfoFavorite.delete();
            }

        }
        onRefresh();
    }

    @Override
    public void onPlayRadio(int position) {
        this.position = position;
        // When the ad can't be shown the player opens at once; otherwise the dismiss callback
        // opens it using this.position.
        if (adsManager.showAdFailed(1)) {
            Intent intent = new Intent(getContext(), RadioPlayerScreen.class);
            intent.putExtra("position", position);
            intent.putExtra("trackList", radioFiltered);
            startActivity(intent);
        }

    }

    @Override
    public void onRefresh() {
        mediaMetaDataOrignal = loadRadios();
        // A fresh copy and a new adapter replace the old ones, so the list shows the reloaded
        // favorites.
        radioFiltered = (ArrayList<MediaMetaData>) mediaMetaDataOrignal.clone();
        setAdatper();
    }

    @Override
    public void onSearch(String title) {
        radioFiltered.clear();
        // An empty title restores every station; otherwise titles are matched by case-insensitive
        // substring.
        if (title.isEmpty()) {
            radioFiltered.addAll(mediaMetaDataOrignal);
        } else {
            for (MediaMetaData mediaMetaData : mediaMetaDataOrignal) {
                if (mediaMetaData.getMediaTitle().toLowerCase().contains(title.toLowerCase())) {
                    radioFiltered.add(mediaMetaData);
                }
            }
        }

        // The adapter holds radioFiltered itself, so a change notice is enough.
        radioAdapter.notifyDataSetChanged();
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
        // Gives the manager radioFiltered as its playlist; this runs only from onViewCreated, with
        // the list built there.
        streamingManager.setMediaList(radioFiltered);
    }
}
