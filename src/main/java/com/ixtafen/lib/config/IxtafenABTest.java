/*
 * Keeps one process-wide A/B test state in static maps, saved as Gson JSON through
 * SharedPreferencesHelper, and answers typed parameter lookups from it. init must run once first:
 * it loads app version data and the saved AB, admin and parameter histories. addTest refuses every
 * test before init, so calling initConfig before init registers no tests. Joining a test picks a
 * plan by weight, stores it under the test name and caches its parameters. getValue checks, in
 * order, admin edits, the cache, fixed values, stored AB entries, the first plan of a registered
 * test the user did not join, and finally OLParameterHelper, whose answer is recorded.
 */
package com.ixtafen.lib.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixtafen.lib.config.abtest.config.ABConfig;
import com.ixtafen.lib.config.abtest.config.ABFixed;
import com.ixtafen.lib.config.abtest.config.ABPlan;
import com.ixtafen.lib.config.abtest.config.ABTestConfig;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfoOld;
import com.ixtafen.lib.config.abtest.info.AppInfo;
import com.ixtafen.lib.config.listener.OnABTestListener;
import com.ixtafen.lib.event.IxtafenEvent;
import com.ixtafen.lib.log.IxtafenLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every member is static, so one process shares a single set of maps and flags; only the listener
 * list and the parameter-history write in getValue sit in synchronized blocks, and the other maps
 * are read and written without locks.
 */
public class IxtafenABTest {

    private static final String KEY_FIRST_VERSION_CODE = "ab_test_first_version_code";
    private static final String KEY_FIRST_VERSION_NAME = "ab_test_first_version_name";
    private static final String KEY_FIRST_DATE = "ab_test_first_date";
    private static final String KEY_FIRST_TIME = "ab_test_first_time";
    /**
     * Holds abHistoryMap as JSON; the v3 key keeps it apart from the older format that
     * initABHistory still reads and migrates.
     */
    private static final String KEY_AB_HISTORY = "ab_test_ab_history_v3";
    /**
     * Holds adminHistoryMap as JSON, written by editABHistory and reloaded by initAdminHistory.
     */
    private static final String KEY_ADMIN_HISTORY = "ab_test_admin_history";
    /**
     * Holds parameterHistoryMap as JSON, written whenever getValue falls through to
     * OLParameterHelper.
     */
    private static final String KEY_PARAMETER_HISTORY = "ab_test_parameter_history";

    @Deprecated//老版本方案
    private static final String KEY_FIRST_VERSION_CODE_OLD = "ab_test_version_code";
    @Deprecated//老版本方案
    private static final String KEY_FIRST_VERSION_NAME_OLD = "ab_test_version_name";
    @Deprecated//老版本方案
    private static final String KEY_AB_HISTORY_OLD = "ab_test_ab_history_v2";

    /**
     * Written into stored maps in place of a null value, so a recorded null can be told apart from
     * a missing key; checkNull turns it back into null before a value is returned.
     */
    private static final String _NULL = "*#null#*";
    private static final AppInfo appInfo = new AppInfo();
    /**
     * Test name to assignment. It holds joined tests and also invalid entries for fixed values,
     * for tests the user did not join and for migrated v2 data; only entries whose isValid() is
     * true count toward maxABSize.
     */
    private static final Map<String, ABValueInfo> abHistoryMap = new HashMap<>();
    /**
     * Parameter name to the value OLParameterHelper gave when no other source covered it; a key
     * here makes checkHasParameterTest refuse later tests that use the same parameter.
     */
    private static final Map<String, String> parameterHistoryMap = new HashMap<>();
    /**
     * In-memory cache of resolved values. refreshParameter only adds absent keys, so the first
     * source to supply a key keeps it, while initConfig puts fixed values directly and replaces
     * earlier entries.
     */
    private static final Map<String, String> parameterValueMap = new HashMap<>();
    /**
     * Values set through editABHistory, keyed by test name; getValue checks this map before any
     * other source.
     */
    private static final Map<String, ABValueInfo> adminHistoryMap = new HashMap<>();
    private static final List<OnABTestListener> mOnABTestListenerList = new ArrayList<>();
    private static final ABTestConfig abTestConfig = new ABTestConfig();
    private static final Gson mGson = new Gson();
    /**
     * initConfig(String) returns early once this is true, but direct calls to
     * initConfig(ABTestConfig) are not checked against it.
     */
    private static boolean isInitConfigSuccess = false;
    /**
     * Atomic so that getAndSet in init lets exactly one caller run the setup even when calls
     * overlap.
     */
    private static final AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Plan letters indexed by position; getPlan switches to numbers past the sixteenth entry.
     */
    private static final String[] planArray = {
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P"
    };

    /**
     * 初始化在线配置
     *
     * @param config 原始在线json配置
     */
    public static void initConfig(String config){
        if(isInitConfigSuccess){
            return;
        }
        // A null or empty config leaves the flag false, so a later call can still apply a config.
        if(config != null && !config.isEmpty()){
            try {
                // Parse failures are caught and logged below, and the flag stays false, so a retry
                // with valid JSON still works.
                ABTestConfig m = mGson.fromJson(config, ABTestConfig.class);
                // Gson returns null for input such as the JSON literal null, which is skipped
                // without any log.
                if (m != null){
                    initConfig(m);
                }
            }catch (Exception e){
                logError("解析ABTest在线配置失败",e);
            }
        }
    }

