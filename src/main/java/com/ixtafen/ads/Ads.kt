/*
 * Serves as the app's single ad entry point. init reads the configured ids, builds a chain of
 * revenue-reporting listeners and creates one wrapper per ad format, and the other methods route
 * requests by AdType to those wrappers. init must run first: until isInitComplete is set, banner
 * requests are only stored in showBannerWhenInit and bannerGravity, and the block that init posts
 * to the main executor replays them. Callbacks pass from each wrapper through the listener chain
 * down to holderListener, which forwards them to the listener most recently given to
 * setAdListener.
 */
package com.ixtafen.ads

import android.app.Activity
import android.content.res.Resources
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.AdsComponent
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.WrapAdListener
import com.facebook.ads.AdSettings
import com.google.firebase.analytics.FirebaseAnalytics

object Ads : AdsComponent {

    // 广告实例
    private var rewardedAd: RewardedAd? = null
    private var interstitialAd: InterstitialAd? = null
    private var splashAd: SplashAd? = null
    private var maxSplashAd: MaxSplashAd? = null
    private var hotInterstitialAd: InterstitialAd? = null
    private var nativeAd: NativeAd? = null
    private var bannerAd: BannerAd? = null

    /**
     * Sits at the inner end of the listener chain built in init, so setAdListener can replace the
     * app's listener without rebuilding any ad wrapper.
     */
    private val holderListener = PlaceHolderAdListener()

    /**
     * Defaults to 56 dp in pixels at the system density, so a density of 2.75 gives 154; init
     * replaces it with the adaptive banner height scaled by the activity's density.
     */
    private var bannerHeight = Resources.getSystem().displayMetrics.run { (density * 56).toInt() }

    @Volatile
    private var inited = false

    @Volatile
    private var showBannerWhenInit = false

    @Volatile
    private var bannerGravity: Int = Gravity.BOTTOM

