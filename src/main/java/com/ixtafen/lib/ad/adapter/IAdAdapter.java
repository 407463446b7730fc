package com.ixtafen.lib.ad.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.ixtafen.lib.ad.OnAdListener;
import com.ixtafen.lib.ad.OnAdLoadCallback;
import com.ixtafen.lib.ad.info.SceneInfo;

/**
 * 广告适配器: the bridge from IxtafenAd to one ad SDK. IxtafenAd makes every decision; an adapter
 * only forwards. Show calls return whether the show started. Listeners added with addListener get
 * every ad event; the listener passed to a show call gets the events of that show.
 */
public interface IAdAdapter<T> {

    String getSdkName();

    void init(Application application);

    boolean isInit();

    void addListener(OnAdListener<T> listener);

    void removeListener(OnAdListener<T> listener);

    default void onCreate(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onResume(Activity activity) {
    }

    default void onDestroy(Activity activity) {
    }

    default Context attachBaseContext(Context newBase, Activity activity) {
        return newBase;
    }

    boolean hasVideoInner(Context context);

    boolean hasInterstitialInner(Context context);

    boolean hasInterstitialVideoInner(Context context);

    boolean hasBannerInner(Context context);

    boolean hasSplashInner(Context context);

    boolean showVideoInner(Context context, SceneInfo sceneInfo, OnAdListener<T> listener);

    boolean showInterstitialInner(Context context, SceneInfo sceneInfo, OnAdListener<T> listener);

    boolean showSplashInner(Context context, ViewGroup parent, SceneInfo sceneInfo, OnAdListener<T> listener);

    /**
     * @param parent may be null; the SDK then places the banner itself
     */
    boolean showBannerInner(Context context, ViewGroup parent, SceneInfo sceneInfo);

    void hideBannerInner(Context context, SceneInfo sceneInfo);

    boolean showNativeInner(Context context, ViewGroup parent, SceneInfo sceneInfo);

    void hideNativeInner(Context context, SceneInfo sceneInfo);

    int getBannerHeight(Context context);

    void loadAdInner(Context context, String adCode, OnAdLoadCallback callback);
}
