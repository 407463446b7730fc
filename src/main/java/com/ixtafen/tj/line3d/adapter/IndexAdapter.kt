/*
 * Drives the level grid: each IndexInfo picks one of four layouts by its type, and
 * onBindViewHolder fills either a level cell (ad slot, locked, unplayed, or completed with stars)
 * or a lock banner that can play an unlock animation. The owner sets isLevelAnim, levelsToUnlock
 * and onLevelAnimListener before the banner row is bound; the next TYPE_LOCK_1 bind consumes
 * isLevelAnim and reports through the listener from the animation's callback. Lock badges follow
 * AppConfigUtil.IS_VIP as read at bind time, and Holder resolves its views once, with the
 * animation view typed nullable.
 */
package com.ixtafen.tj.line3d.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.model.config.ResItemInfo
import com.ixtafen.tj.line3d.model.list.IndexInfo
import com.ixtafen.tj.line3d.ui.AppAdView
import com.ixtafen.tj.line3d.ui.LevelLockAnimView
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.utils.FontManager
import com.tjbaobao.framework.utils.Tools
import java.io.File

class IndexAdapter(infoList: MutableList<IndexInfo>) :
    BaseRecyclerAdapter<IndexAdapter.Holder, IndexInfo>(infoList) {
    /**
     * One-shot flag: the next TYPE_LOCK_1 bind clears it and plays the animation, so later rebinds
     * of that row only reset the view.
     */
    var isLevelAnim = false
    /**
     * Passed to the lock banner's setText on every TYPE_LOCK_1 bind; it stays 12 until the owner
     * changes it.
     */
    var levelsToUnlock = 12
    var onLevelAnimListener: OnLevelAnimListener? = null
    /**
     * View types without a layout of their own fall back to the first item layout.
     */
    override fun onGetLayout(viewType: Int): Int {
        return when (viewType) {
            IndexInfo.TYPE_ITEM_1 -> R.layout.index_list_item_layout
            IndexInfo.TYPE_ITEM_2 -> R.layout.index_list_item_2_layout
            IndexInfo.TYPE_LOCK_1 -> R.layout.index_list_lock_1_layout
            IndexInfo.TYPE_LOCK_2 -> R.layout.index_list_lock_2_layout
            else -> R.layout.index_list_item_layout
        }
    }

    override fun onGetHolder(view: View, viewType: Int): Holder {
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, info: IndexInfo, position: Int) {
        when (info.type) {
            IndexInfo.TYPE_ITEM_1, IndexInfo.TYPE_ITEM_2 -> {
                // Ad cells hide the level art, number and stars, show the ad badge, and load
                // info.indexPath as given into adView after adView.loadData receives the cell
                // type.
                if (info.isAd) {
                    holder.ivImage.visibility=View.INVISIBLE
                    holder.adView.visibility = View.VISIBLE
                    holder.tvPosition.visibility = View.INVISIBLE
                    holder.ivLockType.visibility = View.VISIBLE
                    holder.ivLockType.setImageResource(R.drawable.ic_list_ad)
                    holder.llStar.visibility = View.INVISIBLE
                    holder.adView.loadData(info.type)
                    Glide.with(holder.itemView.context).load(info.indexPath)
                        .into(holder.adView)
                } else {
                    holder.adView.visibility =View.INVISIBLE
                    // IS_VIP, a purchase or a completed level each hide the lock badge; lockType
                    // values other than the three handled leave it as the recycled view had it.
                    if (AppConfigUtil.IS_VIP.value() as Boolean
                        || info.isBuy
                        || info.isComplete
                    ) {
                        holder.ivLockType.visibility = View.INVISIBLE
                    } else {
                        when (info.lockType) {
                            ResItemInfo.LOCK_TYPE_FREE -> {
                                holder.ivLockType.visibility = View.INVISIBLE
                            }
                            ResItemInfo.LOCK_TYPE_VIDEO -> {
                                holder.ivLockType.visibility = View.VISIBLE
                                holder.ivLockType.setImageResource(R.drawable.ic_list_video)
                            }
                            ResItemInfo.LOCK_TYPE_VIP -> {
                                holder.ivLockType.visibility = View.VISIBLE
                                holder.ivLockType.setImageResource(R.drawable.ic_list_subscription)
                            }
                        }
                    }
                    if (info.isComplete) {
                        holder.ivImage.visibility = View.VISIBLE
                        holder.tvPosition.visibility = View.INVISIBLE
                        val file = File(info.indexPath)
                        Glide.with(holder.itemView.context).load(file)
                            .into(holder.ivImage)
                        // info.position is the 1-based number shown in tvPosition, so level 5
                        // passes 4 to getStarNum along with its play time. Results other than 1, 2
                        // or 3 set no star images, leaving those from an earlier bind.
                        when (IndexInfo.getStarNum(info.playTime, info.position - 1)) {
                            3 -> {
                                holder.ivStar1.setImageResource(R.drawable.ic_list_star_selected)
                                holder.ivStar2.setImageResource(R.drawable.ic_list_star_selected)
                                holder.ivStar3.setImageResource(R.drawable.ic_list_star_selected)
                            }
                            2 -> {
                                holder.ivStar1.setImageResource(R.drawable.ic_list_star_selected)
                                holder.ivStar2.setImageResource(R.drawable.ic_list_star_selected)
                                holder.ivStar3.setImageResource(R.drawable.ic_list_star)
                            }
                            1 -> {
                                holder.ivStar1.setImageResource(R.drawable.ic_list_star)
                                holder.ivStar2.setImageResource(R.drawable.ic_list_star_selected)
                                holder.ivStar3.setImageResource(R.drawable.ic_list_star)
                            }
                        }
                        holder.llStar.visibility = View.VISIBLE
                    } else {
                        holder.ivImage.visibility = View.INVISIBLE
                        holder.tvPosition.visibility = View.VISIBLE
                        holder.tvPosition.text = "${info.position}"
                        holder.llStar.visibility = View.INVISIBLE
                    }
                }
            }
            IndexInfo.TYPE_LOCK_1 -> {
                // Clearing the flag before play means only this bind animates; any later bind of
                // this row calls reset instead.
                if (isLevelAnim) {
                    isLevelAnim = false
                    // The !! relies on the layout chosen for TYPE_LOCK_1 containing
                    // levelLockAnimView.
                    holder.levelLockAnimView!!.play {
                        onLevelAnimListener?.onPlayed()
                    }
                } else {
                    holder.levelLockAnimView!!.reset()
                }
                holder.levelLockAnimView!!.setText(levelsToUnlock)
                holder.levelLockAnimView?.let { animView ->
                    animView.post {
                        if (Tools.isPad()) {
                            animView.scaleX = 1.2f
                            animView.scaleY = 1.2f
                            animView.translationY = -animView.height * 0.2f / 2
                        }
                    }
                }
            }
        }
    }

    inner class Holder(itemView: View) : BaseRecyclerView.BaseViewHolder(itemView) {
        val ivImage: ImageView =itemView.findViewById(com.ixtafen.ads.R.id.ivImage)
        val ivBg:ImageView=itemView.findViewById(com.line.glow.puzzle.light.art.game.R.id.ivBg)
        val ivLockType: ImageView=itemView.findViewById(R.id.ivLockType)
        val tvPosition: TextView=itemView.findViewById(com.line.glow.puzzle.light.art.game.R.id.tvPosition)
        val ivStar1: ImageView=itemView.findViewById(com.line.glow.puzzle.light.art.game.R.id.ivStar1)
        val ivStar2: ImageView=itemView.findViewById(com.line.glow.puzzle.light.art.game.R.id.ivStar2)
        val ivStar3: ImageView=itemView.findViewById(com.line.glow.puzzle.light.art.game.R.id.ivStar3)
        val llStar: LinearLayoutCompat=itemView.findViewById(R.id.llStar)
        /**
         * Nullable, so a layout without this view still builds a Holder; the TYPE_LOCK_1 bind
         * dereferences it with !!.
         */
        val levelLockAnimView: LevelLockAnimView?=itemView.findViewById(R.id.levelLockAnimView)
        val adView:AppAdView=itemView.findViewById(R.id.adView)

        init {
            levelLockAnimView?.let {
                levelLockAnimView.post {
                    if (Tools.isPad()) {
                        levelLockAnimView.scaleX = 1.2f
                        levelLockAnimView.scaleY = 1.2f
                        levelLockAnimView.translationY = -levelLockAnimView.height * 0.2f / 2
                    }
                }
            }
            FontManager.changeFont(tvPosition, AppConstantUtil.typeface)
        }

        /**
         * Views are resolved in the property initialisers and init, which leaves nothing for
         * onInitView to do.
         */
        override fun onInitView(itemView: View) {
            return
        }
    }

    /**
     * Called from the callback given to LevelLockAnimView.play during the bind that consumed
     * isLevelAnim.
     */
    interface OnLevelAnimListener {
        fun onPlayed()
    }
}
