/*
 * Offers a follow link picked from a remote config entry and rewards the user after they return.
 * showFollow asks canShow, which parses the config JSON into Info, gates it by the shared video
 * counter, offset, interval and ratio, and then picks at random among link types not yet stored in
 * the Paper book "follow". Continue records that type and the counter, opens the link and sets
 * isStart, so the host's call to onResume fires onRewarded once. Cancel calls onVideo instead.
 */
package com.ixtafen.tj.line3d.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.ixtafen.lib.config.IxtafenConfig
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.google.gson.Gson
import com.safedk.android.utils.Logger
import com.tjbaobao.framework.utils.FontManager
import com.tjbaobao.framework.utils.LogUtil
import io.paperdb.Paper

class FollowDialog(context: Context) : AppDialog(context, R.layout.dialog_youtobe_layout) {

    interface OnListener{
        fun onRewarded(tag: String)
        fun onVideo()
    }

    /**
     * This is the shape of the JSON under the "follow" key. offset is the minimum video count,
     * interval is the gap in videos between showings, follow_ratio is the chance of showing, and
     * urls lists the candidate links.
     */
    inner class Info{
        var first_launch=false
        var offset = 0
        var interval =2
        var follow_ratio=0f
        var urls: MutableList<Url> = ArrayList()

        /**
         * Returns null when the key is missing or the JSON fails to parse, and canShow then
         * declines to show anything.
         */
        fun getData():Info?{
            val data = IxtafenConfig.getString("follow",null) ?: return null

            return try{
                Gson().fromJson(data,Info::class.java)
            }catch (e:Exception){
                LogUtil.exception(e)
                null
            }
        }

        inner class Url{
            var type:String?=null
            var weight=0
            var url:String?=null
        }
    }

    companion object {
        @JvmStatic
        fun startContextActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    var onListener: OnListener?=null

    private var info: Info?=null
    private var urlInfo:Info.Url?=null
    /**
     * Set when a link was opened and cleared by onResume, so the reward fires only on the first
     * resume after continue.
     */
    private var isStart=false
    private var tag = ""

    override fun onInitView(baseView: View) {
        FontManager.changeFont(findViewById<TextView>(R.id.fw_dialog_win_bt_continue), AppConstantUtil.typeface)
        FontManager.changeFont(findViewById<TextView>(R.id.fw_dialog_win_bt_cancel), AppConstantUtil.typeface)
    }

    /**
     * Returns true only when canShow picked a link. An unrecognised type string keeps the layout's
     * default animation and texts.
     */
    fun showFollow():Boolean {
        val urlInfo = canShow()
        if(urlInfo !=null){
            super.show()
            this.urlInfo = urlInfo
            when(urlInfo.type){
                "youtube"->{
                    findViewById<LottieAnimationView>(R.id.lottieView).setAnimation("anim/YouTube.json")
                    setBtText(R.string.youtobe_sub)
                    setTitle(R.string.youtobe_content)
                }
                "facebook"->{
                    findViewById<LottieAnimationView>(R.id.lottieView).setAnimation("anim/facebook.json")
                    setBtText(R.string.facebook_sub)
                    setTitle(R.string.facebook_content)
                }
            }
            findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
            return true
        }
        return false
    }

    override fun onBtContinueClick(view: View) {
        urlInfo?.let {
            // Storing the type excludes it from later picks, and saving the counter starts the
            // interval from now.
            Paper.book("follow").write(it.type!!, true)
            AppConfigUtil.LAST_SHOW_FOLLOW_NUM.value(AppConfigUtil.SHOW_VIDEO_NUM.value<Int>())
            tag = it.type ?: ""
            when(it.type){
                "youtube"->{
                    toYoutube(it.url)
                    isStart = true
                }
                "facebook"->{
                    toFacebook(it.url)
                    isStart = true
                }
            }
        }
    }

    override fun onBtCancelClick(view: View) {
        super.onBtCancelClick(view)
        onListener?.onVideo()
    }

    private fun toYoutube(url: String?){
        if(url==null){
            return
        }
        // If starting the named activity throws, the catch block retries with a plain view intent
        // that any handler can take.
        try{
            val intent  =Intent(Intent.ACTION_VIEW);
            intent.data =Uri.parse(url);
            intent.setClassName("com.google.android.youtube","com.google.android.youtube.UrlActivity");
            startContextActivity(context,intent);
        }catch (e:Exception){
            val intent  =Intent(Intent.ACTION_VIEW);
            intent.data =Uri.parse(url);
            startContextActivity(context,intent);
        }
    }

    private fun toFacebook(url: String?){
        try{

            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW,uri)
            intent.setPackage("com.facebook.katana")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startContextActivity(context,intent)

        }catch (e:Exception){
            val intent  =Intent(Intent.ACTION_VIEW);
            intent.data =Uri.parse(url);
            startContextActivity(context,intent);
        }

    }

    private fun canShow():Info.Url?{
        initParameter()
        val showVideoNum = AppConfigUtil.SHOW_VIDEO_NUM.value<Int>()
        val lastShowVideoNum = AppConfigUtil.LAST_SHOW_FOLLOW_NUM.value<Int>()

        val info = info?: return null
        // Example: with offset 3, interval 2, last shown at count 4 and now at 5, 5 - 4 = 1 is
        // under 2, so nothing is shown. A stored count of 0 means the dialog was never shown.
        val isTooEarly = showVideoNum< info.offset
        val hasShownBefore = lastShowVideoNum != 0
        // still inside the interval since the follow dialog was last shown
        val isInInterval = hasShownBefore && info.interval > 0 && showVideoNum - lastShowVideoNum < info.interval

        // follow_ratio works as a probability, so 0.3 shows the dialog roughly three times in ten
        // once the other checks pass.
        if(!isTooEarly && !isInInterval && Math.random() <= info.follow_ratio){
            val list = ArrayList<Info.Url>()
            for(url in this.info!!.urls){
                if(!Paper.book("follow").contains(url.type!!)){
                    list.add(url)
                }
            }

            if(list.size>0){
                // Math.random() is below 1, so the index always falls between 0 and list.size - 1.
                return list[(Math.random()*list.size).toInt()]
            }
        }

        return null
    }

    private fun initParameter(){
        info = Info().getData()
    }

    fun setBtText(id:Int){
        findViewById<TextView>(R.id.fw_dialog_win_bt_continue).setText(id)
    }

    override fun dismiss() {
        super.dismiss()
        findViewById<LottieAnimationView>(R.id.lottieView).cancelAnimation()
    }

    override fun destroy() {
        super.destroy()
        onListener = null
    }

    /**
     * The host calls this on resume after continue sent the user away. It passes the stored type
     * to onRewarded once and then resets the state.
     */
    fun onResume() {
        if(isStart){
            isStart = false
            onListener?.onRewarded(tag)
            tag = ""
        }
    }
}
