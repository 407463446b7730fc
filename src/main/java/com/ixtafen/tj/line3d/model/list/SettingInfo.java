/*
 * Row model for a settings list: a TYPE_ code from 0 to 4 picks the row layout, alongside title
 * and icon resource ids, a selected flag and the matching SettingEnum.
 */
package com.ixtafen.tj.line3d.model.list;

import com.ixtafen.tj.line3d.model.enums.SettingEnum;
import com.tjbaobao.framework.entity.base.BaseListInfo;

public class SettingInfo extends BaseListInfo{
	public static final int TYPE_LINE = 0;
	public static final int TYPE_TITLE_ITEM = TYPE_LINE +1;
	public static final int TYPE_TITLE_SWITCH = TYPE_TITLE_ITEM +1;
	public static final int TYPE_LIST = TYPE_TITLE_SWITCH +1;
	public static final int TYPE_REMOVE_AD = TYPE_LIST +1;
	public int titleResId;
	public int iconResId;
	public boolean isSelect;
	public SettingEnum settingEnum;
}
