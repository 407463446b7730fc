package com.ixtafen.lib.ad.controller;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.SceneInfo;

/**
 * ad controller. By default it allows every ad, refuses banner closing, ignores show and close
 * events, and gives an empty explanation.
 */
public interface IAdController {

    /**
     * When the ad shows
     * @param adInfo The ad
     */
    default void onAdShow(AdInfo adInfo){}

    /**
     * When the ad close
     * @param adInfo The ad
     */
    default void onAdClose(AdInfo adInfo){}

    /**
     * get config json
     * @return config json
     */
    String onGetConfigJson();

    /**
     * whether the interstitial can be played
     * @param sceneInfo scene information
     * @return true or false
     */
    default boolean canShowInterstitial(SceneInfo sceneInfo){ return true;}

    /**
     * whether the banner can be played
     * @param sceneInfo scene information
     * @return true or false
     */
    default boolean canShowBanner(SceneInfo sceneInfo){ return true;}

    /**
     * whether the banner can be closed
     * @return true or false
     */
    default boolean canCloseBanner(){ return false;}

    /**
     * whether the interstitialVideo can be played
     * @param sceneInfo scene information
     * @return true or false
     */
    default boolean canShowInterstitialVideo(SceneInfo sceneInfo){ return true;}

    /**
     * whether the video can be played
     * @param sceneInfo scene information
     * @return true or false
     */
    default boolean canShowVideo(SceneInfo sceneInfo){ return true;}

    /**
     * whether the native can be played
     * @param sceneInfo scene information
     * @return true or false
     */
    default boolean canShowNative(SceneInfo sceneInfo){ return true;}

    /**
     * whether the splash can be played
     * @param sceneInfo scene information
     * @return true or false
     */
    default boolean canShowSplash(SceneInfo sceneInfo){ return true;}

    /**
     * get explain of your ads controllers.
     * @return explain
     */
    default String onGetExplain(){ return ""; }

    /**
     * check the controller
     * @return true or false
     */
    default boolean onCheck(){ return true; }

}
