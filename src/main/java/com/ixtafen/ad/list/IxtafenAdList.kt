/*
 * Loads a remote ad-list configuration and exposes it as a ConfigInfo. init does one-time SDK
 * setup, then asks IxtafenAdConfig for the "list_block" URL until a parse has succeeded, downloads
 * that file and passes its text to initConfig. initConfig builds one AdInfo per usable entry,
 * sorts them by descending weight and only then stores the result in mConfigInfo. getConfigInfo
 * calls init first and returns whatever is stored at that moment, so it can return null or an
 * earlier config while a download is still running.
 */
package com.ixtafen.ad.list

import android.content.Context

import com.ixtafen.ad.core.IxtafenAdConfig
import com.ixtafen.ad.core.FileDownloader
import com.ixtafen.ad.core.FileUtil
import com.ixtafen.ad.core.LogUtil
import com.ixtafen.ad.core.TranslateUtil
import com.ixtafen.ad.list.info.AdInfo
import com.ixtafen.ad.list.info.ConfigInfo
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.lib.core.tools.GsonCache
import com.ixtafen.lib.log.IxtafenLog

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

object IxtafenAdList {
    private const val TAG = "IxtafenAdCard"
    /**
     * getAndSet makes the setup block run for only the first caller, even when calls overlap.
     */
    private val isInit = AtomicBoolean(false)
    /**
     * Set to true only after initConfig returns true, so every init call before then requests the
     * config again.
     */
    private var isConfigSuccess = false
    private val isLoading = AtomicBoolean(false)

    private var mConfigInfo: ConfigInfo? = null

    @JvmStatic
    fun init(context: Context) {
        // A missing appId or channel is only logged, and setup still continues.
        if (!isInit.getAndSet(true)) {
            val adId = IxtafenCore.getIxtafenAppId()
            val channel = IxtafenCore.getChannel()
            if (adId.isNullOrEmpty() || channel.isNullOrEmpty()) {
                IxtafenLog.e("【警告】" + "ixtafenAppId或channel不能为空！！！")
            }
            IxtafenCore.getSdkLocalConfig().pluginConfig.setYFEvent(true)
            IxtafenAdConfig.init(context)
        }

        //读取配置
        if (!isConfigSuccess) {
            // A null URL starts nothing. isConfigSuccess stays false, so the next init call asks
            // again. While one download runs, calls start no other.
            IxtafenAdConfig.getUrl("list_block") {
                if (it != null && !isLoading.getAndSet(true)) {
                    FileDownloader().download(it.string, object : FileDownloader.OnDownloadCallback {
                        override fun onDownload(
                            info: FileDownloader.FileInfo,
                            result: FileDownloader.Result
                        ) {
                            // Only a finished download is read; any other state just clears
                            // isLoading.
                            if (result.state == FileDownloader.STATE_FINISHED) {
                                val text = FileUtil.Reader.readToText(info.path)
                                // When the downloaded file cannot be read as text, it is deleted,
                                // and initConfig then returns false for the null text.
                                if (text == null) {
                                    FileUtil.delFileIfExists(info.path)
                                }
                                if (initConfig(context, text)) {
                                    isConfigSuccess = true
                                }
                            }
                            // Reset after every callback, finished or not, so a later init call
                            // can start a new download after a failure.
                            isLoading.set(false)
                        }
                    })
                }
            }
        }
    }

    /**
     * Calls init each time, using the core context, so reading the config can also trigger setup
     * or a retry of the download.
     */
    fun getConfigInfo(): ConfigInfo? {
        val context = IxtafenCore.getContext()
        init(context)
        return mConfigInfo
    }

