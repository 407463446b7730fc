package com.ixtafen.lib.ad.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.ixtafen.lib.ad.OnAdListener;
import com.ixtafen.lib.ad.OnAdLoadCallback;
import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.ads.Ads;
import com.ixtafen.sdkx.Ad;
import com.ixtafen.sdkx.AdListener;
import com.ixtafen.sdkx.AdResult;
import com.ixtafen.sdkx.AdRevenue;
import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.sdkX;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

/**
 * Adapter onto the sdkX ad service, with the com.ixtafen.ads module registered as its ads: init
 * registers it, and the first activity created sets it up. sdkX loads its ads by itself and places
 * banners itself, so a banner parent view is not used. A full-screen ad (video, interstitial,
 * splash) reports its close once both sdkX's close event and the result of the show call have
 * arrived; it counts as shown to the end when the result is COMPLETE. sdkX has no interstitial
 * video and no native ads here.
 */
public class SdkXAdapter implements IAdAdapter<AdInfo> {

    private final List<OnAdListener<AdInfo>> listenerList = new CopyOnWriteArrayList<>();
    /**
     * Scene of the latest show of each type, carried by that type's events.
     */
    private final Map<AdType, SceneInfo> sceneMap = new ConcurrentHashMap<>();
    /**
     * The full-screen show of each type that has not closed yet.
     */
    private final Map<AdType, Pending> pendingMap = new ConcurrentHashMap<>();
    private boolean isInit = false;

    @Override
    public String getSdkName() {
        return "sdkX";
    }

