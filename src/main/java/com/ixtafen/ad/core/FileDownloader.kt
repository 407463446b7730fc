package com.ixtafen.ad.core

import com.ixtafen.aes128.Hash
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads a file into the ad cache (see [IxtafenAdConfig]), replacing an earlier copy. The
 * callback runs on a background thread with [STATE_FINISHED] or [STATE_FAILED].
 */
class FileDownloader {

    interface OnDownloadCallback {
        fun onDownload(info: FileInfo, result: Result)
    }

    class FileInfo(val path: String)

    class Result(val state: Int)

    fun download(url: String, callback: OnDownloadCallback) {
        val file = getFile(url)
        val info = FileInfo(file.path)
        val httpUrl = url.toHttpUrlOrNull()
        if (httpUrl == null) {
            LogUtil.i(TAG, "not a download address: $url")
            callback.onDownload(info, Result(STATE_FAILED))
            return
        }
        client.newCall(Request.Builder().url(httpUrl).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.i(TAG, "download failed: $url $e")
                callback.onDownload(info, Result(STATE_FAILED))
            }

            override fun onResponse(call: Call, response: Response) {
                val saved = response.use {
                    if (!it.isSuccessful) {
                        LogUtil.i(TAG, "download failed: $url HTTP ${it.code}")
                        return@use false
                    }
                    file.parentFile?.mkdirs()
                    // Written next to the target first, so a broken download never replaces a
                    // good copy.
                    val part = File(file.path + ".part")
                    try {
                        part.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                        part.renameTo(file)
                    } catch (e: IOException) {
                        LogUtil.i(TAG, "download failed: $url $e")
                        part.delete()
                        false
                    }
                }
                callback.onDownload(info, Result(if (saved) STATE_FINISHED else STATE_FAILED))
            }
        })
    }

    companion object {
        private const val TAG = "FileDownloader"
        const val STATE_FINISHED = 2
        const val STATE_FAILED = 3

        private val client = OkHttpClient()

        /** The cache file of a URL: the MD5 of the URL plus the URL's file extension. */
        @JvmStatic
        fun getFile(url: String?): File {
            val name = url.orEmpty().substringBefore('?').substringAfterLast('/')
            val suffix = if (name.contains('.')) "." + name.substringAfterLast('.') else ""
            return File(IxtafenAdConfig.cacheDir(), Hash.md5(url.orEmpty()) + suffix)
        }

        /** The cache file named by a content hash; the suffix may be given with or without its dot. */
        @JvmStatic
        fun getFileByHash(hash: String?, suffix: String): File {
            return File(IxtafenAdConfig.cacheDir(), hash + if (suffix.startsWith(".")) suffix else ".$suffix")
        }
    }
}
