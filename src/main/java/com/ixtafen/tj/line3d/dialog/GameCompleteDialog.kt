/*
 * Shows the end-of-level result: how many stars were earned, the elapsed time, and either a
 * continue button or an offer to watch a rewarded video. show(num, time, isDouble) picks which
 * stars light up and which layout block is visible. Each lit star's start call gets offsets of 0,
 * 180 and 360 and a callback that plays the star sound. doubleRes plays the video and, only when
 * it reports finished, records the code in the "isDoubleStar" Paper book, sends tracking events
 * and raises the stored strength by one. onInitView must run before show, because it creates the
 * sound pool that playSound uses.
 */
package com.ixtafen.tj.line3d.dialog

import android.content.Context
import android.view.View
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.order.poly360.utils.AdjustUtil
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.ixtafen.tj.line3d.utils.SoundPoolUtil
import com.tjbaobao.framework.utils.FontManager
import com.tjbaobao.framework.utils.Tools
import io.paperdb.Paper
import kotlinx.android.synthetic.main.dialog_game_complete_layout.*

class GameCompleteDialog(context: Context) : AppDialog(context, R.layout.dialog_game_complete_layout) {
    // Created in onInitView; calling playSound before that throws
    // UninitializedPropertyAccessException.
    private lateinit var soundPoolUtil: SoundPoolUtil
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        setBtClickClose(false)
        setCanOutsideClose(false)
        setCanceledOnTouchOutside(false)

        FontManager.changeFont(tvTime, AppConstantUtil.typeface)
        FontManager.changeFont(tvTitle, AppConstantUtil.typeface)
        FontManager.changeFont(tvTitleSub1, AppConstantUtil.typeface)
        FontManager.changeFont(tvTitleSub2, AppConstantUtil.typeface)
        FontManager.changeFont(fw_dialog_win_bt_continue, AppConstantUtil.typeface)
        FontManager.changeFont(llVideo, AppConstantUtil.typeface)
        Tools.setOnclickBackground(fw_dialog_win_bt_close, false)

        soundPoolUtil = SoundPoolUtil(context)
    }

    fun show(num: Int, time: Int, isDouble: Boolean) {
        super.show()
        // A num outside 1..3 matches no branch, so the stars and both layout blocks keep whatever
        // state they were left in.
        when (num) {
            // One star lights the middle star only, so a single star sits centered.
            1 -> {
                ivStar1.isOn = false
                ivStar2.isOn = true
                ivStar2.start(0) { playSound() }
                ivStar3.isOn = false

                llLayout1.visibility = View.VISIBLE
                llLayout2.visibility = View.GONE
            }
            2 -> {
                ivStar1.isOn = true
                ivStar2.isOn = true
                ivStar1.start(0) { playSound() }
                ivStar2.start(180) { playSound() }
                ivStar3.isOn = false

                llLayout1.visibility = View.VISIBLE
                llLayout2.visibility = View.GONE
            }
            3 -> {
                ivStar1.isOn = true
                ivStar2.isOn = true
                ivStar3.isOn = true
                ivStar1.start(0) { playSound() }
                ivStar2.start(180) { playSound() }
                ivStar3.start(180 * 2) { playSound() }

                llLayout1.visibility = View.GONE
                llLayout2.visibility = View.VISIBLE
            }
        }
        // isDouble chooses between the video offer and the plain continue button; exactly one of
        // the two is visible.
        if (isDouble) {
            fw_dialog_win_bt_continue.visibility = View.GONE
            llVideo.visibility = View.VISIBLE
        } else {
            fw_dialog_win_bt_continue.visibility = View.VISIBLE
            llVideo.visibility = View.GONE
        }
        // Resets the icon to the base image, because a finished video in doubleRes swaps it for
        // the increased one.
        ivIncrease.setImageResource(R.drawable.img_strength_increase)
        tvTime.text = getTimeStr(time)
    }

    // Returns the view ids the base dialog should handle clicks for; here that is only llVideo.
    override fun onInitClick(): IntArray {
        return intArrayOf(com.line.glow.puzzle.light.art.game.R.id.llVideo)
    }

    private fun playSound() {
        if (AppConfigUtil.SETTING_SOUND_SWITCH.value()) {
            soundPoolUtil.load(R.raw.star)
        }
    }

    fun doubleRes(code: String) {
        // The callback's second argument says whether the video was watched to the end; a skipped
        // or failed video changes nothing.
        IxtafenAd.showVideo(context, null as String?) { _, isFinish ->
            if (isFinish) {
                Paper.book("isDoubleStar").write(code, true)
                AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_ALL)
                AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_ENERGY_DOUBLE)
                // After an 880 ms delay, the UI switches to the increased icon with the continue
                // button, and strength is incremented.
                baseHandler.postDelayed({
                    ivIncrease.setImageResource(R.drawable.img_strength_increase2)
                    fw_dialog_win_bt_continue.visibility = View.VISIBLE
                    llVideo.visibility = View.GONE
                    // Read-modify-write on the stored value; for example, 5 becomes 6.
                    val strengthNum: Int = AppConfigUtil.STRENGTH_NUM.getValue()
                    AppConfigUtil.STRENGTH_NUM.value(strengthNum + 1)
                }, 880)
            }
        }
    }

    // Formats seconds as two-digit minutes and seconds; for example, 125 gives 2 and 5, which
    // prints as 02'05''.
    private fun getTimeStr(time: Int): String {
        val min = time / 60
        val ss = time % 60
        return String.format("%02d'%02d''", min, ss)
    }
}
