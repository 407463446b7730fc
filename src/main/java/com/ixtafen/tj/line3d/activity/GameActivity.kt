/*
 * Runs one puzzle level inside an embedded Flutter view. It reads the level's asset, decrypts it
 * and hands it to the view once the view draws its first frame. It then reacts to named callbacks
 * from the view for load, completion, completion animation and snapshot. A per-second timer
 * measures play time, which sets the star count, the saved best time and the completion dialog's
 * content. Shared flags (isFinish, isRestart, isComplete, isTouchGame, isCantExit, isLoaded) are
 * read by the click handlers, back handling, lifecycle methods and callbacks to decide whether the
 * level is playable, whether leaving needs confirmation and whether the banner shows. Strength is
 * spent on the first touch or help use and checked before a replay.
 */
package com.ixtafen.tj.line3d.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.ixtafen.dialog.rate.IxtafenRateUtil
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.billing.IxtafenBilling
import com.ixtafen.lib.billing.core.info.BillingEasyResult
import com.ixtafen.lib.billing.core.info.PurchaseInfo
import com.ixtafen.lib.billing.core.listener.BillingEasyListener
import com.ixtafen.order.poly360.utils.AdjustUtil
import com.ixtafen.tj.line3d.AppActivity
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.database.TbImageDAO
import com.ixtafen.tj.line3d.database.TbImageObj
import com.ixtafen.tj.line3d.dialog.ExitTipDialog
import com.ixtafen.tj.line3d.dialog.GameCompleteDialog
import com.ixtafen.tj.line3d.dialog.NoVideoDialog
import com.ixtafen.tj.line3d.dialog.StrengthDialog
import com.ixtafen.tj.line3d.model.enums.BgEnum
import com.ixtafen.tj.line3d.model.list.IndexInfo
import com.ixtafen.tj.line3d.ui.GameSettingView
import com.ixtafen.tj.line3d.ui.TutorialBgView
import com.ixtafen.tj.line3d.utils.AddWatermarkUtil
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.ixtafen.tj.line3d.utils.FlutterViewUtil
import com.ixtafen.tj.line3d.utils.GradientCreater
import com.ixtafen.tj.line3d.utils.SDKTools
import com.ixtafen.tj.line3d.utils.ShareUtil
import com.ixtafen.tj.line3d.utils.SoundPoolUtil
import com.ixtafen.tj.line3d.utils.UMengUtil
import com.ixtafen.tj.line3d.utils.security.AES128
import com.google.android.material.snackbar.Snackbar
import com.tjbaobao.framework.base.BaseActivity
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.listener.OnTJDialogListener
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.BaseTimerTask
import com.tjbaobao.framework.utils.CloseUtil
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.FontManager
import com.tjbaobao.framework.utils.ImageUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import io.flutter.view.FlutterView
import io.paperdb.Paper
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

class GameActivity: AppActivity() {

    companion object{
        private const val IS_TEST = false
        /**
         * What of the delayed message that fades in the help button and, if enabled, the tutorial
         * spotlight. It is sent 3 s after the first load of an unfinished level or after a replay,
         * and removed in complete().
         */
        private const val MSG_WHAT_FIRST_SHOW_HELP = 10001

        /**
         * Builds the preview image path for a level code; for example, code "a1" gives the image
         * files path plus "a1.png". complete() writes this path, the "didSnapshot" callback and
         * sharing read it, and the database row stores it.
         */
        fun getPreImgPath(code:String):String{
            return AppConstantUtil.getImageFilesPath() + code + ".png"
        }

        /**
         * Starts this activity for a result. The key array and the following values pair up by
         * position, so "level" gets position, "code" gets code, and so on; onInitValues reads the
         * same four keys. On completion the result is RESULT_OK with the "code" extra.
         */
        fun toActivity(
            activity: BaseActivity,
            requestCode: Int,
            position:Int,
            code:String,
            resPath:String,
            isFinish:Boolean,
        ) {
            activity.startActivityForResult(
                GameActivity::class.java,
                requestCode, arrayOf("level","code","resPath","isFinish"),position,code,resPath,isFinish)
            activity.overridePendingTransition(
                R.anim.app_no_activity_transfer_anim_in,
                R.anim.app_no_activity_transfer_anim_out
            )
        }
    }

    /**
     * The four dialogs are lazy, so each is built on first use. onDestroy touches all of them,
     * which also builds any dialog that was never shown.
     */
    private val completeDialog by lazy {
        GameCompleteDialog(this)
    }
    private val exitTipDialog by lazy {
        ExitTipDialog(this)
    }
    private val strengthDialog by lazy {
        StrengthDialog(this)
    }
    private val noVideoDialog by lazy {
        NoVideoDialog(this)
    }

    /**
     * Bridge to the Flutter game view, assigned in onInitView. Every game action (load, replay,
     * quick complete, background change, preview save) goes through it.
     */
    private lateinit var flutterViewUtil:FlutterViewUtil

    /**
     * True when the caller opened a level that was already finished. Such a level is only viewed
     * until a replay sets isRestart.
     */
    private var isFinish = false
    private var isCreateImgFinish = false
    private var resPath:String = ""
    private var code:String = ""
    private var level:Int = 0
    /**
     * Marks that strength has been charged for the current attempt. It is set by the first touch
     * or the first help use and cleared by restart, so each attempt is charged once.
     */
    private var isTouchGame = false
    /**是否重新开始*/
    private var isRestart = false
    /**
     * Set by the "didComplete" callback and cleared by restart. While true, help, timing and exit
     * confirmation are off.
     */
    private var isComplete = false
    /**
     * Set on the first "didLoaded". Banner display waits for it so the banner does not appear over
     * the loading overlay.
     */
    private var isLoaded = false
    /**
     * Blocks back and toolbar buttons from "didComplete" until the completion dialog is dismissed,
     * so the player cannot leave before the dialog shows.
     */
    private var isCantExit = false

