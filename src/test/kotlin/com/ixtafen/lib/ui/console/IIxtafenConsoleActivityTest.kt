package com.ixtafen.lib.ui.console

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IIxtafenConsoleActivityTest {

    /** Opened by its intent, the console closes unless the token's MD5 matches its constant. */
    @Test
    fun closesWithAWrongOrMissingToken() {
        // Each data string is also the assertion message, so a failure names its case.
        for (data in listOf("console://open?token=wrong", "console://open")) {
            val intent = Intent(RuntimeEnvironment.getApplication(), IIxtafenConsoleActivity::class.java).setData(Uri.parse(data))
            assertTrue(data, Robolectric.buildActivity(IIxtafenConsoleActivity::class.java, intent).setup().get().isFinishing)
        }
    }
}
