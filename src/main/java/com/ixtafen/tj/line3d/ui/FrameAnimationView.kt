package com.ixtafen.tj.line3d.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.tjbaobao.framework.listener.TJAnimatorListener
import kotlin.math.min

/**
 * Plays a list of drawable frames once, one frame every FRAME_DURATION ms, and reports the end
 * after the last frame. Only the current frame is loaded, so the whole list is never held in
 * memory at once.
 */
class FrameAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    companion object {
        // 25 frames a second: the 25-entry startup sequence lasts one second.
        private const val FRAME_DURATION = 40L
    }

    interface OnAnimationListener {
        fun onAnimationEnd(animation: Animator)
    }

    private var animationListener: OnAnimationListener? = null
    private var frameIndex = -1

    fun setAnimationListener(listener: OnAnimationListener) {
        animationListener = listener
    }

    /**
     * Frame i shows from i * FRAME_DURATION until the next one; the last frame stays on screen
     * after the end is reported.
     */
    fun start(frames: MutableList<Int>) {
        frameIndex = -1
        ValueAnimator.ofInt(0, frames.size).apply {
            duration = frames.size * FRAME_DURATION
            interpolator = LinearInterpolator()
            addUpdateListener {
                val index = min(it.animatedValue as Int, frames.size - 1)
                if (index != frameIndex) {
                    frameIndex = index
                    setImageResource(frames[index])
                }
            }
            addListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    animationListener?.onAnimationEnd(animation)
                }
            })
        }.start()
    }
}
