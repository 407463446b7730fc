/*
 * Shows the selectable game backgrounds from BgEnum, marking the one whose name matches the stored
 * background setting and overlaying a lock badge on locked entries. Each bind reads AppConfigUtil
 * afresh, so rows only reflect a changed setting or IS_VIP value once the adapter rebinds them.
 */
package com.ixtafen.tj.line3d.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.model.enums.BgEnum
import com.ixtafen.tj.line3d.ui.PolygonChooseImageView
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView

class GameBgAdapter(infoList: List<BgEnum>) : BaseRecyclerAdapter<GameBgAdapter.Holder, BgEnum>(
    infoList, R.layout.game_bg_list_item_layout
) {
    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, info: BgEnum, position: Int) {
        // A null stored name never equals an enum name, so no row is marked selected in that case.
        val bgName = AppConfigUtil.SETTING_BG_NAME.value() as String?
        holder.ivImage.isSelected = bgName == info.name
        holder.ivImage.initData(info)
        // IS_VIP or a bought entry hides the badge outright; otherwise lockType picks no badge,
        // the video badge or the VIP badge, and any other lockType value leaves the badge as the
        // recycled view had it.
        if(AppConfigUtil.IS_VIP.value() as Boolean || info.isBuy){
            holder.ivLock.visibility = View.INVISIBLE
        }else{
            when(info.lockType){
                BgEnum.LOCK_TYPE_FREE->{
                    holder.ivLock.visibility = View.INVISIBLE
                }
                BgEnum.LOCK_TYPE_VIDEO->{
                    holder.ivLock.visibility = View.VISIBLE
                    holder.ivLock.setImageResource(R.drawable.ic_music_video)
                }
                BgEnum.LOCK_TYPE_VIP->{
                    holder.ivLock.visibility = View.VISIBLE
                    holder.ivLock.setImageResource(R.drawable.ic_music_vip)
                }
            }
        }
    }

    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val ivImage: PolygonChooseImageView=itemView.findViewById(R.id.ivImage)
        val ivLock: AppCompatImageView = itemView.findViewById(R.id.ivLock)
        override fun onInitView(itemView: View) {

        }
    }
}
