/*
 * Backs a settings list in which each SettingInfo row is drawn with a layout chosen by its view
 * type, and only the views in that layout are filled. onGetLayout and onBindViewHolder must agree
 * on the same type constants. One Holder class looks up every child id so that it can serve every
 * layout.
 */
package com.ixtafen.tj.line3d.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.model.enums.SettingEnum
import com.ixtafen.tj.line3d.model.list.SettingInfo
import com.ixtafen.tj.line3d.ui.SwitchView
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.utils.Tools

class SettingAdapter(infoList: MutableList<SettingInfo>): BaseRecyclerAdapter<SettingAdapter.Holder,SettingInfo>(infoList) {
    /**
     * This is the buy-button text for remove-ad rows. It starts as a string resource, and a caller
     * that replaces it must rebind those rows before the new text shows.
     */
    var price: String = Tools.getResString(R.string.subs_activity_buy)
    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    /**
     * This branches on the row's view type, so a row only touches views its layout was inflated
     * with. List rows bind nothing here.
     */
    override fun onBindViewHolder(holder: Holder, info: SettingInfo, position: Int) {
        when(getItemViewType(position)){
            SettingInfo.TYPE_TITLE_ITEM->{
                holder.ivIcon.setImageResource(info.iconResId)
                holder.tvTitle.setText(info.titleResId)
            }
            SettingInfo.TYPE_TITLE_SWITCH->{
                holder.ivIcon.setImageResource(info.iconResId)
                holder.tvTitle.setText(info.titleResId)
                holder.switchView.isChecked = info.isSelect
                // Each switch row gets a fixed accent colour per setting. Any other SettingEnum
                // value leaves whatever colour the recycled view already had.
                when(info.settingEnum){
                    SettingEnum.Music ->{
                        holder.switchView.color = 0xffffc800.toInt()
                    }
                    SettingEnum.Vibration ->{
                        holder.switchView.color = 0xffff4848.toInt()
                    }
                    SettingEnum.Sound ->{
                        holder.switchView.color = 0xff00ffc2.toInt()
                    }
                    else->{
                    }
                }
            }
            SettingInfo.TYPE_LIST->{

            }
            SettingInfo.TYPE_REMOVE_AD->{
                holder.tvBuy.text = price
            }
        }
    }

    /**
     * Any view type not matched below, unknown ones included, falls back to the line layout.
     */
    override fun onGetLayout(viewType: Int): Int {
        return when(viewType){
            SettingInfo.TYPE_TITLE_ITEM->{
                R.layout.setting_activity_item_title_item_layout
            }
            SettingInfo.TYPE_TITLE_SWITCH->{
                R.layout.setting_activity_item_title_switch_layout
            }
            SettingInfo.TYPE_LIST->{
                R.layout.setting_activity_item_list_layout
            }
            SettingInfo.TYPE_REMOVE_AD->{
                R.layout.setting_activity_item_remove_ad
            }
            else->{
                R.layout.setting_activity_item_line_layout
            }
        }
    }


    /**
     * An id that is absent from the inflated layout leaves its field null, which is why the nested
     * list is reached only through safe calls.
     */
    inner class Holder(itemView: View):BaseRecyclerView.BaseViewHolder(itemView){
        val ivIcon = itemView.findViewById<AppCompatImageView>(R.id.ivIcon)
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val recyclerView = itemView.findViewById<BaseRecyclerView<*,*>>(R.id.recyclerView)
        val switchView = itemView.findViewById<SwitchView>(R.id.switchView)
        val ivMore = itemView.findViewById<AppCompatImageView>(R.id.ivMore)
        val tvBuy = itemView.findViewById<TextView>(R.id.tvBuy)
        init {
            // Only a layout that contains the nested list gets it configured here. Every other
            // layout skips this step.
            recyclerView?.toListView(0, false)
        }

        override fun onInitView(itemView: View) {
        }

        override fun onInitAdapter(adapter: RecyclerView.Adapter<*>) {
            recyclerView?.adapter = adapter
        }
    }
}
