package com.ixtafen.lib.ad.controller;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.SceneInfo;

/**
 * ad controller
 */
public interface IAdController {

    /**
     * When the ad shows
     * @param adInfo The ad
     */
    void onAdShow(AdInfo adInfo);

    /**
     * When the ad close
     * @param adInfo The ad
     */
    void onAdClose(AdInfo adInfo);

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
    boolean canShowInterstitial(SceneInfo sceneInfo);

    /**
     * whether the banner can be played
     * @param sceneInfo scene information
     * @return true or false
     */
    boolean canShowBanner(SceneInfo sceneInfo);

    /**
     * whether the banner can be closed
     * @return true or false
     */
    boolean canCloseBanner();

    /**
     * whether the interstitialVideo can be played
     * @param sceneInfo scene information
     * @return true or false
     */
    boolean canShowInterstitialVideo(SceneInfo sceneInfo);

    /**
     * whether the video can be played
     * @param sceneInfo scene information
     * @return true or false
     */
    boolean canShowVideo(SceneInfo sceneInfo);

    /**
     * whether the native can be played
     * @param sceneInfo scene information
     * @return true or false
     */
    boolean canShowNative(SceneInfo sceneInfo);

    /**
     * whether the splash can be played
     * @param sceneInfo scene information
     * @return true or false
     */
    boolean canShowSplash(SceneInfo sceneInfo);

    /**
     * get explain of your ads controllers.
     * @return explain
     */
    String onGetExplain();

    /**
     * check the controller
     * @return true or false
     */
    boolean onCheck();

}