    fun init(activity: Activity) {
        // Later calls return at once, so the listener chain and the ad instances are built only by
        // the first call.
        if (inited) return
        inited = true
        safeRun {
            AdSettings.setDataProcessingOptions(arrayOf())
        }
        bannerHeight = (MaxAdFormat.BANNER.getAdaptiveSize(activity).height * activity.resources.displayMetrics.density).toInt()
        // Firebase可用时才上报广告收益
        var hasFirebase = false
        safeRun {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics")
            hasFirebase = true
        }
        // Each wrapper below wraps the previous one, so the last one added is outermost and
        // LogWrapAdListener around holderListener stays innermost.
        var listener: WrapAdListener = LogWrapAdListener(holderListener)
        val tags = arrayListOf<String>()
        // The value is lowercased and split on commas, so "ARO,Adjust" becomes [aro, adjust] and
        // skips those two wrappers; a missing or invalid value leaves tags empty.
        getSdkXString("sdkX_ads_revenue_not_track")?.takeIf { it.isValid() }?.let { tags.addAll(it.lowercase().split(",")) }
        if (hasFirebase) {
            val revenueThresholds = listOf(
                Triple("total", "Total_Ads_Revenue_01", 0.1f),
                Triple("total001", "Total_Ads_Revenue_001", 0.01f),
                Triple("total005", "Total_Ads_Revenue_005", 0.05f),
                Triple("total02", "Total_Ads_Revenue_02", .2f),
                Triple("total03", "Total_Ads_Revenue_03", .3f),
                Triple("total05", "Total_Ads_Revenue_05", .5f)
            )
            val analytics = FirebaseAnalytics.getInstance(activity)
            if (!tags.contains("taichi")) {
                // Wraps once per threshold, giving six nested wrappers that differ only in key,
                // event name and amount.
                revenueThresholds.forEach {
                    listener = TaichiRevenueWrapAdListener(listener, activity, analytics, it.first, it.second, it.third)
                }
            }
            if (!tags.contains("aro")) {
                listener = ARORevenueWrapAdListener(listener, analytics)
            }
        }
        if (!tags.contains("adjust") && getSdkXString("sdkX_adjustId").isValid()) {
            listener = AdjustRevenueWrapAdListener(listener)
        }
        val amazonAppId = getSdkXString("sdkX_amazon_appId").takeIf { it.isValid() }
        var amazonBannerId = getSdkXString("sdkX_amazon_bannerId").takeIf { it.isValid() }
        val amazonBannerId2 = getSdkXString("sdkX_amazon_bannerId2").takeIf { it.isValid() }
        var isTablet = false
        // Amazon is set up only when both the app id and the banner id are valid; on a tablet with
        // a second id, that id replaces the banner id and isTablet is passed on to BannerAd.
        if (amazonAppId != null && amazonBannerId != null) {
            // 初始化Amazon，失败时不再使用Amazon横幅
            safeRun({ amazonBannerId = null }) {
                AdRegistration.getInstance(amazonAppId, activity)
                AdRegistration.setMediationProvider(DTBAdNetwork.MAX)
                AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
                if (amazonBannerId2 != null && AppLovinSdkUtils.isTablet(activity)) {
                    amazonBannerId = amazonBannerId2
                    isTablet = true
                }
            }
        }
        // 初始化视频广告
        getSdkXString("sdkX_videoId").takeIf { it.isValid() }?.let {
            rewardedAd =
                RewardedAd(activity, it, listener)
        }
        // 初始化插屏广告
        getSdkXString("sdkX_interstitialId").takeIf { it.isValid() }?.let {
            interstitialAd =
                InterstitialAd(activity, it, listener)
        }
        // 初始化横幅广告
        getSdkXString("sdkX_bannerId").takeIf { it.isValid() }?.let {
            bannerAd =
                BannerAd(activity, it, amazonBannerId, isTablet, listener)
        }
        // 三方Splash广告
        getSdkXString("sdkX_splashId").takeIf { it.isValid() }?.let {
            maxSplashAd =
                MaxSplashAd(activity, it, listener)
        }
        // When a MAX splash id is configured, neither the hot-start interstitial nor the Google
        // splash is created, so SPLASH requests go to maxSplashAd.
        if (maxSplashAd == null) {
            // 初始化热启动插屏广告
            getSdkXString("sdkX_hotInterstitialId").takeIf { it.isValid() }?.let {
                ProcessLifecycleOwner.get().lifecycle.addObserver(HotSplashLifecycleObserver())
                hotInterstitialAd = InterstitialAd(activity, it, listener)
            }
            // 谷歌SDK Splash广告
            getSdkXString("sdkX_admob_splashId").takeIf { it.isValid() }?.let {
                splashAd =
                    SplashAd(activity, it, listener)
                // The Google splash and the native ad start loading right away on the calling
                // thread, while the rewarded, interstitial and banner loads are posted to the main
                // executor below.
                splashAd?.loadAd()
            }
        }
        // 初始化原生广告
        getSdkXString("sdkX_nativeId").takeIf { it.isValid() }?.let {
            nativeAd = NativeAd(activity, it, listener).also {
                it.loadAd()
            }
        }

        // Runs on the main thread after init returns. A banner request made before then is
        // replayed here with the last gravity given to showBanner, or BOTTOM if none was given,
        // and the flag is cleared first so the replay happens once.
        ContextCompat.getMainExecutor(activity).execute {
            // 加载激励、插屏和横幅广告
            rewardedAd?.loadAd()
            interstitialAd?.loadAd()
            bannerAd?.loadAd()
            if (showBannerWhenInit) {
                showBannerWhenInit = false
                bannerAd?.show(bannerGravity)
            }
        }

        // This is set before the posted loads run. Until then hasAd returns false and showAd only
        // records banner requests; other types get FAIL.
        isInitComplete = true
    }

    /**
     * Cleared by the first showSplashIfAvailable(true) call; until then, calls without that flag
     * show no splash.
     */
    internal var firstLaunch = true

    @Volatile
    private var isInitComplete = false

    override fun setAdListener(adListener: AdListener) {
        holderListener.setAdListener(adListener)
    }

