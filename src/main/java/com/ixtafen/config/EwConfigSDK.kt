/*
 * Gives one entry point for reading remote configuration values, and sends every read to whichever
 * RemoteSource is currently the main one. Each RemoteSource constant owns its own listener
 * notifier and a DataManager. Until Builder calls createImpInstance on every constant, reads go to
 * a DataManagerDefault built from that constant's source code. Constructing Builder does all of
 * the setup, so its init() call adds nothing, and choosing a main source only changes which
 * constant receives the calls. Listeners added before setup are kept, because the same notifier is
 * later handed to DataManagerImp.
 */
package com.ixtafen.config

import android.app.Application

import com.ixtafen.config.core.DataManager
import com.ixtafen.config.core.DataManagerDefault
import com.ixtafen.config.core.DataManagerImp
import com.ixtafen.config.interf.OnParamChangeListener
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.config.util.ConfigLibCheck
import com.ixtafen.config.util.LibVersionInfo
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.interf.OnParamsListener
import com.ixtafen.remote_config.interf.OnlineParamsProvider
import com.ixtafen.remote_config.notifier.AnalyticsChangeNotifier
import com.ixtafen.remote_config.util.AnalyticsVersionInfo
import com.ixtafen.remote_config.value.RemoteValue

import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

object EwConfigSDK {
    @JvmStatic
    val FIREBASE = RemoteSource.FIREBASE
    @JvmStatic
    val UMENG = RemoteSource.UMENG
    @JvmStatic
    val YIFAN = RemoteSource.YIFAN
    @JvmStatic
    val CUSTOM = RemoteSource.CUSTOM
    @JvmStatic
    val IXTAFEN = RemoteSource.IXTAFEN

    /**
     * Every assignment, from this object or from Builder, passes through
     * ConfigLibCheck.checkRemoteSource before it is stored. The initial value from
     * getDefaultRemoteSource is written straight to the field, so it skips that check.
     */
    private var mainRemoteSource_: RemoteSource = ConfigLibCheck.getDefaultRemoteSource()
        set(value) {
            ConfigLibCheck.checkRemoteSource(value)
            field = value
        }

    @JvmStatic
    fun initialize(application: Application, remoteSource: RemoteSource) {
        // The Builder constructor does the setup. Only setMainRemoteSource and the no-op init()
        // follow it.
        Builder(application).setMainRemoteSource(remoteSource).init()
    }

    @JvmStatic
    fun setMainRemoteSource(remoteSource: RemoteSource) {
        mainRemoteSource_ = remoteSource
    }

    /**
     * 本地数据加载完成与流数据加载完成调用的接口
     */
    @JvmStatic
    fun addOnParamsLoadedListener(listener: OnParamsLoadedListener) {
        // The listener joins the source that is main at call time. If the main source changes
        // later, the listener stays with the old source.
        mainRemoteSource_.addOnParamsLoadedListener(listener)
    }

    @JvmStatic
    fun removeOnParamsLoadedListener(listener: OnParamsLoadedListener) {
        mainRemoteSource_.removeOnParamsLoadedListener(listener)
    }

    @JvmStatic
    fun setLogEnable(enable:Boolean) {
        ConfigLog.setLogEnable(enable)
    }

    /**
     * 获取参数加载状态。
     */
    @DataManager.LoadState
    fun loadState(): Int {
        return mainRemoteSource_.loadState()
    }

    @JvmStatic
    fun get(key: String): RemoteValue {
        return mainRemoteSource_.get(key)
    }

    @JvmStatic
    fun getLongValue(key: String, defaultValue: Long = 0L): Long {
        return mainRemoteSource_.getLongValue(key, defaultValue)
    }

    @JvmStatic
    fun getIntValue(key: String, defaultValue: Int = 0): Int {
        return mainRemoteSource_.getIntValue(key, defaultValue)
    }

    @JvmStatic
    fun getBooleanValue(key: String, defaultValue: Boolean = false): Boolean {
        return mainRemoteSource_.getBooleanValue(key, defaultValue)
    }

    @JvmStatic
    fun getDoubleValue(key: String, defaultValue: Double = 0.0): Double {
        return mainRemoteSource_.getDoubleValue(key, defaultValue)
    }

    @JvmStatic
    fun getFloatValue(key: String, defaultValue: Float = 0.0f): Float {
        return mainRemoteSource_.getFloatValue(key, defaultValue)
    }

