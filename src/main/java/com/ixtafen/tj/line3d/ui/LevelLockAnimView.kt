/*
 * Plays an unlock animation in two stages and then runs a callback. First ivBottom rotates and
 * then slides left using view animations combined in an AnimationSet. When the rotation ends,
 * property animations move ivLeft, tvImg and ivRight away. The callback runs only after tvImg
 * finishes moving. reset clears both kinds of transform so the animation can be replayed.
 */
package com.ixtafen.tj.line3d.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtafen.tj.line3d.R
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.Tools
import kotlinx.android.synthetic.main.level_unlock_anim_layout.view.*

class LevelLockAnimView@JvmOverloads  constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr){

    init {
        inflate(context, R.layout.level_unlock_anim_layout,this)
    }

    // Resets first so a repeated play starts from rest. The rotation runs from 580 to 960 ms and
    // the slide from 960 to 1340 ms.
    fun play(function: () -> Unit) {
        reset()
        // The pivot is in pixels at the left edge and half the height. It is read at call time, so
        // it needs ivBottom laid out; with height 0 the pivot is the top-left corner.
        val rotationAnimation = RotateAnimation(0.0f,-60.0f,0.0f, ivBottom.height/2f)
        rotationAnimation.startOffset = 580
        rotationAnimation.duration = 380
        rotationAnimation.fillAfter = true
        rotationAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {
            }

            // At about 960 ms the other views start moving; tvImg waits a further 180 ms.
            override fun onAnimationEnd(animation: Animation?) {
                ivLeft.animate().translationX(-DeviceUtil.getScreenWidth() * 0.3f)
                tvImg.animate().translationY(tvImg.height.toFloat()).setStartDelay(180).setListener(object : TJAnimatorListener(){
                    override fun onAnimationEnd(animation: Animator) {
                        function.invoke()
                    }
                })
                ivRight.animate().translationY(ivRight.height.toFloat())
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        // Moves half the screen width to the left, for example -540 px on a 1080 px screen.
        val translateAnimation = TranslateAnimation(0f,-DeviceUtil.getScreenWidth()*0.5f,0f,0f)
        translateAnimation.duration = 380
        translateAnimation.startOffset = 960
        translateAnimation.fillAfter = true
        // Passing false lets each child keep its own interpolator. fillAfter on the set holds
        // ivBottom at its final rotated and shifted pose.
        val animationSet = AnimationSet(false)
        animationSet.fillAfter = true
        animationSet.addAnimation(rotationAnimation)
        animationSet.addAnimation(translateAnimation)
        ivBottom.animation = animationSet
        ivBottom.startAnimation(animationSet)
    }

    // Fills the number into the formatted resource string shown on tvImg.
    fun setText(num:Int){
        tvImg.text = String.format(Tools.getResString(R.string.index_list_tip_complete),num)
    }

    fun reset(){
        // Clearing the view animation and resetting the property offsets clears both kinds of
        // transform used in play.
        ivBottom.clearAnimation()
        ivBottom.rotation = 0.0f
        ivBottom.translationY = 0f
        ivLeft.translationX = 0f
        ivRight.translationY = 0f
        tvImg.translationY = 0f

    }

}
