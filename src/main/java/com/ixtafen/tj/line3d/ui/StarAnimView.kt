/*
 * Draws a rating star: the empty-star bitmap always stretched over the whole view, and, while isOn
 * is true, the filled star drawn on top. The filled star is scaled and faded by animValue, which
 * start drives from 0 to 1 over 380 ms with deceleration after an optional delay. The caller must
 * set isOn for the animation to show.
 */
package com.ixtafen.tj.line3d.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import com.ixtafen.tj.line3d.R
import com.tjbaobao.framework.listener.TJAnimatorListener

class StarAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Read on every draw; setting it does not invalidate, so it takes effect on the next redraw.
     */
    var isOn = false
    private val bitmapOff: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.img_score_notstar)
    private val bitmapOn: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.img_score_star)
    private val rect = Rect()
    private val rectF = RectF()
    private val paint = Paint()
    private var animValue = 0f
    override fun onDraw(canvas: Canvas) {
        rectF.set(0f,0f,width.toFloat(),height.toFloat())
        // Both bitmaps use the empty star's bounds as their source rectangle.
        rect.set(0,0,bitmapOff.width,bitmapOff.height)
        canvas.drawBitmap(bitmapOff,rect,rectF,null)
        if (isOn) {
            canvas.save()
            // Scales around the view's centre and fades in step: at animValue 0.5 the star is half
            // size with alpha 127.
            canvas.scale(animValue,animValue,width/2f,height/2f)
            paint.alpha = (animValue*255).toInt()
            canvas.drawBitmap(bitmapOn,rect,rectF,paint)
            canvas.restore()
        }
    }

    init {
        paint.isAntiAlias = true
    }
    /**
     * Resetting animValue at once hides an already drawn filled star until the animation runs. The
     * callback runs in onAnimationStart, so it fires after the delay has passed, not when start is
     * called.
     */
    fun start(delay:Long, function: () -> Unit) {
        animValue = 0f
        ValueAnimator.ofFloat(0f,1f).apply {
            duration = 380
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                animValue = it.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(this@StarAnimView)
            }
            addListener(object : TJAnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    function()
                }
            })
            startDelay = delay
        }.start()
    }
}
