/*
 * Places house ads from the IxtafenAdList config at positions in a list, and swaps an ad for
 * another one when it is clicked. configList is loaded once from the config and shared by every
 * instance through the companion object. Each instance keeps its own showList of copies placed at
 * given positions. getNativeAd is asked once per list position and returns a copy only at the next
 * due slot. click opens the ad's link or store page, zeroes its weight and returns a replacement
 * at the same position. While no config exists, a timer retries loading every 3 seconds.
 */
package com.ixtafen.tj.line3d.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixtafen.ad.list.IxtafenAdList
import com.safedk.android.utils.Logger
import com.tjbaobao.framework.utils.BaseTimerTask
import kotlin.math.abs
import kotlin.math.min

class EYEListAdUtil(val onListener: OnListener) {
    /**
     * A copy made by createNewInfo shares the same nativeAd object, so a weight change made
     * through a shown copy also reaches its configList entry.
     */
    class AdInfo {
        lateinit var nativeAd: com.ixtafen.ad.list.info.AdInfo
        var isShow = false
        var position = -1
        fun createNewInfo(): AdInfo {
            val newInfo = AdInfo()
            newInfo.nativeAd = nativeAd
            newInfo.isShow = isShow
            newInfo.position = position
            return newInfo
        }
    }

    interface OnListener {
        /**
         * The retry timer calls this; returning true stops the timer.
         */
        fun onReLoad():Boolean
    }

    companion object{
        /**
         * This list is filled once from the config and shared by all instances, because init only
         * fills it while it is empty.
         */
        private val configList = ArrayList<AdInfo>()

        fun create(listener: OnListener):EYEListAdUtil{
            return EYEListAdUtil(listener).init()
        }

        @JvmStatic
        fun startContextActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is ignored rather than started.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    private var isStart = false
    private val showList = ArrayList<AdInfo>()
    /**
     * The gap between two consecutive ad positions, drawn again after each placement.
     */
    private var intervalRandom = 3
    private var timerTask = object :BaseTimerTask(){

        override fun run() {
            // While nothing is loaded, the timer retries init. It stops only when entries have
            // arrived and the listener accepts the reload.
            if(configList.size==0){
                init()
                if(configList.size>0&&onListener.onReLoad()){
                    stopTimer()
                }
            }else if(onListener.onReLoad()){
                stopTimer()
            }
        }
    }

    fun init():EYEListAdUtil{
        val configInfo = IxtafenAdList.getConfigInfo()
        if (configList.size==0&&configInfo!=null){
            for(ad in configInfo.adList){
                val info = AdInfo()
                info.nativeAd = ad
                info.isShow = false
                configList.add(info)
            }
        }
        // With no config yet, poll until one arrives.
        if(configList.size==0){
            startTimer()
        }
        if(configInfo!=null){
            // Draws a gap in the range from min up to, but not including, min plus the absolute
            // difference of the two intervals. For example, interval 3 and interval2 5 give 3 or
            // 4, because the random factor stays below 1 and toInt truncates.
            val minValue = min(configInfo.interval,configInfo.interval2)
            intervalRandom = minValue+(abs(configInfo.interval2-configInfo.interval)*Math.random()).toInt()
        }
        return this
    }

    fun getNativeAd(position:Int):AdInfo?{
        val configInfo = IxtafenAdList.getConfigInfo()?:return null
        // The first ad goes at the config offset, and each later one goes intervalRandom past the
        // highest shown position.
        var nextPosition = getLastAdPosition()
        if(nextPosition==-1){
            nextPosition = configInfo.offset
        }else{
            nextPosition += intervalRandom
        }
        var size = showList.size
        if(configInfo.count==0){
            return null
        }
        // With repeat on, the config index wraps: with count 3 and 4 ads shown, it picks index 1.
        // Without repeat, reaching count blocks further ads in the position check below.
        if(configInfo.isRepeat&&size>=configInfo.count){
            size %= configInfo.count
        }
        // This also returns null when the config list has no entry at that index.
        if(size>=configList.size){
            return null
        }
        // Only the exact due position gets an ad; any other position returns null.
        if(position == nextPosition && size<configInfo.count){
            val minValue = min(configInfo.interval,configInfo.interval2)
            intervalRandom =  minValue+(abs(configInfo.interval2-configInfo.interval)*Math.random()).toInt()
            if(size < configList.size){
                val info = configList[size].createNewInfo()
                info.isShow = true
                info.position = position
                showList.add(info)
                return info
            }
        }
        return null
    }

    fun click(context: Context, info: AdInfo):AdInfo?{
        // Once every ad that is not on screen has weight 0, all weights go back to 1, so clicked
        // ads become eligible again.
        if(isAllRead()){
            resetWeight()
        }
        showList.remove(info)
        info.nativeAd.weight = 0
        // The ascending sort puts clicked ads (weight 0) first, so the backward scan below prefers
        // ads that have not been clicked yet.
        configList.sortBy { it.nativeAd.weight }
        val url = info.nativeAd.link
        if(url.isNullOrEmpty()){
            rate(context,info.nativeAd.pkg)
        }else{
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // NEW_TASK lets a context that is not an Activity start the view.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startContextActivity(context,intent)
            } catch (e: Exception) {
            }
        }
        // Takes the last entry whose url is not among the shown ads and places its copy at the
        // clicked position. It returns null when every entry is already shown.
        for (i in configList.size-1 downTo 0){
            val candidate = configList[i]
            if(!isShow(candidate)){
                val newInfo = candidate.createNewInfo()
                newInfo.isShow = true
                newInfo.position = info.position
                showList.add(newInfo)
                return newInfo
            }
        }
        return null
    }

    fun rate(context:Context, pkg:String):Boolean{
        try {
            // Opens the store listing for the package; any exception makes the method return
            // false.
            val uri = Uri.parse("market://details?id=$pkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startContextActivity(context, intent)
            return true
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Matches by url, so two copies of the same ad count as one.
     */
    private fun isShow(info:AdInfo):Boolean{
        for (shown in showList){
            if(shown.nativeAd.url == info.nativeAd.url){
                return true
            }
        }
        return false
    }

    private fun isAllRead():Boolean{
        for(info in configList){
            if(!isShow(info)){
                if(info.nativeAd.weight>0){
                    return false
                }
            }
        }
        return true
    }

    /**
     * Emptying showList makes the next getNativeAd start again at the offset.
     */
    fun resetShow(){
        for(show in showList){
            show.isShow = false
        }
        showList.clear()
    }

    private fun resetWeight(){
        for(config in configList){
            config.nativeAd.weight = 1
        }
    }

    private fun getLastAdPosition():Int{
        // -1 means nothing is shown yet, and getNativeAd reads it as "use offset". This is the
        // largest position, since a click adds its replacement at the clicked ad's position.
        if(showList.size==0)return -1
        return showList.maxOf { it.position }
    }

    /**
     * isStart stops a second call from scheduling another run. The first run is immediate, then it
     * repeats every 3000 ms.
     */
    private fun startTimer():EYEListAdUtil{
        if(!isStart){
            isStart = true
            timerTask.startTimer(0,3000)
        }
        return this
    }

    fun destroy(){
        isStart = false
        timerTask.stopTimer()
    }

}