    @JvmStatic
    fun getStringValue(key: String, default: String = ""): String {
        return mainRemoteSource_.getStringValue(key, default)
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getOnlineParam(key: String): String? {
        // Returns the value's text only when it came from the remote side. Otherwise it returns
        // null, even if a local or default value exists.
        return mainRemoteSource_.getOnlineParam(key)
    }

    @JvmStatic
    fun UUID(): String {
        return AnalyticsVersionInfo.UUID
    }

    enum class RemoteSource(value: EwAnalyticsSDK.RemoteSource) {
        @Suppress("unused")
        FIREBASE(EwAnalyticsSDK.RemoteSource.FIREBASE),
        @Suppress("unused")
        UMENG(EwAnalyticsSDK.RemoteSource.UMENG),
        @Suppress("unused")
        YIFAN(EwAnalyticsSDK.RemoteSource.YIFAN),
        IXTAFEN(EwAnalyticsSDK.RemoteSource.CONFIG_JSON_notSupportYet),
        CUSTOM(EwAnalyticsSDK.RemoteSource.CUSTOM);

        /**
         * This int code is what DataManagerDefault is built with and what isSupport compares
         * against.
         */
        private val source: Int = when (value) {
            EwAnalyticsSDK.RemoteSource.FIREBASE -> DataManager.FIREBASE
            EwAnalyticsSDK.RemoteSource.UMENG -> DataManager.UMENG
            EwAnalyticsSDK.RemoteSource.YIFAN -> DataManager.YIFAN
            // The codes do not follow declaration order (IXTAFEN is 5, CUSTOM is 4), so ordinal
            // cannot replace this mapping.
            EwAnalyticsSDK.RemoteSource.CONFIG_JSON_notSupportYet -> DataManager.IXTAFEN
            EwAnalyticsSDK.RemoteSource.CUSTOM -> DataManager.CUSTOM
        }
        /**
         * The notifier belongs to the enum constant, not to the DataManager. It therefore outlives
         * a replaced imp and is shared with every DataManagerImp this constant creates.
         */
        private var paramLoadedListeners = AnalyticsChangeNotifier<OnParamsLoadedListener>()
        private var imp: DataManager? = null
        // Falls back to the default implementation until createImpInstance has run
        internal val proxy: DataManager
            get() = imp ?: defaultImp
        /**
         * Declared after source so that source already holds its value when this initializer runs.
         * proxy is a getter and reads this field only when it is called.
         */
        private val defaultImp = DataManagerDefault(source)

        fun createImpInstance(application: Application) {
            // Calling this again replaces imp with a new DataManagerImp that reuses the same
            // listener notifier.
            imp = DataManagerImp(application, this, paramLoadedListeners)
        }

        /**
         * 本地数据加载完成与流数据加载完成调用的接口
         */
        fun addOnParamsLoadedListener(listener: OnParamsLoadedListener) {
            paramLoadedListeners.addListener(listener)
        }

        fun removeOnParamsLoadedListener(listener: OnParamsLoadedListener) {
            paramLoadedListeners.removeListener(listener)
        }

        /**
         * Reads proxy each time, so the result can change once createImpInstance has swapped
         * DataManagerDefault for DataManagerImp.
         */
        val isSupport: Boolean
            get() = proxy.source == source

        /**
         * 获取参数加载状态。
         */
        @DataManager.LoadState
        fun loadState(): Int {
            return proxy.loadState()
        }

        operator fun get(key: String): RemoteValue {
            // Passes null as the default value to the manager's lookup.
            return proxy.get(key, null)
        }

        fun getLongValue(key: String, defaultValue: Long = 0L): Long {
            return proxy.getLongValue(key, defaultValue)
        }

        fun getIntValue(key: String, defaultValue: Int = 0): Int {
            return proxy.getIntValue(key, defaultValue)
        }

        fun getBooleanValue(key: String, defaultValue: Boolean = false): Boolean {
            return proxy.getBooleanValue(key, defaultValue)
        }

        fun getDoubleValue(key: String, defaultValue: Double = 0.0): Double {
            return proxy.getDoubleValue(key, defaultValue)
        }

        fun getFloatValue(key: String, defaultValue: Float = 0.0f): Float {
            return proxy.getFloatValue(key, defaultValue)
        }

        fun getStringValue(key: String, default: String = ""): String {
            return proxy.getStringValue(key, default)
        }

        @Suppress("DEPRECATION")
        fun getOnlineParam(key: String): String? {
            val value = get(key)
            // For example, a value whose source is not REMOTE yields null here, even though
            // get(key) returned a RemoteValue for it.
            return if (value.source == EwAnalyticsSDK.ValueSource.REMOTE) value.asString() else null
        }
    }

    @Deprecated("建议使用onParamChangeListener,addOnParamsLoadedListener", replaceWith = ReplaceWith("onParamChangeListener,OnParamsLoadedListener", "com.ixtafen.config.interf.OnParamsLoadedListener"))
    @JvmStatic
    var onParamsListener: OnParamsListener? = null
    /**
     * These fields are only stored here. No code in this object calls the listeners or the
     * provider.
     */
    @JvmStatic
    var onParamChangeListener: OnParamChangeListener? = null
    @JvmStatic
    var onlineParamsProvider: OnlineParamsProvider? = null
    class Builder(application: Application) {
        /**
         * Version info is initialized before any DataManagerImp is created. applyLibVersionInfo
         * runs only after every RemoteSource constant has its implementation.
         */
        init {
            AnalyticsVersionInfo.initialize(application)
            LibVersionInfo.initializeLib(application)
            for (source in RemoteSource.values()) {
                source.createImpInstance(application)
            }
            LibVersionInfo.applyLibVersionInfo(application)
        }

        /**
         * Setup already ran in the constructor, so logging turned on here takes effect only after
         * the DataManagerImp instances exist.
         */
        fun setLogEnable(enable:Boolean) = apply {
            ConfigLog.setLogEnable(enable)
        }

        fun setMainRemoteSource(remoteSource: RemoteSource) = apply {
            // Goes through the validating setter of mainRemoteSource_. Without this call, the
            // value from ConfigLibCheck.getDefaultRemoteSource stays in effect.
            mainRemoteSource_ = remoteSource
        }

        fun init() {}
    }
}
