package com.ixtafen.lib.ad;

/**
 * 视频广告关闭回调
 */
public interface OnAdVideoCallback<T> {
    /**
     * @param isShowUntilComplete true when the video was watched to the end
     */
    void onCallback(T extra, boolean isShowUntilComplete);
}
