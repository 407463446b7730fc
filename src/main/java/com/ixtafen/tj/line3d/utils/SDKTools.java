/*
 * Reads remote settings through IxtafenConfig and ad state through IxtafenAd, and turns them into
 * ad decisions and random coin amounts. Numeric ranges are stored as JSON objects whose named
 * fields are read into an int array, and getIntMMContent draws a random value from its first two
 * entries. Ad checks combine the app version, the VIP and remove-ad flags from AppConfigUtil, and
 * the banner_ad switch.
 */
package com.ixtafen.tj.line3d.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.config.IxtafenConfig;
import com.ixtafen.lib.core.IxtafenCore;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKTools {
	public static final String KEY_LIST_AD_MAX_COUNT = "list_ad_max_count";
	public static final String KEY_INTERSTITIAL_AD = "interstitial_ad";
	public static final String KEY_BANNER_AD = "banner_ad";

	public static final String KEY_LOGIN_COINS = "login_coins";
	public static final String KEY_VIDEO_COINS = "vedio_coins";
	public static final String KEY_RANDOM_COINS = "random_coins";
	public static final String KEY_GIFT = "gift";

	/**
	 * 获取int数组,获取方式默认min和max
	 * @param key key
	 * @return int数组
	 */
	public static int[] getIntMParameter(String key){
		return getIntSParameter(key,new String[]{"min","max"});
	}

	/**
	 * 获取字符串参数
	 * @param key key
	 * @param defValue 默认值
	 * @return 字符串
	 */
	public static String getStringParameter(String key, String defValue){

		return IxtafenConfig.getString(key, defValue);
	}

	/**
	 * 获取int数组
	 * @param key 字段
	 * @param names 获取
	 * @return int数组
	 */
	public static int[] getIntSParameter(String key,String[] names){
		// A missing key leaves every entry 0. A parse error or a missing name keeps the entries
		// read before it and leaves the rest 0.
		String parameter = IxtafenConfig.getString(key, null);
		//数组
		int[] result = new int[names.length];
		if(parameter!=null){
			try {
				JSONObject jsonObject = new JSONObject(parameter);
				int count = 0;
				for (String name : names) {
					result[count] = jsonObject.getInt(name);
					count++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean canShowAD() {
		String noAdVersionName = getStringParameter("no_ad_version_name", "0");
		// Ads are off when no_ad_version_name equals the running app version, when the user is
		// VIP, or when ads were removed.
		return !noAdVersionName.equals(DeviceUtil.getAppVersion())
				&& !AppConfigUtil.isVip()
				&& !AppConfigUtil.isRemoveAd();
	}

	public static int getIntMMContent(String key){
		return getIntRandom(getIntMParameter(key));
	}

	public static int getIntMMContent(String key, String[] names){
		return getIntRandom(getIntSParameter(key, names));
	}

	public static int getIntRandom(int[] arr){
		int min = arr[0];
		int max = arr[1];
		// The result lies in [min, max): min 10 and max 20 give 10 to 19. When min equals max, or
		// both are 0 from a missing key, min is returned.
		return min + (int)(Math.random()*(double)(max-min));
	}

	public static void resetInterstitialTime(){

	}
	/**
	 * A shown bar gets a fixed 50 dp height, and that height in pixels is returned. A hidden bar
	 * is set to GONE and reports 0.
	 */
	public static <V extends LinearLayout> float initADBarHeight(final V v, final boolean isShow) {
		if(isShow){
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			lp.height = Tools.dpToPx(50);
			v.setLayoutParams(lp);
			v.setVisibility(View.VISIBLE);
			return lp.height;
		}else{
			v.setVisibility(View.GONE);
			return 0f;
		}
	}

	public static boolean canShowInterstitial() {
		return IxtafenAd.canShowAd(IxtafenCore.getContext(),"interstitial");
	}

	public static boolean canShowBanner() {
		// banner_ad defaults to 1, so a missing setting still allows banners once the other checks
		// pass.
		return !AppConfigUtil.IS_REMOVE_AD.<Boolean>getValue()
				&& !AppConfigUtil.IS_HELP_TUTORIAL_SHOW.<Boolean>value()
				&& canShowAD()
				&& IxtafenConfig.getInt(KEY_BANNER_AD, 1) == 1;
	}

	public static boolean hasVideo() {
		return IxtafenAd.hasVideo(IxtafenCore.getContext());
	}

	public static void showBanner(Activity activity) {
		if(!AppConfigUtil.IS_REMOVE_AD.<Boolean>value()) {
			IxtafenAd.showBanner(activity, null);
		}
	}
}