    /**
     * 初始化在线配置
     *
     * @param config 在线配置实体类
     */
    public static void initConfig(ABTestConfig config){
        // maxABSize is copied unconditionally, replacing any value set through setMaxABSize, while
        // listenEvent is only replaced when the new list has entries.
        abTestConfig.maxABSize = config.maxABSize;
        if(config.listenEvent != null && !config.listenEvent.isEmpty()){
            abTestConfig.listenEvent = config.listenEvent;
        }
        // Fixed entries are merged by name into the existing map, so entries added by fixValue
        // under other names remain.
        for(String key : config.fixed.keySet()){
            ABFixed fixed = config.fixed.get(key);
            if(fixed != null){
                abTestConfig.fixed.put(key,fixed);
                for(String k : fixed.parameterMap.keySet()){
                    String v = fixed.parameterMap.get(k);
                    if(v != null){
                        // Uses put rather than refreshParameter, so a fixed value replaces a value
                        // already cached from history and wins in getValue unless an admin entry
                        // covers the key.
                        parameterValueMap.put(k,v);
                    }
                }
            }
        }
        // Each test goes through addTest and its checks; before init, addTest returns false for
        // every test, and those tests are neither registered nor joined.
        if(!config.abList.isEmpty()){
            for(ABConfig c : config.abList){
                addTest(c);
            }
        }
        logInfo("解析ABTest在线配置成功");
        // Set even when addTest rejected some or all tests, so it reports that the config was
        // applied, not that any test was joined.
        isInitConfigSuccess = true;
    }

    /**
     * 初始化方法,必须调用
     *
     * @param context
     * @param newUser 首次启动时是否将当前版本记录为首次版本:
     *                 true = 记录当前版本号和版本名
     *                 false = 首次版本号记为0
     */
    public static void init(Context context, boolean newUser) {
        //必须保证只能被初始化一次
        if (isInit.getAndSet(true)) {
            // A second call returns here without re-reading storage, so only the newUser value of
            // the first call has any effect.
            return;
        }
        //初始化本地存储
        SharedPreferencesHelper.init(context);
        //初始化app基本信息
        initAppInfo(context, newUser);
        //初始化AB历史
        initABHistory();
        //初始化后台管理器
        initAdminHistory();
        //初始化参数历史
        initParameterHistory();

        //打印依赖日志
        int size = getValidABTestSize();
        IxtafenLog.logSdkInfo("【ABTest】初始化成功:" +
                "\n\t首次版本号:" + appInfo.firstVerCode +
                "\n\t首次版本名:" + appInfo.firstVerName +
                "\n\t首次日期:" + appInfo.firstDate +
                "\n\t首次时间:" + appInfo.firstTime +
                "\n\t当前版本号:" + appInfo.nowVerCode +
                "\n\t当前版本名:" + appInfo.nowVerName
        );
        // Lists every history entry, valid or not, numbered from 1, while the header counts only
        // valid entries; so the list can be longer than the count, and nothing is listed when no
        // entry is valid.
        if (size > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("用户ABTest参与历史:有效次数(");
            builder.append(size);
            builder.append(")");
            int i = 1;
            for (String key : abHistoryMap.keySet()) {
                ABValueInfo valueInfo = abHistoryMap.get(key);
                if (valueInfo != null) {
                    // Synthetic entries at position -1 print as plan A, the same label as a real
                    // first plan.
                    String plan = getPlan(valueInfo.position);
                    builder.append("\n\t【");
                    builder.append(i++);
                    builder.append("】【");
                    builder.append(key);
                    builder.append("】");
                    builder.append("【方案");
                    builder.append(plan);
                    builder.append("】");
                    if (valueInfo.isValid()) {
                        builder.append("【有效】");
                    } else {
                        builder.append("【无效】");
                    }
                    builder.append("\n");
                    builder.append(valueInfo.toParameterString());
                }
            }
            logInfo(builder.toString());
        }
    }

    /**
     * 上报事件(尚未实现)
     *
     * @param eventName 事件名称
     * @param map       事件参数
     */
    public static void event(String eventName, Map<String, Object> map) {
    }

    private static void eventBase(String eventName, Map<String, Object> map) {
    }

    /**
     * Admin edit of one parameter. Without a valid stored entry, a new entry for abName with an
     * empty description holds only this key; otherwise the existing entry's map is changed in
     * place, and the same object then sits in both adminHistoryMap and abHistoryMap.
     */
    static void editABHistory(String abName, String parameterKey, String value) {
        ABValueInfo valueInfo = getABHistory(abName);
        if (valueInfo == null || !valueInfo.isValid()) {
            valueInfo = new ABValueInfo(abName, "");
            // A null value is stored as the _NULL marker, so getValue later returns null for this
            // key instead of moving on to other sources.
            valueInfo.parameterMap.put(parameterKey, value == null ? _NULL : value);
        } else {
            valueInfo.parameterMap.put(parameterKey, value == null ? _NULL : value);
        }
        // Saved right away; the admin copy is what getValue consults first, and initAdminHistory
        // reloads it after a restart.
        adminHistoryMap.put(valueInfo.name, valueInfo);
        String json = mGson.toJson(adminHistoryMap);
        SharedPreferencesHelper.setValue(KEY_ADMIN_HISTORY, json);

        abHistoryMap.put(valueInfo.name, valueInfo);
        json = mGson.toJson(abHistoryMap);
        SharedPreferencesHelper.setValue(KEY_AB_HISTORY, json);

        // refreshParameter does not overwrite keys already cached, which does not matter here
        // because getValue reads adminHistoryMap before parameterValueMap.
        refreshParameter(valueInfo);
    }

    /**
     * 获取String类型的值
     *
     * @param key          客户端ABTEST后台设置的key
     * @param defaultValue 默认值
     * @return 返回后台配置的值或者默认值
     */
    public static String getString(String key, String defaultValue) {
        // Delegates to getValue, which can also write to storage while it resolves the key.
        return getValue(key, defaultValue);
    }

