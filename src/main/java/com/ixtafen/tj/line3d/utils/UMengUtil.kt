/*
 * Thin static wrappers around MobclickAgent that count analytics events under the ids below and
 * report errors, passing the context through unchanged. The array-and-vararg overload turns
 * parallel keys and values into a map before sending.
 */
package com.ixtafen.tj.line3d.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

class UMengUtil {

    companion object {

        /**
         * 绘制完成时间
         * 素材完成数量
         * 素材玩过数量
         * 素材分享点击数量
         * 解锁素材方式点击
         * 设置页点击bg
         * 设置页点击music
         * 设置页music开关
         */

        const val EVENT_ID_GAME_COMPLETE_TIME = "game_complete_time"
        const val EVENT_ID_RES_COMPLETE_NUM = "res_complete_num"
        const val EVENT_ID_RES_PLAY_NUM = "res_play_num"
        const val EVENT_ID_RES_SHARE_NUM = "res_share_num"
        const val EVENT_ID_RES_UNLOCK_TYPE = "res_unlock_type"
        const val EVENT_ID_SETTING_BG_ID = "setting_bg_id"
        const val EVENT_ID_SETTING_MUSIC_ID = "setting_music_id"
        const val EVENT_ID_SETTING_MUSIC_SWITCH = "setting_music_switch"

        fun onEvent(context: Context, eventId: String) {
            MobclickAgent.onEvent(context, eventId)
        }

        /**
         * Keys are paired with values by index, so any key without a value is dropped and any
         * extra value is ignored. With keys ["a", "b"] and the single value "x", only a=x is sent,
         * and a repeated key keeps its later value.
         */
        fun onEvent(context: Context, eventId: String, keyArray: Array<String>, vararg values: String) {
            val map = HashMap<String, String>()
            for (i in keyArray.indices) {
                if (i < values.size) {
                    map[keyArray[i]] = values[i]
                }
            }
            onEvent(context, eventId, map)
        }

        fun onEvent(context: Context, eventId: String, map: Map<String, String>) {
            MobclickAgent.onEvent(context, eventId, map)
        }

        /**
         * Both reportError overloads pass the error straight to MobclickAgent, one as a Throwable
         * and one as a message string.
         */
        fun reportError(context: Context, e: Throwable) {
            MobclickAgent.reportError(context, e)
        }

        fun reportError(context: Context, error: String) {
            MobclickAgent.reportError(context, error)
        }

    }


}
