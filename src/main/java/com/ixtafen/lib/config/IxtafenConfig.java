/*
 * Static facade over remote configuration. init starts the core, then the Umeng, Firebase and
 * Huawei config helpers as the SdkManager checks allow, then the A/B test module. In debug builds
 * it also registers a console service, plugin screens and a log switch. Every typed getter goes
 * through getValue, which reads IxtafenABTest once that reports initialised and otherwise
 * OLParameterHelper. getValue then logs the result and, in debug builds, records it in the shared
 * collectConfigInfo. The helpers report completion to one RootOnConfigListener, which forwards to
 * whatever user listener is set when the callback fires.
 */
package com.ixtafen.lib.config;

import android.content.Context;

import com.ixtafen.lib.config.helper.FirebaseConfigHelper;
import com.ixtafen.lib.config.helper.HuaweiConfigHelper;
import com.ixtafen.lib.config.helper.UmengConfigHelper;
import com.ixtafen.lib.config.info.CollectConfigInfo;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.core.tools.IxtafenSdkTools;
import com.ixtafen.lib.core.tools.GsonCache;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class IxtafenConfig {

    /**
     * Filled only in debug builds by collectParameter, keyed by config key, with the value each
     * lookup returned.
     */
    private final static CollectConfigInfo collectConfigInfo = new CollectConfigInfo();
    /**
     * getConfigDesc hands out this same HashMap rather than a copy, so callers see later additions
     * and can modify it.
     */
    private final static Map<String, String> configDescMap = new HashMap<>();

    private final static AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * One instance is passed to every helper. It reads userConfigListener at callback time, so
     * setConfigListener takes effect whether it is called before or after init.
     */
    private final static OnConfigListener mOnConfigListener = new RootOnConfigListener();

    private static OnConfigListener userConfigListener;

    public static void init(Context app, boolean newUser) {
        // Only the first call does anything; later calls are ignored even with a different
        // newUser.
        if (!isInit.getAndSet(true)) {
            IxtafenCore.init(app);
            // Umeng needs both the local-config gate and its SdkManager check, while Firebase and
            // Huawei need only their own SdkManager check.
            if (IxtafenCore.getSdkLocalConfig().canInitConfig()) {
                if (SdkManager.canUmengConfig()) {
                    UmengConfigHelper.init(mOnConfigListener);
                }
            }
            if (SdkManager.canFirebaseConfig()) {
                FirebaseConfigHelper.init(IxtafenCore.isDebug(), mOnConfigListener);
            }
            if (SdkManager.hasHuaweiConfig()) {
                HuaweiConfigHelper.init(IxtafenCore.isDebug(), mOnConfigListener);
            }
            IxtafenABTest.init(app, newUser);
            if (IxtafenCore.isDebug()) {
                IxtafenConsole.registerService("config", new ConfigService());
                // Plugin activities are resolved by class name. A null result means that screen is
                // not on the classpath, and its plugin is simply not registered.
                Class<?> cls = IxtafenSdkTools.classForName("com.ixtafen.lib.ui.config.IIxtafenConfigActivity");
                if (cls != null) {
                    IxtafenConsole.registerPlugin("在线配置", R.drawable.ixtafen_config_plugin_icon, cls);
                }
                cls = IxtafenSdkTools.classForName("com.ixtafen.lib.ui.config.IABTestActivity");
                if (cls != null) {
                    IxtafenConsole.registerPlugin("ABTest", 0, cls);
                }
                // The toggle changes the live log flag and also stores it in the local config via
                // saveToAdmin, so onGet, which reads that stored config, reports the new state.
                IxtafenConsole.registerSwitch("在线配置日志", new SwitchCallback() {
                    @Override
                    public void onChange(boolean isOpen) {
                        IxtafenLog.setConfigLog(isOpen);
                        SdkLocalConfig sdkLocalConfig = IxtafenCore.getSdkLocalConfig();
                        sdkLocalConfig.getLogCatConfig().setConfigLog(isOpen);
                        sdkLocalConfig.saveToAdmin();
                    }
                    @Override
                    public boolean onGet() {
                        return IxtafenCore.getSdkLocalConfig().getLogCatConfig().canConfigLog();
                    }
                });
            }
        }
    }

    public static void setMode(String mode) {
        IxtafenCore.setConfigMode(mode);
    }

    public static void setConfigListener(OnConfigListener listener) {
        IxtafenConfig.userConfigListener = listener;
    }

    public static void setConfigDesc(String key, String desc) {
        configDescMap.put(key, desc);
    }

    public static Map<String, String> getConfigDesc() {
        return configDescMap;
    }

    public static String getString(String key, String defaultValue) {
        return getValue(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        // The default is passed as text, so a missing value parses back to the default:
        // getLong("k", 5) reads "5" and returns 5. A remote "abc" throws NumberFormatException,
        // which is printed, and defaultValue is returned.
        String s = getString(key, ""+defaultValue);
        if (s != null && !s.isEmpty()) {
            try {
                return Long.parseLong(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.parseBoolean never throws. Any text other than a case-insensitive "true" gives
        // false, so a remote "yes" returns false rather than the default.
        String s = getString(key, ""+defaultValue);
        if (s != null && !s.isEmpty()) {
            try {
                return Boolean.parseBoolean(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static float getFloat(String key, float defaultValue) {
        // With no remote value, 1.5f becomes "1.5" and parses back to 1.5f. Text such as "1,5"
        // fails to parse, and the default is returned.
        String s = getString(key, ""+defaultValue);
        if (s != null && !s.isEmpty()) {
            try {
                return Float.parseFloat(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        // Integer.parseInt also rejects numbers outside int range, such as "3000000000", so those
        // fall back to defaultValue as well.
        String s = getString(key, ""+defaultValue);
        if (s != null && !s.isEmpty()) {
            try {
                return Integer.parseInt(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static <T> T getFromJson(String key, Class<T> classOfT) {
        // There is no default value and no exception handling here. The raw string, possibly null,
        // is handed straight to the cached parser.
        return GsonCache.get().fromJson(getString(key, null), classOfT);
    }

    private static String getValue(String key, String defaultValue) {
        String value;
        // initABTestConfig runs before the A/B lookup so the A/B module has its own config loaded
        // before it answers.
        if (IxtafenABTest.isInit()) {
            initABTestConfig();
            value = IxtafenABTest.getString(key, defaultValue);
        } else {
            value = OLParameterHelper.getString(key, defaultValue);
        }
        // The key must not be null, because equals is called on it after the lookup.
        if (!key.equals("IxtafenConsolePassword")) {
            IxtafenLog.logConfig(getModeStr(), key + "=====>" + value);
            collectParameter(key, defaultValue, value);
        } else {
            // The console password is masked in logs and collected info
            IxtafenLog.logConfig(getModeStr(), key + "=====>" + (value == null ? null : "***********"));
            collectParameter(key, defaultValue, value == null ? null : "***********");
        }

        return value;
    }

    private static final String ABTEST_CONFIG_KEY = "ABTest";

    private static void initABTestConfig() {
        // Retried on every lookup until IxtafenABTest reports success, so a late-arriving remote
        // value is still picked up.
        if (!IxtafenABTest.isInitConfigSuccess()) {
            // The ABTest setting is read straight from OLParameterHelper rather than through
            // getValue. This keeps the lookup from re-entering the A/B path it is meant to set up.
            String value = OLParameterHelper.getString(ABTEST_CONFIG_KEY, null);
            IxtafenABTest.initConfig(value);
            collectParameter(ABTEST_CONFIG_KEY, null, value);
        }
    }

    private static void collectParameter(String key, String defaultValue, String value) {
        // In release builds nothing is collected, so getCollectConfigInfo stays empty.
        if (IxtafenCore.isDebug())
            collectConfigInfo.addInfo(key, value);
    }

    /**
     * Turns the configured mode into the label shown in config log lines. A null or unrecognised
     * mode gets the fallback label.
     */
    private static String getModeStr() {
        String configMode = IxtafenCore.getConfigMode();
        if (Objects.equals(configMode, "foreach")) {
            return "自动遍历";
        } else if (Objects.equals(configMode, "firebase")) {
            return "Firebase";
        } else if (Objects.equals(configMode, "umeng")) {
            return "友盟";
        } else if (Objects.equals(configMode, "huawei")){
            return "华为";
        } else if (Objects.equals(configMode, "qixun")) {
            return "奇讯";
        } else {
            return "未知";
        }
    }

    public static CollectConfigInfo getCollectConfigInfo() {
        return collectConfigInfo;
    }

    public static class RootOnConfigListener implements OnConfigListener {
        private final long time = System.currentTimeMillis();
        @Override
        public void onComplete(boolean canForceRefresh) {
            // If no user listener has been set when a helper completes, that completion is dropped
            // and is not replayed later.
            if (userConfigListener != null) {
                userConfigListener.onComplete(canForceRefresh);
            }
        }
    }

    public interface OnConfigListener {
        void onComplete(boolean canForceRefresh);
    }

    private static class ConfigService implements ServiceImp {
        @Override
        public ServiceStatus onGetStatus() {
            // State 1 means the chosen source's SDK is available, and state 2 means it is missing,
            // with a tip. For "foreach", state 0 is set only when Qixun, Umeng and Firebase are
            // all unavailable; Huawei is not part of that check. An unmatched mode returns a
            // status with only the name set.
            ServiceStatus status = new ServiceStatus();
            String configMode = IxtafenCore.getConfigMode();
            status.setName("在线配置");
            if (Objects.equals(configMode, "foreach")) {
                status.setContent("自动(奇讯|友盟|Firebase|Huawei)");
                if (!SdkManager.canQixunConfig() && !SdkManager.canUmengConfig() && !SdkManager.canFirebaseConfig()) {
                    status.setState(0);
                } else {
                    status.setState(1);
                }
            } else if (Objects.equals(configMode, "qixun")) {
                status.setContent("奇讯");
                if (SdkManager.canQixunConfig()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入奇讯，请检查");
                }
            } else if (Objects.equals(configMode, "umeng")) {
                status.setContent("友盟");
                if (SdkManager.canUmengConfig()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入友盟在线参数，请检查");
                }
            } else if (Objects.equals(configMode, "firebase")) {
                status.setContent("Firebase");
                if (SdkManager.canFirebaseConfig()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入Firebase在线参数，请检查");
                }
            } else if (Objects.equals(configMode, "huawei")) {
                status.setContent("Huawei");
                if (SdkManager.hasHuaweiConfig()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入Huawei在线参数，请检查");
                }
            }
            return status;
        }
    }
}