    /**
     * 获得Int类型的值
     *
     * @param key          客户端ABTEST后台设置的key
     * @param defaultValue 默认值
     * @return 返回后台配置的值或者默认值
     */
    public static int getInt(String key, int defaultValue) {
        // The default goes in as text so getValue can pass it on to OLParameterHelper; a stored
        // null marker yields null and returns the default, and an unparseable value such as 1.5
        // prints a stack trace and returns the default.
        String v = getString(key, String.valueOf(defaultValue));
        if (v != null && !v.isEmpty()) {
            try {
                return Integer.parseInt(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 获得Float类型的值
     *
     * @param key          客户端ABTEST后台设置的key
     * @param defaultValue 默认值
     * @return 返回后台配置的值或者默认值
     */
    public static float getFloat(String key, float defaultValue) {
        // Same flow as getInt; Float.parseFloat also accepts forms such as 2 or 1e3, giving 2.0
        // and 1000.0.
        String v = getString(key, String.valueOf(defaultValue));
        if (v != null && !v.isEmpty()) {
            try {
                return Float.parseFloat(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 获得long类型的值
     *
     * @param key          客户端ABTEST后台设置的key
     * @param defaultValue 默认值
     * @return 返回后台配置的值或者默认值
     */
    public static long getLong(String key, long defaultValue) {
        // Same flow as getInt; a decimal string such as 3.0 fails Long.parseLong and returns the
        // default.
        String v = getString(key, String.valueOf(defaultValue));
        if (v != null && !v.isEmpty()) {
            try {
                return Long.parseLong(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 获得boolean类型的值
     *
     * @param key          客户端ABTEST后台设置的key
     * @param defaultValue 默认值
     * @return 返回后台配置的值或者默认值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.parseBoolean never throws: only true in any letter case gives true, so a stored
        // value such as yes or 1 returns false, not the default.
        String v = getString(key, String.valueOf(defaultValue));
        if (v != null && !v.isEmpty()) {
            try {
                return Boolean.parseBoolean(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 根据字符串获得对象
     *
     * @param key      客户端ABTEST后台设置的key
     * @param classOfT Class
     * @param <T>      数据类
     * @return 客户端ABTEST后台配置的json值
     */
    public static <T> T getFormJson(String key, Class<T> classOfT) {
        // A null default means no fallback: a missing, null-marked or empty value, or JSON that
        // Gson cannot map to classOfT, returns null.
        String v = getString(key, null);
        if (v != null && !v.isEmpty()) {
            try {
                return mGson.fromJson(v, classOfT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 根据字符串获得对象
     *
     * @param key       客户端ABTEST后台设置的key
     * @param typeOfSrc type
     * @param <T>       数据类
     * @return 客户端ABTEST后台配置的json值
     */
    public static <T> T getFormJson(String key, Type typeOfSrc) {
        // Same as the Class overload, but a Type can carry generic arguments, for example a
        // TypeToken type for a List of String.
        String v = getString(key, null);
        if (v != null && !v.isEmpty()) {
            try {
                return mGson.fromJson(v, typeOfSrc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 是否是新用户
     *
     * @return true = 是第一次安装
     * false = 非第一次安装
     */
    public static boolean isNewUser() {
        // True only while the user is still on the version recorded at first launch, so it turns
        // false after an update. When init ran with newUser false, the recorded code is 0, so
        // this is false for any real version code.
        return appInfo.firstVerCode == appInfo.nowVerCode;
    }

    /**
     * 获取方案全名(AB名称_方案编号)
     *
     * @param name AB名称
     * @return 例如设置A到100%流量时 value = A_A
     */
    public static String getPlanFullName(String name) {
        // A missing or invalid entry maps to position -1, which getPlan prints as A, so a user
        // outside the test gets name_A, the same text as plan A; position 1 gives name_B.
        ABValueInfo valueInfo = getABHistory(name);
        if (valueInfo == null || !valueInfo.isValid()) {
            return name + "_" + getPlan(-1);
        } else {
            return name + "_" + getPlan(valueInfo.position);
        }
    }

    /**
     * 获取指定测试的方案编号
     *
     * @param name AB名称
     * @return 指定方案的代号, 例如A , B
     */
    public static String getPlanName(String name) {
        // Same fallback as getPlanFullName: a user not in the test and a user on plan A both get
        // A.
        ABValueInfo valueInfo = getABHistory(name);
        if (valueInfo == null || !valueInfo.isValid()) {
            return getPlan(-1);
        } else {
            return getPlan(valueInfo.position);
        }
    }

    /**
     * 是否参与了指定名称的测试
     *
     * @param abName 指定AB测试名称
     * @return true = 参与了
     */
    public static boolean canTest(String abName) {
        ABValueInfo valueInfo = getABHistory(abName);
        // Entries for fixed values, unjoined tests, createInvalidABTest and migrated v2 entries
        // with negative positions are stored with isValid false and give false here.
        return valueInfo != null && valueInfo.isValid();
    }

    /**
     * 获取所有历史AB测试
     *
     * @return 所有AB测试数据
     */
    public static List<ABValueInfo> getAllTest() {
        // A new list, but the ABValueInfo objects in it are the live ones, so changing them
        // changes the stored state.
        return new ArrayList<>(abHistoryMap.values());
    }

    /**
     * 添加一项测试,在此方法被调用前必须先调用初始化方法{{@link #init(Context, boolean)}}
     *
     * @param config 一项测试
     * @return 是否成功添加一项测试, false情况:
     * 1,config配置无法通过有效性检测
     * 2,该项测试已经被添加过一次(包括参与和未参与,保存在内存中,重启app后无效)
     * 3,已经在您设置的fixed栏目中了
     * 4,超过您预设的最大总测试有效加入数量
     * 5,不满足预设的ctrl条件
     */
    public static boolean addTest(ABConfig config) {
        //AB测试初始化检测
        if (!isInit()) {
            // Returns before the test is registered, so a test offered before init is not in
            // abList and cannot serve getNotABTestByParameter later.
            logError("不参与，请先调用初始化方法");
            return false;
        }
        //初始化数据
        if(config == null){
            logError("不参与，空的ABTest配置");
            return false;
        }
        // init() runs before check(), so check() sees the prepared config.
        config.init();
        //校验数据有效性
        if (!config.check()) {
            logError("不参与，空的ABTest配置");
            return false;
        }
        //排除已经测试过的方案
        if(abTestConfig.findTest(config.name) != null){
            // Duplicates are found by name within this process only; abList is not saved, so after
            // a restart the same test can be offered again and is then stopped by the history
            // check.
            logError("不参与，存在的测试:" + config.name);
            return false;
        }
        // Registered before the fixed, history, size and condition checks, so a test the user does
        // not join still sits in abList, where eventInitAB and getNotABTestByParameter read it.
        abTestConfig.abList.add(config);
        //如果存在固定值
        if (getFixedValue(config.name) != null) {
            logError("不参与，已经有固定值:" + config.name);
            return false;
        }
        //如果该用户以前参与过
        if (getABHistory(config.name) != null) {
            // Any stored entry blocks joining, valid or not, so a synthetic entry that getValue
            // wrote for a fixed value or an unjoined test keeps the user out of this test for
            // good.
            logError("不参与，之前参与过该AB了:" + config.name);
            return false;
        }
        //检测超过预期上限
        int size = getValidABTestSize();
        // Only valid entries count: with maxABSize 2 and two valid joins stored, size is 2 and a
        // third test is refused, while invalid entries never use up the limit.
        if (size >= abTestConfig.maxABSize) {
            logError("不参与，超过最大测试参与次数限制:" + config.name + "," + size);
            return false;
        }

        //检测是否满足ctrl
        if (!checkCtrl(config)) {
            logError("不参与，不满足当前ABTest条件:" + config.name);
            return false;
        }

        //检测这个AB下面的key参数是否已经测试过或者有值
        if (!config.ignoreGetHistory && !checkHasParameterTest(config)) {
            // ignoreGetHistory skips the check that refuses a test whose parameters were already
            // served by a fixed value, a stored AB entry or OLParameterHelper.
            logError("不参与，之前已经获取过相同参数的值:" + config.name);
            return false;
        }

        //给予方案
        ABValueInfo valueInfo = assignPlan(config);
        //保存键值对
        refreshParameter(valueInfo);
        //输出日志
        String plan = getPlan(valueInfo.position);
        // The plan letter comes from getPlan, so position 2 prints as C.
        logInfo("参与了测试【" + config.name + "】【" + plan + "】方案\n" + valueInfo.toParameterString());
        //设置用户属性
        IxtafenEvent.setUserProperty("abtest",getPlanFullName(config.name));
        //监听事件通知
        for (OnABTestListener listener : mOnABTestListenerList) {
            // Listeners run synchronously on the calling thread after the plan is stored and
            // cached. Each successful join also sets the same abtest user property, so it holds
            // the full name of the latest joined test, for example btn_B.
            listener.onAbTest(valueInfo);
        }

        return true;
    }

    //================================注册监听====================================

    public static void addOnABTestListener(OnABTestListener l) {
        // Removing first keeps each listener at most once and moves a re-added listener to the end
        // of the call order.
        synchronized (mOnABTestListenerList) {
            mOnABTestListenerList.remove(l);
            mOnABTestListenerList.add(l);
        }
    }

    public static void removeOnABTestListener(OnABTestListener l) {
        synchronized (mOnABTestListenerList) {
            mOnABTestListenerList.remove(l);
        }
    }

    /**
     * SDK是否初始化在线配置成功
     *
     * @return true = 初始化成功
     * false = 初始化失败或未初始化
     */
    public static boolean isInitConfigSuccess() {
        return isInitConfigSuccess;
    }

    /**
     * Copies non-null values into parameterValueMap only for absent keys, so the first source
     * wins; when ignoreGetHistory lets a test through, a parameter already cached keeps its old
     * value, and getValue keeps returning it instead of the new plan's value.
     */
    private static void refreshParameter(ABValueInfo valueInfo) {
        for (String key : valueInfo.parameterMap.keySet()) {
            String value = valueInfo.parameterMap.get(key);
            if (value != null) {
                if (parameterValueMap.containsKey(key)) {
                    continue;
                }
                parameterValueMap.put(key, value);
            }
        }
    }

    /**
     * Takes effect on the next addTest; a later initConfig replaces it with the config's
     * maxABSize.
     */
    public static void setMaxABSize(int size) {
        abTestConfig.maxABSize = size;
    }

    /**
     * A null list turns off event tagging in updateEvent; initConfig replaces this only when its
     * own list is non-empty.
     */
    public static void setListenEvent(List<String> listenEvent) {
        abTestConfig.listenEvent = listenEvent;
    }

    //每次接受事件通知
    public static void updateEvent(String eventName,String data){
        // Wraps the text under the data key and passes it to event(String, Map), not to the Map
        // overload of updateEvent, so listenEvent plays no part on this path.
        Map<String, Object> map = new HashMap<>();
        map.put("data",data);
        event(eventName,map);
    }

    //只处理监听列表中的事件
    public static void updateEvent(String eventName, Map<String, Object> map) {
        // Events not named in listenEvent leave the map untouched.
        if (abTestConfig.listenEvent != null && abTestConfig.listenEvent.contains(eventName)) {
            eventInitAB(map);
        }
    }

    private static void eventInitAB(Map<String,Object> map){
        // Keys are copied first because the loop adds entries to the same map; added keys are not
        // visited again, and the caller's map must be mutable.
        List<String> keys = new ArrayList<>(map.keySet());
        for(ABConfig config : abTestConfig.abList){
            if(config != null){
                for(String key : keys){
                    Object value = map.get(key);
                    if(value != null){
                        ABValueInfo valueInfo = getABHistory(config.name);
                        if(valueInfo != null && valueInfo.isValid()){
                            String plan = getPlanName(valueInfo.name);
                            // Adds one tag per input key and joined test: page=home with test btn
                            // on plan B adds page_AB_btn=home_B, while tests not joined or stored
                            // as invalid add nothing and null values are skipped.
                            map.put(key + "_AB_" + valueInfo.name,value + "_" + plan);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when no parameter of any plan is already known from a fixed value visible
     * to this user, any stored AB entry or the OLParameterHelper record; a null plan list returns
     * false.
     */
    private static boolean checkHasParameterTest(ABConfig config) {
        if (config.getData() == null) {
            return false;
        }
        boolean hasHistory = false;
        ABValueInfo valueInfo;
        for (ABPlan abPlan : config.getData()) {
            for (String key : abPlan.parameter.keySet()) {
                // Each continue only skips the remaining lookups for this key; the loops still
                // visit every key, and a single hit makes the result false.
                valueInfo = getFixedValueByParameter(key);
                if (valueInfo != null) {
                    hasHistory = true;
                    continue;
                }

                valueInfo = getABHistoryByParameter(key);
                if (valueInfo != null) {
                    hasHistory = true;
                    continue;
                }

                if (parameterHistoryMap.containsKey(key)) {
                    hasHistory = true;
                }
            }
        }
        return !hasHistory;
    }

    /**
     * 生成一个无效的ABTest
     *
     * @param parameter 唯一参数名称
     * @param values    参数值
     * @return 参数对象
     */
    public static ABValueInfo createInvalidABTest(String parameter, List<String> values) {
        // The parameter name doubles as the test name, so an existing entry of that name, valid or
        // not, comes back unchanged and nothing new is built.
        ABValueInfo valueInfo = getABHistory(parameter);
        if (valueInfo == null) {
            ABConfig config = new ABConfig();
            config.name = parameter;
            List<ABPlan> list = new ArrayList<>();
            Map<String, String> parameterMap;
            // One plan per value, each with weight 1, so all values are equally likely: three
            // values give positions 0 to 2 with one third each.
            for (int i = 0; i < values.size(); i++) {
                ABPlan plan = new ABPlan();
                parameterMap = new HashMap<>();
                parameterMap.put(parameter, values.get(i));
                plan.weight = 1;
                plan.parameter = parameterMap;
                list.add(plan);
            }
            config.setData(list);
            valueInfo = assignPlan(config);
            // assignPlan has already saved the entry as valid, so it is marked invalid here and
            // saved again; it then neither counts toward maxABSize nor makes canTest true.
            valueInfo.isValid = false;
            SharedPreferencesHelper.setValue(KEY_AB_HISTORY, mGson.toJson(abHistoryMap));
        }
        return valueInfo;
    }

    private static void logInfo(String message) {
        IxtafenLog.i("【ABTest】" + message);
    }

    private static void logError(String message, Exception e) {
        IxtafenLog.e("【ABTest】" + message, e);
    }

    private static void logError(String message) {
        IxtafenLog.e("【ABTest】" + message);
    }

    /**
     * 初始化app基本信息
     *
     * @param context
     * @param newUser 首次启动时是否将当前版本记录为首次版本
     */
    private static void initAppInfo(Context context, boolean newUser) {
        try {
            // Flag 0 asks for no extra package data; only versionCode and versionName are read. If
            // the lookup fails, the current version fields keep whatever AppInfo held before.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInfo.nowVerCode = packageInfo.versionCode;
            appInfo.nowVerName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The current time and date are worked out up front but only stored on a first launch;
        // otherwise the saved values replace them below.
        long firstTime = System.currentTimeMillis();
        String firstDate = getDate();

        int firstVerCode = SharedPreferencesHelper.getValue(KEY_FIRST_VERSION_CODE, 0);
        String firstVerName = SharedPreferencesHelper.getValue(KEY_FIRST_VERSION_NAME, "");
        String date = SharedPreferencesHelper.getValue(KEY_FIRST_DATE, "");
        long time = SharedPreferencesHelper.getValue(KEY_FIRST_TIME, 0L);
        // A stored code of 0 or less marks a first launch. When newUser is false the stored code
        // stays 0, so this branch runs again on every launch and the first date and time are
        // written anew each time.
        if (firstVerCode <= 0) {
            // With newUser false the code stays 0 and the name stays empty, which makes isNewUser
            // false and every isOnlyNew branch of checkCtrl fail.
            if (newUser) {
                firstVerCode = appInfo.nowVerCode;
            }
            if (newUser) {
                firstVerName = appInfo.nowVerName;
            }

            SharedPreferencesHelper.setValue(KEY_FIRST_VERSION_CODE, firstVerCode);
            SharedPreferencesHelper.setValue(KEY_FIRST_VERSION_NAME, firstVerName);
            SharedPreferencesHelper.setValue(KEY_FIRST_DATE, firstDate);
            SharedPreferencesHelper.setValue(KEY_FIRST_TIME, firstTime);
        } else {
            firstTime = time;
            firstDate = date;
        }

        // AppInfo is filled last, so its fields hold either the values just stored or those read
        // back.
        appInfo.firstVerCode = firstVerCode;
        appInfo.firstVerName = firstVerName;
        appInfo.firstTime = firstTime;
        appInfo.firstDate = firstDate;
    }

    private static void initAdminHistory() {
        // Runs after initABHistory in init: both fill parameterValueMap through refreshParameter,
        // which keeps the first value per key, so AB history values take the cache slot, while
        // getValue still reads admin entries first.
        String json = SharedPreferencesHelper.getValue(KEY_ADMIN_HISTORY, null);
        if (json != null && !json.isEmpty()) {
            try {
                Map<String, ABValueInfo> map = mGson.fromJson(json, new TypeToken<Map<String, ABValueInfo>>() {
                }.getType());
                if (map != null) {
                    for (String key : map.keySet()) {
                        ABValueInfo valueInfo = map.get(key);
                        if (valueInfo != null) {
                            adminHistoryMap.put(key, valueInfo);
                            refreshParameter(valueInfo);
                        }
                    }
                }
            } catch (Exception e) {
                // A JSON string that cannot be parsed is printed and ignored, leaving the admin
                // map empty for this launch.
                e.printStackTrace();
            }
        }
    }

    private static void initABHistory() {
        String json;
        //刷新历史ABTEST V3
        json = SharedPreferencesHelper.getValue(KEY_AB_HISTORY, null);
        // Loaded first so the v2 block below merges into it; v3 entries keep their own
        // parameterMap and desc.
        if (json != null && !json.isEmpty()) {
            try {
                Map<String, ABValueInfo> map = mGson.fromJson(json, new TypeToken<Map<String, ABValueInfo>>() {
                }.getType());
                if (map != null) {
                    for (String key : map.keySet()) {
                        ABValueInfo valueInfo = map.get(key);
                        if (valueInfo != null) {
                            abHistoryMap.put(key, valueInfo);
                            refreshParameter(valueInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //刷新历史ABTEST V2 迁移到 V3
        json = SharedPreferencesHelper.getValue(KEY_AB_HISTORY_OLD, null);
        // Each old entry held one value, so it becomes an entry whose only parameter has the
        // test's own name; position -1 becomes invalid, and an old key equal to a v3 name replaces
        // that v3 entry.
        if (json != null && !json.isEmpty()) {
            try {
                Map<String, ABValueInfoOld> map = mGson.fromJson(json, new TypeToken<Map<String, ABValueInfoOld>>() {
                }.getType());
                if (map != null) {
                    for (String key : map.keySet()) {
                        ABValueInfoOld infoOld = map.get(key);
                        if (infoOld != null) {
                            ABValueInfo valueInfo = new ABValueInfo(key, "");
                            valueInfo.position = infoOld.position;
                            valueInfo.isValid = infoOld.position >= 0;
                            valueInfo.parameterMap.put(key, infoOld.value);

                            abHistoryMap.put(key, valueInfo);
                            refreshParameter(valueInfo);
                        }
                    }

                    //把新版本数据写进SP
                    SharedPreferencesHelper.setValue(KEY_AB_HISTORY, mGson.toJson(abHistoryMap));
                    // The v2 key is set to null only after the merged map is saved; later launches
                    // run this block only if that key still reads back non-empty.
                    SharedPreferencesHelper.setValue(KEY_AB_HISTORY_OLD, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void initParameterHistory() {
        // Entries read here make checkHasParameterTest refuse tests whose parameters were served
        // by OLParameterHelper in an earlier run.
        String json = SharedPreferencesHelper.getValue(KEY_PARAMETER_HISTORY, null);
        if (json != null && !json.isEmpty()) {
            try {
                Map<String, String> map = mGson.fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
                if (map != null) {
                    for (String key : map.keySet()) {
                        String value = map.get(key);
                        if (value != null) {
                            parameterHistoryMap.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts only entries whose isValid() is true, so synthetic and migrated invalid entries do
     * not use up maxABSize.
     */
    private static int getValidABTestSize() {
        int size = 0;
        Set<String> names = abHistoryMap.keySet();
        for (String name : names) {
            ABValueInfo valueInfo = abHistoryMap.get(name);
            if (valueInfo.isValid()) {
                size++;
            }
        }
        return size;
    }

    /**
     * A failing ctrl check rejects the test before the version rules; a null ctrl sets no
     * condition. With isOnlyNew the user must still be on the first recorded version: first 5, now
     * 5, appVer 3 passes the at-least rule but fails isOnlyEqualVer, and after an update to 6 both
     * fail.
     */
    private static boolean checkCtrl(ABConfig config) {
        if (config.getData() == null) {
            return false;
        }
        if (config.ctrl != null && !config.ctrl.check()) {
            return false;
        }
        if (config.isOnlyNew) {
            if (config.isOnlyEqualVer) {
                return appInfo.firstVerCode == appInfo.nowVerCode && appInfo.firstVerCode == config.appVer;
            } else {
                return appInfo.firstVerCode == appInfo.nowVerCode && appInfo.firstVerCode >= config.appVer;
            }
        } else {
            if (config.isOnlyEqualVer) {
                return appInfo.nowVerCode == config.appVer;
            } else {
                return appInfo.nowVerCode >= config.appVer;
            }
        }
    }

    //分配方案
    private static ABValueInfo assignPlan(ABConfig config) {
        // The index from assignByWeight selects the plan directly and is stored as position, which
        // getPlan later prints as a letter.
        int assign = assignByWeight(config);
        ABValueInfo valueInfo = new ABValueInfo(config.name, config.desc);
        valueInfo.position = assign;
        valueInfo.isValid = true;
        Map<String, String> parameter = config.getData().get(assign).parameter;
        for (String key : parameter.keySet()) {
            String value = parameter.get(key);
            // Null or empty plan values are left out, so getValue for such a key moves further
            // down its chain instead of returning an empty string.
            if (value != null && !value.isEmpty()) {
                valueInfo.parameterMap.put(key, value);
            }
        }
        // Saved at once, so a restart keeps the assignment and the history check stops any
        // reassignment.
        abHistoryMap.put(config.name, valueInfo);
        String json = mGson.toJson(abHistoryMap);
        SharedPreferencesHelper.setValue(KEY_AB_HISTORY, json);
        return valueInfo;
    }

    private static int assignByWeight(ABConfig config) {
        int totalWeight = 0;
        for (ABPlan plan : config.getData()) {
            totalWeight += plan.weight;
        }
        // Math.random() is below 1, so rand runs from 0 to totalWeight minus 1; weights 1 and 3
        // give total 4, rand 0 picks index 0 and rand 1 to 3 picks index 1.
        int rand = (int) (Math.random() * totalWeight);
        int w = 0;
        int index = 0;
        for (ABPlan plan : config.getData()) {
            // Plans with weight zero or less add nothing to w and are never picked; if every
            // weight is zero the loop ends and -1 is returned.
            if (plan.weight > 0) {
                w += plan.weight;
            }
            if (rand < w) {
                return index;
            }
            index++;
        }
        return -1;
    }

    //将占位的空值还原为null
    private static String checkNull(String value) {
        return _NULL.equals(value) ? null : value;
    }

    //通过AB名称获取固定值,返回固定值字符串
    private static ABValueInfo getFixedValue(String abName) {
        // Only a fixed entry with a non-empty parameter map counts; addTest refuses the test
        // whenever this returns non-null.
        ABFixed fixed = abTestConfig.getFixed(abName);
        if (fixed == null || fixed.parameterMap.isEmpty()) {
            return null;
        }

        // For a fixed entry limited to new users, an existing history entry comes back as it is;
        // either way the result is non-null, so a test with such a fixed entry is still refused.
        if (fixed.isOnlyNew) {
            ABValueInfo valueInfo = getABHistory(abName);
            if (valueInfo != null) {
                return valueInfo;
            }
        }

        // The synthetic entry shares the fixed entry's parameterMap by reference and is marked
        // invalid at position -1.
        ABValueInfo valueInfo = new ABValueInfo(abName, fixed.desc);
        valueInfo.position = -1;
        valueInfo.isValid = false;
        valueInfo.parameterMap = fixed.parameterMap;
        return valueInfo;
    }

    //通过参数名称获取固定配置的值
    private static ABValueInfo getFixedValueByParameter(String parameter) {
        ABFixed fixed;
        for (String key : abTestConfig.fixed.keySet()) {
            fixed = abTestConfig.fixed.get(key);
            if (fixed == null || fixed.parameterMap.isEmpty()) {
                continue;
            }
            // A fixed entry with isOnlyNew applies only while isNewUser() is true, so after an app
            // update its values stop coming through this path; among several matching entries the
            // first in HashMap order wins.
            if (!fixed.isOnlyNew || isNewUser()) {
                if (fixed.parameterMap.containsKey(parameter)) {
                    ABValueInfo valueInfo = new ABValueInfo(key, fixed.desc);
                    valueInfo.position = -1;
                    valueInfo.isValid = false;
                    valueInfo.parameterMap = fixed.parameterMap;
                    return valueInfo;
                }
            }
        }
        return null;
    }

    //通过参数名称获取后台设置的固定配置的值
    private static ABValueInfo getAdminValueByParameter(String parameter) {
        ABValueInfo valueInfo;
        for (String key : adminHistoryMap.keySet()) {
            valueInfo = adminHistoryMap.get(key);
            if (valueInfo == null || valueInfo.parameterMap.isEmpty()) {
                continue;
            }
            // Returns the first admin entry in HashMap iteration order that holds the key; with
            // two such entries, which one wins is not specified.
            if (valueInfo.parameterMap.containsKey(parameter)) {
                return valueInfo;
            }
        }
        return null;
    }

    //通过参数名称获取ABTest中的值
    private static ABValueInfo getABHistoryByParameter(String parameter) {
        ABValueInfo valueInfo;
        // Searches valid and invalid entries alike, so synthetic entries that getValue wrote for
        // fixed values or unjoined tests keep answering after restarts.
        for (String key : abHistoryMap.keySet()) {
            valueInfo = abHistoryMap.get(key);
            if (valueInfo == null) {
                continue;
            }
            if (valueInfo.parameterMap.containsKey(parameter)) {
                return valueInfo;
            }
        }
        return null;
    }

    //根据参数返回一份没有参与ABTEST的数据
    private static ABValueInfo getNotABTestByParameter(String parameter) {
        Map<String, String> map;
        for (ABConfig config : abTestConfig.abList) {
            if (config == null) {
                continue;
            }
            // Skips tests the user validly joined; their values come from abHistoryMap instead.
            if (canTest(config.name)) {
                continue;
            }
            if (config.getData() == null || config.getData().size() <= 0) {
                continue;
            }
            // The first plan supplies the value for users outside the test.
            map = config.getData().get(0).parameter;
            if (map.containsKey(parameter)) {
                if (parameterHistoryMap.containsKey(parameter)) {
                    // A value recorded from OLParameterHelper is written into the plan's own map,
                    // which the returned entry shares, so the plan keeps that value from then on.
                    map.put(parameter, parameterHistoryMap.get(parameter));
                }
                ABValueInfo valueInfo = new ABValueInfo(config.name, config.desc);
                valueInfo.position = -1;
                valueInfo.isValid = false;
                valueInfo.parameterMap = map;
                return valueInfo;
            }
        }
        return null;
    }

    /**
     * A branch that finds a source may also save it, so a lookup can write to storage; the order
     * below decides which source wins when several know the key.
     */
    private static String getValue(String parameter, String defaultValue) {
        //保证admin优先级最高
        ABValueInfo valueInfo = getAdminValueByParameter(parameter);
        if (valueInfo != null) {
            return checkNull(valueInfo.parameterMap.get(parameter));
        }

        // A cached value ends the lookup here; an empty cached string is replaced by the default,
        // or _NULL when the default is null, so the next call returns that cached value.
        if (parameterValueMap.containsKey(parameter)) {
            String value = parameterValueMap.get(parameter);
            if (value != null && !value.isEmpty()) {
                return checkNull(value);
            } else {
                value = defaultValue == null ? _NULL : defaultValue;
                parameterValueMap.put(parameter, value);

                //保存parameterHistoryMap
                SharedPreferencesHelper.setValue(KEY_PARAMETER_HISTORY, mGson.toJson(parameterHistoryMap));
                return defaultValue;
            }
        }

        // A fixed value is saved into abHistoryMap as an invalid entry under the fixed name, so it
        // is found again after restarts and keeps addTest from joining a test of that name.
        valueInfo = getFixedValueByParameter(parameter);
        //先判断固定，再判断历史ABTEST，最后从本地或直接缓存的默认值获取
        if (valueInfo != null) {
            abHistoryMap.put(valueInfo.name, valueInfo);
            String json = mGson.toJson(abHistoryMap);
            SharedPreferencesHelper.setValue(KEY_AB_HISTORY, json);

            refreshParameter(valueInfo);
            return checkNull(valueInfo.parameterMap.get(parameter));
        }

        // Stored entries, valid or not, are used as they are; refreshParameter then caches every
        // key of that entry at once.
        valueInfo = getABHistoryByParameter(parameter);
        if (valueInfo != null) {
            refreshParameter(valueInfo);
            return checkNull(valueInfo.parameterMap.get(parameter));
        }

        // The unjoined test's entry is saved under the test name, so addTest later refuses that
        // test because history now exists for it.
        valueInfo = getNotABTestByParameter(parameter);
        if (valueInfo != null) {
            abHistoryMap.put(valueInfo.name, valueInfo);
            String json = mGson.toJson(abHistoryMap);
            SharedPreferencesHelper.setValue(KEY_AB_HISTORY, json);

            refreshParameter(valueInfo);
            return checkNull(valueInfo.parameterMap.get(parameter));
        }

        // Last resort: the answer is recorded in parameterHistoryMap, with null stored as _NULL,
        // so checkHasParameterTest refuses later tests using this parameter. It is not put into
        // parameterValueMap, so every later call for this key reaches this point again.
        String value = OLParameterHelper.getString(parameter, defaultValue);

        synchronized (parameterHistoryMap) {
            parameterHistoryMap.put(parameter, value == null ? _NULL : value);
            String json = mGson.toJson(parameterHistoryMap);
            SharedPreferencesHelper.setValue(KEY_PARAMETER_HISTORY, json);
        }

        return value;
    }

    private static ABValueInfo getABHistory(String name) {
        if (abHistoryMap.containsKey(name)) {
            return abHistoryMap.get(name);
        }
        return null;
    }

    static String getPlan(int position) {
        // Any negative position prints as A, positions 0 to 15 use the letters, and larger
        // positions print as one-based numbers, so 16 gives 17.
        if (position <= -1) {
            return planArray[0];
        } else if (position < planArray.length) {
            return planArray[position];
        } else {
            return String.valueOf(position + 1);
        }
    }

    /**
     * 添加固定参数进内存
     *
     * @param name  AB名称
     * @param fixed 固定内容
     */
    public static void fixValue(String name, ABFixed fixed) {
        // Kept in memory only; unlike initConfig it does not push values into parameterValueMap,
        // so a value already cached there still wins in getValue.
        abTestConfig.fixed.put(name, fixed);
    }

    public static void fixValue(String name, Map<String, String> valueMap) {
        ABFixed fixed = new ABFixed();
        // This overload limits the fixed value to new users.
        fixed.isOnlyNew = true;
        fixed.parameterMap = valueMap;
        abTestConfig.fixed.put(name, fixed);
    }

    public static void fixValue(String name, Map<String, String> valueMap, boolean isOnlyNew) {
        ABFixed fixed = new ABFixed();
        fixed.isOnlyNew = isOnlyNew;
        fixed.parameterMap = valueMap;
        abTestConfig.fixed.put(name, fixed);
    }

    /**
     * 设置渠道
     */
    public static void setChannel(String channel) {
        appInfo.channel = channel;
    }

    /**
     * 获取app信息
     */
    public static AppInfo getAppInfo() {
        // Returns the shared instance, so callers see later changes such as setChannel.
        return appInfo;
    }

    public static boolean isInit() {
        return isInit.get();
    }

    //上报事件
    public static void event(String key, String value){
        // Wraps the text under the data key, as updateEvent(String, String) does.
        Map<String, Object> map = new HashMap<>();
        map.put("data",value);
        event(key,map);
    }

    private static String getDate() {
        Date date = new Date();
        // applyPattern replaces the medium style, so dates come out as year-month-day in the
        // Asia/Hong_Kong zone, whatever the device zone is.
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        dateFormat.applyPattern("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    /**
     * Formats each entry as a tab-indented line ending in a newline.
     */
    private static String toMapString(Map<String, Object> map) {
        StringBuilder builder = new StringBuilder();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            builder.append("\t【参数】").append(key).append("=").append(value).append("\n");
        }
        return builder.toString();
    }

    public static void showAdminActivity(Context context){
        // The activity is named by class inside this app's package, so startActivity fails with
        // ActivityNotFoundException unless the app's manifest declares it.
        ComponentName componentName = new ComponentName(context.getPackageName(),"com.ixtafen.abtest.activity.ABTestActivity");
        Intent intent = new Intent();
        intent.setData(Uri.parse("ew://abtest.example/main?token=ADMIN_TOKEN_PLACEHOLDER"));
        intent.setComponent(componentName);
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
