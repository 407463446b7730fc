// Stand-in for the AppLovin SDK (not the real one): the SDK instance of an application. It keeps
// the activity in front, over which the MAX stand-in shows its placeholder ads.
package com.applovin.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import java.lang.ref.WeakReference

class AppLovinSdk private constructor(private val application: Application) : Application.ActivityLifecycleCallbacks {

    private var resumed = WeakReference<Activity>(null)

    /** The resumed activity, or null while none is. */
    internal val currentActivity: Activity? get() = resumed.get()

    /** The stand-in has no mediated networks to list. */
    fun showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger: no mediated networks in this build")
    }

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumed.get() === activity) resumed = WeakReference(null)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private var instance: AppLovinSdk? = null

        /** One instance per application; the activity given is taken as the one in front. */
        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk {
            val application = context.applicationContext as Application
            instance?.takeIf { it.application === application }?.let { return it }
            return AppLovinSdk(application).also {
                application.registerActivityLifecycleCallbacks(it)
                if (context is Activity) it.resumed = WeakReference(context)
                instance = it
            }
        }
    }
}
