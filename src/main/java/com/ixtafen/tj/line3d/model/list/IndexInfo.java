/*
 * List-row data for one entry of an index screen, optionally carrying an ad payload. A static rule
 * turns a play time and an id into a star rating from 1 to 3.
 */
package com.ixtafen.tj.line3d.model.list;

import com.ixtafen.tj.line3d.utils.EYEListAdUtil;
import com.tjbaobao.framework.entity.base.BaseListInfo;

public class IndexInfo extends BaseListInfo{
	public static final int TYPE_ITEM_1 = 0;
	public static final int TYPE_ITEM_2 = 1;
	/**
	 * Lock codes sit 2 above their item codes, so TYPE_LOCK_1 is 2 and TYPE_LOCK_2 is 3.
	 */
	public static final int TYPE_LOCK_1 = TYPE_ITEM_1 +2;
	public static final int TYPE_LOCK_2 = TYPE_ITEM_2 +2;
	public int position;
	public String code;
	public int playTime;
	public boolean isBuy;
	public int lockType;
	public String indexPath;
	public String resPath;
	public boolean isComplete;
	public boolean isAd;
	public EYEListAdUtil.AdInfo adInfo;
	/**
	 * Returns a star rating from 1 to 3. A shorter play time earns more stars.
	 */
	public static int getStarNum(int playTime,int id){
		// Ids below 3 always get 3 stars, whatever playTime is.
		if(id<3){
			return 3;
		}else{
			if(id<=9){
				if(playTime<=66){
					return 3;
				}else if(playTime<=120){
					return 2;
				}else{
					return 1;
				}
			}else if(id<=17){
				if(playTime<=36){
					return 3;
				}else if(playTime<=60){
					return 2;
				}else{
					return 1;
				}
			}else{
				// From id 18 the limits shrink every 17 ids: id 34 gives id/17 = 2, so 3 stars up
				// to 26 and 2 stars up to 51. The floors of 16 and 30 take over from id 119 and id
				// 153.
				int three = 30-id/17*2;
				int two = 57-id/17*3;
				int threeLimit = Math.max(16, three);
				int twoLimit = Math.max(30, two);
				if (playTime <= threeLimit) {
					return 3;
				} else if (playTime <= twoLimit) {
					return 2;
				} else {
					return 1;
				}
			}
		}
	}
}
