/*
 * Wires a set of share buttons, one per TagShareEnum value, to a flow that asks the listener to
 * produce a media file. The file is then either handed to another app through an ACTION_SEND
 * chooser or inserted into the device media store. init() must run first: it asks the listener for
 * each tag's view and attaches a click handler that records the tag in nowClickTag. Below Android
 * S a click first checks the write-storage permission, and onRequestPermissionsResult resumes the
 * flow with the stored tag. Missing files, failed shares, successful shares and local saves are
 * all reported back through ShareListener.
 */
package com.ixtafen.tj.line3d.utils

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.ixtafen.sharedx.MediaStoreImages
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.Tools
import java.io.File
import java.io.FileNotFoundException
import java.util.Locale

/**
 * 分享工具
 */
class ShareUtil(
    private val activity: Activity,
    private val shareListener: ShareListener,
) {

    /**
     * Package names are matched as substrings against resolved activities in shareFile. The
     * resource-type codes tell shareByOnClick whether a LOCAL save goes to the image store or the
     * video store.
     */
    companion object {
        const val PCK_FACEBOOK = "com.facebook.katana"
        const val PCK_INSTAGRAM = "com.instagram.android"
        const val PCK_TWI = "com.twitter.android"

        const val SHARE_RES_TYPE_IMAGE = 0
        const val SHARE_RES_TYPE_VIDEO = 1

        /**
         * Static form of the share routine that takes the FileProvider authority as an argument
         * instead of asking the listener. It returns true only when the chooser was started.
         */
        fun shareFile(context: Context, pkg: String?, path: String, tip: String, authority: String): Boolean {
            val shareIntent = Intent(Intent.ACTION_SEND)
            when {
                path.contains(".jpg") || path.contains(".png") -> {
                    shareIntent.type = "image/*"
                }
                path.contains(".mp4") -> {
                    shareIntent.type = "video/mp4"
                }
            }
            val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider declared by the app, and the file must
                // lie under one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                FileProvider.getUriForFile(context, authority, File(path))
            } else {
                FileProvider.getUriForFile(context, authority, File(path))
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // The grant flags let the receiving app open the content URI, and NEW_TASK allows
            // starting from a non-activity context.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

            // A null package means any target is acceptable, so the chooser opens unfiltered and
            // the result is true.
            var isInstalled = pkg == null
            pkg?.let {
                val resInfoList: List<ResolveInfo> = context.packageManager.queryIntentActivities(shareIntent, 0)
                if (resInfoList.isNotEmpty()) {
                    for (resolveInfo in resInfoList) {
                        val packageName: String = resolveInfo.activityInfo.packageName
                        // The check tests whether the lowercased package name or activity class
                        // name contains pkg, so the first resolved activity whose package contains
                        // PCK_INSTAGRAM pins the intent to that package. With no match, nothing is
                        // started and false is returned.
                        if (packageName.lowercase(Locale.getDefault()).contains(pkg) || resolveInfo.activityInfo.name.lowercase(Locale.getDefault()).contains(pkg)) {
                            shareIntent.setPackage(resolveInfo.activityInfo.packageName)
                            isInstalled = true
                            break
                        }
                    }
                }
            }
            if (isInstalled) {
                context.startActivity(Intent.createChooser(shareIntent, tip))
            }
            return isInstalled
        }

        /**
         * One tag per share button: LOCAL saves to the media store, ORDER shares through the
         * unfiltered chooser, and each remaining tag targets one package constant.
         */
        enum class TagShareEnum {
            LOCAL,
            FACEBOOK,
            INSTAGRAM,
            TWI,
            ORDER,
        }

    }

    /**
     * Checked only on Android S and later, where a click starts resource creation only while this
     * is false; the share callback sets it back to false.
     */
    var isCreating = false
    /**
     * Tag of the last clicked button, kept so that a permission result arriving later can resume
     * the share for it.
     */
    private var nowClickTag: TagShareEnum? = null
    private val PERMISSIONS_STORAGE = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
    /**
     * Request code matched in onRequestPermissionsResult to pick out this class's storage request.
     */
    private val REQUEST_EXTERNAL_STORAGE = 1001

    /**
     * Tags whose view is null get no click handler. Returns this for chaining.
     */
    fun init(): ShareUtil {
        TagShareEnum.values().forEach {
            val view = shareListener.onInitView(it)
            view?.setOnClickListener(OnShareViewClickListener(it))
        }
        return this
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Only the first permission/result pair is inspected, matching the single-permission
            // array sent from the click handler.
            if (permissions.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareListener.onPermissionsSuccess()
                // On grant, resource creation is restarted for the stored tag and its result is
                // fed to shareByOnClick.
                nowClickTag?.let { shareListener.onCreateRes(it) { type, path -> shareByOnClick(type, nowClickTag!!, path) } }
            } else {
                // After a denial, a false rationale answer is treated as the user having chosen
                // never to be asked again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )) {
                    shareListener.onPermissionsRefuseForever()
                } else {
                    shareListener.onPermissionsRefuse()
                }
            }
        }
    }

    /**
     * Rapid repeat clicks return early through Tools.cantOnclik(). A missing file or an app that is
     * not installed is reported and stops here without a success callback.
     */
    fun shareByOnClick(resType: Int, tag: TagShareEnum, path: String) {
        if (Tools.cantOnclik()) {
            return
        }
        if (!FileUtil.exists(path)) {
            shareListener.onFileNotFind(path)
            return
        }
        // For the three app tags, a false from shareFile means no matching app was found, which
        // ends with onShareFail. ORDER does not check the result, since a null package makes
        // shareFile return true.
        when (tag) {
            TagShareEnum.FACEBOOK -> {
                if (!shareFile(
                        activity,
                        PCK_FACEBOOK,
                        path,
                        shareListener.onGetShareTip(tag)
                    )
                ) {
                    shareListener.onShareFail(tag)
                    return
                }
            }
            TagShareEnum.INSTAGRAM -> {
                if (!shareFile(
                        activity,
                        PCK_INSTAGRAM,
                        path,
                        shareListener.onGetShareTip(tag)
                    )
                ) {
                    shareListener.onShareFail(tag)
                    return
                }
            }
            TagShareEnum.TWI -> {
                if (!shareFile(
                        activity,
                        PCK_TWI,
                        path,
                        shareListener.onGetShareTip(tag)
                    )
                ) {
                    shareListener.onShareFail(tag)
                    return
                }
            }
            TagShareEnum.ORDER -> {
                shareFile(
                    activity,
                    null,
                    path,
                    shareListener.onGetShareTip(tag)
                )
            }
            TagShareEnum.LOCAL -> {
                // Resource type codes other than image or video save nothing here but still reach
                // onShareSuccess below.
                if (resType == SHARE_RES_TYPE_IMAGE) {
                    saveLocalImg(path)
                } else if (resType == SHARE_RES_TYPE_VIDEO) {
                    saveLocalVideo(path)
                }
            }
        }
        // Reached for every tag that did not return early. This includes LOCAL after its save
        // callbacks, so LOCAL can see onSaveLocalSuccess or onShareFail followed by
        // onShareSuccess.
        shareListener.onShareSuccess(tag)
    }


    /**
     * A FileNotFoundException is only logged. onSaveLocalSuccess follows only when the gallery
     * row was written; otherwise onShareFail reports LOCAL.
     */
    private fun saveLocalImg(path: String) {
        var uri: Uri? = null
        try {
            // Copies the file at path into the image store through the helper; a null uri means no
            // row was created.
            uri = MediaStoreImages.insertImage(BaseApplication.context.contentResolver, path, "image/*", null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        if (uri == null) {
            shareListener.onShareFail(TagShareEnum.LOCAL)
            return
        }
        shareListener.onSaveLocalSuccess(SHARE_RES_TYPE_IMAGE, path)
    }

    /**
     * Registers the existing file in the video store by pointing the row's data column at its
     * absolute path. It then broadcasts a media scan for the returned uri and reports success for
     * the video type.
     */
    private fun saveLocalVideo(path: String) {
        val file = File(path)
        val contentResolver = activity.contentResolver
        val contentValues = getVideoContentValues(file, System.currentTimeMillis())
        val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
        BaseApplication.context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        shareListener.onSaveLocalSuccess(SHARE_RES_TYPE_VIDEO, path)
    }

    /**
     * Uses raw MediaStore column names. All three date columns receive the same millisecond time
     * that saveLocalVideo takes from System.currentTimeMillis().
     */
    private fun getVideoContentValues(file: File, time: Long): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("title", file.name)
        contentValues.put("_display_name", file.name)
        contentValues.put("mime_type", "video/mp4")
        contentValues.put("datetaken", time)
        contentValues.put("date_modified", time)
        contentValues.put("date_added", time)
        contentValues.put("_data", file.absolutePath)
        contentValues.put("_size", java.lang.Long.valueOf(file.length()))
        return contentValues
    }

    /**
     * Same steps as the companion version, except that the authority is taken from
     * onGetAuthority() on each call.
     */
    private fun shareFile(context: Context, pkg: String?, path: String, tip: String): Boolean {
        val shareIntent = Intent(Intent.ACTION_SEND)
        when {
            path.contains(".jpg") || path.contains(".png") -> {
                shareIntent.type = "image/*"
            }
            path.contains(".mp4") -> {
                shareIntent.type = "video/mp4"
            }
        }
        val shareAuthority: String = shareListener.onGetAuthority()
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, shareAuthority, File(path))
        } else {
            FileProvider.getUriForFile(context, shareAuthority, File(path))
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        var isInstalled = pkg == null
        pkg?.let {
            val resInfoList: List<ResolveInfo> = context.packageManager.queryIntentActivities(shareIntent, 0)
            if (resInfoList.isNotEmpty()) {
                for (resolveInfo in resInfoList) {
                    val packageName: String = resolveInfo.activityInfo.packageName
                    if (packageName.lowercase(Locale.getDefault()).contains(pkg) || resolveInfo.activityInfo.name.lowercase(Locale.getDefault()).contains(pkg)) {
                        shareIntent.setPackage(resolveInfo.activityInfo.packageName)
                        isInstalled = true
                        break
                    }
                }
            }
        }
        if (isInstalled) {
            context.startActivity(Intent.createChooser(shareIntent, tip))
        }
        return isInstalled
    }


    /**
     * Bound to one tag per view by init(). Each click stores that tag before deciding whether to
     * request permission or create the resource.
     */
    private inner class OnShareViewClickListener(val tag: TagShareEnum) : View.OnClickListener {

        override fun onClick(v: View) {
            nowClickTag = tag
            shareListener.isNeedPermissions(tag)
            // Below Android S the write-storage permission gates resource creation; from S on, no
            // permission is requested and isCreating guards instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE)
                } else {
                    shareListener.onCreateRes(tag) { type, path -> shareByOnClick(type, tag, path) }
                }
            } else {
                if (!isCreating) {
                    shareListener.onCreateRes(tag) { type, path ->
                        shareByOnClick(type, tag, path)
                        isCreating = false
                    }
                }
            }
        }

    }

    /**
     * Callbacks through which the host supplies views, tip text, the FileProvider authority and
     * the file to share, and receives every outcome.
     */
    interface ShareListener {

        fun isNeedPermissions(tag: TagShareEnum): Boolean

        /**
         * function continues the share: it is called with a SHARE_RES_TYPE code and the file path,
         * which go on to shareByOnClick for the tag.
         */
        fun onCreateRes(tag: TagShareEnum, function: ((type: Int, path: String) -> Unit))

        fun onGetAuthority(): String

        fun onInitView(tag: TagShareEnum): View?

        fun onGetShareTip(tag: TagShareEnum): String

        fun onPermissionsRefuseForever()

        fun onPermissionsSuccess()

        fun onPermissionsRefuse()

        fun onShareSuccess(tag: TagShareEnum)

        fun onShareFail(tag: TagShareEnum)

        fun onSaveLocalSuccess(type: Int, path: String)

        fun onFileNotFind(path: String)

    }

}
