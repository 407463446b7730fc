/*
 * Plays looping background music through one shared MediaPlayerUtil held in the companion, which
 * every create call re-initialises and returns. A pause is deferred through a handler message so
 * that a quick play call can cancel it. Changing the resource releases the old MediaPlayer before
 * a new one is built.
 */
package com.ixtafen.tj.line3d.utils

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.utils.BaseHandler
import com.tjbaobao.framework.utils.LogUtil

class MediaPlayerUtil {

    companion object {
        private const val MESSAGE_WHAT = 1200

        private var player: MediaPlayerUtil = MediaPlayerUtil()
        /**
         * Read once when the companion loads; create(context) needs it to be non-null by then, or
         * set earlier through config or another create.
         */
        private var configResource: Int? = AppConfigUtil.SETTING_MUSIC_ID.value() as Int?
        private var configIsLoop = false

        fun config(resource: Int, isLoop: Boolean) {
            configResource = resource
            configIsLoop = isLoop
        }

        fun create(context: Context, resource: Int): MediaPlayerUtil {
            return player.init(context, resource, configIsLoop)
        }

        fun create(context: Context, resource: Int, isLoop: Boolean): MediaPlayerUtil {
            return player.init(context, resource, isLoop)
        }

        fun create(context: Context): MediaPlayerUtil {
            return player.init(context, configResource!!, configIsLoop)
        }
    }

    private var isPlay = false
    private var isNeedToRePlay = false
    private var mediaPlayer: MediaPlayer? = null
    private var playerResource: Int? = null

    private val handler = BaseHandler(Handler.Callback {
        if (it.what == MESSAGE_WHAT) {
            mediaPlayer?.pause()
            isPlay = false
        }
        return@Callback true
    })

    /**
     * A repeated resource reuses the current player, and isNeedToRePlay makes the next play call
     * start it even while isPlay is true.
     */
    private fun init(context: Context, resource: Int, isLoop: Boolean): MediaPlayerUtil {
        if (resource != playerResource) {
            configResource = resource
            playerResource = resource
            destroy()
        }
        if (mediaPlayer == null) {
            // If MediaPlayer.create returns null, the field stays null and later calls do nothing
            // to it.
            mediaPlayer = MediaPlayer.create(context, resource)?.apply {
                setVolume(0.4f, 0.4f)
                this.isLooping = isLoop
            }
        }
        isNeedToRePlay = true
        return this
    }

    fun play() {
        // Cancels a pause still waiting from pause().
        handler.removeMessages(MESSAGE_WHAT)
        try {
            if (!isPlay || isNeedToRePlay) {
                mediaPlayer?.isLooping = true
                mediaPlayer?.start()
                isPlay = true
                isNeedToRePlay = false
            }
        } catch (e: IllegalStateException) {
            LogUtil.exception(e)
            UMengUtil.reportError(BaseApplication.getContext(), "音乐播放:" + LogUtil.getStackTrace(e))
        }
    }

    fun pause() {
        // The actual pause is delayed so that a play() shortly after cancels it
        if (isPlay) {
            handler.sendEmptyMessageDelayed(MESSAGE_WHAT, 1500)
        }
    }

    /**
     * Leaves any pending pause message in place; when it runs it finds no player and only clears
     * isPlay.
     */
    fun destroy() {
        isPlay = false
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
        } catch (e: Exception) {
            LogUtil.exception(e)
        }

        mediaPlayer = null
    }
}
