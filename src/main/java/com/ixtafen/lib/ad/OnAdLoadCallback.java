package com.ixtafen.lib.ad;

/**
 * 手动加载广告回调
 */
public interface OnAdLoadCallback {
    /**
     * @param isLoad true when an ad for the requested code is ready
     */
    void onCallback(boolean isLoad);
}
