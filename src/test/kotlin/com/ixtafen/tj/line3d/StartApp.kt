package com.ixtafen.tj.line3d

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtafen.tj.line3d.activity.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README start command: runs the app in Robolectric as Android would (MyApplication, then the manifest's launcher
 * activity) until the splash hands over, clicks the views named in -Dstart.clicks (ids, comma separated) as a user
 * would, then prints what the screen in front shows and writes a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        var front: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        front.onWindowFocusChanged(true)
        front = follow(front, 20_000)
        for (id in System.getProperty("start.clicks", "").split(',').filter { it.isNotBlank() }) {
            val view = front.findViewById<View>(front.resources.getIdentifier(id.trim(), "id", front.packageName))
            println("click: $id")
            view.performClick()
            front = follow(front, 5_000)
        }
        println("screen: ${front.javaClass.simpleName}")
        describe(front.window.decorView, "  ")
        val decor = front.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/screen.png")
    }

    /** Runs the main looper (with real time for background work) and follows each activity that is started. */
    private fun follow(from: Activity, waitMs: Long): Activity {
        var front = from
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + waitMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
            val next = app.nextStartedActivity ?: continue
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            front = Robolectric.buildActivity(type, next).setup().get()
            front.onWindowFocusChanged(true)
        }
        return front
    }

    private fun describe(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        if (text != null || view.isClickable && id != null) {
            println("$indent${if (view.isClickable) "control" else "text"}: ${view.javaClass.simpleName}" +
                (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), indent)
    }
}
