/*
 * Draws a full-view dark overlay with a rounded-rectangle hole over rectF, for tutorial
 * highlighting. The overlay consumes every touch. Assigning a new rectF redraws it on the next
 * frame; an empty rectF is replaced with a band across the middle of the view.
 */
package com.ixtafen.tj.line3d.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat

class TutorialBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    var rectF = RectF()
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }

    /**
     * SRC_OUT scales the drawn colour by one minus the alpha already on the canvas, so the shape
     * replaces the dark fill rather than being painted over it.
     */
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    private val paint = Paint()
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        // Writes the field directly, bypassing the setter, so the fallback band from 30% to 60% of
        // the height is kept for later draws.
        if (rectF.isEmpty) {
            rectF.set(0F, height*0.3f, width.toFloat(), height*0.6f)
        }
        canvas.save()
        canvas.drawColor(Color.parseColor("#dd000000"))
        paint.xfermode = xfermode
        // The corner radius equals the rectangle's height.
        canvas.drawRoundRect(rectF,rectF.height(),rectF.height(),paint)
        canvas.restore()
    }
    /**
     * Returning true for every event keeps touches from reaching the views underneath.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
