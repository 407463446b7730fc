/*
 * Has one abstract method, so Java or Kotlin lambdas can implement it.
 */
package com.ixtafen.lib.ad;

/**
 * 插屏广告关闭回调
 */
public interface OnAdInterstitialCallback<T> {
    void onCallback(T extra);
}
