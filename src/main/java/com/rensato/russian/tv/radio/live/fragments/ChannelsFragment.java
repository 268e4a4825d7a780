/*
 * Shows channels in a two-column grid and starts the player for the one tapped, offering an
 * interstitial on every second tap. loadChannels gives the adapter a copy of Utils.mFilterList;
 * onSearch refills that same list in place from Utils.mChannelsList, so the adapter only needs a
 * change notice, and onRefresh restores the copy. selectedChannel carries the tapped channel to
 * the ad dismiss callback, which plays it once the ad closes. Favorite marks are stored or removed
 * as Channel records matched by name.
 */
package com.rensato.russian.tv.radio.live.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.adapters.ChannelAdapter;
import com.rensato.russian.tv.radio.live.interfaces.ChannelClickListener;
import com.rensato.russian.tv.radio.live.interfaces.RefreshCallback;
import com.rensato.russian.tv.radio.live.interfaces.SearchCallback;
import com.rensato.russian.tv.radio.live.models.Channel;
import com.rensato.russian.tv.radio.live.screens.PlayerScreen;
import com.rensato.russian.tv.radio.live.utils.AdsManager;
import com.rensato.russian.tv.radio.live.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChannelsFragment extends Fragment implements ChannelClickListener, SearchCallback, RefreshCallback {

    RecyclerView rvCategory;

    ChannelAdapter adapter;
    ArrayList<Channel> filteredChannel = new ArrayList<>();

    /**
     * Taps since the last ad offer; it counts up to AD_SHOW_OFFSET and is then reset to 0.
     */
    private int adNotShownCount = 0;
    private final int AD_SHOW_OFFSET = 2;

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
        rvCategory = view.findViewById(R.id.rvCategory);
        rvCategory.setLayoutManager(new GridLayoutManager(getContext(), 2));

        adsManager = new AdsManager(getContext());
        adsManager.setInterstitialAd(new InterstitialAdExtendedListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adsManager.requestNewInterstitial();
                // Plays only for request id 1, the id onChannelClick passes to showAdFailed.
                if (adsManager.getReqId() == 1) {
                    PlayerScreen.startPlayer(getContext(), selectedChannel);
                }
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

        loadChannels();
    }

    private void loadChannels() {
        // clone gives a shallow copy, so searching and clearing this list leave Utils.mFilterList
        // intact while the Channel objects themselves are shared.
        filteredChannel = (ArrayList<Channel>) Utils.mFilterList.clone();
        adapter = new ChannelAdapter(this, filteredChannel, getContext());
        if (rvCategory != null) {
            rvCategory.setAdapter(adapter);
        }
    }

    @Override
    public void onChannelClick(Channel channel) {
        // With AD_SHOW_OFFSET 2: tap one makes the count 1 and plays at once; tap two makes it 2,
        // resets it to 0 and offers an ad; tap three plays at once again.
        adNotShownCount++;
        selectedChannel = channel;

        // An ad is offered only on every AD_SHOW_OFFSET-th click
        if (adNotShownCount == AD_SHOW_OFFSET) {
            adNotShownCount = 0;
            // If the ad can't be shown the channel plays here; if it is shown, the dismiss
            // callback plays selectedChannel instead.
            if (adsManager.showAdFailed(1)) {
                PlayerScreen.startPlayer(getContext(), channel);
            }
        } else {
            PlayerScreen.startPlayer(getContext(), channel);
        }
    }

    @Override
    public void onMarkFavorite(Channel channel, boolean status) {
        // Stored records whose name column equals the channel name.
        List<Channel> channels = Channel.find(Channel.class, " name = ?", channel.getName());

        String msg = status ? "Added to favorite" : "Favorite removed";

        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        // A stored match (names compared ignoring case) is deleted when unmarking and left alone
        // when marking; either way the method returns, so only a channel with no match is saved,
        // which keeps a second mark from storing a duplicate.
        for (Channel c : channels) {
            if (channel.getName().equalsIgnoreCase(c.getName())) {
                if (!status) {
                    c.delete();
                }
                return;
            }
        }
        Channel.save(channel);

    }

    @Override
    public void onRefresh() {
        loadChannels();
    }

    @Override
    public void onSearch(String title) {

        if (Utils.mChannelsList == null) {
            Toast.makeText(getContext(), "Not found", Toast.LENGTH_SHORT).show();
            return;
        }
        if (filteredChannel != null) {
            // Cleared in place rather than replaced, so the adapter, which holds this list, shows
            // the new results after notifyDataSetChanged.
            filteredChannel.clear();
        } else {
            filteredChannel = new ArrayList<>();
        }

        for (Channel channel : Utils.mChannelsList) {
            // Case-insensitive substring match; an empty title matches every channel.
            if (channel.getName().toLowerCase().contains(title.toLowerCase())) {
                filteredChannel.add(channel);
            }
        }
        if (adapter != null && rvCategory != null) {
            adapter.notifyDataSetChanged();
        } else if (rvCategory != null) {
            rvCategory.setAdapter(new ChannelAdapter(this, filteredChannel, getContext()));
        }
    }
}
