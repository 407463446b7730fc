package com.ixtafen.tj.line3d.activity

import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.lib.ad.freshAdStart
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.dialog.GameCompleteDialog
import com.ixtafen.tj.line3d.model.enums.MusicEnum
import com.ixtafen.tj.line3d.model.enums.SettingEnum
import com.ixtafen.tj.line3d.ui.SwitchView
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.MediaPlayerUtil
import com.ixtafen.tj.line3d.utils.PaperUtil
import com.ixtafen.tj.line3d.utils.SoundPoolUtil
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    /** Paper keeps its books for the whole JVM, a fresh install each test starts with none stored. */
    @Before
    fun freshInstall() {
        Paper.book(PaperUtil.BOOK_GAME_CONFIG).destroy()
        Paper.book("setting_music").destroy()
        // Robolectric's player plays only media it is told of
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        freshAdStart()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Waits for work that the screens do on the IO thread. */
    private fun await(condition: () -> Boolean) {
        repeat(200) { idle(10); if (condition()) return; Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    private fun field(owner: Any, name: String): Any? =
        (owner as? Class<*> ?: owner.javaClass).getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /** The one background-music player of MediaPlayerUtil. */
    private fun music() = field(field(MediaPlayerUtil::class.java, "player")!!, "mediaPlayer") as MediaPlayer?

    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get().also { idle() }

    /** With ads shown and no VIP every SettingEnum has its row. */
    private fun row(settings: SettingActivity, item: SettingEnum): View =
        settings.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(item.ordinal)!!.itemView

    private fun tap(settings: SettingActivity, switch: SettingEnum) {
        row(settings, switch).findViewById<View>(R.id.switchView).performClick()
    }

    private fun track(settings: SettingActivity, track: MusicEnum): View =
        row(settings, SettingEnum.List).findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(track.ordinal)!!.itemView

    /** Shows the level-complete stars and tells whether their sound played once loaded. */
    private fun starSoundPlayed(settings: SettingActivity): Boolean {
        val dialog = GameCompleteDialog(settings)
        dialog.show(1, 10, false)
        idle()
        val pool = field(field(dialog, "soundPoolUtil") as SoundPoolUtil, "soundPool") as SoundPool
        // a sound that was not loaded is unknown to the pool
        runCatching { shadowOf(pool).notifyResourceLoaded(R.raw.star, true) }
        dialog.dismiss()
        return shadowOf(pool).wasResourcePlayed(R.raw.star)
    }

    @Test
    fun switchesStoreTheirStateAndRuleMusicAndSounds() {
        val settings = open()
        await { music()?.isPlaying == true }
        tap(settings, SettingEnum.Music)
        assertFalse(AppConfigUtil.SETTING_MUSIC_SWITCH.value())
        await { music() == null }
        // the next screen stays silent
        Robolectric.buildActivity(AboutActivity::class.java).setup()
        assertFalse(music()!!.isPlaying)
        tap(settings, SettingEnum.Music)
        assertTrue(AppConfigUtil.SETTING_MUSIC_SWITCH.value())
        await { music()?.isPlaying == true }

        tap(settings, SettingEnum.Sound)
        assertFalse(AppConfigUtil.SETTING_SOUND_SWITCH.value())
        assertFalse(starSoundPlayed(settings))
        tap(settings, SettingEnum.Sound)
        assertTrue(starSoundPlayed(settings))
    }

    @Test
    fun aWatchedVideoUnlocksTheTrackAndPlaysIt() {
        val settings = open()
        // with music off: the chosen track turns it on again
        tap(settings, SettingEnum.Music)
        idle(1000)
        track(settings, MusicEnum.MUSIC2).performClick()
        idle(6000)
        assertEquals(R.raw.def, AppConfigUtil.SETTING_MUSIC_ID.value<Int>())
        // the user closes the rewarded video once it has played
        ShadowDialog.getLatestDialog().dismiss()
        idle(100)
        assertTrue(Paper.book("setting_music").read("MUSIC2", false)!!)
        assertEquals(R.raw.piano, AppConfigUtil.SETTING_MUSIC_ID.value<Int>())
        assertEquals(View.INVISIBLE, track(settings, MusicEnum.MUSIC2).findViewById<View>(R.id.ivLock).visibility)
        assertTrue(row(settings, SettingEnum.Music).findViewById<SwitchView>(R.id.switchView).isChecked)
        await { music()?.isPlaying == true }
    }
}
