/*
 * A toggle switch: a rounded track outlined in the switch colour, a fill in the same colour whose
 * opacity follows progress, and a white thumb whose position also follows progress. progress 0
 * means checked (full fill, thumb at the left) and 1 means unchecked (no fill, thumb at the
 * right). Setting isChecked snaps straight to the end state. A click runs one shared animator that
 * eases between the two states over 220 ms.
 */
package com.ixtafen.tj.line3d.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import com.ixtafen.tj.line3d.R
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.Tools

class SwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paintCircle: Paint
    private val paint: Paint
    private val paintGray: Paint
    private val rectF = RectF()
    /**
     * Sets the fill and outline paints together, so the gray set in init is replaced by this
     * colour as soon as init assigns it from the attribute.
     */
    var color: Int = Color.RED
        set(value) {
            field = value
            paint.color = value
            paintGray.color = color
            invalidate()
        }
    private val valueAnimator = ValueAnimator.ofFloat(0f,1f)
    /**
     * Runs from 0 (checked) to 1 (unchecked) and drives both the fill's alpha and the thumb's
     * offset.
     */
    private var progress = 0f
    var isChecked = true
        set(value) {
            field = value
            progress = if (value) 0f
                    else 1f
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // Everything scales with height. For height 40: pad 2, track radius 18, circlePad 6, thumb
        // radius 14. With width 80 the thumb centre travels from 20 to 60.
        val pad = height*0.05f
        paint.strokeWidth = pad
        paintGray.strokeWidth = pad
        rectF.set(pad,pad,width-pad,height-pad)
        val radius = rectF.height()/2f
        canvas.drawRoundRect(rectF,radius,radius,paintGray)
        paint.alpha = ((1f-progress)*255).toInt()
        canvas.drawRoundRect(rectF,radius,radius,paint)
        val circlePad = pad+height*0.1f
        val circleRadius = (height-circlePad*2)/2f
        canvas.drawCircle(circlePad+circleRadius+progress*(width-circlePad*2f-circleRadius*2f),height/2f,circleRadius,paintCircle)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Refusing the down event when Tools.cantOnclik() is true keeps the rest of the
            // gesture from this view, so no click follows.
            if(Tools.cantOnclik()) {
                return false
            }
        }
        return super.onTouchEvent(event)
    }

    // Toggles on the click itself, which the callers' click listeners then store: a touch that
    // turns into a scroll toggles nothing.
    override fun performClick(): Boolean {
        startAnim(isChecked)
        return super.performClick()
    }

    private fun startAnim(isOpen:Boolean) {

        // isOpen is the state before the click. Setting isChecked snaps progress to the new end,
        // and the first animation frame then resets it. For example, a checked switch runs
        // progress 0→1.
        this.isChecked = !isOpen
        // Cancelling and clearing the listeners before reuse keeps a fast second tap from leaving
        // two update listeners writing progress at the same time.
        if (valueAnimator.isRunning) {
            valueAnimator.cancel()
        }
        valueAnimator.removeAllUpdateListeners()
        valueAnimator.removeAllListeners()
        valueAnimator.duration =  220
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.addUpdateListener {
            progress = if (isOpen) it.animatedFraction else  1-it.animatedFraction
            ViewCompat.postInvalidateOnAnimation(this@SwitchView)
        }
        valueAnimator.addListener(object : TJAnimatorListener() {
            // Redraws once more so the final frame is drawn.
            override fun onAnimationEnd(animation: Animator) {
                ViewCompat.postInvalidateOnAnimation(this@SwitchView)
            }
        })
        valueAnimator.start()
    }

    init {
        paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.RED
        paintCircle = Paint()
        paintCircle.isAntiAlias = true
        paintCircle.color = Color.WHITE
        paintGray = Paint()
        paintGray.isAntiAlias = true
        paintGray.color = Color.GRAY
        paintGray.style = Paint.Style.STROKE
        // The TypedArray has to be recycled once the colour has been read.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SwitchView)
        color = array.getColor(R.styleable.SwitchView_color,Color.RED)
        array.recycle()

    }
}
