/*
 * Shows the level number with a flip-in animation and plays the animation backward on close. Each
 * call makes a new TJValueAnimator, which runs for 600 ms with deceleration. It maps a value from
 * 0 to 1 onto the box's Y rotation and onto the alpha of both the box and the background. Its
 * start replaces earlier animator listeners with one that runs the caller's callback when the
 * animation ends. That way show runs its callback once the flip-in finishes, and closeAnim runs
 * its callback after the dismiss.
 */
package com.ixtafen.tj.line3d.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.FontManager
import kotlinx.android.synthetic.main.dialog_level_layout.*

class LevelDialog(context: Context) : AppDialog(context, R.layout.dialog_level_layout) {
    private val tjAnimator = TJValueAnimator()

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        FontManager.changeFont(tvLevel, AppConstantUtil.typeface)
        FontManager.changeFont(tvLevelText, AppConstantUtil.typeface)
        isCantClose()
        isShowWinBgAnim = false
        isShowWinBoxAnim = false
    }

    fun show(position: Int, function: () -> Unit) {
        super.show()
        tvLevel.text = position.toString()
        val tjAni = TJValueAnimator()
        tjAni.setFloatValues(0f, 1f)
        tjAni.start {
            function()
        }
    }

    // Plays the entrance animation in reverse, then dismisses the dialog and runs function.
    fun closeAnim(function: () -> Unit) {
        val tjAni = TJValueAnimator()
        tjAni.setFloatValues(1f, 0f)
        tjAni.start {
            super.dismiss()
            function()
        }
    }

    inner class TJValueAnimator : ValueAnimator() {
        init {
            duration = 600
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                // At 0 the box is edge-on at -90°, at 0.5 it is at -45°, and at 1 it faces the
                // viewer at 0°.
                fw_dialog_win_box.rotationY = value * 90f - 90f
                fw_dialog_win_box.alpha = value
                viewBg.alpha = value
            }
        }

        fun start(function: () -> Unit) {
            // Drops earlier end listeners so a restarted animator doesn't run stale callbacks; the
            // update listener added in init is not affected.
            removeAllListeners()
            addListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    function()
                }
            })
            super.start()
        }
    }
}
