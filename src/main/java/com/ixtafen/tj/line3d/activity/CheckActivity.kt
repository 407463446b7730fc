/*
 * Lists every image record from TbImageDAO and, on tap, checks each one by reading its encrypted
 * asset, decrypting it and sending the text over a MethodChannel to a Flutter view, which replies
 * whether it could parse it. The whole run loops on an IO thread. For each item it installs a
 * fresh channel handler bound to that index, then blocks on a CountDownLatch until the reply
 * arrives. Row and toast updates are posted to the main thread through handler. The isChecking
 * flag stops a second run from starting while one is in progress.
 */
package com.ixtafen.tj.line3d.activity

import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import com.ixtafen.tj.line3d.AppActivity
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.adapter.CheckAdapter
import com.ixtafen.tj.line3d.database.TbImageDAO
import com.ixtafen.tj.line3d.model.enums.BgEnum
import com.ixtafen.tj.line3d.model.list.ImageCheckInfo
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.ixtafen.tj.line3d.utils.security.AES128
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.utils.CloseUtil
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import com.umeng.analytics.MobclickAgent
import io.flutter.facade.Flutter
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import kotlinx.android.synthetic.main.check_activity_layout.*
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.CountDownLatch
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.math.min

class CheckActivity : AppActivity() {
    /**
     * Shared with the adapter, so list indexes are the adapter positions passed to
     * notifyItemChanged.
     */
    private val infoList = ArrayList<ImageCheckInfo>()
    private val infoAdapter = CheckAdapter(infoList)
    private lateinit var flutterView: FlutterView
    /**
     * Set on the main thread when a run starts and cleared on the IO thread when the loop ends.
     */
    private var isChecking = false
    private lateinit var channel: MethodChannel

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        isInitSDK = false
    }

    override fun onInitView() {
        setContentView(R.layout.check_activity_layout)

        recyclerView.toListView()
        recyclerView.adapter = infoAdapter
        (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        flutterView = Flutter.createView(this,lifecycle,"")
        // The channel name must match the one registered on the Dart side, or no calls reach
        // either end.
        channel = MethodChannel(flutterView,"com.ixtafen/line3d")
        tvBegin.setOnClickListener {
            // The flag is set before check() starts, so taps during a run do nothing.
            if(!isChecking){
                isChecking = true
                check()
            }
        }

        tvBack.setOnClickListener {
            startActivityAndFinish(IndexActivity::class.java)
        }
        // Asks for WRITE_EXTERNAL_STORAGE with request code 1001 when the screen opens.
        ActivityCompat.requestPermissions(activity,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE)
    }



    override fun onLoadData() {
        // Adds one WAITING row per record; resPath becomes the asset path that readData opens
        // later.
        TbImageDAO.getList().forEach {
           val info = ImageCheckInfo()
            info.name = it.code
            info.path = it.resPath
            info.state = ImageCheckInfo.STATE_WAITING
            infoList.add(info)
        }
        infoAdapter.notifyDataSetChanged()
    }

    /**
     * Example: with three records where the second asset cannot be read, row 2 becomes ERROR
     * without contacting Flutter, isPass turns false, and the final toast reports failure even if
     * rows 1 and 3 pass.
     */
    private fun check(){
        RxJavaUtil.runOnIOThread {
            var isPass = true
            infoList.forEachIndexed{ index, info ->
                val countDownLatch = CountDownLatch(1)
                // Replaced on every iteration so the captured index points at the item just sent;
                // only one item is in flight because the loop waits on the latch.
                channel.setMethodCallHandler { call, result ->
                    if(call.method == "testSvgResult"){
                        val thisInfo = infoList[index]
                        // The Flutter side must send a Boolean; any other type throws
                        // ClassCastException here.
                        val isResolve = call.arguments as Boolean
                        if(isResolve){
                            thisInfo.state = ImageCheckInfo.STATE_PASS
                        }else{
                            thisInfo.state = ImageCheckInfo.STATE_ERROR
                            isPass = false
                            LogUtil.e("解析数据出错:${thisInfo.path}")
                        }
                        handler.post {
                            infoAdapter.notifyItemChanged(index)
                        }
                        // Releases the IO thread waiting below so the loop moves to the next item,
                        // and acknowledges the call.
                        countDownLatch.countDown()
                        result.success(null)
                    }else{
                        result.notImplemented()
                    }
                }
                val data = readData(info.path)
                if(data!=null){
                    // Platform channel calls must be made on the main thread, so the send is
                    // posted rather than called from the IO thread.
                    handler.post {
                        channel.invokeMethod("testSvg",data)
                    }
                    // Holds the loop until the testSvgResult reply for this item counts the latch
                    // down.
                    countDownLatch.await()
                }else{
                    // A missing asset or failed decryption marks the row ERROR immediately and
                    // skips the latch.
                    info.state = ImageCheckInfo.STATE_ERROR
                    isPass = false
                    LogUtil.e("读取数据出错:${info.path}")
                    handler.post {
                        infoAdapter.notifyItemChanged(index)
                    }
                }
            }
            // Cleared only after every item has been handled.
            isChecking = false
            handler.post {
                if(isPass){
                    Tools.showToast("检测通过", Toast.LENGTH_LONG)
                }else{
                    Tools.showToast("检测不通过", Toast.LENGTH_LONG)
                }
            }
        }
    }

    private fun create(){
        RxJavaUtil.runOnIOThread {
            createFirst()
        }
    }

    /**
     * Renders each item to a PNG in three round trips: "init" sends the SVG and background,
     * Flutter answers "didLoaded", which triggers "snapshot" with a target path, and "didSnapshot"
     * checks that the file exists, marks the row PASS and releases the latch.
     */
    private fun createFirst(){
        infoList.forEachIndexed { index, info ->
            val countDownLatch = CountDownLatch(1)
            channel.setMethodCallHandler { methodCall, result ->
                when (methodCall.method) {
                    "didLoaded" -> {
                        val thisInfo = infoList[index]
                        // The snapshot is square and capped at 1080: a 1440-pixel-wide screen
                        // gives 1080x1080, and a 720-pixel screen gives 720x720.
                        val width = min(DeviceUtil.getScreenWidth(),1080)
                        val map = mapOf(
                                "path" to (AppConstantUtil.getImageAppPath() + thisInfo.name + ".png"),
                                "width" to width,
                                "height" to width
                        )
                        channel.invokeMethod("snapshot", map)
                    }
                    "didSnapshot" -> {
                        val thisInfo = infoList[index]
                        if(FileUtil.exists(AppConstantUtil.getImageAppPath() + thisInfo.name + ".png")){
                            thisInfo.state = ImageCheckInfo.STATE_PASS
                            handler.post {
                                infoAdapter.notifyItemChanged(index)
                            }
                            countDownLatch.countDown()
                        }else{
                            handler.post {
                                Tools.showToast("文件生成失败")
                            }
                        }
                    }
                    else -> {
                    }
                }
            }

            val data = readData(info.path)
            if(data!=null){
                // The stored background setting picks the gradient: TYPE_LINEAR_2 maps to "linear"
                // and any other type maps to "radial", with stops ordered start colour then end
                // colour.
                val bgEnum = BgEnum.valueOf(AppConfigUtil.SETTING_BG_NAME.value())
                val stops = mutableListOf(bgEnum.startColor,bgEnum.endColor)
                val params = mapOf(
                        "svg" to data,
                        "complete" to true,
                        "gradientType" to if(bgEnum.type==BgEnum.TYPE_LINEAR_2) "linear" else "radial",
                        "bgColors" to stops,
                        "centerAnchor" to 0.52
                )
                channel.invokeMethod("init", params)
                countDownLatch.await()
            }else{
                info.state = ImageCheckInfo.STATE_ERROR
                LogUtil.e("读取数据出错:${info.path}")
            }
            isChecking = false
        }
    }
    /**
     * 读取并解密svg数据
     */
    private fun readData(resPath:String):String?{
        // An IOException from assets.open is logged, and the stream then stays null, so the method
        // returns null.
        var inputStream:InputStream? = null
        try {
            inputStream = assets.open(resPath)
        } catch (e: IOException) {
            LogUtil.exception(e)
        }
        if(inputStream==null){
            return null
        }

        val outputStream = ByteArrayOutputStream()
        // Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte asset is read
        // as 1024, 1024 and 452 bytes.
        val buffer = ByteArray(1024)
        var additional: Int = inputStream.read(buffer, 0, 1024)
        while (additional != -1) {
            outputStream.write(buffer, 0, additional)
            additional = inputStream.read(buffer, 0, 1024)
        }
        val data = outputStream.toByteArray()
        CloseUtil.closeIO(inputStream)
        // Returns null if decryption fails, and the callers treat that the same as a missing
        // asset.
        return jiemi(data)
    }
    /**
     * 将数据解密
     * @param data 被加密的数据
     * @return 返回解密的数据
     */
    private fun jiemi(data:ByteArray?):String?{
        if(data== null){
            return null
        }

        val aes128 = AES128(50)
        try {
            // The key is KEY's bytes, and the decrypted bytes are decoded as UTF-8 text.
            return String(aes128.decrypt(data, AppConstantUtil.KEY.toByteArray()), Charset.forName("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
            MobclickAgent.reportError(activity,"解密配置失败:UnsupportedEncodingException,"+e.message)
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
            MobclickAgent.reportError(activity,"解密配置失败:NoSuchPaddingException,"+e.message)
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
            MobclickAgent.reportError(activity,"解密配置失败:InvalidAlgorithmParameterException,"+e.message)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            MobclickAgent.reportError(activity,"解密配置失败:NoSuchAlgorithmException,"+e.message)
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
            MobclickAgent.reportError(activity,"解密配置失败:IllegalBlockSizeException,"+e.message)
        } catch (e: BadPaddingException) {
            e.printStackTrace()
            MobclickAgent.reportError(activity,"解密配置失败:BadPaddingException,"+e.message)
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            MobclickAgent.reportError(activity,"解密配置失败:InvalidKeyException,"+e.message)
        }
        return null
    }

/**
 * Permission list and request code used by the request in onInitView.
 */
private val PERMISSIONS_STORAGE = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE")
private val REQUEST_EXTERNAL_STORAGE = 1001

    /**
     * Back returns to IndexActivity and finishes this screen, the same as the back button.
     */
    override fun onBackPressed() {
        startActivityAndFinish(IndexActivity::class.java)
    }


}
