/*
 * App-wide constants built on ConstantUtil: broadcast action names, a shared draw filter with
 * anti-aliasing and bitmap filtering, a font loaded once, a key, and the folder for shared images.
 */
package com.ixtafen.tj.line3d.utils;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;

import com.tjbaobao.framework.utils.ConstantUtil;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.FontManager;

import java.io.File;

public class AppConstantUtil extends ConstantUtil {
    /**
     * Set once when the class loads, from getKey().
     */
    public final static String KEY = AppConstantUtil.getKey();
    public final static String Broadcast_UPDATE_ALL_ACTION = "tj_update_all_action";
    public final static String Broadcast_UPDATE_ACTION = "tj_update_action";
    public final static String Broadcast_UPDATE_SUBS = "tj_update_subs";
	public static final PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	public static final Typeface typeface = FontManager.getTypeface("font/Roboto-CondensedItalic.ttf");
	public static String getShareImagePath(){
		// Appends share/images/ to the cache path and asks FileUtil to create that folder on every
		// call before returning it.
		String path = getCachePath()+"share"+ File.separator+"images"+File.separator;
		FileUtil.createFolder(path);
		return path;
	}
	public static String getKey() {
		return "REPLACE_ME_KEY16";
	}

}
