package com.ixtafen.lib.ad;

/**
 * 开屏广告关闭回调
 */
public interface OnAdSplashCallback<T> {
    /**
     * @param isShowUntilComplete true when the splash ran to the end
     */
    void onCallback(T extra, boolean isShowUntilComplete);
}
