/*
 * Implements IAdAdapter with no ad source behind it. Every availability check and show call
 * answers false, the hide calls do nothing, and the banner height is 0. Of its state, only the
 * init flag changes.
 */
package com.ixtafen.lib.ad.adapter;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.ixtafen.lib.ad.OnAdListener;
import com.ixtafen.lib.ad.OnAdLoadCallback;
import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.SceneInfo;

/**
 * Placeholder adapter used until a real one is set: there are no ads, every show returns false
 * and no event is ever sent.
 */
public class EmptyAdAdapter implements IAdAdapter<AdInfo> {

    /**
     * Set by init and never reset, so isInit reports true from the first init call onward.
     */
    private boolean isInit = false;

    @Override
    public String getSdkName() {
        return "empty";
    }

    @Override
    public void init(Application application) {
        isInit = true;
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    /**
     * Listeners are not stored, so removeListener has nothing to remove and accepts any value,
     * including one never added.
     */
    @Override
    public void addListener(OnAdListener<AdInfo> listener) {
    }

    @Override
    public void removeListener(OnAdListener<AdInfo> listener) {
    }

    @Override
    public boolean hasVideoInner(Context context) {
        return false;
    }

    @Override
    public boolean hasInterstitialInner(Context context) {
        return false;
    }

    @Override
    public boolean hasInterstitialVideoInner(Context context) {
        return false;
    }

    @Override
    public boolean hasBannerInner(Context context) {
        return false;
    }

    @Override
    public boolean hasSplashInner(Context context) {
        return false;
    }

    @Override
    public boolean showVideoInner(Context context, SceneInfo sceneInfo, OnAdListener<AdInfo> listener) {
        return false;
    }

    @Override
    public boolean showInterstitialInner(Context context, SceneInfo sceneInfo, OnAdListener<AdInfo> listener) {
        return false;
    }

    @Override
    public boolean showSplashInner(Context context, ViewGroup parent, SceneInfo sceneInfo, OnAdListener<AdInfo> listener) {
        return false;
    }

    /**
     * The parent view is ignored, and a banner is never placed in it.
     */
    @Override
    public boolean showBannerInner(Context context, ViewGroup parent, SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public void hideBannerInner(Context context, SceneInfo sceneInfo) {
    }

    @Override
    public boolean showNativeInner(Context context, ViewGroup parent, SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public void hideNativeInner(Context context, SceneInfo sceneInfo) {
    }

    /**
     * A caller that reserves screen space by this height reserves none.
     */
    @Override
    public int getBannerHeight(Context context) {
        return 0;
    }

    /**
     * Answers at once, on the caller's thread, with false for any adCode, including null or
     * unknown codes.
     */
    @Override
    public void loadAdInner(Context context, String adCode, OnAdLoadCallback callback) {
        // With a null callback the call does nothing.
        if (callback != null) {
            callback.onCallback(false);
        }
    }
}
