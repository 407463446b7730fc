/*
 * Shows a titleless dialog built fresh on each call from the loaded ad list. It has one row per
 * entry, each with an icon loaded by Glide and a text label. Tapping a row fires a view intent and
 * then closes the dialog.
 */
package com.ixtafen.ad.card

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ixtafen.ad.list.IxtafenAdList
import com.ixtafen.ad.list.info.AdInfo

/**
 * "More games": a card listing the promoted apps of the ad list ([IxtafenAdList]). Tapping an app
 * opens its link, or its store page when it has none. Nothing shows while the list is not loaded.
 */
object IxtafenAdCard {

    @JvmStatic
    fun show(context: Context) {
        val adList = IxtafenAdList.getConfigInfo()?.adList
        // A missing config, a missing list and an empty list all return before any dialog is made.
        if (adList.isNullOrEmpty()) return
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        // Converts dp to pixels: at density 2.0 the icon is 112 px and the padding 24 px.
        val iconSize = (56 * density).toInt()
        val padding = (12 * density).toInt()
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        adList.forEach { info ->
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                // Half the padding above and below each row puts a full padding between
                // neighbouring rows.
                setPadding(0, padding / 2, 0, padding / 2)
            }
            val icon = ImageView(context)
            // When img is null, the icon is loaded from info.url.
            Glide.with(context).load(info.img ?: info.url).into(icon)
            row.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
            row.addView(TextView(context).apply {
                // When caption is null, the label falls back to the package name.
                text = info.caption ?: info.pkg
                setPadding(padding, 0, 0, 0)
            })
            // Runs open before dismiss. The dialog closes even when the intent fails, because open
            // swallows the error.
            row.setOnClickListener {
                open(context, info)
                dialog.dismiss()
            }
            list.addView(row)
        }
        // A ScrollView holds a single child, so all rows go into one vertical layout, which then
        // scrolls when the list is long.
        dialog.setContentView(ScrollView(context).apply { addView(list) })
        dialog.show()
    }

    private fun open(context: Context, info: AdInfo) {
        val link = info.link
        val uri = if (link.isNullOrEmpty()) "market://details?id=${info.pkg}" else link
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // Starting an activity from a context that is not an Activity needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Any exception, such as no app handling the URI, is dropped without a message.
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }
}
