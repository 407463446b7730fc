package com.ixtafen.lib.ad;

/**
 * 广告事件监听
 * Every method has an empty default, so a listener overrides only the events it needs. Having no
 * single abstract method also keeps Kotlin lambdas from matching this type.
 */
public interface OnAdListener<T> {

    default void onAdShow(T extra) {
    }

    default void onAdClick(T extra) {
    }

    /**
     * @param isShowUntilComplete true when the ad was shown to the end (a rewarded video earns
     *                            its reward)
     */
    default void onAdClose(T extra, boolean isShowUntilComplete) {
    }

    default void onAdLoadFail(T extra, String message) {
    }

    default void onAdLoadStart(T extra) {
    }

    default void onAdError(T extra, String message) {
    }

    default void onAdLoad(T extra) {
    }

    default void onAdRevenuePaid(T extra) {
    }
}
