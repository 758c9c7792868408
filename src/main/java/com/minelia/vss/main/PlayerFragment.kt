/*
 * Base fragment for a video player screen that tracks one selected IVideoView2 and passes its
 * play, record and screenshot events to hooks that subclasses can override. It can also lift the
 * video container into a full-screen PlayerLayout placed on the activity's decor view. Subclasses
 * supply the full-screen layout, the play and mute toggles and the save action. When saving to
 * album is enabled, each finished recording or screenshot path is kept in wantedSavePath and
 * handed to handleSaveAction, directly on Android Q and later or after a storage permission grant
 * before that. While the fragment is started, a coroutine polls getPlayRate every second, adds it
 * to a running megabyte total and reports both through onRateRefresh.
 */
package com.minelia.vss.main

import WelmeTix.MNJni
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.action.IFragmentCallback
import com.minelia.vss.action.MsgTipDialog
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.ui.PlayerLayout
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.utils.ScreenUtils
import com.minelia.vss.view.CenterImageSpan
import com.galnenex.vestaadvanced.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import splitties.resources.drawable
import java.io.File

abstract class PlayerFragment : Fragment(), IFragmentCallback {
    private var selectedPlayer: IVideoView2? = null // 播控器 (not named currentPlayer: through the generated Java base of subclasses, a private property of that name hides getCurrentPlayer/setCurrentPlayer)
    private var fullScreenController: PlayerLayout? = null // 全屏Ui
    /**
     * Stops repeat calls to enterFullScreen and stopFullScreen, makes back leave full screen
     * first, and decides whether the network icon is tinted white.
     */
    private var fullScreenState = false // 全屏中
    private var saveToAlbum = false // 保存到手机相册
    /**
     * Built from kbps samples: each second adds rate / 8 / 1024, so a rate of 1024 kbps adds 0.125
     * MB.
     */
    private var totalRate = 0f // 流量 M
    /**
     * Path of the last finished recording or screenshot waiting to be saved; it is kept here
     * because the permission result arrives later in a separate callback.
     */
    private var wantedSavePath: String? = null // 存放地址

    /**
     * Each listener is a single instance, so setCurrentPlayer can remove the same object from the
     * old player.
     */
    private val mOnPlayerStateChangedListener = OnPlayerStateChangedListener() // Player state callback

    private val mOnPlayerSnapListener = OnPlayerSnapListener() // Screenshot state callback

    private val mOnPlayerRecordListener = OnPlayerRecordListener() // Recorder state callback

