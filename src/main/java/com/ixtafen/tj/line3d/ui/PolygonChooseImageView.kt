/*
 * Draws a round colour swatch: an optional gradient disc picked by a BgEnum, a white ring around
 * it, and a filled centre dot while the view is selected. The view's size comes from a drawable
 * that is decoded once in onMeasure and kept; only its width and height are used. Until initData
 * supplies a BgEnum, onDraw draws only the ring and the dot. The companion's createGradient builds
 * the same kinds of shader from an enum name, but sized to a whole width and height with the
 * origin at the top-left corner rather than the centre.
 */
package com.ixtafen.tj.line3d.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.model.enums.BgEnum
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.utils.ImageUtil
import com.tjbaobao.framework.utils.Tools
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class PolygonChooseImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private lateinit var paint:Paint
    private lateinit var paintGradient:Paint
    /**
     * Decoded lazily on the first measure and then reused; only its dimensions matter.
     */
    private var bitmap: Bitmap? = null
    private var bgEnum:BgEnum? = null
    private  var pathRegularPolygon:Path? = null

    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        paint = Paint().apply {
            isAntiAlias = true
        }
        paint.style = Paint.Style.STROKE
        paint.color = Color.WHITE
        paintGradient = Paint()
    }

    /**
     * Stores the swatch type and redraws, so the gradient disc appears from the next frame.
     */
    fun initData(bgEnum: BgEnum) {
        this.bgEnum = bgEnum
        invalidate()
    }

    /**
     * Takes the decoded drawable's exact pixel size; the 80dp branch is used only when
     * ImageUtil.isOk rejects the bitmap.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (bitmap==null) {
            bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_music_default_selected)
        }
        if (ImageUtil.isOk(bitmap)) {
            setMeasuredDimension(bitmap!!.width,bitmap!!.height)
        } else {
            super.onMeasure(Tools.dpToPx(80),Tools.dpToPx(80))
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.save()
            canvas.drawFilter = AppConstantUtil.paintFlagsDrawFilter
            // Moves the origin to (width/2, width/2), so every circle below is centred at (0,0).
            canvas.translate(width/2f, width/2f)
            // Radius is 95% of half the width: for width 100 it is 47.5, and the 2-pixel ring
            // stroke reaches 48.5, which stays inside the 50-pixel half-width.
            val radius = width/2f*0.95f
                bgEnum?.let { bgEnum ->
                    paintGradient.reset()
                    paintGradient.isAntiAlias = true
                    // There is no else branch: any other type leaves the shader cleared by reset,
                    // so the disc is filled with the reset paint's default colour.
                    when(bgEnum.type) {
                        // A vertical gradient running from the top of the disc to its bottom.
                        BgEnum.TYPE_LINEAR_2-> paintGradient.shader = PolygonChooseImageView.createLinearGradient(
                            0f,- radius, 0f,  radius, intArrayOf(bgEnum.startColor, bgEnum.endColor))
                        BgEnum.TYPE_RADIAL-> {
                            paintGradient.shader = PolygonChooseImageView.createRadialGradient(
                                0f,0f,  radius, bgEnum.startColor, bgEnum.endColor)
                        }
                        BgEnum.TYPE_LINEAR_3 -> paintGradient.shader = PolygonChooseImageView.createLinearGradient(0f,- radius, 0f,  radius, intArrayOf(bgEnum.startColor,bgEnum.centerColor, bgEnum.endColor))
                    }
                    canvas.drawCircle(0F, 0F,
                        radius,paintGradient)

                }


            // draw selected.
            paint.strokeWidth =  width * 0.02f
            // The dot's radius is 10% of the width; width 100 gives a 10-pixel dot.
            if (isSelected) {
                paint.style = Paint.Style.FILL
                canvas.drawCircle(0F, 0F,
                    width/2f*0.2f, paint)
            }

            // Needed because the selected branch switched the shared paint to FILL; without it the
            // ring would be drawn solid.
            paint.style = Paint.Style.STROKE
            canvas.drawCircle(0F, 0F,
                radius, paint)
        canvas.restore()
    }

    companion object {
        private fun createLinearGradient(
            x0: Float,
            y0: Float,
            x1: Float,
            y1: Float,
            colorArray: IntArray
        ): LinearGradient {
            // With REPEAT, colours past the end points start over; in onDraw the end points lie
            // exactly on the disc's edge.
            return LinearGradient(
                x0,
                y0,
                x1,
                y1,
                colorArray, null, Shader.TileMode.REPEAT
            )
        }
        private fun createRadialGradient(
            x0: Float,
            y0: Float,
            x1: Float,
            startColor: Int,
            endColor: Int
        ): RadialGradient {
            return RadialGradient(
                x0,
                y0,
                x1,
                startColor, endColor, Shader.TileMode.REPEAT
            )
        }
        /**
         * BgEnum.valueOf throws IllegalArgumentException for a name that is not an enum constant.
         * The linear cases run down the vertical centre line from y 0 to measuredHeight. For the
         * radial case, sqrt(width² × 1) is just the width: width 200 gives a radius of 200 around
         * the centre. Any other type falls back to the two-colour vertical gradient.
         */
        @JvmStatic
        fun createGradient(typeName:String, measuredWidth:Int, measuredHeight:Int): Shader {
            val bgEnum = BgEnum.valueOf(typeName)
            return when(bgEnum.type) {
                BgEnum.TYPE_LINEAR_2-> PolygonChooseImageView.createLinearGradient(
                    measuredWidth/2f,0f, measuredWidth/2f,
                    measuredHeight.toFloat(), intArrayOf(bgEnum.startColor, bgEnum.endColor))
                BgEnum.TYPE_RADIAL-> {
                    PolygonChooseImageView.createRadialGradient(
                        measuredWidth/2f,measuredHeight/2f,  sqrt(
                           Math.pow( measuredWidth.toDouble(),2.0)*1
                        ).toFloat(),bgEnum.startColor, bgEnum.endColor)
                }
                BgEnum.TYPE_LINEAR_3 -> PolygonChooseImageView.createLinearGradient(
                    measuredWidth/2f,0f,measuredWidth/2f,  measuredHeight.toFloat(),intArrayOf(bgEnum.startColor,bgEnum.centerColor, bgEnum.endColor))
                else-> PolygonChooseImageView.createLinearGradient(
                    measuredWidth/2f,0f,measuredWidth/2f,  measuredHeight.toFloat(),intArrayOf(bgEnum.startColor, bgEnum.endColor))
            }
        }
    }

    /**
     * Returns a circle of the given radius around the origin, traced counter-clockwise;
     * polygonCounts and isStar do not change the result.
     */
    private fun createRegularPolygon(radius:Float, polygonCounts:Int, isStar:Boolean=false):Path {
        val path = Path()
        path.addCircle(0f,0f,radius, Path.Direction.CCW)
        return path
    }

    /**
     * Converts degrees to radians before calling kotlin.math: 90 gives 1.0, 180 gives about 0.
     */
    private fun sin(num:Int):Float {
       return sin(num * Math.PI / 180).toFloat()
    }
    private fun cos(num:Int):Float {
       return cos(num * Math.PI / 180).toFloat()
    }

}
