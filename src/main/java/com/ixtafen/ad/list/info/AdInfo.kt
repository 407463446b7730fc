/*
 * AdInfo holds the fields of one parsed ad entry and opens its cached media for playback.
 * getAdFileDescriptor() looks up the cached file for img or video, depending on type, then falls
 * back to a file named by defHash plus a suffix derived from the mime. The File overload opens a
 * FileInputStream, records ad_material_type and wraps the descriptor in AdFileDescriptor. The
 * holder must call close on that wrapper to release the stream.
 */
package com.ixtafen.ad.list.info

import android.content.Context
import android.content.res.AssetFileDescriptor

import com.ixtafen.ad.core.FileDownloader
import com.ixtafen.ad.core.info.Mime
import com.ixtafen.lib.log.IxtafenLog

import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException

class AdInfo {
    var adId: String? = null
    /**
     * Stays -1 until it is set. TYPE_IMAGE selects img, and any other value selects video.
     */
    var type = -1
    var position = -1
    /**
     * Defaults to 1; the list is sorted on this value in descending order.
     */
    var weight = 1
    var caption: String? = null
    var desc: String? = null
    var video: String? = null
    var img: String? = null
    /**
     * With dots replaced by underscores, this names the raw resource that getResId looks up.
     */
    var pkg: String = ""
    var link: String? = null
    var localFirst = false
    var adType: String? = null
    /**
     * Filled in only by getAdFileDescriptor(File).
     */
    var ad_material_type: String = ""
    var ad_material_id: String = ""
    var ad_group_id: String = ""
    var isShow = false
    var isCurrentItem = false
    @Mime
    var mime: String? = null
    var defHash: String? = null
    var hash: String? = null
    var url: String? = null


    fun getAdFileDescriptor(): AdFileDescriptor? {
        // When type is TYPE_IMAGE the cached file for img is used; for any other type, the one for
        // video.
        val file = FileDownloader.getFile(if (type == TYPE_IMAGE) img else video)
        if (file.exists()) {
            return getAdFileDescriptor(file)
        }
        IxtafenLog.i("缓存不存在,尝试找默认缓存:" + file.name)
        // Fallback to the default locale's file, found by its hash plus the suffix from mime.
        val defFile = FileDownloader.getFileByHash(defHash, suffix)
        if (defFile.exists()) {
            return getAdFileDescriptor(defFile)
        }
        IxtafenLog.i("尝试找默认缓存（不存在）:" + defFile.name)
        return null
    }


    fun getAdFileDescriptor(file: File): AdFileDescriptor? {
        if (file.exists()) {
            // Set to the online value whenever a file is opened, including the defHash fallback.
            ad_material_type =
                if (type == TYPE_IMAGE) FILE_TYPE_IMG_ONLINE else FILE_TYPE_VIDEO_ONLINE
            try {
                val fileInputStream = FileInputStream(file)
                // The descriptor covers the whole file: start 0 and length file.length().
                return AdFileDescriptor(
                    fileInputStream,
                    fileInputStream.fd,
                    0,
                    file.length(),
                    file.absolutePath
                )
            } catch (e: IOException) {
                // An IOException is printed and the method returns null.
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Known mimes map to dotted extensions. Any other mime yields its subtype with a dot, so
     * "image/webp" gives ".webp".
     */
    private val suffix: String
        get() {
            when (mime) {
                "video/mp4" -> return ".mp4"
                "image/png" -> return ".png"
                "image/jpeg" -> return ".jpg"
            }
            val split = mime!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return "." + split[1]
        }

    fun getVideoUrl(context: Context): String {
        // For example, pkg "a.b" looks up raw resource "a_b". getIdentifier returns 0 when no such
        // resource exists, so the URL then ends in "/0".
        return "android.resource://" + context.packageName + "/" + getResId(context)
    }

    private fun getResId(context: Context): Int {
        return context.resources.getIdentifier(
            pkg.replace(".", "_"),
            "raw",
            context.packageName
        )
    }

    /**
     * Overwrites this object's fields from info and returns this. position, isShow, isCurrentItem
     * and ad_material_type keep their current values.
     */
    fun copy(info: AdInfo): AdInfo {
        weight = info.weight
        pkg = info.pkg
        caption = info.caption
        desc = info.desc
        adId = info.adId
        link = info.link
        video = info.video
        img = info.img
        localFirst = info.localFirst
        type = info.type
        ad_group_id = info.ad_group_id
        ad_material_id = info.ad_material_id
        mime = info.mime
        defHash = info.defHash
        hash = info.hash
        adType = info.adType
        url = info.url
        return this
    }

    /**
     * Wraps either an asset descriptor, whose start and length lie inside the asset source, or a
     * plain file stream that starts at the given offset.
     */
    class AdFileDescriptor {
        var fileDescriptor: FileDescriptor
        private var assetFileDescriptor: AssetFileDescriptor? = null
        private var fileInputStream: FileInputStream? = null
        var start: Long
        var length: Long
        var path: String

        constructor(assetFileDescriptor: AssetFileDescriptor, path: String) {
            this.assetFileDescriptor = assetFileDescriptor
            fileDescriptor = assetFileDescriptor.fileDescriptor
            start = assetFileDescriptor.startOffset
            length = assetFileDescriptor.length
            this.path = "file:///android_asset/$path"
        }

        constructor(
            fis: FileInputStream?,
            fd: FileDescriptor,
            start: Long,
            length: Long,
            path: String
        ) {
            fileDescriptor = fd
            this.start = start
            this.length = length
            this.path = "file://$path"
            fileInputStream = fis
        }

        /**
         * Closes whichever source this wrapper holds. IOExceptions are printed, not thrown.
         */
        fun close() {
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * These codes are compared with type; any other value, such as the default -1, is handled
         * like video.
         */
        val TYPE_VIDEO = 0
        val TYPE_IMAGE = 1
        val FILE_TYPE_IMG_ONLINE = "img_online"
        val FILE_TYPE_IMG_LOCAL = "img_local"
        val FILE_TYPE_VIDEO_ONLINE = "vid_online"
        val FILE_TYPE_VIDEO_LOCAL = "vid_local"
    }
}
