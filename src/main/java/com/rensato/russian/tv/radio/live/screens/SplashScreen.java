/*
 * Launch screen. After a one-second delay it fetches the channel list and falls back to a cached
 * copy when the request or the parsing fails. It fills the shared channel lists in Utils, leaving
 * out a fixed set of names, then calls adsManager.showAdFailed(1). doAction runs either right
 * away, when that call returns true, or when the interstitial is dismissed. doAction opens the
 * menu if the terms were accepted earlier and otherwise shows the terms dialog, whose answer is
 * stored in preferences.
 */
package com.rensato.russian.tv.radio.live.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.rensato.russian.tv.radio.live.R;
import com.rensato.russian.tv.radio.live.models.Channel;
import com.rensato.russian.tv.radio.live.utils.AdsManager;
import com.rensato.russian.tv.radio.live.utils.Utils;
import com.rensato.russian.tv.radio.live.webServices.parsers.ChannelsParser;
import com.rensato.russian.tv.radio.live.webServices.rest.ApiClient;
import com.rensato.russian.tv.radio.live.webServices.rest.ApiInterface;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends Activity {

    /**
     * Created in onCreate before the delayed load is posted, so it is set by the time
     * loadMainScreen uses it.
     */
    AdsManager adsManager;

    private void doAction() {
        // agree_policy defaults to false, so a first launch shows the terms and later launches go
        // straight to the menu. finish keeps the splash out of the back stack.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (pref.getBoolean("agree_policy", false)) {
            startActivity(new Intent(this, MenuActivity.class));
            finish();
        } else {
            showPrivacy();
        }
    }

    private void loadChannels() {
        // The request runs off the main thread; Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so they can start activities and show dialogs.
        ApiInterface sInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = sInterface.getChannels();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An error status has no body, and a body that is no channel list does not
                    // parse: either goes on as a failed request, with the cached copy.
                    String data = response.body().string();
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
                    if (data != null) {
                        // Only a response that parses is cached, so the cache keeps the last good
                        // list.
                        if (ChannelsParser.parseData(SplashScreen.this, data) == null) {
                            throw new IOException("No channel list");
                        }
                        pref.edit().putString("channels_cache", data).apply();
                        parseChannels(data);
                    }
                } catch (Exception e) {
                    // Takes the same cache fallback as a network failure. The return keeps
                    // loadMainScreen from running twice, since onFailure already calls it.
                    onFailure(call, e);
                    return;
                }
                loadMainScreen();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
                // With nothing cached the Utils lists stay as they were, and the app still moves
                // on.
                String channelsCache = pref.getString("channels_cache", "");
                if (!channelsCache.isEmpty()) {
                    parseChannels(channelsCache);
                }
                loadMainScreen();
            }
        });
    }

    private void loadMainScreen() {
        // The user may have left, by Back or a rotation, while the channels loaded.
        if (isFinishing() || isDestroyed())
            return;
        // doAction runs here only when showAdFailed(1) returns true; otherwise the
        // onInterstitialDismissed callback set in onCreate runs it.
        if (adsManager.showAdFailed(1)) {
            doAction();
        }
    }

    private void parseChannels(String resp) {
        ArrayList<Channel> channelsList = ChannelsParser.parseData(this, resp);
        if (channelsList != null) {
            // mFilterList is set to the same list object, not a copy, so every channel added below
            // appears in both.
            Utils.mChannelsList = new ArrayList<>();
            Utils.mFilterList = Utils.mChannelsList;
            for (Channel channel : channelsList) {
                // A channel is kept unless its name equals, ignoring case, one of this fixed set
                // of names; kept channels are added in the parser's order.
                if (!channel.getName().equalsIgnoreCase("\u0422\u041d\u0422")
                        && !channel.getName().equalsIgnoreCase("TNT4")
                        && !channel.getName().equalsIgnoreCase("TV3")
                        && !channel.getName().equalsIgnoreCase("KHL")
                        && !channel.getName().equalsIgnoreCase("Friday")
                        && !channel.getName().equalsIgnoreCase("2x2")
                        && !channel.getName().equalsIgnoreCase("MatchTV")
                        && !channel.getName().equalsIgnoreCase("Fighter")
                        && !channel.getName().equalsIgnoreCase("\u0422\u04123")
                        && !channel.getName().equalsIgnoreCase("\u041f\u044f\u0442\u043d\u0438\u0446\u0430")
                        && !channel.getName().equalsIgnoreCase("\u041c\u0430\u0442\u0447-\u0422\u0412")
                        && !channel.getName().equalsIgnoreCase("\u041a\u0425\u041b")
                        && !channel.getName().equalsIgnoreCase("\u0411\u043e\u0435\u0446")
                        && !channel.getName().equalsIgnoreCase("\u0410\u0432\u0442\u043e \u043f\u043b\u044e\u0441")) {
                    Utils.mChannelsList.add(channel);
                }
            }
        }
    }

    private void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showPrivacy() {
        // Back cannot dismiss this dialog. Agreeing stores agree_policy and opens the menu.
        // Disagreeing closes the splash without storing anything, so the terms appear again on the
        // next launch.
        new AlertDialog.Builder(this)
                .setTitle(R.string.terms)
                .setMessage(R.string.privacy)
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
                        pref.edit().putBoolean("agree_policy", true).apply();
                        dialog.dismiss();
                        startActivity(new Intent(SplashScreen.this, MenuActivity.class));
                        finish();
                    }
                })
                .setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Window features must be requested before setContentView.
        setFullScreen();
        setContentView(R.layout.splash_screen);
        Utils.APP_CONTEXT = getApplicationContext();
        adsManager = new AdsManager(this);
        // Of all these callbacks only onInterstitialDismissed acts; it runs doAction so the app
        // moves on once the ad is closed.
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
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                doAction();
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

        // The Handler is bound to the main thread's looper, so loadChannels starts there after
        // 1000 ms. It fires even if the screen has since gone, and loadMainScreen's check covers
        // that case.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadChannels();
            }
        }, 1000);
    }
}
