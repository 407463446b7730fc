package com.ixtafen.lib.ad.controller;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.lib.config.IxtafenConfig;
import com.ixtafen.lib.core.tools.GsonCache;
import com.ixtafen.lib.event.IxtafenEvent;
import com.ixtafen.lib.event.info.AdEventInfo;
import com.ixtafen.lib.log.IxtafenLog;

/**
 * Ad controller with one interstitial control for every scene (AdControllerB keeps one per
 * scene). The limits come from the "IxtafenAdConfigA" config string, falling back to
 * onGetDefConfig. Only interstitials are limited; every other ad type is allowed. Fields whose
 * names start with _ are changed at runtime.
 */
public abstract class AdControllerA implements IAdController {
    private CtrlConfig mConfig;
    private CtrlConfig mDefConfig;
    private boolean isInit = false;

    /**
     * Same rule as AdControllerB: until a remote JSON parses, every call retries reading it, and
     * a later success replaces the default.
     */
    private CtrlConfig initConfig() {
        if (!isInit) {
            String configJson = onGetConfigJson();
            if (configJson != null && !configJson.isEmpty()) {
                try {
                    CtrlConfig config = CtrlConfig.fromJson(configJson);
                    if (config != null && config.insCtrl != null) {
                        mConfig = config;
                        mConfig.init();
                        isInit = true;
                    }
                } catch (Exception e) {
                    IxtafenLog.e("initConfig", e);
                }
            }
        }
        if (mConfig == null) {
            if (mDefConfig != null) {
                return mDefConfig;
            }
            mDefConfig = mConfig = onGetDefConfig();
            if (mConfig != null) {
                mConfig.init();
            }
        }
        return mConfig;
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        CtrlConfig config = initConfig();
        if (config != null && "interstitial".equals(adInfo.getType())) {
            CtrlConfig.InsCtrl insCtrl = config.insCtrl;
            // An interstitial that shows with no passes left hands out step new passes.
            if (insCtrl._insStep == 0 && insCtrl.step > 0) {
                insCtrl._insStep = insCtrl.step;
            }
        }
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        CtrlConfig config = initConfig();
        if (config != null && "interstitial".equals(adInfo.getType())) {
            // The cool-down runs from the close of the last interstitial.
            config.insCtrl._lastTime = System.currentTimeMillis();
            IxtafenLog.logAdInfo("看了插屏，CD重置为" + config.insCtrl.cdTime + "秒");
        }
    }

    @Override
    public String onGetConfigJson() {
        return IxtafenConfig.getString("IxtafenAdConfigA", null);
    }

    @Override
    public boolean canShowInterstitial(SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) return true;

        CtrlConfig config = initConfig();
        // No config means no limits.
        if (config == null) return true;
        CtrlConfig.InsCtrl insCtrl = config.insCtrl;
        // The level gate and cool-down apply only after the free passes are used up.
        if (insCtrl._insStep <= 0) {
            int levelNum = onGetLevelNum();
            // levelNum -1 disables the gate; with offset 5, levels 0 to 4 are refused.
            if (levelNum > -1 && levelNum < insCtrl.offset) {
                IxtafenLog.logAdInfo("【canShowInterstitial】关卡数限制:" + levelNum + "/" + insCtrl.offset);
                return false;
            }
            long elapsed = (System.currentTimeMillis() - insCtrl._lastTime) / 1000;
            if (elapsed < insCtrl.cdTime) {
                IxtafenLog.logAdInfo("【canShowInterstitial】插屏CD剩余:" + (insCtrl.cdTime - elapsed) + "秒");
                IxtafenEvent.eventAd(new AdEventInfo.Builder("ad_call").setAdType("interstitial").setFlags("cd").build());
                return false;
            }
            return true;
        } else {
            // While free passes remain, each request uses one up and is refused.
            insCtrl._insStep--;
            IxtafenLog.logAdInfo("【canShowInterstitial】剩余免广告次数:" + insCtrl._insStep);
        }
        return false;
    }

    @Override
    public boolean canShowBanner(SceneInfo sceneInfo) {
        return true;
    }

    @Override
    public boolean canCloseBanner() {
        return false;
    }

    @Override
    public boolean canShowInterstitialVideo(SceneInfo sceneInfo) {
        return true;
    }

    @Override
    public boolean canShowVideo(SceneInfo sceneInfo) {
        return true;
    }

    @Override
    public boolean canShowNative(SceneInfo sceneInfo) {
        return true;
    }

    @Override
    public boolean canShowSplash(SceneInfo sceneInfo) {
        return true;
    }

    @Override
    public String onGetExplain() {
        CtrlConfig config = initConfig();
        if (config != null) {
            return "单场景控制策略:插屏CD=" + config.insCtrl.cdTime + "秒,间隔=" + config.insCtrl.step
                    + ",关卡=" + config.insCtrl.offset;
        }
        // null when neither a remote nor a default config is available.
        return null;
    }

    @Override
    public boolean onCheck() {
        // Loads the config early; always reports true.
        initConfig();
        return true;
    }

    /**
     * get level num, -1 when there is no level limit
     */
    public abstract int onGetLevelNum();

    /**
     * config used when no remote config is available
     */
    public abstract CtrlConfig onGetDefConfig();

    public static class CtrlConfig {
        public InsCtrl insCtrl = new InsCtrl();

        /**
         * Gson builds the object through its no-arg construction, so keys missing from the JSON
         * keep the field defaults.
         */
        public static CtrlConfig fromJson(String json) {
            return GsonCache.get().fromJson(json, CtrlConfig.class);
        }

        public void init() {
            // The cool-down counts from when the config is taken into use, so the first
            // interstitial waits cdTime after start.
            insCtrl._lastTime = System.currentTimeMillis();
            insCtrl._insStep = 0;
        }

        /**
         * ins control
         */
        public static class InsCtrl {
            /**
             * Seconds between interstitials.
             */
            public int cdTime = 60;
            /**
             * Interstitial requests refused after each shown interstitial.
             */
            public int step = 0;
            /**
             * Interstitials are refused while the level number is below this.
             */
            public int offset = 1;

            public long _lastTime = System.currentTimeMillis();
            public int _insStep = 0;
        }
    }
}