    private val mBillingListener = OnMyGoogleBillingListener()

    // Counts the play time of the current level
    private val timerTask = object : BaseTimerTask() {
        // Seconds counted for the current attempt. Only setTime(0) in the "didLoaded" callback
        // resets it, so stopping and restarting the timer keeps the count.
        private var seconds = 0

        fun getTime(): Int {
            return seconds
        }

        fun setTime(time: Int) {
            seconds = time
        }

        override fun run() {
            seconds++
        }
    }

    /**
     * Flips the level-number overlay away once the game has loaded.
     */
    private val tjAnimator = TJValueAnimator()

    private lateinit var shareUtil:ShareUtil

    private lateinit var soundPoolUtil:SoundPoolUtil

    /**
     * Reads the launch extras. Missing values fall back to level 1, empty code and path, and not
     * finished; an empty resPath makes loadGameData load nothing.
     */
    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        isShowInADResume = false
        level = intent.getIntExtra("level",1)
        code = intent.getStringExtra("code") ?: ""
        resPath = intent.getStringExtra("resPath") ?: ""
        isFinish = intent.getBooleanExtra("isFinish",false)
    }

    /**
     * Wires the layout, the Flutter bridge and its callbacks, sharing, clicks, dialogs, billing
     * and sound. The game data is loaded later, from FirstFrameListener, once the view can draw.
     */
    override fun onInitView() {
        setContentView(R.layout.game_activity_layout)
        findViewById<View>(R.id.levelLayout).visibility = View.VISIBLE
        FontManager.changeFont(findViewById<TextView>(R.id.tvLevel),AppConstantUtil.typeface)
        FontManager.changeFont(findViewById<TextView>(R.id.tvLevelText),AppConstantUtil.typeface)


        flutterViewUtil = FlutterViewUtil(this,findViewById(R.id.gameViewLayout))
        flutterViewUtil.methodCallBack = MethodCallBack()
        flutterViewUtil.addFirstFrameListener(FirstFrameListener())

        shareUtil = ShareUtil(this,ShareListener()).init()

        initClick()

        findViewById<TextView>(R.id.tvLevel).text = level.toString()

        completeDialog.setOnTJDialogListener(OnMyTJDialogListener())
        // Confirming the exit dialog closes the level, which drops the current attempt.
        exitTipDialog.setOnTJDialogListener(object :OnTJDialogListener{
            override fun onBtContinueClick(view: View?) {
                if(Tools.cantOnclik()){
                    return
                }
                finish()
            }
        })
        initHelp()
        //google内购
        IxtafenBilling.addListener(mBillingListener)
        soundPoolUtil = SoundPoolUtil(this)
        // Strength dialog buttons: close, watch a video for one strength, or open subscriptions.
        // The first two ids come from the game module's resources.
        strengthDialog.setOnTJDialogListener(object :OnTJDialogListener{
            override fun onTJClick(view: View?): Int {
                when(view?.id){
                    com.line.glow.puzzle.light.art.game.R.id.fw_dialog_win_bt_close->{
                        strengthDialog.dismiss()
                    }
                    com.line.glow.puzzle.light.art.game.R.id.llVideo->{
                        // showVideo returns false when no video could be shown, and the no-video
                        // dialog then opens instead. The reward callback adds one strength, for
                        // example 0 becomes 1.
                        val isVideoShown = IxtafenAd.showVideo(this@GameActivity,null as String?){adInfo, isReward ->
                            if(isReward){
                                AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_ALL)
                                AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_ENERGY)
                                val strengthNum =
                                    AppConfigUtil.STRENGTH_NUM.value<Int>()
                                AppConfigUtil.STRENGTH_NUM.value(strengthNum + 1)
                            }
                        }
                        if(!isVideoShown){
                            noVideoDialog.show()
                        }
                    }
                    R.id.llSub->{
                        IndexActivity.toSubsActivity(this@GameActivity)
                    }
                }
                return 1
            }
        })
        strengthDialog.strength()
    }

    private fun initClick() {
        // Back arrow uses the same rule as onBackPressed: close at once when nothing is at stake,
        // otherwise confirm.
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if(Tools.cantOnclik() || isCantExit){
                return@setOnClickListener
            }
            // Closes at once if strength was not yet spent, if a finished level is only being
            // viewed, or if the level is complete; every other case asks first.
            if(!isTouchGame || (isFinish && !isRestart) || isComplete){
                finish()
            }else{
                exitTipDialog.show()
            }
        }
        findViewById<AppCompatImageView>(R.id.ivMore).setOnClickListener {
            if(Tools.cantOnclik() || isCantExit){
                return@setOnClickListener
            }
            // The banner is hidden while the settings panel is open; the panel's onHide shows it
            // again.
            findViewById<GameSettingView>(R.id.gameSettingView).show()
            IxtafenAd.hideBanner(this)
        }
        findViewById<AppCompatImageView>(R.id.ivReplay).setOnClickListener {
            if(Tools.cantOnclik() || isCantExit){
                return@setOnClickListener
            }
            restart()
        }
        findViewById<AppCompatImageView>(R.id.ivNext).setOnClickListener {
            if(Tools.cantOnclik() || isCantExit){
                return@setOnClickListener
            }
            finish()
        }
        findViewById<ConstraintLayout>(R.id.llHelp).setOnClickListener {

            if(Tools.cantOnclik() || isCantExit){
                return@setOnClickListener
            }
            // Strength is taken on the first touch of the game. Using help before any touch
            // charges it here instead, and counts as that touch.
            if(!isTouchGame){
                isTouchGame = true
                AppConfigUtil.strengthMinus()
            }
            // Help only works while the level is playable and not complete. VIP is unlimited, a
            // stored tip is spent next, and otherwise a rewarded video is offered.
            if((!isFinish || isRestart) && !isComplete){
                val vip =
                    AppConfigUtil.isVip()
                if(vip){
                    // The timer stops before quickComplete so the time used for stars does not
                    // include the auto-solve.
                    timerTask.stopTimer()
                    flutterViewUtil.quickComplete()
                }else{
                    val toolsTipNum =
                        AppConfigUtil.Tools_Tip_Num.value<Int>()
                    if(toolsTipNum > 0){
                        timerTask.stopTimer()
                        AppConfigUtil.Tools_Tip_Num.value(toolsTipNum - 1)
                        // The badge is set to the new count, for example 2 tips become 1 and the
                        // badge shows "1".
                        findViewById<TextView>(R.id.tvHelpM).text = (toolsTipNum - 1).toString()
                        flutterViewUtil.quickComplete()
                    }else{
                        // The timer stops before the video. If no reward comes, it stays stopped
                        // until onResume restarts it for a playable, incomplete level.
                        timerTask.stopTimer()
                        IxtafenAd.showVideo(this@GameActivity,null as String?){adInfo, isReward ->
                            if(isReward){
                                AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_ALL)
                                AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_TIP)
                                // The reward callback is posted to the handler so quickComplete
                                // runs on the main thread.
                                handler.post {
                                    flutterViewUtil.quickComplete()
                                }
                            }
                        }

                    }
                }
                //是否需要隐藏教程
                // The first use of help ends the tutorial overlay and saves the flag so that it
                // never shows again.
                if(AppConfigUtil.IS_HELP_TUTORIAL_SHOW.value<Boolean>()){
                    findViewById<TutorialBgView>(R.id.tutorialBgView).visibility = View.GONE
                    findViewById<TextView>(R.id.tvHelpContent).visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.helpTutorialLottieView).cancelAnimation()
                    findViewById<LottieAnimationView>(R.id.helpTutorialLottieView).visibility = View.GONE
                    findViewById<TextView>(R.id.tvSkip).visibility = View.GONE
                    AppConfigUtil.IS_HELP_TUTORIAL_SHOW.value(false)
                }
            }
        }
        // Skip hides every tutorial view and stores the flag so the tutorial is not offered again.
        // It then shows the banner if allowed.
        findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            if(Tools.cantOnclik()){
                return@setOnClickListener
            }
            findViewById<LottieAnimationView>(R.id.helpTutorialLottieView).cancelAnimation()
            findViewById<LottieAnimationView>(R.id.helpTutorialLottieView).visibility = View.GONE

            findViewById<TutorialBgView>(R.id.tutorialBgView).visibility = View.GONE
            findViewById<TextView>(R.id.tvHelpContent).visibility = View.GONE

            findViewById<TextView>(R.id.tvSkip).visibility = View.GONE

            AppConfigUtil.IS_HELP_TUTORIAL_SHOW.value(false)
            if(SDKTools.canShowBanner()){
                SDKTools.showBanner(activity)
            }

        }
        findViewById<GameSettingView>(R.id.gameSettingView).listener = object : GameSettingView.Listener{
            // Maps the chosen background to a gradient type and colours. TYPE_LINEAR_3 sends three
            // colours as "linear", TYPE_RADIAL sends two as "radial", and every other type sends
            // start and end colours as "linear".
            override fun onBgChoose(info: BgEnum) {
                val colorList = ArrayList<Int>()
                var type = "linear"
                when(info.type){
                    BgEnum.TYPE_LINEAR_2->{
                        colorList.add(info.startColor)
                        colorList.add(info.endColor)
                        type = "linear"
                    }
                    BgEnum.TYPE_LINEAR_3->{
                        colorList.add(info.startColor)
                        colorList.add(info.centerColor)
                        colorList.add(info.endColor)
                        type = "linear"
                    }
                    BgEnum.TYPE_RADIAL->{
                        colorList.add(info.startColor)
                        colorList.add(info.endColor)
                        type = "radial"
                    }
                    else->{
                        colorList.add(info.startColor)
                        colorList.add(info.endColor)
                        type = "linear"
                    }
                }
                flutterViewUtil.changeBg(type,colorList)
            }

            override fun onSubsClick() {
                IndexActivity.toSubsActivity(activity)
            }

            override fun onHide() {
                // The banner comes back only while the level is playable, not complete and already
                // loaded.
                if((!isFinish || isRestart) && !isComplete){
                    if(SDKTools.canShowBanner() && isLoaded){
                        SDKTools.showBanner(activity)
                    }
                }
            }

        }
        Tools.setOnclickBackground(findViewById(R.id.ivBack),false)
        Tools.setOnclickBackground(findViewById(R.id.ivMore),false)
        Tools.setOnclickBackground(findViewById(R.id.ivDownload),false)
        Tools.setOnclickBackground(findViewById(R.id.ivReplay),false)
        Tools.setOnclickBackground(findViewById(R.id.ivNext),false)
        Tools.setOnclickBackground(findViewById(R.id.ivShare),false)
        Tools.setOnclickBackground(findViewById(R.id.llHelp),false)

        // The first ACTION_DOWN on a playable level charges strength and marks the attempt as
        // touched. It then turns the view's clickable flag off.
        findViewById<View>(R.id.touchView).setOnTouchListener { _, event ->
            if(!isTouchGame){
                when(event.action){
                    MotionEvent.ACTION_DOWN->{
                        // A finished level that is only being viewed is never charged.
                        if(isFinish && !isRestart){

                        }else{
                            isTouchGame = true
                            AppConfigUtil.strengthMinus()
                            findViewById<View>(R.id.touchView).isClickable = false
                        }

                    }
                }
            }
            // Returning false means this listener never consumes the event itself.
            false
        }
    }

    /**
     * Sets the help button for VIP (VIP art plus icon), for stored tips (VIP art plus count), or
     * for the plain state. It then moves the button's vertical bias.
     */
    private fun initHelp(){
        if(AppConfigUtil.isVip()){
            findViewById<TextView>(R.id.tvHelp).setBackgroundResource(R.drawable.ic_gameviphelp)
            findViewById<TextView>(R.id.tvHelp).setTextColor(-8960)
            findViewById<TextView>(R.id.tvHelpM).visibility = View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.ivHelpM).visibility = View.VISIBLE
        }else{
            if(AppConfigUtil.Tools_Tip_Num.value<Int>() > 0){
                findViewById<TextView>(R.id.tvHelpM).text =
                    AppConfigUtil.Tools_Tip_Num.value<Any?>().toString()
                findViewById<TextView>(R.id.tvHelp).setBackgroundResource(R.drawable.ic_gameviphelp)
                findViewById<TextView>(R.id.tvHelp).setTextColor(-8960)
                findViewById<TextView>(R.id.tvHelpM).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivHelpM).visibility = View.INVISIBLE
            }else{
                findViewById<TextView>(R.id.tvHelp).setBackgroundResource(R.drawable.ic_gamehelp)
                findViewById<TextView>(R.id.tvHelp).setTextColor(-16711817)
                findViewById<TextView>(R.id.tvHelpM).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivHelpM).visibility = View.INVISIBLE
            }
        }
        // Posted so the layout params are changed after the current work on the main thread. The
        // bias is 0.85 when a banner can show and 0.9 otherwise, which leaves room for the banner.
        handler.post {
            val params = findViewById<ConstraintLayout>(R.id.llHelp).layoutParams as ConstraintLayout.LayoutParams
            if(SDKTools.canShowBanner()){
                params.verticalBias = 0.85f
            }else{
                params.verticalBias = 0.9f
            }
            findViewById<ConstraintLayout>(R.id.llHelp).layoutParams = params
        }
    }

    /**
     * Does nothing when resPath is empty or the asset cannot be read or decrypted. isFinish tells
     * the view whether to open in the finished state.
     */
    private fun loadGameData(flutterViewUtil: FlutterViewUtil,bgType:Int,colorList:List<Int>){
        if(resPath.isNotEmpty()){
            val svgData = readData(resPath)
            if(svgData!=null){
                flutterViewUtil.loadData(svgData,bgType,colorList,isFinish)
            }
        }
    }

    /**
     * Returns the decrypted asset text, or null if opening fails. Opening errors are reported
     * through UMengUtil.
     */
    private fun readData(resPath:String):String?{
        var inputStream: InputStream? = null
        try {
            inputStream = assets.open(resPath)
        } catch (e: IOException) {
            UMengUtil.reportError(this, e)
        }
        if(inputStream!=null){
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var lengthRead:Int
            // Reads in 1024-byte chunks until read returns -1. A 2500-byte asset is copied as
            // 1024, 1024 and 452 bytes.
            while (inputStream.read(buffer,0,1024).also { lengthRead = it }!=-1){
                outputStream.write(buffer,0,lengthRead)
            }
            val data = outputStream.toByteArray()
            CloseUtil.closeIO(inputStream)
            return jiemi(data)
        }else{
            return null
        }
    }

    /**
     * Decrypts the bytes with AES128 and the bytes of AppConstantUtil.KEY, then decodes them as
     * UTF-8. Every exception is printed and gives null, so a bad asset just leaves the game
     * unloaded.
     */
    private fun jiemi(data:ByteArray?):String?{
        if(data == null) return null
        val aes = AES128(50)
        var b:ByteArray?=null
        try {
            b = aes.decrypt(data, AppConstantUtil.KEY.toByteArray())
            return String(b, Charset.forName("UTF-8"))
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        }  catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Runs after the view reports "didCompleteAnimation". It shows the share UI, computes stars
     * from the stopped timer, schedules the dialog, saves the preview and database row, and sets
     * the activity result.
     */
    private fun complete(){
        showCompleteAnim()

        //获取星星
        val starNum =
            IndexInfo.getStarNum(timerTask.getTime(),level - 1)

        // The dialog opens 1 s later. Its dismiss listener clears isCantExit, which lets the
        // player leave again.
        handler.postDelayed({
            completeDialog.setOnDismissListener {
                isCantExit = false
            }
            completeDialog.show(starNum, timerTask.getTime(),isDoubleStar(starNum))

        },1000)
        // A three-star finish gives back one strength.
        if(starNum == 3){
            AppConfigUtil.strengthAdd()
        }
        flutterViewUtil.savePreImg(getPreImgPath(code))
        // Database writes run on an IO thread so the main thread is not blocked.
        RxJavaUtil.runOnIOThread {
            saveCompleteData()
        }
        //返回值
        val intent = Intent()
        intent.putExtra("code",code)
        setResult(Activity.RESULT_OK,intent)
        //移除消息
        handler.removeMessages(MSG_WHAT_FIRST_SHOW_HELP)
        //评分
        val completeNum =
            AppConfigUtil.GAME_COMPLETE_NUM.value<Int>()
        runOnUiThread {
            IxtafenRateUtil.checkAndShow(completeNum, this)
        }
    }

    /**
     * Looks up the level row, retrying once after a failure and giving up with null after a
     * second. It stores a better time, marks a first completion and records the preview path.
     */
    private fun saveCompleteData(){
        var imageObj: TbImageObj?
        try {
            imageObj = TbImageDAO.getDataByCode(code)
        }catch (e1:Exception){
            try {
                imageObj = TbImageDAO.getDataByCode(code)
            }catch (e:Exception){
                imageObj = null
                LogUtil.exception(e)
            }
        }
        if(imageObj!=null){
            // Saves the time when it is above 0 and either beats the stored time or none is
            // stored. With 0 stored and 45 s played, 45 is saved; with 40 stored, 45 is not.
            if(timerTask.getTime() > 0 && (timerTask.getTime() < imageObj.playTime ||imageObj.playTime == 0)){
                TbImageDAO.changePlayTime(code, timerTask.getTime())
                UMengUtil.onEvent(activity, "game_complete_time",
                    mapOf("name" to code,"time" to timerTask.getTime().toString())
                )
            }
        }
        // Only the first completion of a level that was not finished before sets the finished
        // flags.
        if(!isFinish && !isRestart){
            AppConfigUtil.IS_FINISH_FIRST.value(true)
            TbImageDAO.changeFinish(code, true)
        }
        TbImageDAO.changeImagePath(code, getPreImgPath(code))
    }

    /**
     * Restart goes through playInsAnim, so it needs strength above 0 or VIP; otherwise only the strength
     * dialog opens and nothing resets. Because isTouchGame is reset, strength is taken again on
     * the next touch.
     */
    private fun restart(){
        // Runs only after the strength animation ends. Without strength or VIP, none of this
        // happens.
        val restartListener: () -> Unit = {
            initHelp()
            // Only a level finished before, or completed here, is replayed; an unfinished one
            // started over still completes for the first time.
            if(isFinish || isComplete) isRestart = true
            isComplete = false
            isTouchGame = false
            findViewById<View>(R.id.touchView).isClickable = true
            findViewById<AppCompatImageView>(R.id.ivDownload).animate().alpha(0f)
            findViewById<LinearLayoutCompat>(R.id.llShare).animate().alpha(0f).setListener(
                object :TJAnimatorListener(){
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<LinearLayoutCompat>(R.id.llShare).visibility = View.GONE
                    }

                }
            )
            flutterViewUtil.replay()

            if(SDKTools.canShowBanner()){
                SDKTools.showBanner(activity)
            }
            //3s后开始引导帮助信息打印
            val msg = handler.obtainMessage()
            msg.what = MSG_WHAT_FIRST_SHOW_HELP
            handler.sendMessageDelayed(msg,3000)
        }
        // The replay button is the anchor the strength icon rises from.
        playInsAnim(findViewById<AppCompatImageView>(R.id.ivReplay), restartListener)
    }

    /**
     * Plays the strength-icon animation from the anchor and calls endListener once it has faded
     * out. It takes no strength itself; the next touch takes it.
     */
    private fun playInsAnim(view:View,endListener:()->Unit){
        val strengthNum =
            AppConfigUtil.STRENGTH_NUM.value<Int>()
        // IS_TEST skips the strength check; VIP plays without strength.
        if(strengthNum>0 || IS_TEST || AppConfigUtil.isVip()){
            val location = IntArray(2)
            view.getLocationInWindow(location)
            // Starts at 60% of the anchor's width and half its height, in window coordinates. An
            // anchor at (100, 200) sized 50x50 starts the icon at (130, 225), which then rises by
            // 10 px to 215.
            findViewById<AppCompatImageView>(R.id.ivInsAnim).translationX = location[0] + view.width*0.6f
            findViewById<AppCompatImageView>(R.id.ivInsAnim).translationY = location[1] + view.height*0.5f
            findViewById<AppCompatImageView>(R.id.ivInsAnim).alpha = 1f
            findViewById<AppCompatImageView>(R.id.ivInsAnim).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivInsAnim).animate()
                .translationY(
                    findViewById<AppCompatImageView>(R.id.ivInsAnim).translationY -
                            (view.height*0.2f)
                ).setListener(
                    object :TJAnimatorListener(){
                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<AppCompatImageView>(R.id.ivInsAnim).animate().alpha(0f).setListener(
                                object : TJAnimatorListener() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        findViewById<AppCompatImageView>(R.id.ivInsAnim).visibility = View.GONE
                                        endListener()
                                    }
                                }
                            )

                        }
                    }
            )
        }else{
            // Without strength only the dialog opens, and endListener never runs.
            strengthDialog.show()
        }
    }

    /**
     * Decides whether the completion dialog offers doubled stars. VIP never gets the offer, and a
     * code already in the "isDoubleStar" book never qualifies. Otherwise a video must be available
     * and at least 3 stars earned.
     */
    private fun isDoubleStar(starNum:Int):Boolean{
        if(AppConfigUtil.isVip()){
            return false
        }
        val book = Paper.book("isDoubleStar")
        val contains = book.contains(code)
        if(SDKTools.hasVideo()){
            if(!contains && starNum>=3){
                val chance:Double
                val strengthNum =
                    AppConfigUtil.STRENGTH_NUM.value<Int>()
                // Strength 9 or more gives a 0.1 chance, exactly 3 gives 0.5, 2 or less gives 0.8,
                // and 4 to 8 gives 0.2. For example, 5 strength compares a random number with 0.2.
                if(strengthNum>=9){
                    chance = 0.1
                }else if(strengthNum == 3){
                    chance = 0.5
                }else if(strengthNum <= 2){
                    chance = 0.8
                }else{
                    chance = 0.2
                }
                return Math.random()<chance
            }
        }
        return false
    }

    /**
     * Fades in the share row and download button and fades out help. Help becomes GONE when the
     * share fade ends. Used on completion and when a finished level loads.
     */
    private fun showCompleteAnim(){
        findViewById<LinearLayoutCompat>(R.id.llShare).alpha = 0f
        findViewById<LinearLayoutCompat>(R.id.llShare).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.llShare).animate().alpha(1f).setListener(
            object :TJAnimatorListener(){
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<ConstraintLayout>(R.id.llHelp).visibility = View.GONE
                }

            }
        )
        findViewById<AppCompatImageView>(R.id.ivDownload).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivDownload).alpha = 0f
        findViewById<AppCompatImageView>(R.id.ivDownload).animate().alpha(1f)
        findViewById<ConstraintLayout>(R.id.llHelp).animate().alpha(0f)
    }

    override fun onResume() {
        super.onResume()
        // Timing resumes only while the level is playable (not finished, or replayed) and not
        // complete, and it keeps the seconds already counted.
        if((!isFinish || isRestart) && !isComplete){
            timerTask.startTimer(0,1000)
            if(SDKTools.canShowBanner()){
                // The banner also waits for loading and stays hidden while the settings panel is
                // open.
                if(isLoaded && !findViewById<GameSettingView>(R.id.gameSettingView).isShowing){
                    SDKTools.showBanner(this)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopping keeps the counted seconds, so time spent in the background is not counted.
        timerTask.stopTimer()
    }

    override fun onLoadData() {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes permission results to ShareUtil, which started the request.
        shareUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onHandleMessage(msg: Message, what: Int, obj: Any?) {
        super.onHandleMessage(msg, what, obj)
        if(what== MSG_WHAT_FIRST_SHOW_HELP){
            // A level completed during the 3 s wait gets no help prompt.
            if(isComplete){
                return
            }
            // Help is shown only when it can be used: a video is available, the player is VIP, or
            // tips remain.
            if(SDKTools.hasVideo() || AppConfigUtil.isVip() || AppConfigUtil.Tools_Tip_Num.value<Int>() > 0){
                findViewById<ConstraintLayout>(R.id.llHelp).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.llHelp).alpha = 0f
                findViewById<ConstraintLayout>(R.id.llHelp).animate().alpha(1f)
                .setListener(object :TJAnimatorListener(){
                    override fun onAnimationEnd(animation: Animator) {

                    }

                })
                if(AppConfigUtil.IS_HELP_TUTORIAL_SHOW.value<Boolean>()){
                    findViewById<TutorialBgView>(R.id.tutorialBgView).visibility = View.VISIBLE
                    findViewById<TutorialBgView>(R.id.tutorialBgView).alpha = 0f
                    findViewById<TextView>(R.id.tvHelpContent).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvHelpContent).alpha = 0f
                    findViewById<TutorialBgView>(R.id.tutorialBgView).animate().alpha(1f)
                    findViewById<TextView>(R.id.tvHelpContent).animate().alpha(1f)
                    val location = IntArray(2)
                    findViewById<ConstraintLayout>(R.id.llHelp).getLocationInWindow(location)
                    // The spotlight is the help button's window rectangle grown by 8 dp on each
                    // side. At 3x density (24 px), a 120x60 button at (300, 1500) gives (276,
                    // 1476, 444, 1584).
                    val padding = Tools.dpToPx(8f)
                    findViewById<TutorialBgView>(R.id.tutorialBgView).rectF.set(
                        location[0] - padding.toFloat(),
                        location[1] - padding.toFloat(),
                        location[0] - padding.toFloat() + findViewById<ConstraintLayout>(R.id.llHelp).width + 2 * padding.toFloat(),
                        location[1] - padding.toFloat() + findViewById<ConstraintLayout>(R.id.llHelp).height+ 2 * padding.toFloat()
                    )
                    findViewById<LottieAnimationView>(R.id.helpTutorialLottieView).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.helpTutorialLottieView).alpha = 0f
                    findViewById<LottieAnimationView>(R.id.helpTutorialLottieView).animate().alpha(1f)
                    findViewById<LottieAnimationView>(R.id.helpTutorialLottieView).playAnimation()
                    findViewById<TextView>(R.id.tvSkip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvSkip).alpha = 1f
                }
            }

        }
    }

    override fun onBackPressed() {
        // An open settings panel is closed first. Otherwise back follows the same rules as the
        // back arrow, and is ignored while isCantExit is set.
        if(findViewById<GameSettingView>(R.id.gameSettingView).isShowing){
            findViewById<GameSettingView>(R.id.gameSettingView).hide()
        }else{
            if(isCantExit){
                return
            }
            if(!isTouchGame || (isFinish && !isRestart) || isComplete){
                finish()
            }else{
                exitTipDialog.show()
            }
        }
    }

    override fun onDestroy() {
        // Removes the billing listener and frees sound, the dialogs and the settings panel before
        // the base class is torn down.
        IxtafenBilling.removeListener(mBillingListener)
        soundPoolUtil.release()
        exitTipDialog.destroy()
        completeDialog.destroy()
        strengthDialog.destroy()
        noVideoDialog.destroy()
        findViewById<GameSettingView>(R.id.gameSettingView).destroy()
        super.onDestroy()
    }

    /**
     * Loads the game data on the first frame only, using the saved background. BgEnum.valueOf
     * throws if the stored name matches no constant. Only the start and end colours are passed
     * here.
     */
    private inner class FirstFrameListener:FlutterView.FirstFrameListener{
        private var isFirstLauncher = true
        override fun onFirstFrame() {
            if(isFirstLauncher){
                isFirstLauncher = false
                //加载数据
                val info = BgEnum.valueOf(AppConfigUtil.SETTING_BG_NAME.value<String>())
                val colorList = mutableListOf(info.startColor, info.endColor)
                loadGameData(flutterViewUtil, info.type, colorList)
            }
        }
    }


    /**
     * Runs from 1 to 0 over 600 ms. rotationY is 90 - v*90 and alpha is v, so at v = 0.5 the box
     * is turned 45 degrees at half opacity.
     */
    inner class TJValueAnimator:ValueAnimator(){
        init {
            setFloatValues(1f, 0f)
            duration = 600
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                findViewById<RelativeLayout>(R.id.fw_dialog_win_box).rotationY = 90f - value*90f
                findViewById<RelativeLayout>(R.id.fw_dialog_win_box).alpha = value
            }
        }

        /**
         * Earlier listeners are removed so only this call's function runs at the end.
         */
        fun start(function:()->Unit){
            removeAllListeners()
            addListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    function()
                }
            })
            super.start()
        }
    }

    private inner class MethodCallBack:FlutterViewUtil.MethodCallBack{
        private var isFirstLauncher = true
        /**
         * Dispatches callbacks from the Flutter view by name and returns false for all of them.
         */
        override fun onMethodCall(method: String): Boolean {
            when(method){
                "didLoaded"->{
                    //加载完成
                    if(isFirstLauncher){
                        isFirstLauncher = false
                        tjAnimator.start {
                            findViewById<View>(R.id.levelLayout).visibility = View.GONE
                        }
                        if(!isFinish){
                            //3s后开始引导帮助信息打印
                            val msg = handler.obtainMessage()
                            msg.what = MSG_WHAT_FIRST_SHOW_HELP
                            handler.sendMessageDelayed(msg,3000)
                        }else{
                            showCompleteAnim()
                        }
                    }
                    // Every "didLoaded" restarts timing from 0.
                    timerTask.setTime(0)
                    timerTask.startTimer(0,1000)
                    isLoaded = true
                    val activity = activity
                    val runnable = {
                        if((!isFinish || isRestart)  ){
                            if(SDKTools.canShowBanner()){
                                SDKTools.showBanner(activity)
                            }
                        }
                    }

                    // The banner appears 580 ms after loading, while the overlay flip is still
                    // running, and only if the level is playable.
                    handler.postDelayed(runnable,580)

                }
                "didComplete"->{
                    // Locks exit and hides help at once. The dialog itself waits for
                    // "didCompleteAnimation".
                    isComplete = true
                    isCantExit = true
                    findViewById<ConstraintLayout>(R.id.llHelp).animate().alpha(0f).setListener(
                        object :TJAnimatorListener(){
                            override fun onAnimationEnd(animation: Animator) {
                                findViewById<ConstraintLayout>(R.id.llHelp).visibility = View.GONE
                            }
                        }
                    )
                    timerTask.stopTimer()
                    val completeNum =
                        AppConfigUtil.GAME_COMPLETE_NUM.value<Int>() + 1
                    // Only first completions raise the count. When it reaches 1, 5, 10, 20, 50,
                    // 100 or 210, the matching AdjustUtil event fires; for example, a stored 4
                    // becomes 5 and sends GAME_COMPLETE_5.
                    if(!isFinish && !isRestart){
                        AppConfigUtil.GAME_COMPLETE_NUM.value(completeNum)
                        when(completeNum){
                            1->{
                                AdjustUtil.trackEvent(AdjustUtil.Token.GAME_COMPLETE_1)
                            }
                            5->{
                                AdjustUtil.trackEvent(AdjustUtil.Token.GAME_COMPLETE_5)
                            }
                            10->{
                                AdjustUtil.trackEvent(AdjustUtil.Token.GAME_COMPLETE_10)
                            }
                            20->{
                                AdjustUtil.trackEvent(AdjustUtil.Token.GAME_COMPLETE_20)
                            }
                            50->{
                                AdjustUtil.trackEvent(AdjustUtil.Token.GAME_COMPLETE_50)
                            }
                            100->{
                                AdjustUtil.trackEvent(AdjustUtil.Token.GAME_COMPLETE_100)
                            }
                            210->{
                                AdjustUtil.trackEvent(AdjustUtil.Token.GAME_COMPLETE_210)
                            }
                        }
                    }
                    val activity = this@GameActivity
                    RxJavaUtil.runOnIOThread{
                        playFeedback(activity)
                    }

                    IxtafenAd.hideBanner(getActivity())
                }
                "didCompleteAnimation"->{
                    complete()
                }
                "didSnapshot"->{
                    // Checks that the preview image exists at the expected path after the view
                    // reports a snapshot.
                    val path = getPreImgPath(code)
                    if(FileUtil.exists(path)){
                        isCreateImgFinish = true
                        Tools.printLog("加载图片成功")

                    }else{
                        Tools.printLog("加载图片失败")
                    }
                }
            }
            return false
        }

        /**
         * Plays the completion sound 600 ms later through the handler, if sound is on. If
         * vibration is on, it vibrates once for 20 ms: with amplitude 50 on API 26 and above, or
         * as the pattern [0, 20] with no repeat (-1) below that.
         */
        private fun playFeedback(activity: GameActivity) {
            if (AppConfigUtil.SETTING_SOUND_SWITCH.value<Boolean>()) {
                handler.postDelayed(
                    {
                        activity.soundPoolUtil.load(R.raw.complete)
                    },600
                )
            }
            if (AppConfigUtil.SETTING_SHOCK_SWITCH.value<Boolean>()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val vibrator = activity.getActivity().getSystemService(VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(VibrationEffect.createOneShot(20, 50))
                } else {
                    val vibrator = activity.getActivity().getSystemService(VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(longArrayOf(0, 20), -1)
                }
            }
        }
    }
    /**
     * Both completion-dialog buttons just dismiss it, and the video button asks for doubled stars
     * for this code. onTJClick always returns 0.
     */
    private inner class OnMyTJDialogListener:OnTJDialogListener{
        override fun onBtContinueClick(view: View?) {
            completeDialog.dismiss()
        }

        override fun onBtCloseClick(view: View?) {
            completeDialog.dismiss()
        }

        override fun onTJClick(view: View?): Int {
            when(view?.id){
                com.line.glow.puzzle.light.art.game.R.id.llVideo->{
                    completeDialog.doubleRes(code)
                }
            }
            return 0
        }

    }

    private inner class OnMyGoogleBillingListener:BillingEasyListener{
        override fun onPurchases(result: BillingEasyResult, purchaseInfoList: MutableList<PurchaseInfo>) {
            // A successful purchase refreshes the settings panel, so newly unlocked items show.
            if(result.isSuccess){
                findViewById<GameSettingView>(R.id.gameSettingView).notifyDataSetChanged()
            }
        }

    }

    inner class ShareListener: ShareUtil.ShareListener {
        /**
         * Builds the share or save image on an IO thread from the saved preview and gives its path
         * back on the main thread. VIP gets the image on the chosen background; others get a
         * watermark. All tags write to the same path.
         */
        override fun onCreateRes(tag: ShareUtil.Companion.TagShareEnum, function: (type: Int, path: String) -> Unit) {
            RxJavaUtil.runOnIOThread {
                val imgFilePath = getPreImgPath(code)
                if(ImageUtil.isOk(imgFilePath)){
                    val preBmp = BitmapFactory.decodeFile(imgFilePath)
                    if(ImageUtil.isOk(preBmp)){
                        // Copies to a mutable ARGB_8888 bitmap so it can be drawn on.
                        val newBmp = preBmp.copy(Bitmap.Config.ARGB_8888, true)
                        val watermarkBmp = BitmapFactory.decodeResource(BaseApplication.getContext().resources,R.drawable.img_watermark)
                        val imgPath:String
                        if(tag == ShareUtil.Companion.TagShareEnum.LOCAL){
                            imgPath = AppConstantUtil.getShareImagePath() + code + ".png"
                            FileUtil.delFileIfExists(imgPath)
                            val isVip =
                                AppConfigUtil.IS_VIP.value<Boolean>()
                            if(isVip){
                                createBitmap(newBmp,imgPath)
                            }else{
                                ImageUtil.saveBitmap(
                                    AddWatermarkUtil.addWatermark(
                                        newBmp,
                                        watermarkBmp
                                    ),
                                    imgPath
                                )
                            }

                        }else{
                            imgPath = AppConstantUtil.getShareImagePath() + code + ".png"
                            FileUtil.delFileIfExists(imgPath)
                            val isVip =
                                AppConfigUtil.IS_VIP.value<Boolean>()
                            if(isVip){
                                createBitmap(newBmp,imgPath)
                            }else{
                                ImageUtil.saveBitmap(
                                    AddWatermarkUtil.addWatermark(
                                        newBmp,
                                        watermarkBmp
                                    ),
                                    imgPath
                                )
                            }
                        }
                        handler.post{
                            function.invoke(0,imgPath)
                        }
                    }else{
                        // If the preview is missing or unreadable, a new preview is requested and
                        // the callback is never called, so the user has to tap again.
                        flutterViewUtil.savePreImg(getPreImgPath(code))
                    }
                }else{
                    flutterViewUtil.savePreImg(getPreImgPath(code))
                }
            }
        }

        override fun onFileNotFind(msg: String) {

        }

        /**
         * Gives ShareUtil the trigger view for each tag: ORDER uses the share icon, LOCAL uses the
         * download icon, and any other tag has none.
         */
        override fun onInitView(tag: ShareUtil.Companion.TagShareEnum): View? {
            return when(tag){
                ShareUtil.Companion.TagShareEnum.ORDER->{
                    findViewById(R.id.ivShare)
                }
                ShareUtil.Companion.TagShareEnum.LOCAL->{
                    findViewById(R.id.ivDownload)
                }
                else->{
                    null
                }
            }
        }

        override fun isNeedPermissions(tag: ShareUtil.Companion.TagShareEnum): Boolean {
            // No share tag asks for permissions.
            return false
        }

        override fun onPermissionsSuccess() {

        }

        override fun onPermissionsRefuse() {
            Snackbar.make(
                findViewById(R.id.conLayout),
                getString(R.string.share_permissions_tip_2),
                Snackbar.LENGTH_LONG
            )
                .setAction(
                    getString(R.string.share_setting_2)
                ) { }
                .show()
        }

        /**
         * The snackbar action opens this app's system settings page as a new task.
         */
        override fun onPermissionsRefuseForever() {
            val activity = activity
            Snackbar.make(
                findViewById(R.id.conLayout),
                getString(R.string.shape_permissions_tip), Snackbar.LENGTH_LONG
            ).setAction(
                getString(R.string.shape_setting
                )
            ) {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", activity.packageName, null)
                startActivity(intent)
            }
                .show()
        }

        override fun onShareSuccess(tag: ShareUtil.Companion.TagShareEnum) {
            // Shares and local saves send the same "res_share_num" event, told apart by the type
            // value.
            UMengUtil.onEvent(activity,
                "res_share_num",
                mapOf(
                    "name" to code,
                    "type" to tag.name
                )
            )
        }

        override fun onSaveLocalSuccess(tag: Int, outPath: String) {
            Tools.showToast(getString(R.string.save_local_success))
            UMengUtil.onEvent(activity,
                "res_share_num",
                mapOf(
                    "name" to code,
                    "type" to ShareUtil.Companion.TagShareEnum.LOCAL.name
                )
            )
        }

        override fun onGetShareTip(tag: ShareUtil.Companion.TagShareEnum): String {
            return getString(R.string.share_tip)
        }

        override fun onGetAuthority(): String {
            return getString(R.string.authorities)
        }

        /**
         * Fills the whole canvas with the saved background gradient, then draws the image on top
         * at the origin, so transparent pixels show the gradient. The result is saved to outPath.
         */
        private fun createBitmap(bitmap: Bitmap, outPath:String){
            val newBmp = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(newBmp)
            val rectF = RectF()
            val paint = Paint()
            paint.shader = GradientCreater.createGradient(
                AppConfigUtil.SETTING_BG_NAME.value<String>(),
                bitmap.width,
                bitmap.height
            )
            rectF.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            canvas.drawRect(rectF,paint)
            canvas.drawBitmap(bitmap,0f,0f,null)
            ImageUtil.saveBitmap(newBmp,outPath)
        }

        override fun onShareFail(type: ShareUtil.Companion.TagShareEnum) {

        }
    }
}
