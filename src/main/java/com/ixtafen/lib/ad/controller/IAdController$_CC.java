package com.ixtafen.lib.ad.controller;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.SceneInfo;

/**
 * Static fallbacks for each IAdController method, taking the controller as first argument. They
 * allow every ad, refuse banner closing, ignore show and close events, and give an empty
 * explanation.
 */
public final class IAdController$_CC {
    public static boolean $default$canShowInterstitial(IAdController controller, SceneInfo sceneInfo){ return true;}
    public static boolean $default$canShowBanner(IAdController controller, SceneInfo sceneInfo){ return true;}
    public static boolean $default$canCloseBanner(IAdController controller){ return false;}
    public static boolean $default$canShowInterstitialVideo(IAdController controller, SceneInfo sceneInfo){ return true;}
    public static boolean $default$canShowVideo(IAdController controller, SceneInfo sceneInfo){ return true;}
    public static boolean $default$canShowNative(IAdController controller, SceneInfo sceneInfo){ return true;}
    public static boolean $default$canShowSplash(IAdController controller, SceneInfo sceneInfo){ return true;}
    public static void $default$onAdShow(IAdController controller, AdInfo adInfo){}
    public static void $default$onAdClose(IAdController controller,AdInfo adInfo){}
    public static String $default$onGetExplain(IAdController controller){ return ""; }
    public static boolean $default$onCheck(IAdController controller){ return true; }
}
