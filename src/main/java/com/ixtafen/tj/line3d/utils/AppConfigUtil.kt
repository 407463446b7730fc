package com.ixtafen.tj.line3d.utils

import com.ixtafen.tj.line3d.R

/**
 * Keyed settings and game state, stored in the Paper book [PaperUtil.BOOK_GAME_CONFIG]; each key
 * reads its default until it is written.
 */
enum class AppConfigUtil(private val def: Any?) {
    // "0.0.0" counts as unset
    IS_FIRST_VERSION("0.0.0"),
    RES_VERSION(0),
    IS_NEW_USER(false),
    IS_Tutorial(true),
    IS_VIP(false),
    IS_REMOVE_AD(false),
    IS_SHOW_POLICY(false),
    POLICY_RESULT(false),
    SETTING_MUSIC_SWITCH(true),
    SETTING_SOUND_SWITCH(true),
    SETTING_SHOCK_SWITCH(true),
    SETTING_MUSIC_ID(R.raw.def),
    SETTING_BG_NAME("BG1"),
    STRENGTH_NUM(5),
    Tools_Tip_Num(3),
    IS_HELP_TUTORIAL_SHOW(true),
    GAME_COMPLETE_NUM(0),
    IS_FINISH_FIRST(false),
    IS_SHARE_FIRST(true),
    LAST_SELECT_POSITION(0),
    SHOW_VIDEO_NUM(0),
    LAST_SHOW_FOLLOW_NUM(0),
    SHOW_DIALOG_MISS(0);

    @Suppress("UNCHECKED_CAST")
    fun <T> value(): T = paperUtil.read(name, def) as T

    fun <T> getValue(): T = value()

    fun value(value: Any) {
        paperUtil.write(name, value)
    }

    companion object {
        private val paperUtil by lazy { PaperUtil(PaperUtil.BOOK_GAME_CONFIG) }

        @JvmStatic
        fun isVip(): Boolean = IS_VIP.value()

        @JvmStatic
        fun isRemoveAd(): Boolean = IS_REMOVE_AD.value()

        /** VIP plays without strength, and it never goes below 0. */
        @JvmStatic
        fun strengthMinus() {
            val num = STRENGTH_NUM.value<Int>()
            if (!isVip() && num > 0) STRENGTH_NUM.value(num - 1)
        }

        @JvmStatic
        fun strengthAdd() {
            STRENGTH_NUM.value(STRENGTH_NUM.value<Int>() + 1)
        }
    }
}
