package com.ixtafen.lib.config;

import com.ixtafen.lib.config.helper.FirebaseConfigHelper;
import com.ixtafen.lib.config.helper.HuaweiConfigHelper;
import com.ixtafen.lib.config.helper.UmengConfigHelper;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.manager.SdkManager;

import java.util.Objects;

/**
 * 在线参数: the raw online value of a key from the source that the config mode names. "foreach"
 * asks each usable source in turn (Umeng, Firebase, Huawei) and takes the first that has the key.
 * The default is returned when no source has it.
 */
class OLParameterHelper {

    static String getString(String key, String defValue) {
        String mode = IxtafenCore.getConfigMode();
        String value = null;
        if (Objects.equals(mode, "umeng")) {
            value = UmengConfigHelper.getString(key);
        } else if (Objects.equals(mode, "firebase")) {
            value = FirebaseConfigHelper.getString(key);
        } else if (Objects.equals(mode, "huawei")) {
            value = HuaweiConfigHelper.getString(key);
        } else if (Objects.equals(mode, "foreach")) {
            if (SdkManager.canUmengConfig()) {
                value = UmengConfigHelper.getString(key);
            }
            if (value == null && SdkManager.canFirebaseConfig()) {
                value = FirebaseConfigHelper.getString(key);
            }
            if (value == null && SdkManager.hasHuaweiConfig()) {
                value = HuaweiConfigHelper.getString(key);
            }
        }
        // "qixun" and unknown modes have no client in this build.
        return value != null ? value : defValue;
    }
}
