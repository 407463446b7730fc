/*
 * Lists the background music choices from MusicEnum, showing each one's on or off image and a lock
 * badge on entries that are still locked. Which image is lit and whether badges show are both read
 * from AppConfigUtil on each bind, so rows change only when the adapter rebinds them.
 */
package com.ixtafen.tj.line3d.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.model.enums.MusicEnum
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView

class MusicAdapter(infoList: List<MusicEnum>) : BaseRecyclerAdapter<MusicAdapter.Holder, MusicEnum>(
    infoList, R.layout.setting_activity_music_item_layout
) {
    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)

    }

    override fun onBindViewHolder(holder: Holder, info: MusicEnum, position: Int) {
        // An item is lit only when music is switched on and the stored SETTING_MUSIC_ID equals the
        // item's musicResId; a null stored id or a switched-off setting shows every item with its
        // off image.
        val isSwitch = AppConfigUtil.SETTING_MUSIC_SWITCH.value() as Boolean
        if (isSwitch) {
            val musicResId = info.musicResId
            val musicId = AppConfigUtil.SETTING_MUSIC_ID.value() as Int?
            if(musicId!=null&&musicResId==musicId){
                holder.ivImage.setImageResource(info.imgResIdOn)
            }else{
                holder.ivImage.setImageResource(info.imgResIdOff)
            }
        } else {
            holder.ivImage.setImageResource(info.imgResIdOff)
        }
        // Same badge rule as GameBgAdapter: IS_VIP or a purchase hides it; otherwise lockType
        // chooses no badge, the video badge or the VIP badge, and other values keep the recycled
        // view's state.
        if(AppConfigUtil.IS_VIP.value() as Boolean || info.isBuy){
            holder.ivLock.visibility = View.INVISIBLE
        }else{
            when(info.lockType){
                MusicEnum.LOCK_TYPE_FREE->{
                    holder.ivLock.visibility = View.INVISIBLE
                }
                MusicEnum.LOCK_TYPE_VIDEO->{
                    holder.ivLock.visibility = View.VISIBLE
                    holder.ivLock.setImageResource(R.drawable.ic_music_video)
                }
                MusicEnum.LOCK_TYPE_VIP->{
                    holder.ivLock.visibility = View.VISIBLE
                    holder.ivLock.setImageResource(R.drawable.ic_music_vip)
                }
            }
        }
    }

    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val ivImage:AppCompatImageView=itemView.findViewById(R.id.ivImage)
        val ivLock:AppCompatImageView=itemView.findViewById(R.id.ivLock)
        override fun onInitView(itemView: View) {
        }
    }
}
