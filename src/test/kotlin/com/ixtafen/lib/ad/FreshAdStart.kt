package com.ixtafen.lib.ad

import com.ixtafen.ads.Ads
import com.ixtafen.lib.ad.manager.ActivityManager
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.lib.sdk.IxtafenSdk
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The JVM keeps the SDK's one-time set-ups from earlier tests; as at a process start, they run
 * again for this test's application, and its next first activity sets up Ads.
 */
fun freshAdStart() {
    for (c in listOf(IxtafenCore::class.java, IxtafenAd::class.java, ActivityManager::class.java)) {
        (c.getDeclaredField("isInit").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
    }
    for (f in listOf("inited", "isInitComplete")) {
        Ads::class.java.getDeclaredField(f).apply { isAccessible = true }.setBoolean(null, false)
    }
    IxtafenSdk.init(RuntimeEnvironment.getApplication())
}
