package com.ixtafen.lib.config.listener;

import com.ixtafen.lib.config.abtest.info.ABValueInfo;

/**
 * Called when the user joins an A/B test.
 */
public interface OnABTestListener {
    void onAbTest(ABValueInfo valueInfo);
}
