/*
 * Builds a diagnostic console screen that reports the host app's identity, the SDK's service and
 * library states, check-list results and debug switches, after an intent-token check. onCreate
 * first registers two built-in plugins, then runs each fill step in turn against views from one
 * layout, and finally adds rows for every plugin and switch held by IxtafenConsole. The state
 * checks mostly compare whether a library is present, via SdkManager, with whether it is enabled
 * in the shared SdkLocalConfig, and pass an integer state and an optional message to a view.
 * Tapping any state view copies its message into one shared tip TextView through
 * OnStateClickListener.
 */
package com.ixtafen.lib.ui.console;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixtafen.aes128.Hash;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.SdkVersionManager;
import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.console.info.CheckStatus;
import com.ixtafen.lib.console.info.PluginInfo;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.console.info.SwitchInfo;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.ui.console.layout.CheckListLayout;
import com.ixtafen.lib.ui.console.layout.IStateView;
import com.ixtafen.lib.ui.console.layout.PluginLayout;
import com.ixtafen.lib.ui.console.layout.StateItemLayout;
import com.ixtafen.lib.ui.console.layout.StateTagLayout;
import com.ixtafen.lib.ui.console.layout.SwitchLayout;
import com.ixtafen.lib.ui.console.plugins.BaseInfoActivity;
import com.ixtafen.lib.ui.console.plugins.CheckListActivity;
import com.ixtafen.lib.ui.console.plugins.SdkVersionActivity;
import com.google.android.flexbox.FlexboxLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * 控制台
 */
public class IIxtafenConsoleActivity extends AppCompatActivity {

    /**
     * Containers filled at runtime: layoutService receives custom service rows, layoutSwitch
     * receives registered switch rows, and layoutCheckList receives at most five rows per checker;
     * all three are bound in onCreate and must not be used before it.
     */
    private LinearLayoutCompat layoutService, layoutSwitch, layoutCheckList;
    /**
     * Taken once in the constructor and shared by every check method and both logcat switch
     * callbacks, so they all read and write the same config object.
     */
    private final SdkLocalConfig sdkLocalConfig;
    /**
     * Single shared tip line; every OnStateClickListener writes into it, so the text shown is that
     * of the last view tapped.
     */
    private TextView tvPluginTip;

    /**
     * Runs before onCreate, so IxtafenCore must already hold its local config when the activity is
     * created.
     */
    public IIxtafenConsoleActivity() {
        sdkLocalConfig= IxtafenCore.getSdkLocalConfig();
    }

