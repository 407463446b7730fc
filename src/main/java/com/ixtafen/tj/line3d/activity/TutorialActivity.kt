/*
 * Runs a three-step tutorial in which encrypted SVG puzzles from the app assets are decrypted and
 * loaded, one per step, into an embedded Flutter view, with hint animations, tips and buttons
 * layered on top. The first puzzle loads when the Flutter view draws its first frame, tvNext
 * advances step and loads the next asset, and MethodCallBack reacts to the "didLoaded",
 * "didCompleteAnimation" and "didComplete" messages from Flutter by fading controls and saving the
 * finished picture. The step field is the shared state read by the button handlers, both inner
 * listeners and the touch handler. Leaving through skip, the last next press, or back once the
 * tutorial flag is cleared sends a broadcast carrying the three puzzle codes.
 */
package com.ixtafen.tj.line3d.activity

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import com.ixtafen.order.poly360.utils.AdjustUtil
import com.ixtafen.tj.line3d.AppActivity
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.database.TbImageDAO
import com.ixtafen.tj.line3d.model.enums.BgEnum
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.ixtafen.tj.line3d.utils.FlutterViewUtil
import com.ixtafen.tj.line3d.utils.UMengUtil
import com.ixtafen.tj.line3d.utils.security.AES128
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.CloseUtil
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools

import io.flutter.view.FlutterView

import kotlinx.android.synthetic.main.tutorial_activity_layout.*

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.math.abs