    /**
     * Returns false for null or empty input or for any exception. mConfigInfo is replaced only at
     * the end of a full success, so a bad config leaves any earlier one in place.
     */
    private fun initConfig(context: Context, json: String?): Boolean {
        if (json.isNullOrEmpty()) {
            return false
        }
        try {
            val jsonObject = JSONObject(json)
            // getInt and getBoolean throw on a missing or mistyped key, so one bad top-level field
            // fails the whole parse through the catch below.
            val count = jsonObject.getInt("count")
            val offset = jsonObject.getInt("offset")
            val repeat = jsonObject.getBoolean("repeat")
            val interval = jsonObject.getInt("interval")
            val interval2 = jsonObject.getInt("interval2")
            val configInfo = ConfigInfo()
            configInfo.count = count
            configInfo.offset = offset
            configInfo.isRepeat = repeat
            configInfo.interval = interval
            configInfo.interval2 = interval2
            val arr = jsonObject.getJSONArray("configs")
            for (i in 0 until arr.length()) {
                // weight, ad_id, locales, adgroup_id, file_id and ad_type are required, so one
                // malformed entry aborts the whole parse, not just that entry.
                val entry = arr.getJSONObject(i)
                val weight = entry.getInt("weight")
                val adId = entry.getString("ad_id")
                var link: String? = null
                var pkg: String? = null
                if (entry.has("link")) {
                    link = entry.getString("link")
                    val nowChannel = IxtafenCore.getAppInfo().nowChannel
                    // The creative parameter is added only to links with the checked prefix that
                    // already contain "?". For example, "…?a=1" with channel "c1" becomes
                    // "…?a=1&creative=c1".
                    if (nowChannel?.isNotEmpty() == true && link?.startsWith("https://app.adjust.com") == true && link.contains("?")) {
                        link += "&creative=" + nowChannel
                    }
                }
                if (entry.has("pkg")) {
                    pkg = entry.getString("pkg")
                }
                // Entries with no pkg, or an empty one, are skipped.
                if (pkg.isNullOrEmpty()) continue
                val locales = entry.getJSONObject("locales")
                val def = TranslateUtil.getDefObj(locales)
                val localeObj = TranslateUtil.translateToJsonObj(locales)
                // An entry is dropped without error when the locales yield no object.
                if (localeObj != null) {
                    val caption = localeObj.getString("caption")
                    val alternativeText = localeObj.getString("alternativeText")
                    val mime = localeObj.getString("mime")
                    val url = localeObj.getString("url")
                    val adInfo = AdInfo()
                    adInfo.adId = adId
                    //保存url地址
                    adInfo.url = url
                    //保存素材组id
                    adInfo.ad_group_id = entry.getString("adgroup_id")
                    //保存素材id
                    val fileId = entry.getString("file_id")
                    // A file_id in the chosen locale overrides the entry-level file_id.
                    adInfo.ad_material_id = localeObj.optString("file_id", fileId)
                    //保存素材类型
                    adInfo.adType = entry.getString("ad_type")
                    //保存video的标题
                    adInfo.caption = caption
                    //保存desc 描述
                    adInfo.desc = alternativeText
                    //保存pkg资源包名
                    adInfo.pkg = pkg
                    //保存link跳转链接
                    adInfo.link = link
                    //保存权重
                    adInfo.weight = weight
                    //保存mime
                    adInfo.mime = mime
                    adInfo.hash = localeObj.getString("hash")
                    //保存默认hash
                    if (def != null) {
                        // defHash is what AdInfo falls back to when the cached file for the locale
                        // URL is missing.
                        adInfo.defHash = def.getString("hash")
                    }

                    //本地优先
                    if (entry.has("localFirst")) {
                        adInfo.localFirst = entry.getBoolean("localFirst")
                    }
                    //类型矫正
                    if (mime.contains("image")) {
                        // Any mime that contains "image" is treated as an image; every other mime
                        // is treated as a video.
                        adInfo.img = url
                        adInfo.type = AdInfo.TYPE_IMAGE
                    } else {
                        adInfo.video = url
                        adInfo.type = AdInfo.TYPE_VIDEO
                        // For video, the preview image comes from previewUrl if present, otherwise
                        // from thumbnail.
                        if (localeObj.has("previewUrl")) {
                            adInfo.img = localeObj.getString("previewUrl")
                        } else if (localeObj.has("thumbnail")) {
                            adInfo.img = localeObj.getString("thumbnail")
                        }
                    }
                    configInfo.addAdInfo(context, adInfo)
                }
            }
            //降序排列
            configInfo.adList.sortWith { o1, o2 ->
                o2.weight.compareTo(o1.weight)
            }
            // Published after sorting, so readers see the list by descending weight; weights 1, 5,
            // 3 end up as 5, 3, 1.
            mConfigInfo = configInfo
            if (IxtafenCore.isDebug()) {
                LogUtil.i(TAG, "解析配置成功:" + GsonCache.get().toJson(mConfigInfo))
            }
            return true
        } catch (e: Exception) {
            // The failure is logged and false is returned, so isConfigSuccess stays false and the
            // next init tries again.
            IxtafenLog.logLibError(TAG, "解析配置失败", e)
            return false
        }
    }
}