    /**
     * Binds the containers first because the later fill steps and click listeners use them.
     * registerPlugin must come before the plugin loop below, or the two built-in entries would not
     * be in IxtafenConsole.getAllPlugin() when the grid is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_console_activity_layout);
        tvPluginTip=findViewById(R.id.tvPluginTip);
        layoutService = findViewById(R.id.layoutService);
        layoutSwitch = findViewById(R.id.layoutSwitch);
        layoutCheckList = findViewById(R.id.layoutCheckList);
        TextView tvTitle=findViewById(R.id.tvTitle);
        // Read by reflection, so the title still builds when that BuildConfig class is absent; the
        // null result is then formatted by %s as the text "null".
        Object versionName = getFinalFieldValueByName("VERSION_NAME", "com.ixtafen.lib.sdk.BuildConfig");
        tvTitle.setText(String.format(Locale.getDefault(),"控制台(%s)",versionName));
        registerPlugin();
        // finish() only asks the activity to close; onCreate keeps going and fills the remaining
        // views either way.
        check();
        initAppInfo();
        checkPluginState();
        checkPluginTag();
        configLogcatSwitch();
        initCheckList();

        // One PluginLayout per registered plugin, added in the iteration order of the map's
        // values; each carries the activity class it is set up with.
        FlexboxLayout flexboxLayout = findViewById(R.id.pluginLayout);
        for (PluginInfo info : IxtafenConsole.getAllPlugin().values()) {
            PluginLayout pluginLayout = new PluginLayout(this);
            pluginLayout.setIcon(info.iconId);
            pluginLayout.setName(info.name);
            pluginLayout.setClass(info.activityClass);
            flexboxLayout.addView(pluginLayout);
        }

        // Each registered SwitchInfo becomes a row whose on/off logic lives entirely in its own
        // callback.
        for (SwitchInfo info : IxtafenConsole.getAllSwitch()) {
            addSwitchLayout(info);
        }

        View ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(v -> new IIxtafenConsoleDialog(IIxtafenConsoleActivity.this).show());

        // The dialog entry point is shown only when at least one of these two SdkManager checks is
        // true; otherwise it is removed from layout with GONE.
        if (SdkManager.hasMax() || SdkManager.hasAdmob()) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }

        findViewById(R.id.tvCheckListMore).setOnClickListener(v -> {
            startActivity(new Intent(IIxtafenConsoleActivity.this, CheckListActivity.class));
        });

        findViewById(R.id.ivBlack).setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * 检查是否有权限打开控制台
     */
    private void check() {
        // Closes the screen unless the launching intent carries data with a non-empty "token"
        // query parameter. Each of the four failure paths (null intent, null data, missing or
        // empty token, mismatched digest) calls finish().
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String token = data.getQueryParameter("token");
                if (token == null || token.isEmpty()) {
                    finish();
                } else {
                    // The token is hashed with MD5 and the hex result is compared
                    // case-insensitively with a fixed digest, so the accepted token itself does
                    // not appear in this code.
                    String tokenMd5 = Hash.INSTANCE.md5(token);
                    if (!"CEB53FF9A506AFB4B7C8011F7B1F6579".equalsIgnoreCase(tokenMd5)) {
                        finish();
                    }
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Fills the name, version, package and channel lines. If the package lookup throws, only the
     * version line is left unset and the later lines are still filled.
     */
    private void initAppInfo() {
        TextView tvAppName = findViewById(R.id.tvAppName);
        String appName = getAppName(this);
        tvAppName.setText(String.format(Locale.getDefault(),"应用名:%s",appName));
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                // getLongVersionCode exists only from API 28; older releases fall back to the int
                // versionCode field. Both branches produce the same text, e.g. "版本号:1.2.0(12)".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String text=String.format(Locale.getDefault(),"版本号:%s(%d)", packageInfo.versionName,
                            packageInfo.getLongVersionCode());
                    TextView tvAppVersion = findViewById(R.id.tvAppVersion);
                    tvAppVersion.setText(text);
                } else {
                    String text=String.format(Locale.getDefault(),"版本号:%s(%d)", packageInfo.versionName,
                            packageInfo.versionCode);
                    TextView tvAppVersion = findViewById(R.id.tvAppVersion);
                    tvAppVersion.setText(text);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tvAppPkg = findViewById(R.id.tvAppPkg);
        tvAppPkg.setText(String.format("包名:%s", getPackageName()));

        TextView tvAppChannel = findViewById(R.id.tvAppChannel);
        String channel = sdkLocalConfig.getChannel();
        // A null or empty channel is not formatted; the line instead turns the fail color and
        // shows a warning text.
        if (channel == null || channel.isEmpty()) {
            tvAppChannel.setTextColor(getResources().getColor(R.color.ixtafen_console_bg_ind_fail));
            tvAppChannel.setText("渠道不能为空");
        } else {
            tvAppChannel.setText(String.format("渠道:%s", channel));
        }
    }

    /**
     * Resolves the label through its resource id. When the label is not a string resource,
     * labelRes is 0, the lookup throws, the exception is caught and null is returned, which the
     * caller then prints as "null".
     */
    public synchronized static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both switches store their flag in sdkLocalConfig and persist it with saveToAdmin right after
     * each change; onGet reads the current value back from that same object.
     */
    private void configLogcatSwitch() {
        SwitchLayout switchLogcat = findViewById(R.id.switchLogcat);
        switchLogcat.setSwitchCallback(new SwitchCallback() {
            @Override
            public void onChange(boolean isOpen) {
                sdkLocalConfig.setDebug(isOpen);
                sdkLocalConfig.saveToAdmin();
            }

            @Override
            public boolean onGet() {
                return sdkLocalConfig.isDebug();
            }
        });

        // Same pattern as the switch above, but for the lib-log flag inside the LogCat sub-config.
        SwitchLayout switchLogcatLib = findViewById(R.id.switchLogcatLib);
        switchLogcatLib.setSwitchCallback(new SwitchCallback() {
            @Override
            public void onChange(boolean isOpen) {
                sdkLocalConfig.getLogCatConfig().setLibLog(isOpen);
                sdkLocalConfig.saveToAdmin();
            }

            @Override
            public boolean onGet() {
                return sdkLocalConfig.getLogCatConfig().canLibLog();
            }
        });
    }

    /**
     * 注册插件
     */
    private void registerPlugin() {
        // Called on every onCreate; both entries use the default plugin icon and open their own
        // activity.
        IxtafenConsole.registerPlugin("SDK版本", R.drawable.ixtafen_console_ic_plugin_def,
                SdkVersionActivity.class);

        IxtafenConsole.registerPlugin("查看Key", R.drawable.ixtafen_console_ic_plugin_def,
                BaseInfoActivity.class);
    }

    /**
     * 添加开关布局
     */
    private void addSwitchLayout(SwitchInfo info) {
        // The row holds no state of its own; its name and behavior come entirely from the
        // SwitchInfo, and it spans the container's width.
        SwitchLayout switchLayout = new SwitchLayout(this);
        switchLayout.setName(info.name);
        switchLayout.setSwitchCallback(info.callback);
        layoutSwitch.addView(switchLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 检查SDK功能状态
     */
    private void checkPluginState() {
        // Only the header text depends on the region flag here; the per-row region rule is applied
        // in addSystemService.
        boolean isInChina = sdkLocalConfig.isInChina();
        if (isInChina) {
            TextView tvPluginCheck = findViewById(R.id.tvPluginCheck);
            tvPluginCheck.setText("服务列表 (国内)");
        } else {
            TextView tvPluginCheck = findViewById(R.id.tvPluginCheck);
            tvPluginCheck.setText("服务列表 (海外)");
        }

        // The five fixed keys map to five fixed layout views. A key missing from the map leaves
        // its view exactly as inflated, with no state and no click listener.
        Map<String, ServiceImp> allSystemService = IxtafenConsole.getAllSystemService();

        if (allSystemService.containsKey("analysis")) {
            StateItemLayout stateLayoutAnalysis = findViewById(R.id.stateLayoutAnalysis);
            addSystemService(stateLayoutAnalysis, allSystemService.get("analysis"));
        }

        if (allSystemService.containsKey("ad")) {
            StateItemLayout stateLayoutAd = findViewById(R.id.stateLayoutAd);
            addSystemService(stateLayoutAd, allSystemService.get("ad"));
        }

        if (allSystemService.containsKey("config")) {
            StateItemLayout stateLayoutConfig = findViewById(R.id.stateLayoutConfig);
            addSystemService(stateLayoutConfig, allSystemService.get("config"));
        }

        if (allSystemService.containsKey("event")) {
            StateItemLayout stateLayoutEvent = findViewById(R.id.stateLayoutEvent);
            addSystemService(stateLayoutEvent, allSystemService.get("event"));
        }

        if (allSystemService.containsKey("billing")) {
            StateItemLayout stateLayoutBilling = findViewById(R.id.stateLayoutBilling);
            addSystemService(stateLayoutBilling, allSystemService.get("billing"));
        }

        // Custom services have no fixed slot, so each one gets a new row appended to
        // layoutService.
        for (ServiceImp check : IxtafenConsole.getAllCustomService()) {
            addSystemService(check);
        }
    }

    /**
     * Null entries are skipped before any view is created, so they leave no empty row.
     */
    private void addSystemService(ServiceImp service) {
        if (service == null) {
            return;
        }
        StateItemLayout stateItemLayout = new StateItemLayout(this);
        addSystemService(stateItemLayout, service);
        layoutService.addView(stateItemLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Copies the status into the row and wires the tap-to-show-tip listener. Outside China, a
     * state of 0 is rewritten to 4 on the returned ServiceStatus object itself before display. For
     * example, a status at state 0 while IxtafenCore.isInChina() is false displays as state 4.
     * That region test uses IxtafenCore, not the header's sdkLocalConfig.
     */
    private void addSystemService(StateItemLayout stateItemLayout, ServiceImp service) {
        if (service == null) {
            return;
        }
        ServiceStatus status = service.onGetStatus();
        stateItemLayout.setTitle(status.getName());

        if (!IxtafenCore.isInChina() && status.getState() == 0) {
            status.setState(4);
        }

        stateItemLayout.setState(status.getState());
        stateItemLayout.setMsg(status.getTip());
        stateItemLayout.setContent(status.getContent());
        stateItemLayout.setOnClickListener(new OnStateClickListener(stateItemLayout));
    }
    /**
     * 检查各个插件是否接入
     */
    private void checkPluginTag() {
        // Each check below is independent: it finds its own tag view, wires the tip listener and
        // sets a state. Only some branches call setMsg, so a tag without one shows the default tip
        // when tapped.
        checkUmengPluginTag();
        checkUmengConfigPluginTag();
        checkFirebasePluginTag();
        checkFirebaseConfigPluginTag();
        checkFirebaseCrashlyticsPluginTag();
        checkAdjustPluginTag();
        checkAdjustOaidPluginTag();
        checkAdjustImeiPluginTag();
        checkYFanEventPluginTag();
        checkBillingPluginTag();
        checkUmengApmPluginTag();
        checkYFanVerifyPluginTag();
        checkTaichiPluginTag();
        checkLtvAdPluginTag();
        checkOkhttpPluginTag();
    }

    /**
     * State 1 when the analytics library can run; otherwise 2 if the plugin config has it enabled,
     * else 3 with no message.
     */
    private void checkUmengPluginTag() {
        StateTagLayout stateTagUmeng = findViewById(R.id.stateTagUmeng);
        stateTagUmeng.setOnClickListener(new OnStateClickListener(stateTagUmeng));

        if (!SdkManager.canUmengAnalytics()) {
            if (sdkLocalConfig.getPluginConfig().canUmeng()) {
                stateTagUmeng.setState(2);
                stateTagUmeng.setMsg("已开启友盟分析，但未接入友盟分析库");
            } else {
                stateTagUmeng.setState(3);
            }
        } else {
            stateTagUmeng.setState(1);
        }
    }

    /**
     * Depends only on whether the library is present; the fallback message is always set on state
     * 3.
     */
    private void checkUmengConfigPluginTag() {
        StateTagLayout stateTagUmengConfig = findViewById(R.id.stateTagUmengConfig);
        stateTagUmengConfig.setOnClickListener(new OnStateClickListener(stateTagUmengConfig));

        if (SdkManager.canUmengConfig()) {
            stateTagUmengConfig.setState(1);
        } else {
            stateTagUmengConfig.setState(3);
            stateTagUmengConfig.setMsg("海外不需接入umeng-config，有Firebase-config即可");
        }
    }

    private void checkFirebasePluginTag() {
        StateTagLayout stateTagFirebase = findViewById(R.id.stateTagFirebase);
        stateTagFirebase.setOnClickListener(new OnStateClickListener(stateTagFirebase));

        if (!SdkManager.canFirebaseAnalytics()) {
            if (sdkLocalConfig.getPluginConfig().canFirebase()) {
                stateTagFirebase.setState(2);
                stateTagFirebase.setMsg("已开启Firebase分析，但未接入Firebase分析库");
            } else {
                stateTagFirebase.setState(3);
            }
        } else {
            stateTagFirebase.setState(1);
        }
    }

    /**
     * The config mode decides how a missing library is graded. With mode "firebase" it is state 2
     * with a message; with any other mode, null included, it is state 3. A present library is
     * state 1 in both cases.
     */
    private void checkFirebaseConfigPluginTag() {
        StateTagLayout stateTagFirebaseConfig = findViewById(R.id.stateTagFirebaseConfig);
        stateTagFirebaseConfig.setOnClickListener(new OnStateClickListener(stateTagFirebaseConfig));

        if (Objects.equals(sdkLocalConfig.getConfigMode(), "firebase")) {
            if (SdkManager.canFirebaseConfig()) {
                stateTagFirebaseConfig.setState(1);
            } else {
                stateTagFirebaseConfig.setMsg("已开启Firebase在线配置，但未接入Firebase在线配置库");
                stateTagFirebaseConfig.setState(2);
            }
        } else {
            if (SdkManager.canFirebaseConfig()) {
                stateTagFirebaseConfig.setState(1);
            } else {
                stateTagFirebaseConfig.setState(3);
            }
        }
    }

    /**
     * In China the same message is shown whether or not the library is present; only the state
     * differs (2 when present, 3 when absent). Outside China a missing library is state 2, except
     * on the channel "huawei", where it is state 3.
     */
    private void checkFirebaseCrashlyticsPluginTag() {
        StateTagLayout stateTagFirebaseCrashlytics = findViewById(R.id.stateTagFirebaseCrashlytics);
        stateTagFirebaseCrashlytics.setOnClickListener(new OnStateClickListener(stateTagFirebaseCrashlytics));

        if (IxtafenCore.isInChina()) {
            if (SdkManager.hasFirebaseCrashlytics()) {
                stateTagFirebaseCrashlytics.setMsg("国内应用不需要接入Firebase崩溃统计");
                stateTagFirebaseCrashlytics.setState(2);
            } else {
                stateTagFirebaseCrashlytics.setMsg("国内应用不需要接入Firebase崩溃统计");
                stateTagFirebaseCrashlytics.setState(3);
            }
        } else {
            if (SdkManager.hasFirebaseCrashlytics()) {
                stateTagFirebaseCrashlytics.setState(1);
            } else {
                if (!Objects.equals(IxtafenCore.getChannel(), "huawei")) {
                    stateTagFirebaseCrashlytics.setMsg("海外应用必须接入Firebase崩溃统计");
                    stateTagFirebaseCrashlytics.setState(2);
                } else {
                    stateTagFirebaseCrashlytics.setMsg("华为应用不一定需要接入Firebase崩溃统计");
                    stateTagFirebaseCrashlytics.setState(3);
                }
            }
        }
    }

    /**
     * Same grading as the analytics tag: present gives 1, enabled but missing gives 2 with a
     * message, and disabled and missing gives 3.
     */
    private void checkAdjustPluginTag() {
        StateTagLayout stateTagAdjust = findViewById(R.id.stateTagAdjust);
        stateTagAdjust.setOnClickListener(new OnStateClickListener(stateTagAdjust));

        if (!SdkManager.canAdjust()) {
            if (sdkLocalConfig.getPluginConfig().canAdjust()) {
                stateTagAdjust.setMsg("已开启Adjust，但未接入Adjust库");
                stateTagAdjust.setState(2);
            } else {
                stateTagAdjust.setState(3);
            }
        } else {
            stateTagAdjust.setState(1);
        }
    }

    /**
     * The region flag here comes from sdkLocalConfig. A present library in China needs hasMsa()
     * for state 1, otherwise 2. A present library outside China is state 4, while a missing one
     * there is state 3; both carry the same message.
     */
    private void checkAdjustOaidPluginTag() {
        StateTagLayout stateTagAdjustOaid = findViewById(R.id.stateTagAdjustOaid);
        stateTagAdjustOaid.setOnClickListener(new OnStateClickListener(stateTagAdjustOaid));

        if (!SdkManager.canAdjustOaid()) {
            if (sdkLocalConfig.isInChina()) {
                stateTagAdjustOaid.setState(2);
                stateTagAdjustOaid.setMsg("国内必须接入adjust-oaid");
            } else {
                stateTagAdjustOaid.setState(3);
                stateTagAdjustOaid.setMsg("海外不需接入adjust-oaid");
            }
        } else {
            if (sdkLocalConfig.isInChina()) {
                if (SdkManager.hasMsa()) {
                    stateTagAdjustOaid.setState(1);
                } else {
                    stateTagAdjustOaid.setState(2);
                    stateTagAdjustOaid.setMsg("未接入MSA");
                }
            } else {
                stateTagAdjustOaid.setState(4);
                stateTagAdjustOaid.setMsg("海外不需接入adjust-oaid");
            }
        }
    }

    /**
     * Mirrors the OAID check without the extra hasMsa() requirement: present in China gives 1,
     * present abroad gives 4, and missing gives 2 in China or 3 abroad.
     */
    private void checkAdjustImeiPluginTag() {
        StateTagLayout stateTagAdjustImei = findViewById(R.id.stateTagAdjustImei);
        stateTagAdjustImei.setOnClickListener(new OnStateClickListener(stateTagAdjustImei));

        if (!SdkManager.canAdjustImei()) {
            if (sdkLocalConfig.isInChina()) {
                stateTagAdjustImei.setState(2);
                stateTagAdjustImei.setMsg("国内必须接入adjust-imei");
            } else {
                stateTagAdjustImei.setState(3);
                stateTagAdjustImei.setMsg("海外不需接入adjust-imei");
            }
        } else {
            if (sdkLocalConfig.isInChina()) {
                stateTagAdjustImei.setState(1);
            } else {
                stateTagAdjustImei.setState(4);
                stateTagAdjustImei.setMsg("海外不需接入adjust-imei");
            }
        }
    }

    /**
     * A present library is graded by isAutoEvent(): 1 when it is on, 4 with a reminder when it is
     * off. A missing library gives 2 if the plugin config enables it, else 3.
     */
    private void checkYFanEventPluginTag() {
        StateTagLayout stateTagYFanEvent = findViewById(R.id.stateTagYFanEvent);
        stateTagYFanEvent.setOnClickListener(new OnStateClickListener(stateTagYFanEvent));

        if (!SdkManager.canYFEvent()) {
            if (sdkLocalConfig.getPluginConfig().canYFEvent()) {
                stateTagYFanEvent.setState(2);
                stateTagYFanEvent.setMsg("已开启该功能，但未引入YFanEvent库");
            } else {
                stateTagYFanEvent.setState(3);
                stateTagYFanEvent.setMsg("YFanEvent是可选库，可以不引用");
            }
        } else {
            if (sdkLocalConfig.isAutoEvent()) {
                stateTagYFanEvent.setState(1);
            } else {
                stateTagYFanEvent.setState(4);
                stateTagYFanEvent.setMsg("未打开自动埋点功能，请注意检查");
            }
        }
    }

    /**
     * The grading turns on three inputs: library present, canArs() in the plugin config, and
     * region. Present in China gives 2. Present abroad gives 1 only when both canArs() and
     * isAutoEvent() are true, and 4 otherwise. Missing gives 2 if canArs() is true, else 3 in
     * China or 4 abroad.
     */
    private void checkYFanVerifyPluginTag() {
        StateTagLayout stateTagYFanVerify = findViewById(R.id.stateTagYFanVerify);
        stateTagYFanVerify.setOnClickListener(new OnStateClickListener(stateTagYFanVerify));

        if (!SdkManager.hasYFVerify()) {
            if (sdkLocalConfig.getPluginConfig().canArs()) {
                stateTagYFanVerify.setState(2);
                stateTagYFanVerify.setMsg("已开启该功能，但未引入YFanVerify库");
            } else {
                if (sdkLocalConfig.isInChina()) {
                    stateTagYFanVerify.setState(3);
                    stateTagYFanVerify.setMsg("国内无需引入YFanVerify库");
                } else {
                    stateTagYFanVerify.setState(4);
                    stateTagYFanVerify.setMsg("海外应用大多需要引入YFanVerify库，请检查");
                }
            }
        } else {
            if (sdkLocalConfig.isInChina()) {
                stateTagYFanVerify.setState(2);
                stateTagYFanVerify.setMsg("国内无需引入YFanVerify库");
            } else {
                if (IxtafenCore.getSdkLocalConfig().getPluginConfig().canArs()) {
                    if (sdkLocalConfig.isAutoEvent()) {
                        stateTagYFanVerify.setState(1);
                    } else {
                        stateTagYFanVerify.setState(4);
                        stateTagYFanVerify.setMsg("未打开自动埋点功能，请注意检查");
                    }
                } else {
                    stateTagYFanVerify.setState(4);
                    stateTagYFanVerify.setMsg("已关闭内购验证(ARS)功能，请注意检查");
                }
            }
        }
    }

    /**
     * Unlike the other optional libraries, a missing and disabled Billing library is graded 4, not
     * 3.
     */
    private void checkBillingPluginTag() {
        StateTagLayout stateTagBilling = findViewById(R.id.stateTagBilling);
        stateTagBilling.setOnClickListener(new OnStateClickListener(stateTagBilling));

        if (!SdkManager.canBilling()) {
            if (sdkLocalConfig.getPluginConfig().canBilling()) {
                stateTagBilling.setState(2);
                stateTagBilling.setMsg("已开启该功能，但未引入Billing库");
            } else {
                stateTagBilling.setState(4);
                stateTagBilling.setMsg("Billing是可选库，可以不引用，以需求为准");
            }
        } else {
            stateTagBilling.setState(1);
        }
    }

    /**
     * The region flag here comes from IxtafenCore. Library presence is graded in opposite ways by
     * region: present is 1 in China but 2 abroad, and missing is 2 in China but 3 abroad.
     */
    private void checkUmengApmPluginTag() {
        StateTagLayout stateTagUmengApm = findViewById(R.id.stateTagUmengApm);
        stateTagUmengApm.setOnClickListener(new OnStateClickListener(stateTagUmengApm));

        if (IxtafenCore.isInChina()) {
            if (SdkManager.canUmengApm()) {
                stateTagUmengApm.setState(1);
            } else {
                stateTagUmengApm.setState(2);
                stateTagUmengApm.setMsg("国内必须接入APM");
            }
        } else {
            if (SdkManager.canUmengApm()) {
                stateTagUmengApm.setState(2);
                stateTagUmengApm.setMsg("海外禁止接入友盟APM");
            } else {
                stateTagUmengApm.setState(3);
            }
        }
    }

    /**
     * When enabled, hasSdkX() takes priority and gives 2. Without it, analytics present gives 1,
     * and otherwise 3 in China or 2 abroad. When disabled, China gives 3 with no message, and
     * abroad gives 3 with SdkX or 2 without it.
     */
    private void checkTaichiPluginTag() {
        StateTagLayout stateTagTaichi = findViewById(R.id.stateTagTaichi);
        stateTagTaichi.setOnClickListener(new OnStateClickListener(stateTagTaichi));

        if (IxtafenCore.getSdkLocalConfig().getPluginConfig().canTaichi()) {
            if (SdkManager.hasSdkX()) {
                stateTagTaichi.setState(2);
                stateTagTaichi.setMsg("已接入sdkx，不能开启太极埋点");
            } else {
                if (SdkManager.canFirebaseAnalytics()) {
                    stateTagTaichi.setState(1);
                } else {
                    if (IxtafenCore.isInChina()) {
                        stateTagTaichi.setState(3);
                        stateTagTaichi.setMsg("国内不需要开启太极埋点");
                    } else {
                        stateTagTaichi.setState(2);
                        stateTagTaichi.setMsg("已开启太极埋点，但未接入Firebase");
                    }
                }
            }
        } else {
            if (IxtafenCore.isInChina()) {
                stateTagTaichi.setState(3);
            } else {
                if (SdkManager.hasSdkX()) {
                    stateTagTaichi.setState(3);
                    stateTagTaichi.setMsg("已接入SdkX，不需开启太极埋点");
                } else {
                    stateTagTaichi.setState(2);
                    stateTagTaichi.setMsg("未接入SdkX，必须开启太极埋点");
                }
            }
        }
    }

    /**
     * Enabled together with SdkX gives 2 and enabled alone gives 1. Disabled gives 3 with SdkX or
     * in China, and 2 abroad without SdkX.
     */
    private void checkLtvAdPluginTag() {
        StateTagLayout stateTagLtv = findViewById(R.id.stateTagLtv);
        stateTagLtv.setOnClickListener(new OnStateClickListener(stateTagLtv));

        if (IxtafenCore.getSdkLocalConfig().getPluginConfig().canLtvAd()) {
            if (SdkManager.hasSdkX()) {
                stateTagLtv.setState(2);
                stateTagLtv.setMsg("已接入sdkx，不能开启收益埋点");
            } else {
                stateTagLtv.setState(1);
                stateTagLtv.setMsg("未接入sdkx，可以开启收益埋点");
            }
        } else {
            if (SdkManager.hasSdkX()) {
                stateTagLtv.setState(3);
                stateTagLtv.setMsg("已接入sdkx，不需要开启收益埋点");
            } else {
                if (IxtafenCore.isInChina()) {
                    stateTagLtv.setState(3);
                    stateTagLtv.setMsg("国内不需要开启收益埋点");
                } else {
                    stateTagLtv.setState(2);
                    stateTagLtv.setMsg("未接入sdkx，也未开启收益埋点");
                }
            }
        }
    }

    /**
     * The OkHttp version is read by reflection from okhttp3.internal.Version.userAgent; a null
     * result, for instance when OkHttp is absent, leaves the tag at state 1.
     */
    private void checkOkhttpPluginTag() {
        StateTagLayout stateTagOkhttp = findViewById(R.id.stateTagOkhttp);
        stateTagOkhttp.setOnClickListener(new OnStateClickListener(stateTagOkhttp));

        String userAgent = SdkVersionManager.getSdkVersionByMethod("okhttp3.internal.Version", "userAgent");
        if (userAgent != null) {
            // Strips the prefix so the value compares numerically; e.g. "okhttp/3.14.9" becomes
            // "3.14.9", which is greater than "3.12.10" because 14 > 12 in the second part.
            userAgent = userAgent.replaceAll("okhttp/", "");
            // ApplicationInfo.minSdkVersion exists only from API 24, so older devices cannot check
            // it and get a conditional warning whenever the version is above 3.12.10.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (compareVersion(userAgent, "3.12.10") > 0 && getApplicationInfo().minSdkVersion < 21) {
                    stateTagOkhttp.setState(4);
                    stateTagOkhttp.setMsg("okhttp大于3.12.10，minVersionApi不得小于21");
                } else {
                    stateTagOkhttp.setState(1);
                }
            } else {
                if (compareVersion(userAgent, "3.12.10") > 0) {
                    stateTagOkhttp.setState(4);
                    stateTagOkhttp.setMsg("注意，如果minVersionApi小于21，okhttp不能大于3.12.10");
                } else {
                    stateTagOkhttp.setState(1);
                }
            }
        } else {
            stateTagOkhttp.setState(1);
        }
    }

    /**
     * 按数字逐段比较版本号
     */
    private static int compareVersion(String version1, String version2) {
        // Splits on literal dots and compares part by part as numbers, padding the shorter list
        // with zeros, so "3.12" and "3.12.0" are equal. The sign comes from Long.compare, so
        // callers test only > 0, < 0 or == 0.
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int diff = Long.compare(parseVersionPart(parts1, i), parseVersionPart(parts2, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long parseVersionPart(String[] parts, int index) {
        // A missing part counts as 0, which is what pads the shorter version.
        if (index >= parts.length) {
            return 0;
        }
        // 只取开头的数字部分，如 "10-SNAPSHOT" 取 10
        String digits = parts[index].replaceAll("\\D.*", "");
        // A part with no leading digits, such as "rc1", becomes empty and counts as 0. A digit run
        // too long for a long makes parseLong throw, and that part also counts as 0.
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void initCheckList() {
        // Each checker's results are copied before sorting, so the list returned by onGetStatus is
        // left in its original order.
        for (CheckImp check : IxtafenConsole.getAllCheckList()) {
            List<CheckStatus> checkStatusList = check.onGetStatus();
            List<CheckStatus> orderList = new ArrayList<>(checkStatusList);
            // 状态2排在最前，其次状态0排在状态1之前
            Collections.sort(orderList, new Comparator<CheckStatus>() {
                @Override
                public int compare(CheckStatus o1, CheckStatus o2) {
                    if (o1.getState() == 2 && o2.getState() != 2) {
                        return -1;
                    } else if (o2.getState() == 2 && o1.getState() != 2) {
                        return 1;
                    } else {
                        if (o2.getState() == 2 && o1.getState() == 2) {
                            return 0;
                        } else {
                            if (o1.getState() == 0 && o2.getState() == 1) {
                                return -1;
                            } else {
                                if (o1.getState() == 0 && o2.getState() == 0) {
                                    return 0;
                                } else if (o2.getState() == 0 && o1.getState() == 1) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        }
                    }
                }
            });

            // Shows at most the first five sorted entries per checker; a checker with three
            // results adds three rows, and one with none adds nothing.
            int size = 5;
            for (int i = 0; i < size; i++) {
                if (i<orderList.size()) {
                    CheckStatus status = orderList.get(i);
                    CheckListLayout checkListLayout = new CheckListLayout(this);
                    checkListLayout.setTitle(status.getName());
                    checkListLayout.setEventName(status.getTag());
                    checkListLayout.setState(status.getState());
                    layoutCheckList.addView(checkListLayout,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * Reads the message at click time rather than when the listener is built, so a setMsg called
     * after setOnClickListener, as in several check methods, is still the one shown.
     */
    private class OnStateClickListener implements View.OnClickListener {

        private final IStateView stateView;

        private OnStateClickListener(IStateView stateView) {
            this.stateView = stateView;
        }

        @Override
        public void onClick(View view) {
            String msg = stateView.getMsg();
            // A null or empty message falls back to a generic tip, so the line never goes blank
            // after a tap.
            if(msg!=null && !msg.isEmpty()){
                tvPluginTip.setText(msg);
            }else{
                tvPluginTip.setText("温馨提示");
            }
        }
    }

    /**
     * Masks a middle section of the string with asterisks. Strings shorter than 2 characters, null
     * included, are returned unchanged. For "abcdefgh": length 8 gives keepLength 4, left 2 and
     * right 5, so subString is "cde" and the result is "ab****fgh". replaceAll treats subString as
     * a regular expression and replaces every match of it.
     */
    private String getMosaicString(String s) {
        if (s == null || s.isEmpty() || s.length() < 2) {
            return s;
        }

        int length = s.length();
        int keepLength = length / 2;
        int left = (length - keepLength) / 2;
        int right = left + keepLength - 1;
        String subString = s.substring(left, right);
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < keepLength; i++) {
            mask.append("*");
        }
        return s.replaceAll(subString, mask.toString());
    }

    /**
     * getFields returns only public fields, inherited ones included, and field.get(null) reads the
     * value as a static field. A missing class or an access failure gives null.
     */
    private static Object getFinalFieldValueByName(String fieldName, String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                if (Modifier.isFinal(field.getModifiers()) && field.getName().equals(fieldName)) {
                    try {
                        return field.get(null);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (ClassNotFoundException e) {

        }
        return null;
    }
}