    /**
     * 判断是否有缓存的广告
     * 注意：
     * 1.内部会判断是否支持对应type的广告
     *
     * @param type 广告类型
     * @return 是否有广告可以播放
     */
    override fun hasAd(type: AdType): Boolean {
        if (!isInitComplete) {
            return false
        }
        return when (type) {
            AdType.VIDEO -> rewardedAd?.isLoaded() ?: false
            AdType.INTERSTITIAL -> interstitialAd?.isLoaded() ?: false
            AdType.BANNER -> bannerAd?.isLoaded() ?: false
            // Prefers the MAX splash and checks the Google splash only when maxSplashAd is null.
            AdType.SPLASH -> maxSplashAd.run {
                if (this == null) splashAd?.isLoaded() ?: false else isLoaded()
            }
            AdType.NATIVE -> nativeAd?.isLoaded() ?: false
            else -> false
        }
    }

    /**
     * 调用广告播放
     * 注意：
     * 1.没有对应类型的广告实例时回调[AdResult.FAIL]
     * 2.初始化完成前只记录横幅广告的显示请求，其他类型回调[AdResult.FAIL]
     *
     * @param type 广告类型
     * @param callback 广告的结果回调，可空
     */
    override fun showAd(type: AdType, callback: ((AdResult) -> Unit)?) {
        if (isInitComplete) {
            val ad = when (type) {
                AdType.VIDEO -> rewardedAd
                AdType.INTERSTITIAL -> interstitialAd
                AdType.BANNER -> bannerAd
                // Uses the same order as hasAd; a type with no configured instance yields null,
                // and the caller gets FAIL.
                AdType.SPLASH -> maxSplashAd ?: splashAd
                AdType.NATIVE -> nativeAd
                else -> null
            }
            if (ad == null) {
                callback?.invoke(AdResult.FAIL)
            } else {
                ad.show(callback)
            }
        } else if (type == AdType.BANNER) {
            // No callback is made here; the request is only remembered and is shown by the block
            // that init posts.
            showBannerWhenInit = true
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }

    /**
     * 显示横幅广告
     * @param gravity {@link Gravity#TOP} or {@link Gravity#BOTTOM}
     */
    override fun showBanner(gravity: Int) {
        // The gravity is stored even before init, so a replayed banner appears at the requested
        // edge.
        bannerGravity = gravity
        if (isInitComplete) {
            bannerAd?.show(gravity)
        } else {
            showBannerWhenInit = true
        }
    }

    /**
     * 隐藏横幅广告
     */
    override fun hideBanner() {
        if (isInitComplete) {
            bannerAd?.hide()
        }
        // Clearing the pending flag also cancels a banner request made before init completed.
        showBannerWhenInit = false
    }

    override fun getBannerHeight(): Int = bannerHeight

    override fun showDebugger(activity: Activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger()
    }

    /**
     * 立即展示热启动广告
     */
    fun showHotInterstitialIfAvailable() {
        hotInterstitialAd?.show()
    }

    /**
     * 加载热启动广告
     */
    fun loadHotInterstitial() {
        hotInterstitialAd?.loadAd()
    }

    fun showSplashIfAvailable(firstLaunch: Boolean = false) {
        // The property is copied into a local so the null check holds for the rest of the method;
        // both branches run the same steps on whichever splash exists.
        val maxSplashAd = maxSplashAd
        if (maxSplashAd == null) {
            val splashAd = splashAd ?: return
            // For example, the first call with true clears Ads.firstLaunch and shows the splash if
            // it is loaded, otherwise it calls showDelay(3000L); later calls with false show it
            // only when it is already loaded, and calls with false before any call with true show
            // nothing.
            if (firstLaunch) {
                Ads.firstLaunch = false
            }
            if (!Ads.firstLaunch) {
                if (splashAd.isLoaded()) {
                    splashAd.show()
                } else if (firstLaunch) {
                    splashAd.showDelay(3000L)
                }
            }
        } else {
            if (firstLaunch) {
                Ads.firstLaunch = false
            }
            if (!Ads.firstLaunch) {
                if (maxSplashAd.isLoaded()) {
                    maxSplashAd.show()
                } else if (firstLaunch) {
                    maxSplashAd.showDelay(3000L)
                }
            }
        }
    }

    override fun showNative(params: NativeAdParams) {
        // Not gated on isInitComplete; does nothing when no native id was configured or before
        // init has set nativeAd.
        nativeAd?.show(params)
    }

    override fun hideNative() {
        nativeAd?.hide()
    }
}
