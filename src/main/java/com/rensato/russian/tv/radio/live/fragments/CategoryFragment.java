/*
 * Shows the TV channel categories as a vertical list and opens the chosen category's channels in
 * ChannelListScreen. On view creation loadCategory reads an encrypted asset, decrypts it and
 * passes the text to convertStreamToData, which fills categoryChannelMap and then sets the adapter
 * on the UI thread. A click stores the item name, then either opens the category at once or, when
 * an interstitial is shown, opens it after the ad is dismissed. categoryChannelMap and name are
 * the state these steps share.
 */
package com.rensato.russian.tv.radio.live.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.pvryan.easycrypt.ECResultListener;
import com.pvryan.easycrypt.symmetric.ECSymmetric;
import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.adapters.CategoryAdapter;
import com.rensato.russian.tv.radio.live.interfaces.ChannelClickListener;
import com.rensato.russian.tv.radio.live.interfaces.RefreshCallback;
import com.rensato.russian.tv.radio.live.interfaces.SearchCallback;
import com.rensato.russian.tv.radio.live.models.Channel;
import com.rensato.russian.tv.radio.live.screens.ChannelListScreen;
import com.rensato.russian.tv.radio.live.utils.AdsManager;
import com.rensato.russian.tv.radio.live.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CategoryFragment extends Fragment implements SearchCallback, RefreshCallback, ChannelClickListener {

    RecyclerView rvCategory;
    /**
     * Maps each category name to its channels; the linked map keeps categories in the order they
     * first appear in the asset, and the adapter's list follows that order.
     */
    LinkedHashMap<String, ArrayList<Channel>> categoryChannelMap = new LinkedHashMap<>();
    AdsManager adsManager;
    /**
     * Name of the last clicked item, kept so openCategory can still find it when it runs later
     * from the ad dismiss callback.
     */
    private String name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvCategory = view.findViewById(R.id.rvCategory);
        rvCategory.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter is set at the end of parsing, inside the decrypt result, not by this call
        // itself.
        loadCategory();


        AudienceNetworkAds.initialize(getActivity());


        adsManager = new AdsManager(getContext());
        // The dismiss handler is the deferred half of onChannelClick: it requests the next
        // interstitial first, then opens the category whose name onChannelClick stored.
        adsManager.setInterstitialAd(new InterstitialAdExtendedListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adsManager.requestNewInterstitial();
                openCategory();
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

    @Override
    public void onSearch(String title) {

    }

    @Override
    public void onRefresh() {

    }

    private void loadCategory() {
        // Without a context the asset can't be read, so nothing is loaded and the list stays
        // empty.
        if (getContext() == null)
            return;

        String fileName = "tvCategoryChannels.txt";
        // Devices on Android 8.0 (API 26) or newer read a separate asset; older ones read the
        // default file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fileName = "tvCategoryChannels_oreo.txt";
        }
        String encrypted = Utils.readFileFromAssests(getContext(), fileName);
        ECSymmetric symmetric = new ECSymmetric();
        // The asset text is decrypted with the symmetric key held in Utils; it is parsed only on
        // success, while a failure is logged to Crashlytics and leaves the map empty.
        symmetric.decrypt(encrypted, Utils.SECRET_KEY, new ECResultListener() {
            @Override
            public void onProgress(int percentProgress, long processedBytes, long totalBytes) {

            }

            @Override
            public <T> void onSuccess(T result) {
                String decrypted = (String) result;
                try {
                    // The decrypted text is wrapped as a UTF-8 byte stream so the line parser can
                    // read it.
                    InputStream inputStream = new ByteArrayInputStream(decrypted.getBytes(Charset.forName("UTF-8")));
                    convertStreamToData(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage, Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        });
    }

    // Each "#EXTINF:-1," line is followed by the stream url and icon path; a "Category=" line, or
    // the end of the text, closes the channels collected for the previous category.
    private void convertStreamToData(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        ArrayList<Channel> tempList = new ArrayList<>();

        String categoryName = null;
        String line;
        while ((line = reader.readLine()) != null) {
            // For lines "Category=News", "#EXTINF:-1,First", a url line, an icon line, then
            // "Category=Sport", the map gets News → [First] and Sport starts collecting; channels
            // read before the first Category= line are dropped by the clear below.
            if (line.startsWith("#EXTINF:-1")) {
                String name = line.replace("#EXTINF:-1,", "");
                String url = reader.readLine();
                String path = reader.readLine();
                // The third line is used as a path under a fixed icon host.
                Channel channelModel = new Channel(name, url, "http://icons.example/tvicons/" + path);
                tempList.add(channelModel);
            } else if (line.startsWith("Category=")) {
                if (categoryName != null) {
                    // A copy is stored because tempList is cleared and reused for the next
                    // category; a repeated category name replaces the earlier list but keeps its
                    // first position in the map.
                    categoryChannelMap.put(categoryName, new ArrayList<>(tempList));
                }
                tempList.clear();
                categoryName = line.replace("Category=", "");
            }
        }
        // Stores the last category, which has no following Category= line to close it.
        if (categoryName != null) {
            categoryChannelMap.put(categoryName, new ArrayList<>(tempList));
        }

        reader.close();
        // Parsing can run in the decrypt callback, so the adapter is set on the UI thread, unless
        // the page has left its activity by then.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> categoryList = new ArrayList<>(categoryChannelMap.keySet());
                rvCategory.setAdapter(new CategoryAdapter(categoryList, CategoryFragment.this));
            }
        });
    }

    @Override
    public void onChannelClick(Channel channel) {
        name = channel.getName();
        // When showAdFailed(1) returns true the category opens now; otherwise openCategory waits
        // for the interstitial's dismiss callback.
        if (adsManager.showAdFailed(1)) {
            openCategory();
        }
    }

    @Override
    public void onMarkFavorite(Channel channel, boolean status) {

    }

    private void openCategory() {
        // Names not present in the map open nothing.
        if (categoryChannelMap.containsKey(name)) {
            ArrayList<Channel> category = categoryChannelMap.get(name);
            Intent intent = new Intent(getContext(), ChannelListScreen.class);
            // The list travels as an extra under "viewCategory" together with its name, so
            // ChannelListScreen needs no access to this map.
            intent.putExtra("viewCategory", category);
            intent.putExtra("categoryName", name);
            startActivity(intent);
        }
    }
}
