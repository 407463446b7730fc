/*
 * Decides whether each ad format may show for a scene, using per-scene rules parsed from a remote
 * JSON config or, failing that, a default supplied by the subclass. Every public check and event
 * hook first calls initConfig, which lazily resolves the one CtrlConfig they all share.
 * Interstitial and interstitial-video checks combine an on/off switch, a level threshold, a count
 * of requests to skip and a cooldown in seconds. Banners get a cooldown after being closed, while
 * video, native and splash check only the switch. onAdShow and onAdClose write back into the same
 * state: shows refill skip counts, closes restart cooldowns, and rewarded videos guarantee a quiet
 * period before the next interstitial.
 */
package com.ixtafen.lib.ad.controller;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.lib.config.IxtafenConfig;
import com.ixtafen.lib.core.tools.GsonCache;
import com.ixtafen.lib.event.IxtafenEvent;
import com.ixtafen.lib.event.info.AdEventInfo;
import com.ixtafen.lib.log.IxtafenLog;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Ad controller that reads per-scene limits from the "IxtafenAdConfigB" config string and falls
 * back to onGetDefConfig. Fields whose names start with _ are changed at runtime.
 */
public abstract class AdControllerB implements IAdController{
    /**
     * Config in use, either parsed from onGetConfigJson or the default that initConfig falls back
     * to; it holds all runtime counters and timestamps.
     */
    private CtrlConfig mConfig;
    /**
     * Default config, kept so onGetDefConfig is called at most once while remote parsing keeps
     * failing.
     */
    private CtrlConfig mDefConfig;
    /**
     * Set only after a successful parse and init, so a missing or bad JSON string is retried on
     * every later call.
     */
    private boolean isInit = false;

    /**
     * Returns the config for the current call, trying the remote JSON first while no parse has
     * succeeded yet. A later successful parse replaces the default and discards its counters and
     * timestamps.
     */
    private CtrlConfig initConfig() {
        if(!isInit){
            String configJson = onGetConfigJson();
            if(configJson!=null&&!configJson.isEmpty()){
                try {
                    mConfig = CtrlConfig.fromJson(configJson);
                    // Seeds the skip counters from firstStep before the config is published; if
                    // this throws, isInit stays false and parsing is retried next time.
                    mConfig.init();
                    isInit = true;
                } catch (Exception e) {
                    IxtafenLog.e("initConfig",e);
                }
            }
        }
        if(mConfig==null){
            if(mDefConfig!=null){
                return mDefConfig;
            }
            // Assigning mConfig as well means later calls return this default without calling
            // onGetDefConfig again, unless a remote parse succeeds first.
            return mDefConfig = mConfig = onGetDefConfig();
        }
        return mConfig;
    }

    @Override
    public void onAdClose(AdInfo adInfo){
        CtrlConfig config = initConfig();
        if(config!=null) {
            config.onAdClose(adInfo);
        }
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        CtrlConfig config = initConfig();
        if(config!=null){
            config.onAdShow(adInfo);
        }
    }

    @Override
    public String onGetConfigJson() {
        return IxtafenConfig.getString("IxtafenAdConfigB",null);
    }

