/*
 * Routes all of the app's ad calls through one static facade to a single pluggable adapter, with
 * an optional controller that can veto each request. init must run once before ads are shown. It
 * starts the core, picks the adapter (one set through setAdAdapter, else a class named by
 * AdConfigManager, else the empty adapter), initialises it and registers MyOnAdListener. Each show
 * method asks the controller, samples availability, may send an "ad_call" message, delegates to
 * the adapter and logs the result. MyOnAdListener turns adapter events into analytics messages,
 * counting events, controller notifications and mediation revenue reports, and AdServiceImp
 * reports this shared static state to the debug console.
 */
package com.ixtafen.lib.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixtafen.lib.ad.adapter.EmptyAdAdapter;
import com.ixtafen.lib.ad.adapter.IAdAdapter;
import com.ixtafen.lib.ad.controller.IAdController;
import com.ixtafen.lib.ad.helper.AdmobHelper;
import com.ixtafen.lib.ad.helper.EwPolicyHelper;
import com.ixtafen.lib.ad.helper.MaxHelper;
import com.ixtafen.lib.ad.helper.TopOnHelper;
import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.EventOLConfig;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.lib.ad.manager.AdConfigManager;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;
import com.ixtafen.lib.event.IxtafenEvent;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.lib.message.IxtafenMessage;
import com.ixtafen.lib.message.MessageData;
import com.ixtafen.lib.message.MessageParam;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告核心类，处理广告相关
 */
public class IxtafenAd {

    /**
     * Starts as the empty adapter so every delegating method has a target even before init. It is
     * replaced by setAdAdapter or by the class named in the ad config during init.
     */
    private static IAdAdapter<AdInfo> mAdAdapter = new EmptyAdAdapter();
    /**
     * Optional policy gate; while it is null, show and canShowAd calls skip the policy step and
     * depend only on the adapter. Each method reads it once into a local, so one call sees a
     * single controller.
     */
    private static IAdController mAdControl;
    /**
     * Per-event switches read through get(); ad_call, ad_load_fail, ad_load_start, ad_load and
     * ad_error messages are sent only when their switch is on.
     */
    private static final EventOLConfig eventOLConfig = new EventOLConfig();
    /**
     * Guards init so its body runs at most once; getAndSet makes the test and the set one atomic
     * step.
     */
    private static final AtomicBoolean isInit = new AtomicBoolean(false);
    private static final Config mConfig = new Config();
    /**
     * Wall-clock milliseconds at the first init; onAdLoadStart reports whole seconds elapsed since
     * this moment.
     */
    private static long firstStartTime = 0;
    /**
     * One-shot flag consumed by the next interstitial request that reaches the controller branch
     * in showInterstitial.
     */
    private static boolean isSkipInsOnce = false;

    /*======================================= 初始化、管理、设置、使用等相关方法 ==========================================*/
    /**
     * 设置广告适配器
     */
    public static void setAdAdapter(IAdAdapter<AdInfo> adAdapter) {
        // Call this before init for full effect: init is what initialises the adapter and attaches
        // MyOnAdListener, so an adapter swapped in later receives neither. A non-empty adapter set
        // here also stops initAdapter from loading the configured class.
        mAdAdapter = adAdapter;
    }

    /**
     * IxtafenAd初始化
     */
    public static void init(Application application) {
        // getAndSet returns the previous value, so only the first caller enters; later calls
        // return without touching the adapter.
        if (!isInit.getAndSet(true)) {
            // Captured first so the ad_request counting event measures time from SDK start.
            firstStartTime = System.currentTimeMillis();
            IxtafenCore.init(application);
            // Must run before the adapter is used below, because it may replace mAdAdapter; the
            // log line after it names the adapter actually chosen.
            initAdapter(application);
            IxtafenLog.logSdkInfo("【广告】初始化成功:" + mAdAdapter.getSdkName());
            mAdAdapter.init(application);
            // Attaches the internal listener that feeds analytics and the controller; without it
            // no ad_show, ad_revenue or similar messages are sent.
            mAdAdapter.addListener(new MyOnAdListener());

            // 注册服务
            if (IxtafenCore.isDebug()) {
                IxtafenConsole.registerService("ad", new AdServiceImp());
            }
        }
    }

