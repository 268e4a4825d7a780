/*
 * Lists the channels saved as favorites and plays the tapped one, showing an interstitial before
 * play whenever one can be shown. loadChannels reads every stored Channel record, flags each as
 * favorite and keeps them in orignalChannels, with filteredChannel a copy given to the adapter.
 * Search and unmarking change filteredChannel in place and notify the adapter, while onRefresh
 * reloads from storage. selectedChannel carries the tapped channel to the ad dismiss callback.
 */
package com.rensato.russian.tv.radio.live.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.adapters.ChannelAdapter;
import com.rensato.russian.tv.radio.live.interfaces.ChannelClickListener;
import com.rensato.russian.tv.radio.live.interfaces.RefreshCallback;
import com.rensato.russian.tv.radio.live.interfaces.SearchCallback;
import com.rensato.russian.tv.radio.live.models.Channel;
import com.rensato.russian.tv.radio.live.screens.PlayerScreen;
import com.rensato.russian.tv.radio.live.utils.AdsManager;

import java.util.ArrayList;
import java.util.List;

public class FavortieFragment extends Fragment implements ChannelClickListener, SearchCallback, RefreshCallback {

    RecyclerView rvCategory;
    ArrayList<Channel> orignalChannels, filteredChannel;
    AdsManager adsManager;

    private Channel selectedChannel;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channels, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AudienceNetworkAds.initialize(getActivity());


        rvCategory = view.findViewById(R.id.rvCategory);
        rvCategory.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Must run after rvCategory is set, since loadChannels returns early without it, and
        // onSearch and onMarkFavorite use the lists it creates.
        loadChannels();

        adsManager = new AdsManager(getContext());
        adsManager.setInterstitialAd(new InterstitialAdExtendedListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adsManager.requestNewInterstitial();
                // Plays the channel stored by onChannelClick once the ad closes.
                PlayerScreen.startPlayer(getContext(), selectedChannel);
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

    private void loadChannels() {
        if (rvCategory == null)
            return;
        orignalChannels = new ArrayList<>();
        List<Channel> listTemp = Channel.listAll(Channel.class);
        for (Channel channel : listTemp) {
            // Every record this page loads counts as a favorite, so the flag is set on each one.
            channel.setFavorite(true);
        }
        orignalChannels.addAll(listTemp);
        // Shallow copy: the two lists share Channel objects but can be filtered independently.
        filteredChannel = (ArrayList<Channel>) orignalChannels.clone();
        rvCategory.setAdapter(new ChannelAdapter(this, filteredChannel, getContext()));
    }

    @Override
    public void onChannelClick(Channel channel) {
        selectedChannel = channel;
        // Without an ad the channel plays now; otherwise the dismiss callback plays it.
        if (adsManager.showAdFailed(1)) {
            PlayerScreen.startPlayer(getContext(), selectedChannel);
        }
    }

    @Override
    public void onMarkFavorite(Channel channel, boolean status) {
        List<Channel> channels = Channel.find(Channel.class, " name = ?", channel.getName());

        String msg = status? "Added to favorite" : "Favorite removed";

        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        // Here a mark always removes: every stored record with the same name, ignoring case, is
        // deleted whatever status says, and the channel then leaves both lists.
        for (Channel c : channels) {
            if (channel.getName().equalsIgnoreCase(c.getName())) {
                c.delete();
            }
        }
        filteredChannel.remove(channel);
        orignalChannels.remove(channel);
        // Both lists drop the object, so a later search won't bring it back.
        rvCategory.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        loadChannels();
    }

    @Override
    public void onSearch(String title) {
        // Filters orignalChannels by case-insensitive substring into the adapter's own list; an
        // empty title restores all favorites.
        filteredChannel.clear();
        for (Channel channel : orignalChannels) {
            if (channel.getName().toLowerCase().contains(title.toLowerCase())) {
                filteredChannel.add(channel);
            }
        }
        rvCategory.getAdapter().notifyDataSetChanged();
    }
}
