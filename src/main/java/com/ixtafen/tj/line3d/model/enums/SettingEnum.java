package com.ixtafen.tj.line3d.model.enums;

import com.ixtafen.tj.line3d.R;

/**
 * Settings rows with an icon, a title and a type; entries with icon and title both 0 carry no icon
 * or text.
 */
public enum SettingEnum {
    REMOVE_AD(0, 0, 4),
    Music(R.drawable.ic_music, R.string.setting_item_music, 2),
    List(0, 0, 3),
    Vibration(R.drawable.ic_vibration, R.string.setting_item_vibration, 2),
    Sound(R.drawable.ic_sound, R.string.setting_item_sound, 2),
    Line2(0, 0, 0),
    SUB(R.drawable.ic_sub, R.string.setting_item_sub, 1),
    Tutorial(R.drawable.ic_tutorial, R.string.setting_item_tutorial, 1),
    Rate(R.drawable.ic_rate, R.string.setting_item_rate, 1),
    Feedback(R.drawable.ic_feedback, R.string.setting_item_feedback, 1),
    SHARE(R.drawable.ic_share, R.string.setting_item_share, 1),
    ABOUT(R.drawable.ic_about, R.string.setting_item_about, 1),
    MoreGame(R.drawable.ic_moregame, R.string.trans_auto_1, 1),
    /**
     * PrivacyPolicyActivity uses this titleResId as its default title.
     */
    Private(R.drawable.ic_private, R.string.setting_item_private, 1),
    /**
     * TermActivity uses this titleResId as its default title.
     */
    Terms(R.drawable.ic_terms, R.string.setting_item_terms, 1),
    Line3(0, 0, 0),
    Line4(0, 0, 0),
    ;
    SettingEnum(int iconResId, int titleResId, int type) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.type = type;
    }

    public int iconResId;
    public int titleResId;
    public int type;
}
