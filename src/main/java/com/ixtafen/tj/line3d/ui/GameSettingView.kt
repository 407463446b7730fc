/*
 * Runs a sliding settings panel where the user picks a game background and background music from
 * two lists built from every BgEnum and MusicEnum entry. Each entry's bought flag is loaded from
 * its own PaperUtil store, keyed by the entry name. A click applies the item right away if the
 * user is VIP, the item is free (lockType 0) or it is already bought. For lockType 1 a rewarded
 * video must succeed first, and that success is saved before the item is applied; any other lock
 * type goes to listener.onSubsClick. Chosen values are saved in AppConfigUtil and the host is told
 * through Listener; destroy should be called to release the no-video dialog.
 */
package com.ixtafen.tj.line3d.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.order.poly360.utils.AdjustUtil
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.adapter.GameBgAdapter
import com.ixtafen.tj.line3d.adapter.MusicAdapter
import com.ixtafen.tj.line3d.dialog.NoVideoDialog
import com.ixtafen.tj.line3d.model.enums.BgEnum
import com.ixtafen.tj.line3d.model.enums.MusicEnum
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.MediaPlayerUtil
import com.ixtafen.tj.line3d.utils.PaperUtil
import com.ixtafen.tj.line3d.utils.UMengUtil
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import kotlinx.android.synthetic.main.game_setting_view_layout.view.*

class GameSettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val bgList = mutableListOf<BgEnum>()
    private val musicList = mutableListOf<MusicEnum>()
    private val bgAdapter = GameBgAdapter(bgList)
    private val musicAdapter = MusicAdapter(musicList)
    private val bgPaperUtil = PaperUtil(PaperUtil.BOOK_SETTING_BG)
    private val musicPaperUtil = PaperUtil(PaperUtil.BOOK_SETTING_MUSIC)

    init {
        inflate(context, R.layout.game_setting_view_layout,this)
        if(Tools.isPad()){
            ivBg.setImageResource(R.drawable.img_pop_bgstyle)
            // Integer math keeps the image proportion: a 1080 px wide screen gives 1080*1057/1212
            // = 941 px high.
            ivBg.layoutParams.height = DeviceUtil.getScreenWidth()*1057/1212
        }else{
            ivBg.setImageResource(R.drawable.img_pop_bgstyle_p)
            // Here a 1080 px wide screen gives 1080*1252/1080 = 1252 px high.
            ivBg.layoutParams.height = DeviceUtil.getScreenWidth()*1252/1080
        }
        // 初始化
        bgRecyclerView.toListView(0, false)
        musicRecyclerView.toListView(0, false)
        bgRecyclerView.adapter = bgAdapter
        musicRecyclerView.adapter = musicAdapter
        // Enum entries are singletons, so the isBuy values set below live on the shared constants,
        // not on copies local to this view.
        bgList.addAll(BgEnum.values())
        bgList.forEach {
            it.isBuy = bgPaperUtil.getBoolean(it.name)
        }
        musicList.addAll(MusicEnum.values())
        musicList.forEach {
            it.isBuy = musicPaperUtil.getBoolean(it.name)
        }
        bgAdapter.notifyDataSetChanged()
        musicAdapter.notifyDataSetChanged()
        bgAdapter.setOnItemClickListener { _, info, position ->
            if (AppConfigUtil.IS_VIP.value()||info.lockType==0||info.isBuy) {
                changeBg(info,position)
            }else if(info.lockType==1){
                if(Tools.cantOnclik())return@setOnItemClickListener
                // A false return means no video could be shown, so the no-video dialog opens
                // instead; when a video does play, only a successful callback unlocks.
                if(!IxtafenAd.showVideo(context, null as String?) { _, success ->
                    if(success){
                        AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_ALL)
                        AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_UNLOCK_BACKGROUND)
                        // The unlock is persisted under the same name key read at startup, so it
                        // survives restarts.
                        bgPaperUtil.write(info.name,true)
                        // Posting to the view's handler runs the flag change and selection on the
                        // main thread.
                        handler.post(Runnable {
                            info.isBuy = true
                            changeBg(info,position)
                        })
                    }
                }){
                    noVideoDialog.show()
                }
            }else{
                listener?.onSubsClick()
            }
        }
        musicAdapter.setOnItemClickListener { _, info, position ->
            if (AppConfigUtil.IS_VIP.value()||info.lockType==0||info.isBuy) {
                playMusic(info.musicResId,position)
            }else if(info.lockType==1){
                if(Tools.cantOnclik())return@setOnItemClickListener
                if(!IxtafenAd.showVideo(context, null as String?) { _, success ->
                        if(success){
                            AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_ALL)
                            AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_UNLOCK_MUSIC)
                            musicPaperUtil.write(info.name,true)
                            handler.post(Runnable {
                                info.isBuy = true
                                playMusic(info.musicResId,position)
                            })
                        }
                    }){
                    noVideoDialog.show()
                }
            }else{
                listener?.onSubsClick()
            }
        }
        // The switch starts from the stored setting, not from whether a player is running.
        switchView.isChecked = AppConfigUtil.SETTING_MUSIC_SWITCH.value()
        // 添加监听
        switchView.setOnClickListener {
            // The setting is saved from the switch's current checked state before playback is
            // started or stopped.
            AppConfigUtil.SETTING_MUSIC_SWITCH.value(switchView.isChecked)
            if(switchView.isChecked){
                RxJavaUtil.runOnIOThread {
                    // Replays the last saved music id, so turning the switch back on resumes the
                    // earlier choice.
                    MediaPlayerUtil.create(BaseApplication.getContext(),AppConfigUtil.SETTING_MUSIC_ID.value()).play()
                }
                musicAdapter.notifyDataSetChanged()
            }else{
                MediaPlayerUtil.create(BaseApplication.getContext()).destroy()
                musicAdapter.notifyDataSetChanged()
            }
        }
        // Tapping conLayout closes the panel unless Tools.cantOnclik() returns true.
        conLayout.setOnClickListener {
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            hide()
        }
    }

    // Choosing a track also turns music on. It saves both the switch and the id, then starts
    // playback off the UI thread. Setting switchView.isChecked in code does not call its click
    // listener, so that listener's save-and-play logic does not run a second time.
    private fun playMusic(musicResId: Int,position: Int){
        UMengUtil.onEvent(context,UMengUtil.EVENT_ID_SETTING_MUSIC_ID,mapOf("id" to musicResId.toString(),"position" to position.toString()))
        AppConfigUtil.SETTING_MUSIC_SWITCH.value(true)
        AppConfigUtil.SETTING_MUSIC_ID.value(musicResId)
        RxJavaUtil.runOnIOThread {
            MediaPlayerUtil.create(BaseApplication.getContext(),musicResId).play()
        }
        musicAdapter.notifyDataSetChanged()
        switchView.isChecked = true
    }


    // Saves the choice by enum name, refreshes the list and passes the entry to the host, which
    // applies the background itself.
    private fun changeBg(info: BgEnum,position: Int) {
        UMengUtil.onEvent(context,UMengUtil.EVENT_ID_SETTING_BG_ID,mapOf("name" to info.name,"position" to position.toString()))
        AppConfigUtil.SETTING_BG_NAME.value(info.name)
        bgAdapter.notifyDataSetChanged()
        listener?.onBgChoose(info)
    }

    // Redraws both lists so the rows reflect the current stored settings and bought flags.
    fun notifyDataSetChanged(){
        musicAdapter.notifyDataSetChanged()
        bgAdapter.notifyDataSetChanged()
    }

    var listener: Listener? = null
    // Flips as soon as show or hide is called, before the slide animation ends.
    var isShowing:Boolean = false
    interface Listener{
        fun onBgChoose(info: BgEnum)
        fun onHide()
        fun onSubsClick()
    }

    // The panel starts one full height below its place and slides up. If height is still 0 because
    // the view has not been laid out, there is no visible slide.
    fun show() {
        isShowing = true
        visibility = VISIBLE
        translationY = height.toFloat()
        animate()
                .translationY(0f)
                .setListener(object :TJAnimatorListener(){
                    override fun onAnimationEnd(animation: Animator) {
                    }
                })
    }

    // GONE and onHide wait until the slide-down finishes.
    fun hide() {
        isShowing = false
        animate()
                .translationY(height.toFloat())
                .setListener(object :TJAnimatorListener(){
                    override fun onAnimationEnd(animation: Animator) {
                        visibility = GONE
                        listener?.onHide()
                    }
                })
    }

    // Created on first access, which can be a video failure or destroy().
    private val noVideoDialog:NoVideoDialog by lazy {
        NoVideoDialog(context)
    }

    fun destroy() {
        noVideoDialog.destroy()
    }
}
