/*
 * Builds an Android Shader for a background named by a BgEnum constant, sized to the given width
 * and height. createGradient looks up the name and switches on its type. It then passes the
 * constant's colors to one of two private helpers, one for linear and one for radial gradients,
 * and both use REPEAT tiling.
 */
package com.ixtafen.tj.line3d.utils

import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import com.ixtafen.tj.line3d.model.enums.BgEnum
import kotlin.jvm.JvmStatic
import kotlin.math.sqrt

typealias Colorful = IntArray

object GradientCreater {


    /**
     * 实例化线性渐变器
     * @param x0 绘制的渐变区域的起始x坐标
     * @param y0 绘制的渐变区域的起始y坐标
     * @param x1 绘制的渐变区域的终止x坐标
     * @param y1 绘制的渐变区域的终止y坐标
     * @param colorArray 参与渐变效果的颜色集合
     * @return shader 实例化的渐变器
     */
    private fun createLinearGradient(x0: Float, y0: Float, x1: Float, y1: Float, colorArray: Colorful): LinearGradient {
        return LinearGradient(x0, y0, x1, y1, colorArray, null, Shader.TileMode.REPEAT)
    }

    /**
     * 实例化几何渐变器
     * @param centerX 绘制图形的中心点x
     * @param centerY 绘制图形的中心点y
     * @param radius 几何渐变的半径长度
     * @param centerColor 几何渐变的中心点的颜色
     * @param endColor 几何渐变的边缘的颜色
     * @return shader 实例化的渐变器
     */
    private fun createRadialGradient(centerX: Float, centerY: Float, radius: Float, centerColor: Int, endColor: Int): RadialGradient {
        return RadialGradient(centerX, centerY, radius, centerColor, endColor, Shader.TileMode.REPEAT)
    }

    @JvmStatic
    fun createGradient(typeName: String, width: Int, height: Int): Shader?{
        // valueOf throws IllegalArgumentException for a name that is not a BgEnum constant.
        return when (BgEnum.valueOf(typeName).type) {
            BgEnum.TYPE_LINEAR_3 -> {val bgColor = BgEnum.valueOf(typeName)
                // A vertical gradient from top to bottom along the center line, passing through
                // the start, center and end colors.
                createLinearGradient((width / 2.0f), 0f, ( width / 2.0f), height.toFloat(), intArrayOf(bgColor.startColor, bgColor.centerColor, bgColor.endColor))
            }
            BgEnum.TYPE_RADIAL -> {val bgColor = BgEnum.valueOf(typeName)
                // A radial gradient centered in the area. Its radius sqrt(width*width) equals
                // width, so a 1080-wide area gets radius 1080, which reaches past both side edges.
                createRadialGradient((width / 2.0f), ( height / 2.0f), sqrt((width * width) * 1.0).toFloat(), bgColor.startColor, bgColor.endColor)
            }
            BgEnum.TYPE_LINEAR_2 -> {val bgColor = BgEnum.valueOf(typeName)
                // A two-color gradient from top to bottom; the else branch below builds the same
                // shape for any other type.
                createLinearGradient((width / 2.0f), 0f, ( width / 2.0f), height.toFloat()
                    , intArrayOf(bgColor.startColor, bgColor.endColor)
                )
            }
            else -> {val bgColor = BgEnum.valueOf(typeName)
                createLinearGradient((width / 2.0f), 0f, ( width / 2.0f), height.toFloat()
                    , intArrayOf(bgColor.startColor, bgColor.endColor)
                )
            }
        }
    }
}