    @Override
    public void init(Application application) {
        if (!isInit) {
            isInit = true;
            sdkX.setAdsComponent(Ads.INSTANCE);
            sdkX.setAdListener(new SdkXListener());
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Ads.INSTANCE.init(activity);
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public void addListener(OnAdListener<AdInfo> listener) {
        listenerList.add(listener);
    }

    @Override
    public void removeListener(OnAdListener<AdInfo> listener) {
        listenerList.remove(listener);
    }

    @Override
    public boolean hasVideoInner(Context context) {
        return sdkX.hasAd(AdType.VIDEO);
    }

    @Override
    public boolean hasInterstitialInner(Context context) {
        return sdkX.hasAd(AdType.INTERSTITIAL);
    }

    @Override
    public boolean hasInterstitialVideoInner(Context context) {
        return false;
    }

    @Override
    public boolean hasBannerInner(Context context) {
        return sdkX.hasAd(AdType.BANNER);
    }

    @Override
    public boolean hasSplashInner(Context context) {
        return sdkX.hasAd(AdType.SPLASH);
    }

    @Override
    public boolean showVideoInner(Context context, SceneInfo sceneInfo, OnAdListener<AdInfo> listener) {
        return showFullScreen(context, AdType.VIDEO, sceneInfo, listener);
    }

    @Override
    public boolean showInterstitialInner(Context context, SceneInfo sceneInfo, OnAdListener<AdInfo> listener) {
        return showFullScreen(context, AdType.INTERSTITIAL, sceneInfo, listener);
    }

    @Override
    public boolean showSplashInner(Context context, ViewGroup parent, SceneInfo sceneInfo, OnAdListener<AdInfo> listener) {
        return showFullScreen(context, AdType.SPLASH, sceneInfo, listener);
    }

    @Override
    public boolean showBannerInner(Context context, ViewGroup parent, SceneInfo sceneInfo) {
        sceneMap.put(AdType.BANNER, sceneInfo);
        sdkX.showBanner(Gravity.BOTTOM);
        return true;
    }

    @Override
    public void hideBannerInner(Context context, SceneInfo sceneInfo) {
        sdkX.hideBanner();
    }

    @Override
    public boolean showNativeInner(Context context, ViewGroup parent, SceneInfo sceneInfo) {
        return false;
    }

    @Override
    public void hideNativeInner(Context context, SceneInfo sceneInfo) {
    }

    @Override
    public int getBannerHeight(Context context) {
        return sdkX.getBannerHeight();
    }

    /**
     * sdkX loads by itself, so this only answers whether an ad of the type named by adCode
     * ("video", "interstitial", "banner", "splash") is ready.
     */
    @Override
    public void loadAdInner(Context context, String adCode, OnAdLoadCallback callback) {
        AdType type = null;
        if ("video".equals(adCode)) type = AdType.VIDEO;
        else if ("interstitial".equals(adCode)) type = AdType.INTERSTITIAL;
        else if ("banner".equals(adCode)) type = AdType.BANNER;
        else if ("splash".equals(adCode)) type = AdType.SPLASH;
        if (callback != null) {
            callback.onCallback(type != null && sdkX.hasAd(type));
        }
    }

    /**
     * Returns false, with no close event, when no ad is ready or sdkX answers FAIL during the call.
     */
    private boolean showFullScreen(Context context, AdType type, SceneInfo sceneInfo, OnAdListener<AdInfo> listener) {
        if (!sdkX.hasAd(type)) return false;
        Pending pending = new Pending(listener);
        sceneMap.put(type, sceneInfo);
        pendingMap.put(type, pending);
        sdkX.showAd(type, result -> {
            onShowResult(type, pending, result);
            return Unit.INSTANCE;
        });
        synchronized (pending) {
            pending.isReturned = true;
            if (pending.result == AdResult.FAIL && pending.closedAd == null) {
                pendingMap.remove(type, pending);
                return false;
            }
        }
        return true;
    }

    private void onShowResult(AdType type, Pending pending, AdResult result) {
        synchronized (pending) {
            pending.result = result;
            // A FAIL during the call is handled by showFullScreen. One after it returned true
            // ends the show as not completed, so the caller is not left waiting.
            if (result == AdResult.FAIL && pending.closedAd == null && pending.isReturned) {
                if (pendingMap.remove(type, pending) && pending.listener != null) {
                    pending.listener.onAdClose(toInfo(new Ad(type, "sdkX", "", null)), false);
                }
                return;
            }
        }
        tryFinish(type, pending);
    }

    private void tryFinish(AdType type, Pending pending) {
        Ad closedAd;
        boolean isComplete;
        synchronized (pending) {
            if (pending.closedAd == null || pending.result == null) return;
            if (!pendingMap.remove(type, pending)) return;
            closedAd = pending.closedAd;
            isComplete = pending.result == AdResult.COMPLETE;
        }
        AdInfo info = toInfo(closedAd);
        // The registered listeners (the controller's bookkeeping) hear the close before the
        // caller's own listener, which may ask for the next ad at once.
        for (OnAdListener<AdInfo> listener : listenerList) {
            listener.onAdClose(info, isComplete);
        }
        if (pending.listener != null) {
            pending.listener.onAdClose(info, isComplete);
        }
    }

    private AdInfo toInfo(Ad ad) {
        AdInfo info = new AdInfo();
        info.setObject(ad);
        info.setType(typeName(ad.getType()));
        info.setPlatform(ad.getPlatform());
        info.setCode(ad.getAdUnitId());
        info.setSceneInfo(sceneMap.get(ad.getType()));
        AdRevenue revenue = ad.getRevenue();
        if (revenue != null) {
            info.setRevenuePrice(revenue.getValue());
            info.setRevenueCurrencyCode(revenue.getCurrency());
        }
        info.putData("networkName", ad.getPlatform());
        info.putData("adUnitId", ad.getAdUnitId());
        return info;
    }

    private static String typeName(AdType type) {
        switch (type) {
            case VIDEO:
                return "video";
            case INTERSTITIAL:
                return "interstitial";
            case BANNER:
                return "banner";
            case SPLASH:
                return "splash";
            case NATIVE:
                return "native";
            default:
                return type.name().toLowerCase();
        }
    }

    private static class Pending {
        final OnAdListener<AdInfo> listener;
        boolean isReturned = false;
        AdResult result;
        Ad closedAd;

        Pending(OnAdListener<AdInfo> listener) {
            this.listener = listener;
        }
    }

    /**
     * Turns sdkX's events into OnAdListener events for the registered listeners and, for the
     * full-screen show in progress, for the show's own listener.
     */
    private class SdkXListener implements AdListener {

        @Override
        public void onAdLoaded(Ad ad) {
            AdInfo info = toInfo(ad);
            for (OnAdListener<AdInfo> listener : listenerList) {
                listener.onAdLoad(info);
            }
        }

        @Override
        public void onAdFailedToLoad(Ad ad, Exception error) {
            AdInfo info = toInfo(ad);
            for (OnAdListener<AdInfo> listener : listenerList) {
                listener.onAdLoadFail(info, error.getMessage());
            }
        }

        @Override
        public void onAdShown(Ad ad) {
            AdInfo info = toInfo(ad);
            for (OnAdListener<AdInfo> listener : listenerList) {
                listener.onAdShow(info);
            }
            Pending pending = pendingMap.get(ad.getType());
            if (pending != null && pending.listener != null) {
                pending.listener.onAdShow(info);
            }
        }

        /**
         * The show's FAIL result follows and ends the show.
         */
        @Override
        public void onAdFailedToShow(Ad ad, Exception error) {
            AdInfo info = toInfo(ad);
            for (OnAdListener<AdInfo> listener : listenerList) {
                listener.onAdError(info, error.getMessage());
            }
            Pending pending = pendingMap.get(ad.getType());
            if (pending != null && pending.listener != null) {
                pending.listener.onAdError(info, error.getMessage());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdInfo info = toInfo(ad);
            for (OnAdListener<AdInfo> listener : listenerList) {
                listener.onAdClick(info);
            }
        }

        @Override
        public void onAdClosed(Ad ad) {
            Pending pending = pendingMap.get(ad.getType());
            if (pending == null) {
                // A close with no show of ours in progress, e.g. a banner closed by the user.
                AdInfo info = toInfo(ad);
                for (OnAdListener<AdInfo> listener : listenerList) {
                    listener.onAdClose(info, false);
                }
                return;
            }
            synchronized (pending) {
                pending.closedAd = ad;
            }
            tryFinish(ad.getType(), pending);
        }

        @Override
        public void onAdRevenue(Ad ad) {
            AdInfo info = toInfo(ad);
            for (OnAdListener<AdInfo> listener : listenerList) {
                listener.onAdRevenuePaid(info);
            }
        }
    }
}
