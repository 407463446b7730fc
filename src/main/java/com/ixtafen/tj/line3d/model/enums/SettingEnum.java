/*
 * Settings rows, each with an icon, a title string and a row type from SettingInfo. Rows with no
 * icon or title pass 0 for both and use structural types such as the remove-ad block, the list or
 * a divider line. values() returns the rows in declaration order.
 */
package com.ixtafen.tj.line3d.model.enums;

import com.ixtafen.tj.line3d.R;
import com.ixtafen.tj.line3d.model.list.SettingInfo;

public enum SettingEnum {
    REMOVE_AD(0, 0, SettingInfo.TYPE_REMOVE_AD),
    Music(R.drawable.ic_music, R.string.setting_item_music, SettingInfo.TYPE_TITLE_SWITCH),
    List(0, 0, SettingInfo.TYPE_LIST),
    Vibration(R.drawable.ic_vibration, R.string.setting_item_vibration, SettingInfo.TYPE_TITLE_SWITCH),
    Sound(R.drawable.ic_sound, R.string.setting_item_sound, SettingInfo.TYPE_TITLE_SWITCH),
    Line2(0, 0, SettingInfo.TYPE_LINE),
    SUB(R.drawable.ic_sub, R.string.setting_item_sub, SettingInfo.TYPE_TITLE_ITEM),
    Tutorial(R.drawable.ic_tutorial, R.string.setting_item_tutorial, SettingInfo.TYPE_TITLE_ITEM),
    Rate(R.drawable.ic_rate, R.string.setting_item_rate, SettingInfo.TYPE_TITLE_ITEM),
    Feedback(R.drawable.ic_feedback, R.string.setting_item_feedback, SettingInfo.TYPE_TITLE_ITEM),
    SHARE(R.drawable.ic_share, R.string.setting_item_share, SettingInfo.TYPE_TITLE_ITEM),
    ABOUT(R.drawable.ic_about, R.string.setting_item_about, SettingInfo.TYPE_TITLE_ITEM),
    MoreGame(R.drawable.ic_moregame, R.string.trans_auto_1, SettingInfo.TYPE_TITLE_ITEM),
    /**
     * PrivacyPolicyActivity and TermActivity also read the titleResId of Private and Terms as
     * their default titles.
     */
    Private(R.drawable.ic_private, R.string.setting_item_private, SettingInfo.TYPE_TITLE_ITEM),
    Terms(R.drawable.ic_terms, R.string.setting_item_terms, SettingInfo.TYPE_TITLE_ITEM),
    Line3(0, 0, SettingInfo.TYPE_LINE),
    Line4(0, 0, SettingInfo.TYPE_LINE),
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