class TutorialActivity : AppActivity(){
    /**
     * Indexed by step, so step must stay within 0 to 2; toCode turns "res/001.svg" into "001".
     */
    private val resPathArray= arrayListOf("res/001.svg", "res/002.svg", "res/003.svg")
    private lateinit var flutterViewUtil: FlutterViewUtil
    /**
     * Read from the launching intent; when true, leaving opens IndexActivity instead of just
     * finishing.
     */
    private var isFirst=false
    /**
     * Current stage, 0 to 2; picks the asset, the fixed axis, the tip text and which hint
     * animation reacts to drags.
     */
    private var step=0
    /**
     * Touch-down position, reset to 0 on release, used to measure how far a drag has gone.
     */
    private var firstX=0f
    private var firstY=0f
    /**
     * Latch once the step 0 horizontal drag or the step 1 vertical drag passes the threshold, so
     * each hint is hidden once and not touched again on release.
     */
    private var isMoveH=false
    private var isMoveV=false
    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        isFirst=intent.getBooleanExtra("isFirst",false)
        isInitSDK = false
    }

    override fun onInitView() {
        setContentView(R.layout.tutorial_activity_layout)
        flutterViewUtil= FlutterViewUtil(this,frameLayout)
        flutterViewUtil.methodCallBack = MethodCallBack()
        flutterViewUtil.addFirstFrameListener(FirstFrameListener())
        // Clearing IS_Tutorial here also lets onBackPressed allow back navigation afterwards.
        tvSkip.setOnClickListener {
            if (Tools.cantOnclik()){
                return@setOnClickListener
            }
            AppConfigUtil.IS_Tutorial.value(false)
            if(isFirst){
                AdjustUtil.trackEvent(AdjustUtil.Token.TUTORIAL_SKIP)
                startActivityAndFinish(IndexActivity::class.java)
            }else{
                finish()
            }
            // finish() only schedules destruction, so the broadcast is still sent after it.
            setOkIntent()
        }
        tvNext.setOnClickListener{
            if (Tools.cantOnclik()){
                return@setOnClickListener
            }
            // Pressing next on the last puzzle ends the tutorial like skip, but without the
            // tracking event.
            if(step==2){
                AppConfigUtil.IS_Tutorial.value(false)
                setOkIntent()
                if(isFirst){
                    startActivityAndFinish(IndexActivity::class.java)
                }else{
                    finish()
                }
            }else{
                // Step is raised before loading, so step 1 loads "res/002.svg" with fixed axis "y"
                // and step 2 loads "res/003.svg" with no axis; the 0 branch below is never reached
                // here.
                step++
                if(step==1){
                    lottieView2.playAnimation()
                }
                val bg=BgEnum.BG1
                val colorList= mutableListOf(bg.startColor, bg.endColor)
                val fixedAxis=when(step){
                    0->"x"
                    1->"y"
                    else->null
                }
                loadGameData(resPathArray[step],flutterViewUtil,bg.type,colorList,fixedAxis)
                // Stays hidden until Flutter reports "didCompleteAnimation".
                tvNext.visibility=View.INVISIBLE
            }
        }
        // Each hint fades out when it stops playing; the touch handler ends its looping by setting
        // repeatCount to 0.
        lottieView1.addAnimatorListener(object :TJAnimatorListener(){
            override fun onAnimationEnd(animation: Animator) {
                lottieView1.animate().alpha(0f)
            }
        })
        lottieView2.addAnimatorListener(object :TJAnimatorListener(){
            override fun onAnimationEnd(animation: Animator) {
                lottieView2.animate().alpha(0f)
            }
        })
    }

    override fun onLoadData() {

    }

    /**
     * Does nothing for an empty path or when decryption yields null; the last argument is 0.42f
     * when Tools.isPad() is true and 0.6f otherwise.
     */
    private fun loadGameData(resPath: String, flutterViewUtil: FlutterViewUtil, bgType: Int, colorList: List<Int>, fixedAxis: String?) {
        if(resPath.isNotEmpty()){
            val svgData=readData(this,resPath)
            if(svgData!=null){
                flutterViewUtil.loadData(svgData, bgType,colorList,false,fixedAxis,if(Tools.isPad())0.42f else 0.6f)
            }
        }
    }

    /**
     * Reads the whole asset into memory in 1024-byte chunks, then hands the bytes to jiemi; a
     * 2500-byte asset is read as 1024, 1024 and 452 bytes before read returns -1. An open failure
     * is reported through UMengUtil and yields null.
     */
    private fun readData(context: Context, resPath: String):String?{
        var inputStream: InputStream?=null
        try {
            inputStream = context.assets.open(resPath)
        } catch (e: IOException) {
            UMengUtil.reportError(context, e)
        }
        if (inputStream==null){
            return null
        }
        val outputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len = readChunk(inputStream, buffer)
        while (len != -1) {
            outputStream.write(buffer,0,len)
            len = readChunk(inputStream, buffer)
        }

        val resultBuff= outputStream.toByteArray()
        CloseUtil.closeIO(inputStream)
        return jiemi(resultBuff)
    }

    private fun readChunk(inputStream: InputStream,buffer: ByteArray):Int{
        return inputStream.read(buffer,0,1024)
    }

    /**
     * Decrypts with AES128 using the bytes of AppConstantUtil.KEY and decodes the result as UTF-8;
     * null input or any exception during decryption gives null.
     */
    private fun jiemi(data: ByteArray?):String?{
        if (data==null){
            return null
        }
        val aes=AES128(50)
        try {
            return try {
                val resultBuff= aes.decrypt(data,AppConstantUtil.KEY.toByteArray())
                String(resultBuff, Charset.forName("UTF-8"))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Loads the first puzzle only once the Flutter view has drawn, since data sent earlier would
     * have nothing to render into; isFirstLauncher stops later first-frame callbacks from
     * reloading it.
     */
    private inner class FirstFrameListener : FlutterView.FirstFrameListener {
        private var isFirstLauncher = true//是否首次启动
        override fun onFirstFrame() {
            if (isFirstLauncher) {
                isFirstLauncher = false
                val bg=BgEnum.BG1
                val colorList= mutableListOf(bg.startColor, bg.endColor)
                val fixedAxis=when(step){
                    0->"x"
                    1->"y"
                    else->null
                }
                loadGameData(resPathArray[step],flutterViewUtil,bg.type,colorList,fixedAxis)
            }
        }

    }

    private inner class MethodCallBack : FlutterViewUtil.MethodCallBack {


        /**
         * Returns true for every method name, including unknown ones.
         */
        override fun onMethodCall(method: String): Boolean {
            when(method){
                "didLoaded"->{
                    // On step 0 a load changes nothing; for steps 1 and 2 the skip button fades in
                    // and becomes clickable, next fades out, and the tip shows that step's text
                    // and image.
                    if(step!=0){
                        tvSkip.animate().alpha(1f).setListener(object :TJAnimatorListener(){
                            override fun onAnimationEnd(animation: Animator) {
                                tvSkip.isClickable=true
                                // Hidden again after the fade so it cannot be tapped while the
                                // puzzle is being played.
                                tvNext.visibility=View.INVISIBLE
                            }
                        })
                        tvNext.animate().alpha(0f)
                        llTip.animate().alpha(1f)
                        when(step){
                            1->{
                                tvTip.text=getString(R.string.tutorial_tip2)
                                ivTip.setImageResource(R.drawable.ic_tutorial2)
                            }
                            2->{
                                tvTip.text=getString(R.string.tutorial_tip3)
                                ivTip.setImageResource(R.drawable.ic_tutorial3)
                            }
                        }
                    }
                }
                "didCompleteAnimation"->{
                    // Reverses the load state: skip fades out and stops taking clicks, next is
                    // shown from alpha 0, and on step 2 it is relabelled as the complete button.
                    tvSkip.animate().alpha(0f).setListener(object :TJAnimatorListener(){
                        override fun onAnimationEnd(animation: Animator) {
                            tvSkip.isClickable=false
                        }
                    })
                    tvNext.visibility=View.VISIBLE
                    tvNext.alpha=0f
                    tvNext.animate().alpha(1f)
                    if(step==2){
                        tvNext.setText(R.string.tutorial_activity_complete)
                    }
                    llTip.animate().alpha(0f)
                }
                "didComplete" ->{
                    // Derives the record code from the asset path, e.g. "res/003.svg" gives "003",
                    // saves the preview image to the path GameActivity uses for it, then updates
                    // the database record.
                    val code=resPathArray[step].removePrefix("res/").removeSuffix(".svg")
                    flutterViewUtil.savePreImg(GameActivity.getPreImgPath(code))
                    save(code)
                }
            }
            return true
        }

    }

    /**
     * Runs both DAO updates on an IO thread so the main thread is not blocked; the record is
     * marked finished before its image path is set.
     */
    private fun save(code:String){
        RxJavaUtil.runOnIOThread(RxJavaUtil.IOTask{
            TbImageDAO.changeFinish(code,true)
            TbImageDAO.changeImagePath(code,GameActivity.getPreImgPath(code))
        })
    }

    /**
     * Broadcasts the action "tj_update_action" with the codes "001", "002" and "003" under code1
     * to code3.
     */
    private fun setOkIntent(){
        val intent= Intent().apply {
            putExtra("code1", toCode(resPathArray[0]))
            putExtra("code2", toCode(resPathArray[1]))
            putExtra("code3", toCode(resPathArray[2]))
            action="tj_update_action"
        }
        sendBroadcast(intent)
    }

    private fun toCode(path:String):String{
        return path.removePrefix("res/").removeSuffix(".svg")
    }

    /**
     * Stops both hint animations so they do not keep running after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        lottieView1.cancelAnimation()
        lottieView2.cancelAnimation()
    }

    /**
     * Back is ignored while the IS_Tutorial flag is still set; once cleared, back finishes the
     * activity and sends the broadcast.
     */
    override fun onBackPressed() {
        if(!AppConfigUtil.IS_Tutorial.value<Boolean>()){
            super.onBackPressed()
            setOkIntent()
        }
    }

    /**
     * Sees every touch before the child views and always passes it on through super, so the
     * Flutter view still receives the gesture.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x=ev.x
        val y=ev.y
        when(ev.action){
            MotionEvent.ACTION_DOWN->{
                firstX=x
                firstY=y
            }
            MotionEvent.ACTION_UP->{
                firstX=0f
                firstY=0f
                if(step==0){
                    if(!isMoveH){
                        // A release without a qualifying drag lets the looping hint finish its
                        // current pass and stop instead of repeating.
                        lottieView1.repeatCount=0
                    }
                }else if(step==1){
                    if(!isMoveV){
                        lottieView2.repeatCount=0
                    }
                }
            }
            MotionEvent.ACTION_MOVE->{
                // The threshold is 20% of the screen dimension: on a 1080-pixel-wide screen a
                // horizontal drag over 216 pixels in step 0 hides the first hint for good.
                val diffX= abs(x-firstX)
                val diffY= abs(y-firstY)
                if(diffX>DeviceUtil.getScreenWidth()*0.2f){
                    if(step==0){
                        if(!isMoveH){
                            isMoveH=true
                            lottieView1.animate().alpha(0f)
                            lottieView1.cancelAnimation()
                        }
                    }
                }
                if(diffY>DeviceUtil.getScreenHeight()*0.2f){
                    if(step==1){
                        if(!isMoveV){
                            isMoveV=true
                            lottieView2.animate().alpha(0f)
                            lottieView2.cancelAnimation()
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