    /**
     * Registered in a property initialiser because AndroidX requires result launchers to be
     * registered before the fragment is created. A grant saves the pending path; a denial leads to
     * the settings guidance.
     */
    private val requestStorage =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGrant ->
            if (isStateSaved) return@registerForActivityResult
            if (isGrant) {
                wantedSavePath?.let {
                    handleSaveAction(it)
                }
            } else {
                showSettingForStorage()
            }
        }

    private val toSettingForStorage =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (isStateSaved) return@registerForActivityResult
            // Whatever the settings screen returns, permission is asked for again; another denial
            // comes back to showSettingForStorage.
            requestStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    abstract fun handleSaveAction(path: String) // 处理保存图片和录像

    private fun showSettingForStorage() { // 引导手动开启权限
        // Acts only on M and later, and only when shouldShowRequestPermissionRationale is false;
        // otherwise the denial is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            // A dialog already shown under the same tag is reused instead of stacking a second
            // one; if that tag belongs to another fragment type, nothing is shown.
            val fragment = childFragmentManager.findFragmentByTag(
                MsgTipDialog::class.java.simpleName
            ) ?: MsgTipDialog.newInstance(getString(R.string.scan_need_storage))
            if (fragment is MsgTipDialog) {
                fragment.onConfirmed {
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", context?.packageName, null))
                    toSettingForStorage.launch(intent)
                }.show(childFragmentManager)
            }
        }
    }

    /**
     * Builds the label "Network: " with a connection icon: the p2p icon when the device reports
     * that path, else the cloud icon. No icon is added when there is no player, source or device.
     */
    fun getNetworkStatusText(): CharSequence {
        val source = selectedPlayer?.source
        val drawable: Drawable? = source?.device?.run {
            if (this is PlgDevice) {
                // For a PlgDevice with vendor "MNP2P", the path is read live from MNJni's tunnel
                // status on availablePort (0 when null) and counts as p2p only when transType is
                // 2. All other devices use their isTransType flag.
                if (this.vendor == "MNP2P") {
                    val isP2P = MNJni.WelmeTixGetTunnelStatus(
                        this.availablePort ?: 0,
                        MNJni.WELMETIX_TUNNEL_STATUS()
                    ).transType == 2

                    if (isP2P) context!!.drawable(R.drawable.ic_connect_p2p)
                    else context!!.drawable(R.drawable.ic_connect_cloud)
                } else {
                    if (this.isTransType) context!!.drawable(R.drawable.ic_connect_p2p)
                    else context!!.drawable(R.drawable.ic_connect_cloud)
                }
            } else {
                if (this.isTransType) context!!.drawable(R.drawable.ic_connect_p2p)
                else context!!.drawable(R.drawable.ic_connect_cloud)
            }
        }

        StringBuilder().append("是否转发 ：").append(source?.device?.isTransType)

        val text = "Network: "

        val str = SpannableString(text)
        if (drawable != null) {
            // The icon is a 12dp square, and its span covers index 8 to 9, which is the trailing
            // space of the 9-character text, so the icon appears right after "Network:".
            val height = DisplayHelper.dp2px(requireContext(), 12)
            drawable.setBounds(0, 0, height, height)
            if (fullScreenState) {
                // In full screen, a mutated wrapper is tinted white so the tint does not spread to
                // other users of the same drawable.
                val wrap = DrawableCompat.wrap(drawable).mutate()
                DrawableCompat.setTint(wrap, Color.WHITE)
                str.setSpan(CenterImageSpan(wrap), 8, text.length, 1)
            } else {
                str.setSpan(CenterImageSpan(drawable), 8, text.length, 1)
            }
        }
        return str
    }

    /**
     * Swaps the active player. The old one stops any recording and loses all three listeners, so
     * its later events no longer reach this fragment. The new one gets the listeners, and in full
     * screen the play and mute buttons are synced to its state.
     */
    fun setCurrentPlayer(new: IVideoView2?) {
        val old = selectedPlayer
        if (old != null) { // 释放资源，正在录像时结束录像
            if (old.isRecording) old.stopRecord()

            old.removeOnStateChangeListener(mOnPlayerStateChangedListener)
            old.removeOnRecordStateListener(mOnPlayerRecordListener)
            old.removeOnScreenshotListener(mOnPlayerSnapListener)
        }
        if (new != null) {
            new.addOnStateChangeListener(mOnPlayerStateChangedListener)
            new.addOnRecordStateListener(mOnPlayerRecordListener)
            new.addOnScreenshotListener(mOnPlayerSnapListener)

            if (fullScreenState) {
                fullScreenController?.play?.isSelected = new.isPlaying
                // The mute button is selected when sound is on, which is the inverse of isMute.
                fullScreenController?.mute?.isSelected = !new.isMute
            }
        }

        selectedPlayer = new
    }

    open fun enterFullScreen(container: View, isClick: Boolean) {
        // Nothing happens if already in full screen or when no decor view can be reached; the flag
        // is set only after these checks, so a failed attempt can be retried.
        if (fullScreenState) return
        val decorView = getDecorView() ?: return
        fullScreenState = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decorView.windowInsetsController?.hide(WindowInsets.Type.statusBars())
            decorView.windowInsetsController?.hide(WindowInsets.Type.navigationBars())
        } else {
            // 设置全屏
            val visibility = decorView.systemUiVisibility
            var fullscreenVisibility = visibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            fullscreenVisibility = fullscreenVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = fullscreenVisibility
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // The full-screen layout is built once and kept, so its click listeners are wired only on
        // the first entry.
        if (fullScreenController == null) {
            fullScreenController = onCreateFullScreenView()
            onClickListenerSettled()
        }
        (container.parent as? ViewGroup)?.removeView(container)
        fullScreenController?.addContainer(container)

        decorView.addView(
            fullScreenController
                ?: throw IllegalStateException("must invoke the method of onCreateFullScreenUi")
        )
        // On a user click the screen is forced to landscape; if rotation isn't locked, the request
        // is then relaxed to unspecified so the sensor can rotate freely again.
        if (isClick) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            if (!ScreenUtils.isScreenRotationLocked()) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }

        // Refreshed on every entry, because the connection type and the tint depend on the current
        // player and on fullScreenState.
        fullScreenController?.playType?.text = getNetworkStatusText()
    }

    /**
     * Records into dirPath under getRecordFileName. When the player refuses, any file it left
     * behind is deleted and false is returned. Without a player it returns false.
     */
    open fun startRecording(dirPath: String): Boolean {
        val player = selectedPlayer ?: return false
        val file = File(dirPath, getRecordFileName())
        val filePath = file.absolutePath
        val startRecord = player.startRecord(filePath)
        if (!startRecord && file.exists()) {
            file.delete()
        }
        return startRecord
    }

    /**
     * Uses the same cleanup as startRecording with a name based on seconds: at 12345678 ms the
     * file is 12345.jpg, so two shots in the same second share a name. On success the path is also
     * stored in ZnAppConstants.savedFile.
     */
    fun takeScreenshot(dirPath: String): Boolean {
        val player = selectedPlayer ?: return false
        val file = File(dirPath, getScreenshotFileName())
        val filePath = file.absolutePath
        val screenShotToFile = player.snapShotToFile(filePath)
        if (!screenShotToFile && file.exists()) {
            file.delete()
        }
        if (screenShotToFile) ZnAppConstants.savedFile = file.absolutePath
        return screenShotToFile
    }

    abstract fun togglePlayMute()

    /**
     * Called once, right after the full-screen layout is created; an override that skips super
     * loses the back, mute and play handlers.
     */
    open fun onClickListenerSettled() {
        fullScreenController?.back?.onClick {
            stopFullScreen(true)
        }
        fullScreenController?.mute?.onClick {
            togglePlayMute()
        }
        fullScreenController?.play?.onClick {
            togglePlayState()
        }
    }

    abstract fun togglePlayState()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // repeatOnLifecycle cancels the loop on stop and restarts it on start, so no samples
        // accumulate while stopped; totalRate itself carries over across restarts.
        lifecycleScope.launch {
            // Once a second while started: the selected player's rate (kbps) and the megabytes
            // received so far.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (isActive) {
                    delay(1000)
                    val rate = getPlayRate()
                    // A negative rate skips both the total and the refresh. The default
                    // getPlayRate returns 0, which still triggers a refresh with an unchanged
                    // total.
                    if (rate < 0) continue
                    totalRate += rate / 8f / 1024f
                    // A total of 0.125 is formatted as "0.13"; String.format uses the default
                    // locale, so the decimal separator can be a comma.
                    onRateRefresh(rate, String.format("%.2f", totalRate))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        requestStorage.unregister()
        toSettingForStorage.unregister()
    }

    /**
     * Back is handled in this order: leave full screen first; otherwise, while recording, ask for
     * confirmation and consume back. Confirming only stops the recording and does not leave the
     * screen. Returning false lets normal back handling proceed.
     */
    override fun onInterceptBackDispatcher(): Boolean {
        if (fullScreenState) {
            stopFullScreen(true)
            return true
        }
        if (selectedPlayer?.isRecording == true) {
            val dialog = childFragmentManager.findFragmentByTag(
                MsgTipDialog::class.java.simpleName
            ) ?: MsgTipDialog.newInstance(getString(R.string.recording_back))
            if (dialog is MsgTipDialog) {
                dialog.onConfirmed {
                    stopRecording()
                }.show(childFragmentManager)
            }
            return true
        }
        return false
    }

    open fun onPlayError(error: String) {
    }

    /**
     * These two hooks keep the full-screen play button in step: unselected on completion, selected
     * when ready.
     */
    open fun onPlayCompletion() {
        fullScreenController?.play?.isSelected = false
    }

    open fun onPlayReady() {
        fullScreenController?.play?.isSelected = true
    }

    /**
     * Each record hook shows a tip and mirrors the recording state on the full-screen record
     * button.
     */
    open fun onRecordFailed() {
        BaseActivity.tipping(this, getString(R.string.record_fail))
        fullScreenController?.record?.isSelected = false
    }

    open fun onStartRecord(path: String) {
        BaseActivity.tipping(this, getString(R.string.record_start))
        fullScreenController?.record?.isSelected = true
    }

    open fun onEndRecord(frame: Bitmap?, path: String) {
        BaseActivity.tipping(this, getString(R.string.record_end))
        fullScreenController?.record?.isSelected = false
        // With saveToAlbum on, Q and later save straight away. Older versions need
        // WRITE_EXTERNAL_STORAGE first, and the save then runs from the requestStorage callback
        // using wantedSavePath. An IllegalStateException from launch ends the attempt without a
        // save.
        if (saveToAlbum) {
            wantedSavePath = path
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                handleSaveAction(path)
            } else {
                try {
                    requestStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } catch (e: IllegalStateException) {
                }
            }
        }
    }

    open fun onScreenshotFailed() {
        BaseActivity.tipping(this, getString(R.string.screenshot_fail))
    }

    open fun onScreenshotResult(path: String) {
        BaseActivity.tipping(this, getString(R.string.screenshot_success))
        // Follows the same save flow as onEndRecord.
        if (saveToAlbum) {
            wantedSavePath = path
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                handleSaveAction(path)
            } else {
                try {
                    requestStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } catch (e: IllegalStateException) {
                }
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    open fun stopFullScreen(isClick: Boolean = true) {
        if (!fullScreenState) return
        val decorView = getDecorView() ?: return
        fullScreenState = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decorView.windowInsetsController?.show(WindowInsets.Type.statusBars())
            decorView.windowInsetsController?.show(WindowInsets.Type.navigationBars())
        } else {
            val visibility = decorView.systemUiVisibility
            val mVisibility =
                visibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
            decorView.systemUiVisibility = mVisibility
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        // This hook runs while the full-screen layout is still on the decor view. The container
        // stays inside that layout, so moving it back is left to the override.
        onFullScreenStopped()

        fullScreenController?.let {
            decorView.removeView(it)
        }

        if (isClick) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            if (!ScreenUtils.isScreenRotationLocked()) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }

    /**
     * Example: a rate of 512 with totalStr "0.19" shows ", Rate:512kbps , Total:0.19MB". Only the
     * full-screen layout's tip is updated, and that layout exists only after the first entry.
     */
    open fun onRateRefresh(rate: Long, totalStr: String) {
        fullScreenController?.playTip?.text =
            String.format(", Rate:%dkbps , Total:%sMB", rate, totalStr)
    }

    abstract fun onCreateFullScreenView(): PlayerLayout

    open fun onFullScreenStopped() {}

    /**
     * Returns null when the fragment is detached from an activity or the decor view isn't a
     * ViewGroup; the full-screen methods then return without changing state.
     */
    private fun getDecorView(): ViewGroup? {
        return activity?.window?.decorView as? ViewGroup
    }

    fun getCurrentPlayer() = selectedPlayer

    fun getFullScreenController() = fullScreenController

    fun isFullScreenState() = fullScreenState

    open fun getScreenshotFileName() = "${System.currentTimeMillis() / 1000}.jpg"

    /**
     * requireContext throws when the fragment is not attached, so both directory getters work only
     * while attached.
     */
    fun getMediaSaveDir(account: String): String {
        val ctx = requireContext()
        return FileUtil.getMediaFileDir(ctx, account)
    }

    fun getMediaSaveDir2(): String {
        val ctx = requireContext()
        return FileUtil.getSharedMediaFileDir(ctx)
    }

    /**
     * Subclasses report the current rate in kbps here; a negative value marks a sample to skip.
     */
    open fun getPlayRate(): Long = 0L

    fun getTotalRate() = totalRate

    open fun getRecordFileName() = "${System.currentTimeMillis() / 1000}.mp4"

    fun setSaveToAlbum(saveToAlbum: Boolean) {
        this.saveToAlbum = saveToAlbum
    }

    /**
     * Replaces the running total that the polling loop keeps adding to.
     */
    fun setTotalRate(totalRate: Float) {
        this.totalRate = totalRate
    }

    /**
     * The inner listeners only forward player callbacks to the open hooks above; buffering events
     * have no hook.
     */
    inner class OnPlayerStateChangedListener : IVideoView2.OnPlayerEventListener {
        override fun onReady() {
            this@PlayerFragment.onPlayReady()
        }

        override fun onCompletion() {
            this@PlayerFragment.onPlayCompletion()
        }

        override fun onBuffering() {

        }

        override fun onError(error: String) {
            this@PlayerFragment.onPlayError(error)
        }
    }

    inner class OnPlayerSnapListener : IVideoView2.OnScreenshotListener {
        override fun onScreenshotResult(path: String) {
            this@PlayerFragment.onScreenshotResult(path)
        }

        override fun onScreenshotFailed() {
            this@PlayerFragment.onScreenshotFailed()
        }
    }

    inner class OnPlayerRecordListener : IVideoView2.OnRecordStateListener {
        override fun onRecordFailed() {
            this@PlayerFragment.onRecordFailed()
        }

        override fun onStartRecord(path: String) {
            this@PlayerFragment.onStartRecord(path)
        }

        override fun onEndRecord(frame: Bitmap?, path: String) {
            this@PlayerFragment.onEndRecord(frame, path)
        }
    }

    /**
     * Does nothing when no player is selected.
     */
    open fun stopRecording() {
        selectedPlayer?.stopRecord()
    }
}
