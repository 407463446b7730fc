/*
 * Hosts a Flutter view inside a given ViewGroup and drives it over one MethodChannel. The
 * constructor creates the view and attaches it at full size. It also installs a handler that
 * forwards each call from Dart to methodCallBack. The other methods send commands the other way:
 * init, replay, complete, changeBackground and snapshot. Set methodCallBack before Dart sends
 * calls; until then, every call is answered as not implemented.
 */
package com.ixtafen.tj.line3d.utils

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.Tools
import com.ixtafen.tj.line3d.model.enums.BgEnum
import io.flutter.facade.Flutter
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import kotlin.math.min

class FlutterViewUtil (activity: AppCompatActivity, viewGroup: ViewGroup, channelName:String = "com.ixtafen/line3d"){
    interface MethodCallBack{
        fun onMethodCall(method:String):Boolean
    }

    private var flutterView: FlutterView
    /**
     * The default vertical anchor sent with init: 0.40 on tablets, 0.45 otherwise.
     */
    private val defCenterAnchor = if(Tools.isPad()) 0.40f else 0.45f
    private var channel: MethodChannel

    var methodCallBack:MethodCallBack? = null

    fun rotate(rotate: Float) {
        flutterView.rotation=rotate
    }

    fun addFirstFrameListener(listener: FlutterView.FirstFrameListener){
        flutterView.addFirstFrameListener(listener)
    }

    fun loadData(
        data: String,
        bgType: Int,
        colorList: List<Int>,
        isComplete: Boolean,
        fixedAxis:String?=null,
        centerAnchor:Float = defCenterAnchor
    ){
        if(fixedAxis == null){
            // Only TYPE_LINEAR_2 maps to linear; every other bgType is sent as radial.
            val gradientType = if(bgType == BgEnum.TYPE_LINEAR_2){
                "linear"
            }else {
                "radial"
            }
            val params = mapOf(
                "svg" to data,
                "complete" to isComplete,
                "gradientType" to gradientType,
                "bgColors" to colorList,
                "centerAnchor" to centerAnchor
            )
            channel.invokeMethod("init",params)
        }else{
            val gradientType = if(bgType == BgEnum.TYPE_LINEAR_2){
                "linear"
            }else {
                "radial"
            }
            // fixedAxis goes into the map only on this branch, so when it is null the key is left
            // out entirely.
            val params = mapOf(
                "svg" to data,
                "complete" to isComplete,
                "gradientType" to gradientType,
                "bgColors" to colorList,
                "fixedAxis" to fixedAxis,
                "centerAnchor" to centerAnchor
            )
            channel.invokeMethod("init",params)
        }
    }

    fun replay(){
        channel.invokeMethod("replay", null);
    }

    fun quickComplete(){
        channel.invokeMethod("complete", null)
    }

    fun changeBg(gradientType: String, bgColors: List<Int>){
        val params = mapOf("gradientType" to gradientType, "bgColors" to bgColors)
        channel.invokeMethod("changeBackground", params)
    }

    fun savePreImg(path: String){
        // Requests a square snapshot whose side is the screen width capped at 1080; for example, a
        // 1440 width becomes 1080.
        channel.invokeMethod("snapshot", mapOf("path" to path, "width" to min(DeviceUtil.getScreenWidth(), 1080), "height" to min(DeviceUtil.getScreenWidth(), 1080)))
    }

    init {
        // The view has to exist first, because the channel is bound to it and the handler is set
        // on that channel.
        flutterView = Flutter.createView(activity, activity.lifecycle,"")
        channel = MethodChannel(flutterView,channelName)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        viewGroup.addView(flutterView,layoutParams)

        // The handler returns success only when a callback is set and returns true for the method
        // name; every other call gets notImplemented.
        channel.setMethodCallHandler { call, result ->
            methodCallBack?.let {
                if(it.onMethodCall(call.method)){
                    result.success(null)
                    return@setMethodCallHandler
                }
            }
            result.notImplemented()
        }
        flutterView.isFocusable = true
    }
}
