/*
 * Fills a list of image check entries from a fixed row layout, showing each row's 1-based number,
 * its name and a coloured status label chosen from the entry's state. BaseRecyclerAdapter drives
 * it through onGetHolder and onBindViewHolder, and Holder looks up the three text views once, when
 * it is created.
 */
package com.ixtafen.tj.line3d.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.model.list.ImageCheckInfo
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView

class CheckAdapter(infoList: List<ImageCheckInfo>) :
    BaseRecyclerAdapter<CheckAdapter.Holder, ImageCheckInfo>(
        infoList, R.layout.check_activity_item_layout
    ) {
    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, info: ImageCheckInfo, position: Int) {
        // Adapter positions start at 0, so row 0 shows 1.
        holder.tvPosition.text = "${position + 1}"
        holder.tvName.text = info.name
        // Each known state sets the text colour before yielding its label; the fallback for an
        // unrecognised state sets no colour, so it keeps whatever colour an earlier bind left on
        // this recycled view.
        holder.tvState.text = when (info.state) {
            ImageCheckInfo.STATE_WAITING -> {
                holder.tvState.setTextColor(Color.WHITE)
                "待检测"
            }
            ImageCheckInfo.STATE_CHECKING -> {
                holder.tvState.setTextColor(Color.WHITE)
                "检测中"
            }
            ImageCheckInfo.STATE_PASS -> {
                holder.tvState.setTextColor(Color.GREEN)
                "通过"
            }
            ImageCheckInfo.STATE_ERROR -> {
                holder.tvState.setTextColor(Color.RED)
                "失败"
            }
            else -> {
                "未知状态"
            }
        }
    }

    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val tvPosition: TextView = itemView.findViewById(R.id.tvPosition)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvState: TextView = itemView.findViewById(R.id.tvState)
        override fun onInitView(itemView: View) {
        }
    }

}
