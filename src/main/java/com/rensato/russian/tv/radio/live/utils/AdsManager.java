package com.rensato.russian.tv.radio.live.utils;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.rensato.russian.tv.radio.live.R;

/**
 * One Audience Network interstitial. The caller's reqId is kept so the dismissal listener can tell
 * which action offered the ad.
 */
public class AdsManager {

    private Context context;
    private InterstitialAd interstitialAd;
    private int reqId;

    public AdsManager(Context context) {
        this.context = context;
    }

    public void setInterstitialAd(InterstitialAdExtendedListener listener) {
        interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstitial_ad));
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd();
    }

    public void requestNewInterstitial() {
        interstitialAd.loadAd();
    }

    /**
     * Shows the ad when one is loaded and returns false; returns true when none could be shown,
     * so the caller goes on at once.
     */
    public boolean showAdFailed(int reqId) {
        this.reqId = reqId;
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return false;
        }
        return true;
    }

    public int getReqId() {
        return reqId;
    }
}