    /**
     * Loads the adapter named in the ad config, but only while no adapter has been set from code.
     */
    private static void initAdapter(Application application) {
        // 初始化配置管理器
        AdConfigManager.init(application);

        // If the config is missing or names no class, mAdAdapter keeps its current value, which is
        // the empty adapter unless setAdAdapter ran.
        if (AdConfigManager.isNotNull()) {
            // 是否使用自定义
            if (mAdAdapter instanceof EmptyAdAdapter) {
                String className = AdConfigManager.getAdapterClazz();
                if (className != null) {
                    mAdAdapter = createAdapter(className);
                }
            }
        }
    }

    private static IAdAdapter<AdInfo> createAdapter(String className) {
        try {
            // The class needs an accessible no-argument constructor. The listed reflection
            // failures are printed and give the empty adapter. A class that does not implement
            // IAdAdapter throws ClassCastException at the cast, which is not caught here.
            return (IAdAdapter<AdInfo>) Class.forName(className).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return new EmptyAdAdapter();
    }

    public static Config getConfig() {
        return mConfig;
    }


    /**
     * 是否已经初始化
     */
    public static boolean isInit() {
        // Reports the adapter's own state rather than the isInit flag, so the answer depends on
        // the adapter, not on whether init was called.
        return mAdAdapter.isInit();
    }

    public static void agreePrivacy(Application application) {
    }

    /**
     * 同步Activity状态
     */
    public static void onCreate(Activity activity) {
        // Lifecycle callbacks are forwarded unchanged to whichever adapter is current at the time
        // of the call.
        mAdAdapter.onCreate(activity);
    }

    /**
     * 同步Activity状态
     */
    public static void onPause(Activity activity) {
        mAdAdapter.onPause(activity);
    }

    /**
     * 同步Activity状态
     */
    public static void onResume(Activity activity) {
        mAdAdapter.onResume(activity);
    }

    /**
     * 同步Activity状态
     */
    public static void onDestroy(Activity activity) {
        mAdAdapter.onDestroy(activity);
    }

    /**
     * 同步Activity状态
     */
    public static Context attachBaseContext(Context newBase, Activity activity) {
        // Returns whatever context the adapter produces, so the caller's attachBaseContext should
        // pass this result on.
        return mAdAdapter.attachBaseContext(newBase, activity);
    }
    /*===========================================================================================*/


    /*============================== 针对广告策略 ================================================*/

    /**
     * 针对广告策略
     */
    public static void setAdController(IAdController adControl) {
        // Can be set or cleared at any time; each later request reads the value current at that
        // moment.
        mAdControl = adControl;
    }

    /**
     * 跳过一次插屏
     */
    public static void skipInterstitialOnce() {
        // Only an interstitial request with a non-must-be scene and a non-null controller consumes
        // this flag; other requests leave it set.
        isSkipInsOnce = true;
    }
    /*===========================================================================================*/

    /*====================================== 有没有视频、插屏、旗帜、原生 ===================================================*/

    /**
     * 有没有视频广告
     */
    public static boolean hasVideo(Context context) {
        // Asks the adapter directly; unlike canShowAd, no controller check is applied here or in
        // the two methods below.
        boolean hasVideo = mAdAdapter.hasVideoInner(context);
        IxtafenLog.logAdInfo("【hasVideo】" + mAdAdapter.getSdkName() + ":" + hasVideo);
        return hasVideo;
    }

    /**
     * 有没有插屏广告
     */
    public static boolean hasInterstitial(Context context) {
        boolean hasInterstitial = mAdAdapter.hasInterstitialInner(context);
        IxtafenLog.logAdInfo("【hasInterstitial】" + mAdAdapter.getSdkName() + ":" + hasInterstitial);
        return hasInterstitial;
    }

    /**
     * 有没有Banner广告
     */
    public static boolean hasBanner(Context context) {
        boolean hasBanner = mAdAdapter.hasBannerInner(context);
        IxtafenLog.logAdInfo("【hasBanner】" + mAdAdapter.getSdkName() + ":" + hasBanner);
        return hasBanner;
    }

    /**
     * 可不可以展示广告
     *
     * @param adTypeName 广告类型
     */
    public static boolean canShowAd(Context context, String adTypeName) {
        // Uses a freshly built SceneInfo, so the controller decides without any scene or ad id
        // supplied by the caller.
        return canShowAd(context, adTypeName, new SceneInfo());
    }

    /**
     * 可不可以展示广告
     *
     * @param sceneInfo 场景
     * @param adTypeName 广告类型
     */
    public static boolean canShowAd(Context context, String adTypeName, SceneInfo sceneInfo) {
        IAdController adController = mAdControl;
        // A must-be scene bypasses the controller entirely. Otherwise the controller's per-type
        // answer can veto, and an unrecognised type is never vetoed. For example, "interstitial"
        // with canShowInterstitial returning false gives false without asking the adapter. A null
        // adTypeName throws NullPointerException in whichever string switch it reaches first.
        if (!sceneInfo.isMustBe() && adController != null) {
            boolean isControl;
            switch (adTypeName) {
                case "video":
                    isControl = adController.canShowVideo(sceneInfo);
                    break;
                case "interstitial":
                    isControl = adController.canShowInterstitial(sceneInfo);
                    break;
                case "interstitial_video":
                    isControl = adController.canShowInterstitialVideo(sceneInfo);
                    break;
                case "banner":
                    isControl = adController.canShowBanner(sceneInfo);
                    break;
                case "native":
                    isControl = adController.canShowNative(sceneInfo);
                    break;
                case "splash":
                    isControl = adController.canShowSplash(sceneInfo);
                    break;
                default:
                    isControl = true;
            }
            if (!isControl) return false;
        }
        // Passing the policy only permits the request; the result still depends on the adapter
        // actually having that ad type available.
        return hasAd(context, adTypeName);
    }

    /**
     * Maps a type name to the adapter's availability query. "native" and any unrecognised name
     * always report true, so for them the result reflects no adapter state.
     */
    public static boolean hasAd(Context context, String adTypeName) {
        boolean hasAd;
        switch (adTypeName) {
            case "video":
                hasAd = mAdAdapter.hasVideoInner(context);
                break;
            case "interstitial":
                hasAd = mAdAdapter.hasInterstitialInner(context);
                break;
            case "interstitial_video":
                hasAd = mAdAdapter.hasInterstitialVideoInner(context);
                break;
            case "banner":
                hasAd = mAdAdapter.hasBannerInner(context);
                break;
            case "native":
                hasAd = true;
                break;
            case "splash":
                hasAd = mAdAdapter.hasSplashInner(context);
                break;
            default:
                hasAd = true;
        }
        IxtafenLog.logAdInfo("【has" + adTypeName + "】" + mAdAdapter.getSdkName() + ":" + hasAd);
        return hasAd;
    }
    /*===========================================================================================*/


    /*====================================== 展示视频、插屏、旗帜、原生 ===================================================*/

    /**
     * 展示视频广告
     */
    public static boolean showVideo(Context context, SceneInfo sceneInfo, OnAdListener<AdInfo> listener) {
        IAdController adController = mAdControl;
        // Unlike showInterstitial, the scene's must-be flag is not checked here, so a controller
        // veto applies to every video request.
        if (adController != null && !adController.canShowVideo(sceneInfo)) {
            IxtafenLog.logAdInfo("【showVideo】" + mAdAdapter.getSdkName() + ":false:不满足广告策略控制器条件");
            return false;
        }

        // Availability is sampled before the show and used only for the ad_call message; the show
        // call below is made whether it is true or false.
        boolean hasVideo = mAdAdapter.hasVideoInner(context);
        // ad_call is sent only when automatic events are allowed and the video switch in the event
        // config is on.
        if (SdkManager.canAutoEvent() && eventOLConfig.get().onAdCallVideo) {
            MessageData.Builder builder = new MessageData.Builder();
            builder.put(MessageParam.Ad.SCENE_ID, sceneInfo.getSceneId());
            builder.put(MessageParam.Ad.AD_ID, sceneInfo.getAdId());
            builder.put(MessageParam.Ad.AD_TYPE, "video");
            builder.put(MessageParam.Ad.HAS_AD, hasVideo);
            IxtafenMessage.sendAdMsg("ad_call", builder.build());
        }
        boolean isShow = mAdAdapter.showVideoInner(context, sceneInfo, listener);
        IxtafenLog.logAdInfo("【showVideo】" + mAdAdapter.getSdkName() + ":" + isShow);
        // A failed show triggers a network check only when the local config enables automatic
        // checking and the EW policy module is present.
        if (!isShow && IxtafenCore.getSdkLocalConfig().isAutoCheckNetwork() && SdkManager.hasEwPolicy()) {
            EwPolicyHelper.checkNetwork(context);
        }
        return isShow;
    }

    /**
     * 广告视频的播放时机
     */
    public static boolean showVideo(Context context, SceneInfo sceneInfo, OnAdVideoCallback<AdInfo> callback) {
        // Wraps the callback in a listener that forwards only onAdClose, passing along whether the
        // video played to the end.
        return showVideo(context, sceneInfo, new OnAdListener<AdInfo>() {
            @Override
            public void onAdClose(AdInfo extra, boolean isShowUntilComplete) {
                callback.onCallback(extra, isShowUntilComplete);
            }
        });
    }

    /**
     * 广告视频的播放时机
     */
    public static boolean showVideo(Context context, String adsId, OnAdVideoCallback<AdInfo> callback) {
        // Builds a scene that carries only the given ad id.
        SceneInfo sceneInfo = new SceneInfo.Builder().setAdId(adsId).build();
        return showVideo(context, sceneInfo, new OnAdListener<AdInfo>() {
            @Override
            public void onAdClose(AdInfo extra, boolean isShowUntilComplete) {
                callback.onCallback(extra, isShowUntilComplete);
            }
        });
    }

    /**
     * 展示插屏广告
     */
    public static boolean showInterstitial(Context context, SceneInfo sceneInfo, OnAdInterstitialCallback<AdInfo> callback) {
        IAdController adController = mAdControl;
        // A must-be scene or a missing controller skips both the policy and the skip flag.
        // Otherwise the controller is asked first, and the request fails if it refuses or if the
        // skip flag is set. The flag is cleared in either case, so a refusal also uses up a
        // pending skip. For example, skip set and controller allowing gives false once, and the
        // next call proceeds normally.
        if (!sceneInfo.isMustBe() && adController != null && (!adController.canShowInterstitial(sceneInfo) || isSkipInsOnce)) {
            if (isSkipInsOnce) {
                IxtafenLog.logAdInfo("【showInterstitial】" + mAdAdapter.getSdkName() + ":false:跳过一次插屏");
            } else {
                IxtafenLog.logAdInfo("【showInterstitial】" + mAdAdapter.getSdkName() + ":false:不满足广告策略控制器条件");
            }
            isSkipInsOnce = false;
            return false;
        }

        // Sampled only to fill the ad_call message; the adapter is asked to show either way.
        boolean hasInterstitial = mAdAdapter.hasInterstitialInner(context);
        if (SdkManager.canAutoEvent() && eventOLConfig.get().onAdCallInterstitial) {
            MessageData.Builder builder = new MessageData.Builder();
            builder.put(MessageParam.Ad.SCENE_ID, sceneInfo.getSceneId());
            builder.put(MessageParam.Ad.AD_ID, sceneInfo.getAdId());
            builder.put(MessageParam.Ad.AD_TYPE, "interstitial");
            builder.put(MessageParam.Ad.HAS_AD, hasInterstitial);
            IxtafenMessage.sendAdMsg("ad_call", builder.build());
        }
        // The caller's callback receives only the AdInfo; the completion flag from onAdClose is
        // dropped for interstitials.
        boolean isShow = mAdAdapter.showInterstitialInner(context, sceneInfo, new OnAdListener<AdInfo>() {
            @Override
            public void onAdClose(AdInfo extra, boolean isShowUntilComplete) {
                callback.onCallback(extra);
            }
        });
        IxtafenLog.logAdInfo("【showInterstitial】" + mAdAdapter.getSdkName() + ":" + isShow);
        return isShow;
    }

    public static boolean showInterstitial(Context context) {
        // Uses a fresh scene and a callback that does nothing, as do the two overloads below where
        // a value is not supplied.
        return showInterstitial(context, new SceneInfo(), adInfo -> { });
    }

    public static boolean showInterstitial(Context context, OnAdInterstitialCallback<AdInfo> callback) {
        return showInterstitial(context, new SceneInfo(), callback);
    }

    public static boolean showInterstitial(Context context, SceneInfo sceneInfo) {
        return showInterstitial(context, sceneInfo, adInfo -> { });
    }

    /**
     * 展示开屏广告
     *
     * @param context 上下文
     * @param parent 父布局
     * @param callback 回调
     */
    public static boolean showSplash(Context context, ViewGroup parent, OnAdSplashCallback<AdInfo> callback) {
        return showSplash(context, new SceneInfo(), parent, callback);
    }

    /**
     * 展示开屏
     */
    public static boolean showSplash(Context context, SceneInfo sceneInfo, ViewGroup parent, OnAdSplashCallback<AdInfo> callback) {
        IAdController adControl = mAdControl;
        // As with video, the must-be flag is not consulted; any controller veto ends the request.
        if (adControl != null && !adControl.canShowSplash(sceneInfo)) {
            IxtafenLog.logAdInfo("【showSplash】" + mAdAdapter.getSdkName() + ":false:不满足广告策略控制器条件");
            return false;
        }

        // Sampled only to fill the ad_call message; the show call is made regardless.
        boolean hasSplash = mAdAdapter.hasSplashInner(context);
        if (SdkManager.canAutoEvent() && eventOLConfig.get().onAdCallSplash) {
            MessageData.Builder builder = new MessageData.Builder();
            builder.put(MessageParam.Ad.SCENE_ID, sceneInfo.getSceneId());
            builder.put(MessageParam.Ad.AD_ID, sceneInfo.getAdId());
            builder.put(MessageParam.Ad.AD_TYPE, "splash");
            builder.put(MessageParam.Ad.HAS_AD, hasSplash);
            IxtafenMessage.sendAdMsg("ad_call", builder.build());
        }
        // Close is forwarded with its completion flag, and the parent ViewGroup is passed through
        // to the adapter unchanged.
        boolean isShow = mAdAdapter.showSplashInner(context, parent, sceneInfo, new OnAdListener<AdInfo>() {
            @Override
            public void onAdClose(AdInfo extra, boolean isShowUntilComplete) {
                callback.onCallback(extra, isShowUntilComplete);
            }
        });
        IxtafenLog.logAdInfo("【showSplash】" + mAdAdapter.getSdkName() + ":" + isShow);
        return isShow;
    }

    /**
     * 展示旗帜广告
     */
    public static boolean showBanner(Context context, ViewGroup parent) {
        return showBanner(context, new SceneInfo(), parent);
    }

    /**
     * 展示旗帜广告
     */
    public static boolean showBanner(Context context, SceneInfo sceneInfo, ViewGroup parent) {
        IAdController adControl = mAdControl;
        // Same controller gate as splash: no must-be bypass.
        if (adControl != null && !adControl.canShowBanner(sceneInfo)) {
            IxtafenLog.logAdInfo("【showBanner】" + mAdAdapter.getSdkName() + ":false:不满足广告策略控制器条件");
            return false;
        }

        boolean hasBanner = mAdAdapter.hasBannerInner(context);
        if (SdkManager.canAutoEvent() && eventOLConfig.get().onAdCallBanner) {
            MessageData.Builder builder = new MessageData.Builder();
            builder.put(MessageParam.Ad.SCENE_ID, sceneInfo.getSceneId());
            builder.put(MessageParam.Ad.AD_ID, sceneInfo.getAdId());
            builder.put(MessageParam.Ad.AD_TYPE, "banner");
            builder.put(MessageParam.Ad.HAS_AD, hasBanner);
            IxtafenMessage.sendAdMsg("ad_call", builder.build());
        }
        // Banner shows take no per-call listener; banner events reach code only through listeners
        // registered on the adapter, such as MyOnAdListener.
        boolean isShow = mAdAdapter.showBannerInner(context, parent, sceneInfo);
        IxtafenLog.logAdInfo("【showBanner】" + mAdAdapter.getSdkName() + ":" + isShow);
        return isShow;
    }

    public static void hideBanner(Context context) {
        hideBanner(context, new SceneInfo());
    }

    public static void hideBanner(Context context, SceneInfo sceneInfo) {
        // No controller check applies: hiding always reaches the adapter.
        mAdAdapter.hideBannerInner(context, sceneInfo);
        IxtafenLog.logAdInfo("【hideBanner】" + mAdAdapter.getSdkName());
    }

    public static boolean showNative(Context context, ViewGroup parent, String adsId) {
        SceneInfo sceneInfo = new SceneInfo.Builder().setAdId(adsId).build();
        return showNative(context, sceneInfo, parent);
    }

    /**
     * 展示原生广告
     */
    public static boolean showNative(Context context, SceneInfo sceneInfo, ViewGroup parent) {
        IAdController adControl = mAdControl;
        // Native requests skip the availability sample and the ad_call message, so the adapter's
        // return value alone decides.
        if (adControl != null && !adControl.canShowNative(sceneInfo)) {
            IxtafenLog.logAdInfo("【showNative】" + mAdAdapter.getSdkName() + ":false:不满足广告策略控制器条件");
            return false;
        }

        boolean isShow = mAdAdapter.showNativeInner(context, parent, sceneInfo);
        IxtafenLog.logAdInfo("【showNative】" + mAdAdapter.getSdkName() + ":" + isShow);
        return isShow;
    }

    public static void hideNative(Context context, SceneInfo sceneInfo) {
        mAdAdapter.hideNativeInner(context, sceneInfo);
    }
    /*===========================================================================================*/


    /*====================================== 监听广告事件、获取广告高度 ===================================================*/
    /**
     * 添加广告监听
     */
    public static void addAdListener(OnAdListener<AdInfo> listener) {
        mAdAdapter.addListener(listener);
    }

    /**
     * 移除广告监听
     */
    public static void removeAdListener(OnAdListener<AdInfo> listener) {
        mAdAdapter.removeListener(listener);
    }

    /**
     * 获取广告栏高度
     */
    public static int getBannerHeight(Context context) {
        return mAdAdapter.getBannerHeight(context);
    }
    /*===========================================================================================*/


    /*====================================== 手动加载广告 ===================================================*/
    /**
     * 手动加载广告
     * @param adCode 广告位
     * @param listener 加载回调
     */
    public static void loadAd(Context context, String adCode, OnAdLoadCallback listener) {
        // Manual load by ad code; the outcome arrives through the callback, not a return value.
        mAdAdapter.loadAdInner(context, adCode, listener);
    }
    /*===========================================================================================*/


    private static class MyOnAdListener implements OnAdListener<AdInfo> {
        /**
         * Sends ad_show without an event switch and notifies the controller. It then reports to
         * one mediation helper only: Max takes precedence, and TopOn is used only when Max is
         * absent.
         */
        @Override
        public void onAdShow(AdInfo extra) {
            if (IxtafenCore.isDebug()) {
                IxtafenLog.logAdInfo("【onAdShow】" + mAdAdapter.getSdkName() + ":"
                        + "type=" + extra.getType()
                        + ",platform=" + extra.getPlatform()
                        + ",code=" + extra.getCode());
            }
            if (SdkManager.canAutoEvent()) {
                eventAd("ad_show", extra);
            }

            IAdController adControl = mAdControl;
            if (adControl != null) {
                adControl.onAdShow(extra);
            }

            if (SdkManager.hasMax()) {
                MaxHelper.taichiEvent(IxtafenCore.getContext(), extra);
            } else if (SdkManager.hasTopOn()) {
                String token = IxtafenCore.getSdkLocalConfig().getLtvAdjustToken();
                // The LTV event needs a configured token, but revenue is reported to TopOnHelper
                // either way.
                if (token != null) {
                    TopOnHelper.ltvEvent(token, extra);
                }
                TopOnHelper.eventAdRevenue(extra);
            }
        }

        @Override
        public void onAdClick(AdInfo extra) {
            if (IxtafenCore.isDebug()) {
                IxtafenLog.logAdInfo("【onAdClick】" + mAdAdapter.getSdkName() + ":"
                        + "type=" + extra.getType()
                        + ",platform=" + extra.getPlatform());
            }
            if (SdkManager.canAutoEvent()) {
                eventAd("ad_click", extra);
            }
        }

        @Override
        public void onAdClose(AdInfo extra, boolean isShowUntilComplete) {
            if (IxtafenCore.isDebug()) {
                IxtafenLog.logAdInfo("【onAdClose】" + mAdAdapter.getSdkName() + ":" + isShowUntilComplete
                        + ",type=" + extra.getType()
                        + ",platform=" + extra.getPlatform());
            }

            // The completion flag picks the event name: true sends ad_ok, false sends ad_cancel.
            if (SdkManager.canAutoEvent()) {
                if (isShowUntilComplete) {
                    eventAd("ad_ok", extra);
                } else {
                    eventAd("ad_cancel", extra);
                }
            }

            IAdController adControl = mAdControl;
            if (adControl != null) {
                adControl.onAdClose(extra);
                // After the controller is notified, a closed banner is also hidden when the
                // controller allows closing banners. This goes through the public hideBanner, so
                // the adapter receives a fresh default scene.
                if ("banner".equals(extra.getType()) && adControl.canCloseBanner()) {
                    IxtafenAd.hideBanner(IxtafenCore.getContext());
                }
            }
        }

        @Override
        public void onAdLoadFail(AdInfo extra, String message) {
            if (IxtafenCore.isDebug()) {
                IxtafenLog.logAdError("【onAdLoadFail】" + mAdAdapter.getSdkName() + ":"
                        + "type=" + extra.getType()
                        + ",platform=" + extra.getPlatform() + "\n" +
                        message);
            }
            // Load failures are messaged only when their event switch is on; the debug log above
            // is written regardless.
            if (SdkManager.canAutoEvent() && eventOLConfig.get().onAdLoadFail) {
                eventAd("ad_load_fail", extra);
            }
        }

        @Override
        public void onAdLoadStart(AdInfo extra) {
            if (IxtafenCore.isDebug()) {
                IxtafenLog.logAdInfo("【onAdLoadStart】" + mAdAdapter.getSdkName() + ":"
                        + "type=" + extra.getType()
                        + ",platform=" + extra.getPlatform());
            }
            if (SdkManager.canAutoEvent()) {
                if (eventOLConfig.get().onAdLoadStart) {
                    eventAd("ad_load_start", extra);
                }
                // A first-time flag is stored per ad type in shared preferences, defaulting to
                // true. The first load start of each type sends one ad_counting event, then the
                // key is set false so later starts skip it. amount is whole seconds since init,
                // truncated: init at 1,000,000 ms and a start at 1,045,900 ms give 45.
                if (SharedPreferencesHelper.getValue("ixtafen_sdk_event_onAdStartLoad_" + extra.getType(), true)) {
                    SharedPreferencesHelper.setValue("ixtafen_sdk_event_onAdStartLoad_" + extra.getType(), false);

                    Bundle bundle = new Bundle();
                    bundle.putString("target_key", "ad_request");
                    bundle.putString("ad_type", extra.getType());
                    bundle.putLong("amount", (System.currentTimeMillis() - firstStartTime) / 1000);
                    IxtafenEvent.event("ad_counting", bundle);
                }
            }
        }

        @Override
        public void onAdError(AdInfo extra, String message) {
            if (IxtafenCore.isDebug()) {
                IxtafenLog.logAdError("【onAdError】" + mAdAdapter.getSdkName() + ":"
                        + "type=" + extra.getType()
                        + ",platform=" + extra.getPlatform() + "\n" +
                        message);
            }
            if (SdkManager.canAutoEvent() && eventOLConfig.get().onAdError) {
                eventAd("ad_error", extra);
            }
        }

        @Override
        public void onAdLoad(AdInfo extra) {
            if (IxtafenCore.isDebug()) {
                IxtafenLog.logAdInfo("【onAdLoad】" + mAdAdapter.getSdkName() + ":"
                        + "type=" + extra.getType()
                        + ",platform=" + extra.getPlatform());
            }
            if (SdkManager.canAutoEvent()) {
                if (eventOLConfig.get().onAdLoad) {
                    eventAd("ad_load", extra);
                }
                // Same once-per-type pattern as load start, but with target ad_fill. amount is
                // added only under Max with a non-empty, parseable waterfall.latencyMillis: "1200"
                // gives 1200. A value such as "abc" is logged, and the event is still sent without
                // amount.
                if (SharedPreferencesHelper.getValue("ixtafen_sdk_event_onAdLoad_" + extra.getType(), true)) {
                    SharedPreferencesHelper.setValue("ixtafen_sdk_event_onAdLoad_" + extra.getType(), false);

                    Bundle bundle = new Bundle();
                    bundle.putString("target_key", "ad_fill");
                    bundle.putString("ad_type", extra.getType());
                    if (SdkManager.hasMax()) {
                        String latencyMillis = extra.getData("waterfall.latencyMillis");
                        if (latencyMillis != null && !latencyMillis.isEmpty()) {
                            try {
                                bundle.putLong("amount", Long.parseLong(latencyMillis));
                            } catch (Exception e) {
                                IxtafenLog.e("解析waterfall.latencyMillis出错", e);
                            }
                        }
                    }
                    IxtafenEvent.event("ad_counting", bundle);
                }
            }
        }

        @Override
        public void onAdRevenuePaid(AdInfo extra) {
            if (IxtafenCore.isDebug()) {
                IxtafenLog.logAdInfo("【onAdRevenuePaid】" + mAdAdapter.getSdkName() + ":"
                        + "type=" + extra.getType()
                        + ",platform=" + extra.getPlatform()
                        + ",price=" + extra.getRevenuePrice());
            }
            if (SdkManager.canAutoEvent()) {
                // ad_revenue is sent without an event switch whenever automatic events are
                // allowed.
                eventAd("ad_revenue", extra);
            }

            // Ltv
            if (!SdkManager.hasSdkX() && SdkManager.hasAdjust() && IxtafenCore.getSdkLocalConfig().getPluginConfig().canLtvAd()) {
                // Revenue goes to MaxHelper.trackAdRevenue only when SdkX is absent, Adjust is
                // present and the plugin config allows LTV ads. The Admob and Max reports below
                // are checked independently, so several can fire for one event.
                MaxHelper.trackAdRevenue(extra);
            }

            if (SdkManager.hasAdmob()) {
                AdmobHelper.taichiEvent(IxtafenCore.getContext(), extra);
            }

            if (SdkManager.hasMax()) {
                MaxHelper.aroEvent(IxtafenCore.getContext(), extra);
            }
        }

        /**
         * Builds the shared message: scene and ad ids only when the AdInfo carries a scene, then
         * type, provider, unit, the mediation name from the core, and revenue.
         */
        private void eventAd(String eventName, AdInfo adInfo) {
            MessageData.Builder builder = new MessageData.Builder();
            SceneInfo sceneInfo = adInfo.getSceneInfo();
            if (sceneInfo != null) {
                builder.put(MessageParam.Ad.SCENE_ID, sceneInfo.getSceneId());
                builder.put(MessageParam.Ad.AD_ID, sceneInfo.getAdId());
            }
            builder.put(MessageParam.Ad.AD_TYPE, adInfo.getType());
            builder.put(MessageParam.Ad.AD_PROVIDER, adInfo.getPlatform());
            builder.put(MessageParam.Ad.AD_UNIT, adInfo.getCode());
            builder.put(MessageParam.Ad.AD_MEDIATION, IxtafenCore.getAdSdk());
            builder.put(MessageParam.Ad.REVENUE, adInfo.getRevenuePrice());
            IxtafenMessage.sendAdMsg(eventName, builder.build());
        }
    }

    /**
     * 配置
     */
    public static class Config {
        public boolean isAutoLoadAd = true;
        public int loadAdTimeOut = 8;
    }

    /**
     * Supplies the console status for the ad service; it is registered only in debug mode.
     */
    private static class AdServiceImp implements ServiceImp {
        @Override
        public ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("广告服务");
            // A null or empty adapter is reported first and returns at once, whatever the init
            // state.
            if (mAdAdapter == null || mAdAdapter instanceof EmptyAdAdapter) {
                status.setContent("无广告");
                status.setTip("没有设置广告适配器，请检查");
                status.setState(2);
                return status;
            }
            // Uses the init flag, not the adapter's state. With a controller, a passing onCheck
            // gives state 1 with its explanation, or state 4 when the explanation is null. A
            // failing check gives state 2, and a missing controller gives state 4.
            if (isInit.get()) {
                if (mAdControl != null) {
                    if (mAdControl.onCheck()) {
                        String adExplain = mAdControl.onGetExplain();
                        if (adExplain != null) {
                            status.setContent(adExplain);
                            status.setState(1);
                        } else {
                            status.setTip("广告策略为空");
                            status.setState(4);
                        }
                    } else {
                        String adExplain = mAdControl.onGetExplain();
                        if (adExplain != null) {
                            status.setContent(adExplain);
                        }
                        status.setTip("有的广告被关闭了，请检查");
                        status.setState(2);
                    }
                } else {
                    status.setTip("没有设置广告策略");
                    status.setState(4);
                }
            } else {
                // Without init, the tip depends on privacy consent. Consent given gives state 2
                // with a not-initialised tip. Without consent the state is 4, with a consent tip
                // when the core reports China and the not-initialised tip otherwise.
                if (IxtafenCore.isAgreePrivacy()) {
                    status.setTip("没有初始化广告");
                    status.setState(2);
                } else {
                    if (IxtafenCore.isInChina()) {
                        status.setTip("没有同意隐私协议");
                        status.setState(4);
                    } else {
                        status.setTip("没有初始化广告");
                        status.setState(4);
                    }
                }
            }
            return status;
        }
    }
}
