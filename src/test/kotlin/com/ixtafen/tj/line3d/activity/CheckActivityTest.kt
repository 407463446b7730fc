/*
 * Stores two levels, presses Begin and waits for the result toast, then lays the list out by hand
 * to read each row's state text. The wait loop sleeps real time and idles the main looper in turn,
 * so work finishing off the main thread can post its result.
 */
package com.ixtafen.tj.line3d.activity

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.database.TbImageDAO
import com.ixtafen.tj.line3d.database.TbImageObj
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The level checker: Begin runs every stored level, each unreadable one is marked failed. */
@RunWith(RobolectricTestRunner::class)
class CheckActivityTest {

    @Test
    fun beginMarksEveryRowAndToastsTheResult() {
        listOf("001", "002").forEach { code ->
            TbImageDAO.add(TbImageObj().apply { this.code = code; resPath = "res/$code.svg"; createTime = code; changeTime = code })
        }
        val check = Robolectric.buildActivity(CheckActivity::class.java).setup().get()
        check.findViewById<TextView>(R.id.tvBegin).performClick()
        // Polling stops once a toast text exists. If none appears in 200 rounds, the following
        // assertion fails on null.
        repeat(200) {
            if (ShadowToast.getTextOfLatestToast() == null) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        }
        assertEquals("检测不通过", ShadowToast.getTextOfLatestToast())
        val list = check.findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind holders for
        // positions 0 and 1, which are null before any layout.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val states = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvState).text }
        assertEquals(listOf("失败", "失败"), states)
    }
}
