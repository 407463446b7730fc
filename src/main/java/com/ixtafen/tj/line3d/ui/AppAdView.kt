package com.ixtafen.tj.line3d.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Picture of a promoted app in a grid cell. The adapter calls loadData and then loads the
 * picture into this view with Glide.
 */
class AppAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * type is the cell type (0 or 1, the grid column); both cell layouts size this view
     * themselves, so it needs no handling here. The picture of the previous ad is cleared, so a
     * recycled cell does not show it while the new one loads.
     */
    fun loadData(type: Int) {
        setImageDrawable(null)
    }
}