    @Override
    public boolean canShowInterstitial(SceneInfo sceneInfo) {
        // isMustBe bypasses every rule, including the switch and the skip counter, so a forced
        // request does not consume a skipped slot.
        if(sceneInfo.isMustBe()) return true;

        initConfig();

        CtrlConfig config = initConfig();
        // With no config at all, nothing is limited.
        if(config==null) return true;
        CtrlConfig.InsCtrl insCtrl = config.getInsCtrl(sceneInfo);
        if(!insCtrl.mSwitch){
            IxtafenLog.logAdInfo("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】该广告位已被关闭");
            return false;
        }
        // A positive _insStep means this request is one of the skipped ones; only at zero or below
        // are the level and cooldown rules consulted.
        if(insCtrl._insStep <=0){
            int levelNum = onGetLevelNum(sceneInfo);
            // A level of -1 turns the level rule off. With offset 3, levels 0 to 2 are refused and
            // level 3 is the first allowed.
            if(levelNum>-1&&levelNum<insCtrl.offset){
                IxtafenLog.logAdInfo("【canShowInterstitial】【"+sceneInfo.getSceneId()+"】关卡数限制:"+levelNum+"/"+ insCtrl.offset);
                return false;
            }

            // Seconds since the cooldown anchor, which is set when the ctrl is created and reset
            // when any interstitial closes. If firstCdTime is 30 and the last close was 20 s ago,
            // elapsed 20 < 30 refuses with 10 s remaining.
            long elapsed = (System.currentTimeMillis()-insCtrl._firstTime)/1000;
            // _isFirstShow is shared by every scene and by both interstitial kinds, so the first
            // approval anywhere switches all of them to cdTime.
            long cdTime = config._isFirstShow ? insCtrl.firstCdTime : insCtrl.cdTime;
            if(elapsed<cdTime){
                IxtafenLog.logAdInfo("【canShowInterstitial】【"+sceneInfo.getSceneId()+"】插屏CD剩余:"+(cdTime-elapsed)+"秒");
                IxtafenEvent.eventAd(new AdEventInfo.Builder("ad_call").setAdType("interstitial").setFlags("cd").build());
                return false;
            }
            config._isFirstShow = false;
            return true;
        }else {
            // Consumes one skipped request. With step 2, the two requests after a show return
            // false (counter 2→1→0) and the third reaches the cooldown check.
            insCtrl._insStep--;
            IxtafenLog.logAdInfo("【canShowInterstitial】【"+sceneInfo.getSceneId()+"】剩余免广告次数:"+insCtrl._insStep);
        }
        return false;
    }

