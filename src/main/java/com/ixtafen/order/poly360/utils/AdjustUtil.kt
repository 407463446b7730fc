/*
 * Sends Adjust analytics events and can hold one back so a token is sent at most once per calendar
 * day, optionally only after it has been requested onlyNum times. Every overload funnels into
 * trackEvent(String, ...). That method asks canTrackOnlyDay, which first asks canTrackOnlyNum. The
 * throttling state is kept in two Paper books: "adjust_day" maps a token to the date string of its
 * last send, and "adjust_num" maps a token to a running call count. onResume and onPause only
 * forward the host's lifecycle to Adjust.
 */
package com.ixtafen.order.poly360.utils

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.tjbaobao.framework.utils.DateTimeUtil
import io.paperdb.Paper
import java.text.SimpleDateFormat
import java.util.Locale

object AdjustUtil {
    fun trackEvent(tokenEnum: Token) {
        trackEvent(tokenEnum.token)
    }

    /**
     * When isOnlyDay is false, onlyNum is ignored and the event is always sent. The call-count
     * check runs only through the daily path.
     */
    fun trackEvent(token: String, isOnlyDay: Boolean = false, onlyNum: Int = 0) {
        if (!isOnlyDay || canTrackOnlyDay(token, onlyNum)) {
            Adjust.trackEvent(AdjustEvent(token))
        }
    }

    fun trackEvent(tokenEnum: Token, isOnlyDay: Boolean) {
        trackEvent(tokenEnum.token, isOnlyDay)
    }

    fun trackEvent(tokenEnum: Token, isOnlyDay: Boolean, onlyNum: Int) {
        trackEvent(tokenEnum.token, isOnlyDay, onlyNum)
    }

    private fun canTrackOnlyDay(token: String, onlyNum: Int): Boolean {
        val nowDate = DateTimeUtil.getNowDate()
        // The count goes up before the day check, so calls on a day that already sent still
        // increase it, and the first call of a later day sends once it has reached onlyNum.
        if (onlyNum != 0 && !canTrackOnlyNum(token, onlyNum)) {
            return false
        }
        // Both the stored and the current date are parsed with yyyy-MM-dd, so only the day
        // matters. A later day records the new date and lets the event through.
        if (Paper.book("adjust_day").contains(token)) {
            val lastDate = Paper.book("adjust_day").read<String>(token)
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val lastDateData = format.parse(lastDate)
            val nowDateData = format.parse(nowDate)
            if (nowDateData.after(lastDateData)) {
                Paper.book("adjust_day").write(token, nowDate)
                // Resetting the count to 0 after each send makes onlyNum count calls since the
                // last send. For example, with onlyNum 3, day one sends on the third call, the
                // fourth call that day is refused, and day two sends on its second call because
                // the count reaches 3 again.
                if (Paper.book("adjust_num").contains(token)) {
                    Paper.book("adjust_num").write(token, 0)
                }
            } else {
                // A same-day or earlier stored date refuses the event and leaves both the date and
                // the count as they are.
                return false
            }
        } else {
            Paper.book("adjust_day").write(token, nowDate)
            if (Paper.book("adjust_num").contains(token)) {
                Paper.book("adjust_num").write(token, 0)
            }
        }
        return true
    }

    /**
     * Counts calls per token and passes once the count reaches onlyNum. For example, onlyNum 3
     * passes on the third call, not on the second.
     */
    private fun canTrackOnlyNum(token: String, onlyNum: Int): Boolean {
        if (Paper.book("adjust_num").contains(token)) {
            // A stored null counts as 0, so the first increment gives 1.
            val num: Int = (Paper.book("adjust_num").read<Int?>(token) ?: 0) + 1
            Paper.book("adjust_num").write(token, num)
            if (num >= onlyNum) {
                return true
            }
        } else {
            Paper.book("adjust_num").write(token, 1)
            // A token's first call passes only when onlyNum is 1. onlyNum 0 never reaches here
            // because the caller skips this check.
            return onlyNum == 1
        }
        return false
    }

    /**
     * GAME_COMPLETE_100 -> 通关100关
     * GAME_COMPLETE_210 -> 通关210关
     */
    enum class Token(var token: String) {
        /**
         * Each constant carries the token string that is passed unchanged to AdjustEvent.
         */
        GAME_COMPLETE_1("te0n6j"), GAME_COMPLETE_5("d0ygh0"), GAME_COMPLETE_10("nf7btc"), GAME_COMPLETE_20(
            "uwg7o5"
        ),
        GAME_COMPLETE_50("548awm"), GAME_COMPLETE_100("ywrk5e"), GAME_COMPLETE_210("iemzoq"),

        SHOP_SUBS_WEEK("eam7tc"), SHOP_SUBS_MONTH("9jvf7k"), SHOP_SUBS_YEAR("bdlkb4"), SHOP_READ("qmeg2c"),

        /**
         * 观看所有视频广告能进行操作的事件
         */
        VIDEO_ALL("wuauut"), VIDEO_ENERGY("ta4gz6"), VIDEO_ENERGY_DOUBLE("6t6fr4"), VIDEO_UNLOCK_LEVEL("pq0nwt"), VIDEO_TIP(
            "rh9eol"
        ),
        VIDEO_UNLOCK_MUSIC("grc5wr"), VIDEO_UNLOCK_BACKGROUND("c82e33"),

        /**
         * 游戏中插屏广告出现
         */
        INSERT_AD_LEVEL("gsdwpj"),

        /**
         * 设置页关闭音乐
         */
        SETTING_MUSIC_CLOSE("xj3gez"), SETTING_SOUND_CLOSE("z4t5aq"), SETTING_VIBRATION_CLOSE("ac3y1z"),

        /**
         * 相关广告点击
         */
        AD_CLICK("yv4lqm"), RATE_5("jaitzy"),

        TUTORIAL_SKIP("52z0rm"), PRIVATE_POLICY("8s2gq4");

        companion object {
            /**
             * Scans the constants in declaration order and returns the name of the first one whose
             * token matches, or null when none does.
             */
            fun findName(token: String): String? {
                for (tokenEnum in values()) {
                    if (tokenEnum.token == token) {
                        return tokenEnum.name
                    }
                }
                return null
            }
        }
    }

    fun onResume() {
        Adjust.onResume()
    }

    fun onPause() {
        Adjust.onPause()
    }
}
