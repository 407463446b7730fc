// Stand-in for the AppLovin SDK (not the real one): screen helpers.
package com.applovin.sdk

import android.content.Context

object AppLovinSdkUtils {

    class Size(val width: Int, val height: Int)

    /** A screen at least 600dp wide on its shorter side. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