    @Override
    public boolean canShowBanner(SceneInfo sceneInfo) {
        if(sceneInfo.isMustBe()) return true;

        CtrlConfig config = initConfig();
        if(config!=null){
            CtrlConfig.BannerCtrl bannerCtrl = config.getBannerCtrl(sceneInfo);

            if(!bannerCtrl.mSwitch){
                IxtafenLog.logAdInfo("【canShowBanner】该广告位已被关闭");
                return false;
            }
            // Remaining banner cooldown in milliseconds. With cdTimeOnClose 10 and a close 4 s
            // ago, this is 6000, logged as 6 s.
            long cdTime = config.cdTimeOnClose *1000L - (System.currentTimeMillis() - bannerCtrl._firstTimeBanner);
            // A zero timestamp means the banner was never closed, so there is no cooldown to
            // honour.
            if(bannerCtrl._firstTimeBanner>0&&cdTime>0){
                IxtafenLog.logAdInfo("【canShowBanner】banner前面被关闭，如今CD剩余"+cdTime/1000+"秒");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canCloseBanner() {
        final CtrlConfig config = initConfig();
        // Closing is allowed only when a close cooldown is configured, which matches the banner
        // branch of CtrlConfig.onAdClose.
        return config !=null && config.cdTimeOnClose >0;
    }

    @Override
    public boolean canShowInterstitialVideo(SceneInfo sceneInfo) {
        if(sceneInfo.isMustBe()) return true;

        initConfig();

        CtrlConfig config = initConfig();
        if(config==null) return true;
        CtrlConfig.InsVideoCtrl insVideoCtrl = config.getInsVideoCtrl(sceneInfo);
        if(!insVideoCtrl.mSwitch){
            IxtafenLog.logAdInfo("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】该广告位已被关闭");
            return false;
        }
        int levelNum = onGetLevelNum(sceneInfo);
        // Unlike canShowInterstitial, the level rule runs before the skip counter here, so a
        // request refused by level does not consume a skipped slot.
        if(levelNum>-1&&levelNum<insVideoCtrl.offset){
            IxtafenLog.logAdInfo("【canShowInterstitialVideo】【"+sceneInfo.getSceneId()+"】关卡数限制:"+levelNum+"/"+ insVideoCtrl.offset);
            return false;
        }
        if(insVideoCtrl._insStep <=0){
            long elapsed = (System.currentTimeMillis()-insVideoCtrl._firstTime)/1000;
            long cdTime = config._isFirstShow ? insVideoCtrl.firstCdTime : insVideoCtrl.cdTime;
            if(elapsed<cdTime){
                IxtafenLog.logAdInfo("【canShowInterstitialVideo】【"+sceneInfo.getSceneId()+"】插屏CD剩余:"+(cdTime-elapsed)+"秒");
                IxtafenEvent.eventAd(new AdEventInfo.Builder("ad_call").setAdType("interstitial").setFlags("cd").build());
                return false;
            }
            config._isFirstShow = false;
            return true;
        }else {
            insVideoCtrl._insStep--;
            IxtafenLog.logAdInfo("【canShowInterstitialVideo】【"+sceneInfo.getSceneId()+"】剩余免广告次数:"+insVideoCtrl._insStep);
        }
        return false;
    }

    @Override
    public boolean canShowVideo(SceneInfo sceneInfo) {
        if(sceneInfo.isMustBe()) return true;

        CtrlConfig config = initConfig();
        if(config!=null){
            CtrlConfig.VideoCtrl videoCtrl = config.getVideoCtrl(sceneInfo);
            if (!videoCtrl.mSwitch) {
                IxtafenLog.logAdInfo("【canShowVideo】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowNative(SceneInfo sceneInfo) {
        if(sceneInfo.isMustBe()) return true;

        CtrlConfig config = initConfig();
        if(config!=null){
            CtrlConfig.NativeCtrl nativeCtrl = config.getNativeCtrl(sceneInfo);
            if (!nativeCtrl.mSwitch) {
                IxtafenLog.logAdInfo("【canShowNative】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowSplash(SceneInfo sceneInfo) {
        // Splash has no isMustBe bypass; only the switch can refuse it.
        CtrlConfig config = initConfig();
        if(config!=null){
            CtrlConfig.SplashCtrl splashCtrl = config.getSplashCtrl(sceneInfo);
            if (!splashCtrl.mSwitch) {
                IxtafenLog.logAdInfo("【canShowSplash】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public String onGetExplain() {
        // Both branches give the same label whenever a config resolves, and null when neither
        // remote nor default config exists.
        if(onCheck()){
            if(initConfig()!=null) {
                return "多场景控制策略";
            }
        }else{
            if(initConfig()!=null) {
                return "多场景控制策略";
            }
        }
        return null;
    }

    @Override
    public boolean onCheck() {
        // Called only for its side effect of loading the config early.
        initConfig();
        return true;
    }

    /**
     * get level num, -1 when there is no level limit
     */
    public abstract int onGetLevelNum(SceneInfo sceneInfo);

    /**
     * config used when no remote config is available
     */
    public abstract CtrlConfig onGetDefConfig();

    /**
     * Per-format rule maps keyed by scene id, with "_default" as the fallback key, plus the
     * runtime state that the show and close hooks mutate. Keys and rule fields come from JSON,
     * while underscore fields track timing and counts.
     */
    public static class CtrlConfig{
        public Map<String,InsCtrl> insCtrlMap = new HashMap<>();
        public Map<String,InsVideoCtrl> insVideoCtrlMap = new HashMap<>();
        public Map<String,VideoCtrl> videoCtrlMap = new HashMap<>();
        public Map<String,BannerCtrl> bannerCtrlMap = new HashMap<>();
        public Map<String,SplashCtrl> splashCtrlMap = new HashMap<>();
        public Map<String,NativeCtrl> nativeCtrlMap = new HashMap<>();

        /**
         * Seconds a closed banner stays hidden; 0 disables both the banner cooldown and
         * canCloseBanner.
         */
        public int cdTimeOnClose = 0;

        /**
         * True until the first interstitial or interstitial video is approved; picks firstCdTime
         * over cdTime for every scene.
         */
        public boolean _isFirstShow = true;

        public static CtrlConfig fromJson(String json){
            return GsonCache.get().fromJson(json, CtrlConfig.class);
        }

        /**
         * Must run after parsing: copies firstStep into each skip counter so the first firstStep
         * requests per scene are refused.
         */
        public void init(){
            final Set<String> keySet = insCtrlMap.keySet();
            for(String key:keySet){
                InsCtrl ctrl = insCtrlMap.get(key);
                ctrl._insStep = ctrl.firstStep;
            }
            final Set<String> videoSet = insVideoCtrlMap.keySet();
            for(String key:videoSet){
                InsVideoCtrl ctrl = insVideoCtrlMap.get(key);
                ctrl._insStep = ctrl.firstStep;
            }
        }

        /**
         * Lookup order: the exact scene id, then "_default", then a new ctrl with default field
         * values. The new ctrl is stored under the scene id, so it joins the loops in onAdShow and
         * onAdClose and later lookups return it.
         */
        public InsCtrl getInsCtrl(SceneInfo sceneInfo){
            final String sceneId = sceneInfo.getSceneId();
            // An empty scene id never matches its own entry and always goes to the fallbacks.
            if(!sceneId.isEmpty()&&insCtrlMap.containsKey(sceneId)){
                return insCtrlMap.get(sceneId);
            }else{
                if(insCtrlMap.containsKey("_default")){
                    return insCtrlMap.get("_default");
                }else{
                    InsCtrl insCtrl = new InsCtrl();
                    insCtrlMap.put(sceneInfo.getSceneId(),insCtrl);
                    return insCtrl;
                }
            }
        }
        public InsVideoCtrl getInsVideoCtrl(SceneInfo sceneInfo){
            final String sceneId = sceneInfo.getSceneId();
            if(!sceneId.isEmpty()&&insVideoCtrlMap.containsKey(sceneId)){
                return insVideoCtrlMap.get(sceneId);
            }else{
                if(insVideoCtrlMap.containsKey("_default")){
                    return insVideoCtrlMap.get("_default");
                }else{
                    InsVideoCtrl ctrl = new InsVideoCtrl();
                    insVideoCtrlMap.put(sceneInfo.getSceneId(),ctrl);
                    return ctrl;
                }
            }
        }

        public VideoCtrl getVideoCtrl(SceneInfo sceneInfo){
            final String sceneId = sceneInfo.getSceneId();
            if(!sceneId.isEmpty()&&videoCtrlMap.containsKey(sceneId)){
                return videoCtrlMap.get(sceneId);
            }else{
                if(videoCtrlMap.containsKey("_default")){
                    return videoCtrlMap.get("_default");
                }else{
                    VideoCtrl ctrl = new VideoCtrl();
                    videoCtrlMap.put(sceneInfo.getSceneId(),ctrl);
                    return ctrl;
                }
            }
        }

        public BannerCtrl getBannerCtrl(SceneInfo sceneInfo){
            final String sceneId = sceneInfo.getSceneId();
            if(!sceneId.isEmpty()&&bannerCtrlMap.containsKey(sceneId)){
                return bannerCtrlMap.get(sceneId);
            }else{
                if(bannerCtrlMap.containsKey("_default")){
                    return bannerCtrlMap.get("_default");
                }else{
                    BannerCtrl ctrl = new BannerCtrl();
                    bannerCtrlMap.put(sceneInfo.getSceneId(),ctrl);
                    return ctrl;
                }
            }
        }

        public SplashCtrl getSplashCtrl(SceneInfo sceneInfo){
            final String sceneId = sceneInfo.getSceneId();
            if(!sceneId.isEmpty()&& splashCtrlMap.containsKey(sceneId)){
                return splashCtrlMap.get(sceneId);
            }else{
                if(splashCtrlMap.containsKey("_default")){
                    return splashCtrlMap.get("_default");
                }else{
                    SplashCtrl ctrl = new SplashCtrl();
                    splashCtrlMap.put(sceneInfo.getSceneId(),ctrl);
                    return ctrl;
                }
            }
        }

        public NativeCtrl getNativeCtrl(SceneInfo sceneInfo){
            final String sceneId = sceneInfo.getSceneId();
            if(!sceneId.isEmpty()&& nativeCtrlMap.containsKey(sceneId)){
                return nativeCtrlMap.get(sceneId);
            }else{
                if(nativeCtrlMap.containsKey("_default")){
                    return nativeCtrlMap.get("_default");
                }else{
                    NativeCtrl ctrl = new NativeCtrl();
                    nativeCtrlMap.put(sceneInfo.getSceneId(),ctrl);
                    return ctrl;
                }
            }
        }

        /**
         * Only interstitial kinds matter here. Every scene whose skip counter has reached exactly
         * zero is refilled to step, so one show starts a new skip run in all scenes.
         */
        public void onAdShow(AdInfo adInfo){
            if(adInfo.getType().equals("interstitial")){
                final Set<String> keySet = insCtrlMap.keySet();
                for(String key:keySet){
                    InsCtrl ctrl = insCtrlMap.get(key);
                    if(ctrl!=null){
                        if(ctrl._insStep ==0){
                            if(ctrl.step>0) {
                                ctrl._insStep = ctrl.step;
                            }
                        }
                    }
                }
            }else if("interstitial_video".equals(adInfo.getType())){
                final Set<String> keySet = insVideoCtrlMap.keySet();
                for(String key:keySet){
                    InsVideoCtrl ctrl = insVideoCtrlMap.get(key);
                    if(ctrl!=null){
                        if(ctrl._insStep ==0){
                            if(ctrl.step>0) {
                                ctrl._insStep = ctrl.step;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Cooldown bookkeeping after an ad closes. Interstitial closes restart every scene's
         * timer, rewarded videos adjust only the video's own scene, and banner closes stamp every
         * banner ctrl.
         */
        public void onAdClose(AdInfo adInfo){
            if("interstitial".equals(adInfo.getType())){
                final Set<String> keySet = insCtrlMap.keySet();
                for(String key:keySet){
                    InsCtrl ctrl = insCtrlMap.get(key);
                    if(ctrl!=null){
                        // Resetting all scenes makes the interstitial cooldown effectively global
                        // rather than per-scene.
                        ctrl._firstTime = System.currentTimeMillis();
                        IxtafenLog.logAdInfo("【"+key+"】看了插屏，CD重置为"+(_isFirstShow?ctrl.firstCdTime:ctrl.cdTime)+"秒");
                    }
                }
            }else if("interstitial_video".equals(adInfo.getType())){
                final Set<String> keySet = insVideoCtrlMap.keySet();
                for(String key:keySet){
                    InsVideoCtrl ctrl = insVideoCtrlMap.get(key);
                    if(ctrl!=null){
                        ctrl._firstTime = System.currentTimeMillis();
                        IxtafenLog.logAdInfo("【"+key+"】看了插屏视频，CD重置为"+(_isFirstShow?ctrl.firstCdTime:ctrl.cdTime)+"秒");
                    }
                }
            }else if("video".equals(adInfo.getType())){
                // A rewarded video touches only the ctrls that this scene resolves to, which may
                // be the shared "_default" entries.
                SceneInfo sceneInfo = adInfo.getSceneInfo();
                if(sceneInfo!=null){
                    InsVideoCtrl videoCtrl = getInsVideoCtrl(sceneInfo);
                    if(videoCtrl!=null){
                        // Largest elapsed time, in seconds, that still leaves at least afVideoTime
                        // of cooldown. With cdTime 60 and afVideoTime 20, this is 40.
                        long cdTime = (_isFirstShow?videoCtrl.firstCdTime:videoCtrl.cdTime)-videoCtrl.afVideoTime;
                        long last = System.currentTimeMillis()-videoCtrl._firstTime;
                        // Clamping elapsed into [0, cdTime s] moves the anchor only when the
                        // cooldown was almost or fully over. If 50 s have passed, elapsed becomes
                        // 40 s and 20 s of cooldown remain; if 10 s have passed, nothing changes.
                        // When afVideoTime exceeds the cooldown, the clamp gives 0 and the full
                        // cooldown restarts.
                        last = Math.min(last,cdTime*1000);
                        last = Math.max(0,last);
                        videoCtrl._firstTime = System.currentTimeMillis() - last;
                        if(videoCtrl.afVideoTime>0){
                            IxtafenLog.logAdInfo("【"+sceneInfo.getSceneId()+"】看了激励视频，免插屏"+videoCtrl.afVideoTime+"秒");
                        }
                        // Overwrites rather than adds to the skip counter, so the next afVideoStep
                        // requests in this scene are refused.
                        if(videoCtrl.afVideoStep >0){
                            videoCtrl._insStep = videoCtrl.afVideoStep;
                            IxtafenLog.logAdInfo("【"+sceneInfo.getSceneId()+"】看了激励视频，免插屏"+videoCtrl.afVideoStep+"个");
                        }
                    }
                    InsCtrl insCtrl = getInsCtrl(sceneInfo);
                    if(insCtrl!=null){
                        long cdTime = (_isFirstShow? insCtrl.firstCdTime: insCtrl.cdTime)- insCtrl.afVideoTime;
                        long last = System.currentTimeMillis()- insCtrl._firstTime;
                        last = Math.min(last,cdTime*1000);
                        last = Math.max(0,last);
                        insCtrl._firstTime = System.currentTimeMillis() - last;
                        if(insCtrl.afVideoTime>0){
                            IxtafenLog.logAdInfo("【"+sceneInfo.getSceneId()+"】看了激励视频，免插屏"+ insCtrl.afVideoTime+"秒");
                        }
                        if(insCtrl.afVideoStep >0){
                            insCtrl._insStep = insCtrl.afVideoStep;
                            IxtafenLog.logAdInfo("【"+sceneInfo.getSceneId()+"】看了激励视频，免插屏"+ insCtrl.afVideoStep+"个");
                        }
                    }
                }
            }else if("banner".equals(adInfo.getType()) && cdTimeOnClose >0){
                // New banner ctrls created after this close start with a zero timestamp and are
                // not in cooldown.
                final Set<String> keySet = bannerCtrlMap.keySet();
                for(String key:keySet){
                    BannerCtrl ctrl = bannerCtrlMap.get(key);
                    if(ctrl!=null){
                        ctrl._firstTimeBanner = System.currentTimeMillis();
                    }
                }
            }
        }

        /**
         * ins control
         */
        public static class InsCtrl{
            /**
             * "switch" is a Java keyword, so the JSON key is mapped onto mSwitch; false refuses
             * every non-forced request for the scene.
             */
            @SerializedName("switch")
            public boolean mSwitch = true;
            /**
             * Cooldown in seconds used until the first interstitial of either kind is approved.
             */
            public int firstCdTime = 30;
            public int cdTime = 60;
            /**
             * Number of requests refused right after init(), before any show.
             */
            public int firstStep = 0;
            /**
             * Number of requests refused after each show; 0 disables the refill in onAdShow.
             */
            public int step = 0;
            /**
             * Minimum level number; requests are refused while onGetLevelNum returns a value from
             * 0 up to offset - 1.
             */
            public int offset = 1;
            /**
             * Seconds of guaranteed cooldown left after a rewarded video closes in this scene.
             */
            public int afVideoTime = 0;
            /**
             * Skip count applied after a rewarded video closes in this scene; 0 leaves the counter
             * untouched.
             */
            public int afVideoStep = 0;

            /**
             * Starting the anchor at construction means a fresh ctrl is in cooldown at once. With
             * firstCdTime 30, the first interstitial waits 30 s after creation.
             */
            public long _firstTime = System.currentTimeMillis();
            /**
             * Evaluated at construction from step's initializer, so it starts at 0; init() then
             * sets it from firstStep for parsed entries.
             */
            public int _insStep = step;
        }

        /**
         * ins video control
         */
        public static class InsVideoCtrl{
            @SerializedName("switch")
            public boolean mSwitch = true;
            public int firstCdTime = 30;
            public int cdTime = 60;
            public int firstStep = 0;
            public int step = 0;
            public int offset = 1;
            public int afVideoTime = 0;
            public int afVideoStep = 0;

            public long _firstTime = System.currentTimeMillis();
            public int _insStep = step;
        }

        /**
         * video control
         */
        public static class VideoCtrl{
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        /**
         * banner control
         */
        public static class BannerCtrl{
            @SerializedName("switch")
            public boolean mSwitch = true;

            /**
             * Time in milliseconds of the last banner close; 0 means the banner has never been
             * closed.
             */
            public long _firstTimeBanner = 0;
        }

        /**
         * splash control
         */
        public static class SplashCtrl{
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        /**
         * native control
         */
        public static class NativeCtrl{
            @SerializedName("switch")
            public boolean mSwitch = true;
        }
    }
}
