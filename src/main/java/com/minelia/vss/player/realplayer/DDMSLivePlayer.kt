/*
 * Plays a live camera stream through the IVideoView2 interface by joining an INetSDK pull to an
 * IPlaySDK decode port that draws onto a zoomable TextureView. setSource picks the login handle
 * and channel from the device. start() then takes a free port, binds the surface and, for
 * PlgDevice sources, waits for a login handle. On an IO thread, checkPlaybackParams opens the
 * decode stream, starts RealPlayEx and routes its data callback into PLAYInputData. Two 500 ms
 * polls run beside the stream: one fires onRendered on the first decoded frame and watches the
 * shared tunnel list for an MNP2P drop, and the other waits for the tunnel to reconnect and
 * restarts with start(10). stop() tears the stream down in a fixed order, and release() also frees
 * the surface, the listeners and the coroutine job.
 */
package com.minelia.vss.player.realplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import com.company.NetSDK.CB_fRealDataCallBackEx
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_BUFFER_POLICY
import com.company.PlaySDK.IPlaySDK
import com.roamtech.mobile.lib.logger.Logger
import com.minelia.vss.action2.RecordConvertWorker
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.player.IStreamChanged
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.IVideoView2.OnPlayListener
import com.minelia.vss.player.IVideoView2.OnPlayerEventListener
import com.minelia.vss.player.IVideoView2.OnPlayerReadyListener
import com.minelia.vss.player.IVideoView2.OnPlayerRenderedListener
import com.minelia.vss.player.IVideoView2.OnRecordStateListener
import com.minelia.vss.player.IVideoView2.OnScreenshotListener
import com.minelia.vss.player.OnViewStateChangedListener
import com.minelia.vss.utils.IplayUtils
import com.minelia.vss.view.ZoomableTextureView
import com.galnenex.vestaadvanced.R
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each instance owns one render view, two coroutine scopes on a single SupervisorJob, and two
 * single-thread schedulers created in init.
 */
class DDMSLivePlayer(context: Context) : IVideoView2, IStreamChanged {

    /**
     * Created once per player and returned by getRenderView(); release() removes it from its
     * parent.
     */
    private val renderView: TextureView = ZoomableTextureView(context)
    /**
     * With a SupervisorJob a failing child coroutine does not cancel its siblings; release()
     * cancels this job, which ends both scopes.
     */
    private val job: CompletableJob = SupervisorJob()
    var context: Context = context
    /**
     * start() runs its flow on the main thread here and switches to Dispatchers.IO only for the
     * blocking SDK calls.
     */
    private val coroutineScope = CoroutineScope(job + Dispatchers.Main)
    private val ioScope = CoroutineScope(job + Dispatchers.IO)
    /**
     * Port from PLAYGetFreePort; 0 means no port is held, and each failure path in start() and
     * checkPlaybackParams sets it back to 0 after PLAYReleasePort.
     */
    private var mPlayPort = 0
    /**
     * Handle from RealPlayEx; whether it is nonzero is how isPlaying(), isPaused(), recording and
     * stop() decide that a stream is live.
     */
    private var mPlayHandle: Long = 0
    /**
     * 0 means no login yet, and start() waits for a value only while it is 0; start() treats -3 as
     * a wrong-password login result.
     */
    private var mLoginHandle: Long = 0
    private var mSubChannel = 0
    /**
     * true selects stream type 2 in checkPlaybackParams and false selects type 3; setStream and
     * toggle(major) write it.
     */
    private var mSteamType = false
    private var mRecording = false
    /**
     * Wanted audio state: mute() writes it, and checkPlaybackParams applies it again to every new
     * port.
     */
    private var audioEnable = false
    /**
     * Last nonzero volume seen before muting; mute(false) restores it.
     */
    private var mutedVolume = 0
    /**
     * The surface pair the play SDK draws into; start() reuses it as long as the TextureView still
     * holds the same SurfaceTexture.
     */
    private var mSurfaceTexture: SurfaceTexture? = null
    private var mSurface: Surface? = null
    private var dataSource: Video.Data? = null
    /**
     * Built once and kept across restarts; it reads mPlayPort when it is called, so it follows
     * whichever port is current.
     */
    private var mRealDataCallBackEx: CB_fRealDataCallBackEx? = null //实时数据回调接口
    private var mOnScreenshotListeners: MutableList<OnScreenshotListener>? = null
    private var mOnPlayerEventListeners: MutableList<OnPlayerEventListener>? = null
    private var mOnRecordStateListeners: MutableList<OnRecordStateListener>? = null
    private var mOnPlayerRenderedListener: OnPlayerRenderedListener? = null
    private var mRecordFilePath: String? = null
    private var mOnViewStateChangedListener: OnViewStateChangedListener? = null
    private var onPlayerReadyListener: OnPlayerReadyListener? = null
    private var onPlayListener: OnPlayListener? = null
    /**
     * The port and handle saved by the disconnect poll just before stop() zeroes the live fields;
     * myStop() uses them when the stream restarts with retryTime 10.
     */
    private var tempPlayPort = 0
    private var tempPlayHandle: Long = 0
    internal val TAG: String = DDMSLivePlayer::class.java.simpleName


    /**
     * Set true by stop(), myStop(), release() and reset(), and set false by start().
     */
    private var isStop = false

    /**
     * Last return value of PLAYInputData, written from the SDK's data-callback thread.
     */
    var result = 0
    /**
     * Set by checkPlaybackParams before each false return; start() turns it into the error text
     * sent to listeners.
     */
    private var nErrorCode = 0
    /**
     * frames and isShot: the decoded frame count and whether onRendered has already fired; start()
     * resets both so that each start delivers one onRendered.
     */
    private var frames = 0
    private var isShot = false
    /**
     * Makes onPlayReady fire only on the first successful start of this instance.
     */
    private var playCount = 0
    /**
     * scheduler drives the getValueCountDown poll and schedulerMn drives the getMnStatus reconnect
     * poll; both are stopped by shutdown plus null, and recreated when next needed.
     */
    private var scheduler: ScheduledExecutorService? = null
    private var schedulerMn: ScheduledExecutorService? = null

    /**
     * Turns SDK print logging off (errors are ignored), makes the view fill its parent, installs
     * the surface and attach-state listeners, and creates both schedulers.
     */
    init {
        try {
            IPlaySDK.PLAYSetPrintLogSwitch(0)
        } catch (e: Exception) {
        }
        getRenderView().layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        getRenderView().surfaceTextureListener = RenderSurfaceListener()
        if (mOnViewStateChangedListener == null) {
            mOnViewStateChangedListener = OnViewStateChangedListener(this)
        }
        renderView.addOnAttachStateChangeListener(mOnViewStateChangedListener)
        scheduler = Executors.newScheduledThreadPool(1)
        schedulerMn = Executors.newScheduledThreadPool(1)
    }

    /**
     * 开启播放器
     */
    private fun checkPlaybackParams(): Boolean {
        // Runs on Dispatchers.IO from start(). It starts the frame and tunnel poll first, so that
        // poll runs even if opening fails. It returns true only when the decode stream is open and
        // the data callback is registered, and each false path records nErrorCode.
        getValueCountDown()
        when {
            // No login handle: hand back the port start() took, and set the code that start()
            // reports with the device-offline text.
            mLoginHandle == 0L -> {
                Logger.d("登录句柄没获取到")
                IPlaySDK.PLAYReleasePort(mPlayPort)
                mPlayPort = 0
                nErrorCode = -2147483541
                return false
            }

            else -> try {
                // The decode stream is opened before the pull starts, so incoming data always has
                // an open stream to go into.
                if (!openStream()) {
                    nErrorCode = 12295
                    Logger.d("打开流失败")
                    IPlaySDK.PLAYReleasePort(mPlayPort)
                    mPlayPort = 0
                    return false
                }
                // Example: setStream(true) gives 2 and setStream(false) gives 3; the same value
                // goes to RealPlayEx and to the buffer policy.
                val emStreamType = if (mSteamType) 2 else 3
                Logger.d("开始调用RealPlayEx    $mSubChannel")
                mPlayHandle = INetSDK.RealPlayEx(mLoginHandle, mSubChannel, emStreamType)
                Logger.d("调用RealPlayEx结束")
                // The buffer policy and MakeKeyFrame calls are sent before mPlayHandle is checked,
                // so they also run when RealPlayEx returned 0.
                val policy = NET_IN_BUFFER_POLICY()
                policy.emRealPlayType = emStreamType
                policy.nPolicy = 1
                INetSDK.SetRealplayBufferPolicy(mLoginHandle, policy, 20000)
                INetSDK.MakeKeyFrame(mLoginHandle, mSubChannel, 0)
                // Pull failed: undo openStream with stop and close, then release the port, in that
                // order.
                if (mPlayHandle == 0L) {
                    nErrorCode = 12295
                    Logger.d("调用INetSDK.RealPlayEx方法失败  mPlayHandle = 0   loginHandle  $mLoginHandle")
                    IPlaySDK.PLAYStop(mPlayPort)
                    IPlaySDK.PLAYCloseStream(mPlayPort)
                    IPlaySDK.PLAYReleasePort(mPlayPort)
                    mPlayPort = 0
                    return false
                }
                // Applies the stored mute choice to the newly opened port.
                mute(!audioEnable)
                // Only data type 0 is fed to the decoder, and other types are dropped. A null
                // buffer throws inside the try and is discarded.
                if (mRealDataCallBackEx == null) {
                    mRealDataCallBackEx =
                        CB_fRealDataCallBackEx { lRealHandle, dwDataType, pBuffer, dwBufSize, dwUser->
                            when (dwDataType) {
                                0 -> try {
                                    result = IPlaySDK.PLAYInputData(mPlayPort, pBuffer, pBuffer!!.size)
                                } catch (e: Exception) {
                                }
                                else -> {}
                            }
                        }
                }
                // The Boolean from SetRealDataCallBackEx becomes the result of the whole method.
                val z2 = INetSDK.SetRealDataCallBackEx(mPlayHandle, mRealDataCallBackEx, 1)
                return z2
            } catch (e: Exception) {
                // Any exception maps to -33, which start() shows as the play-exception text.
                nErrorCode = -33
                Logger.d("播放出现异常    ${Log.getStackTraceString(e)}")
                return false

            }
        }
    }

/**
 * Reconnect poll: every 500 ms it scans the shared tunnel list for the MNP2P tunnel named like the
 * current PlgDevice. When that tunnel shows isConnected 1, it clears the login handle, calls
 * start(10) and shuts itself down.
 */
private fun getMnStatus(){
    // getValueCountDown and release null this field after shutdown, so a fresh scheduler is made
    // here when needed.
    if (schedulerMn == null) {
        schedulerMn = Executors.newScheduledThreadPool(1)
    }
    val task1 = Runnable {
        for (mCurrentTunnelBean in ZnAppConstants.tunnelBeanList) {
            if (mCurrentTunnelBean != null && !TextUtils.isEmpty(mCurrentTunnelBean.deviceName) && mCurrentTunnelBean.tunnelId != null && mCurrentTunnelBean.isConnected != null) {
                if (dataSource?.device is PlgDevice) {
                    val device = dataSource?.device as PlgDevice
                    if ((device.vendor == "MNP2P") && mCurrentTunnelBean.deviceName == device.deviceName) {
                        if (mCurrentTunnelBean.isConnected != null && mCurrentTunnelBean.isConnected == 1) {
                            //可以播放
                            mLoginHandle = 0
                            // retryTime 10 is the value start() checks in order to run myStop() on
                            // the saved pull before opening again.
                            start(10)
                            schedulerMn?.shutdown()
                            schedulerMn = null
                            continue
                        }
                    }
                }
            }
        }
    }
    schedulerMn?.scheduleAtFixedRate(task1, 0, 500, TimeUnit.MILLISECONDS)
}

    /**
     * Frame and tunnel poll, started by each checkPlaybackParams call. It first stops any
     * reconnect poll, so only one of the two polls runs at a time. Then every 500 ms it checks for
     * an MNP2P tunnel drop and for the first decoded frame.
     */
    fun getValueCountDown() {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1)
        }
        if (schedulerMn != null) {
            schedulerMn?.shutdown()
            schedulerMn = null
        }
        val task = Runnable {
            for (mCurrentTunnelBean in ZnAppConstants.tunnelBeanList) {
                if (mCurrentTunnelBean != null && !TextUtils.isEmpty(mCurrentTunnelBean.deviceName) && mCurrentTunnelBean.tunnelId != null && mCurrentTunnelBean.isConnected != null) {
                    if (dataSource?.device is PlgDevice) {
                        val device = dataSource?.device as PlgDevice
                        if ((device.vendor == "MNP2P") && mCurrentTunnelBean.deviceName == device.deviceName) {
                            // On a drop (isConnected 0): start the reconnect poll, save the port
                            // and handle, stop this poll, then stop the stream.
                            if (mCurrentTunnelBean.isConnected != null && mCurrentTunnelBean.isConnected == 0) {
                                //不能播放
                                getMnStatus()
                                ZnAppConstants.isRunning = false
                                // The snapshot has to be taken before stop(), which sets mPlayPort
                                // and mPlayHandle to 0.
                                tempPlayPort = mPlayPort
                                tempPlayHandle = mPlayHandle
                                scheduler?.shutdown()
                                scheduler = null
                                stop()
                                continue
                            }
                        }
                    }
                }
            }

            IPlaySDK.PLAYGetBufferValue(mPlayPort, 1)
//获取刚才解码多少帧
            if (!isShot && frames <= 0) {
                frames = IPlaySDK.PLAYGetPlayedFrames(mPlayPort)
            }
            if (frames > 0 && !isShot) {
                Logger.d("DDMSLivePlayer 当前frames ===================================================  $frames")
                isShot = true
                getMOnPlayerRenderedListener()?.onRendered()
            }
        }
        scheduler?.scheduleAtFixedRate(task, 0, 500, TimeUnit.MILLISECONDS)
    }

    /**
     * Called on the IO thread from start() when retryTime is 10. It ends the pull saved in
     * tempPlayHandle and clears the saved pair, and it returns at once when nothing was saved.
     */
    internal fun myStop() {
        ZnAppConstants.isRunning = false
        isStop = true
        scheduler?.shutdown()
        scheduler = null
        if (tempPlayHandle == 0L) {
            return
        }
        if (mRecording) {
            stopRecord()
            mRecording = false
        }
        try {
            // stop() already stopped, closed and released tempPlayPort; that number may be the
            // port start() has just taken, so only the pull is ended.
            //停止取流
            INetSDK.StopRealPlayEx(tempPlayHandle)
            Logger.d("stop调用完成")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With the saved pair cleared, a second myStop() returns early.
        tempPlayPort = 0
        tempPlayHandle = 0
        mOnPlayerEventListeners?.forEach { it.onCompletion() }
    }


    /**
     * Opens the port in stream mode with a 5 * 1024 * 1024 = 5,242,880 byte buffer and plays onto
     * mSurface. If playing fails the stream is closed again, so the port is left as it was;
     * nonzero SDK results count as success.
     */
    private fun openStream(): Boolean {
        var isSuccess = false
        try {
            if (IPlaySDK.PLAYOpenStream(mPlayPort, null, 0, 5 * 1024 * 1024) != 0) {
                if (IPlaySDK.PLAYPlay(mPlayPort, mSurface) != 0) {
                    isSuccess = true
                } else {
                    IPlaySDK.PLAYCloseStream(mPlayPort)
                }
            }
        } catch (e: Exception) {
            isSuccess = false
        }
        return isSuccess
    }

    /**
     * Starts sound on the port. While muted, it keeps the current volume if nonzero and then sets
     * the volume to 0, so the sound path runs but stays silent.
     */
    override fun audioFocus() {
        try {
            if (IPlaySDK.PLAYPlaySound(mPlayPort) != 0) {
                if (!audioEnable) {
                    val volume = IPlaySDK.PLAYGetVolume(mPlayPort)
                    if (volume > 0) {
                        mutedVolume = volume
                    }
                    IPlaySDK.PLAYSetVolume(mPlayPort, 0)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns 0 when not playing or when the SDK call throws; otherwise returns the SDK flux
     * figure for this login and pull.
     */
    override fun getBitRate(): Int {
        if (!isPlaying()) {
            return 0
        }
        return try {
            INetSDK.GetStatiscFlux(mLoginHandle, mPlayHandle)
        } catch (e: Exception) {
            0
        }
    }

    /**
     * A live stream reports a fixed position, duration, speed of 1 and no buffering state.
     */
    override fun getCurrentPosition(): Int {
        return 0
    }

    override fun getDuration(): Long {
        return 0
    }

    override fun getSpeed(): Float {
        return 1f
    }

    override fun isBuffering(): Boolean {
        return false
    }

    override fun isMute(): Boolean {
        return !audioEnable
    }

    /**
     * Both states come from the same handle, so isPaused() is always the opposite of isPlaying().
     */
    override fun isPaused(): Boolean {
        return mPlayHandle == 0L
    }

    override fun isPlaying(): Boolean {
        return mPlayHandle != 0L
    }

    override fun isRecording(): Boolean {
        return mRecording
    }

    /**
     * The wanted state is stored first, so checkPlaybackParams applies it later even when the SDK
     * call throws. If the volume already matches (0 when muting, above 0 when unmuting), it
     * returns true with no change. Otherwise muting calls PLAYStopSound, and unmuting restores
     * mutedVolume when known and starts sound. Example: mute(false) with volume 0 and mutedVolume
     * 60 sets the volume to 60 and then plays sound.
     */
    override fun mute(mute: Boolean): Boolean {
        audioEnable = !mute

        var z = false
        try {
            val oldVolume = IPlaySDK.PLAYGetVolume(mPlayPort)
            if (mute && oldVolume == 0 || !mute && oldVolume > 0) {
                z = true
            } else {
                z = if (mute) {
                    IPlaySDK.PLAYStopSound() != 0
                } else {
                    if (mutedVolume > 0) {
                        IPlaySDK.PLAYSetVolume(mPlayPort, mutedVolume)
                    }
                    IPlaySDK.PLAYPlaySound(mPlayPort) != 0
                }
            }
        } catch (e: Exception) {
        }
        return z
    }

    /**
     * pause() is a full stop, and resume() calls start(1), which takes a new port and starts a new
     * pull.
     */
    override fun pause() {
        stop()
    }

    /**
     * Stops the reconnect poll and drops the listeners, stops the stream, then frees the surface
     * objects, unhooks the view and cancels the job. After job.cancel(), start() launches into a
     * cancelled scope, so its body no longer runs.
     */
    override fun release() {
        ZnAppConstants.isRunning = false
        isStop = true
        if (schedulerMn != null) {
            schedulerMn?.shutdown()
            schedulerMn = null
        }
        // The listener lists are emptied before stop(), so the onCompletion from stop() reaches no
        // one.
        mOnScreenshotListeners?.clear()
        mOnPlayerEventListeners?.clear()
        mOnPlayerRenderedListener = null
        mOnRecordStateListeners?.clear()
        // 停止取流
        stop()
        mPlayHandle = 0
        // 回收播放通道
        mPlayPort = 0
        //释放
        mRealDataCallBackEx = null

        // The Surface is released before the SurfaceTexture it wraps.
        mSurface?.release()
        mSurface = null
        mSurfaceTexture?.release()
        mSurfaceTexture = null

        //监听
        getRenderView().surfaceTextureListener = null
        //移除View
        val parent = getRenderView().parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(getRenderView())
        }
        if (mOnViewStateChangedListener != null) {
            renderView.removeOnAttachStateChangeListener(mOnViewStateChangedListener)
            mOnViewStateChangedListener = null
        }
        job.cancel()
    }

    /**
     * Clears the source, login handle and channel so that the next setSource starts from nothing;
     * it does not stop a running stream.
     */
    override fun reset() {
        dataSource = null
        isStop = true
        ZnAppConstants.isRunning = false
        mSubChannel = 0
        mLoginHandle = 0
    }

    override fun seekTo(position: Long, isList: Boolean) {

    }

    /**
     * Engine 2 is used for hardware decoding and 1 for software, and it applies only to the port
     * held when this is called.
     */
    override fun setHardware(hardware: Boolean) {
        val type = if (hardware) {
            2
        } else {
            1
        }
        try {
            IPlaySDK.PLAYSetEngine(mPlayPort, type, 0)
        } catch (e: Exception) {
        }
    }

    /**
     * For a NetDevice, loginHandle (asserted non-null) and currentChan are used directly. For a
     * PlgDevice, the handle is looked up in idForLoginHeaders by deviceName; an empty list sets 0,
     * and no match keeps the previous value. Any other device type changes nothing.
     */
    override fun setSource(data: Video.Data) {
        if (data.device is NetDevice) {
            dataSource = data
            mLoginHandle = (data.device as NetDevice).loginHandle!!
            mSubChannel = (data.device as NetDevice).currentChan
        } else {
            if (data.device is PlgDevice) {
                dataSource = data
                if (ZnAppConstants.idForLoginHeaders == null || (ZnAppConstants.idForLoginHeaders?.size ?: 0) == 0) {
                    mLoginHandle = 0
                } else {
                    for (idForLoginHeader in ZnAppConstants.idForLoginHeaders) {
                        if (idForLoginHeader != null && !TextUtils.isEmpty(idForLoginHeader.id) && idForLoginHeader.id.equals((data.device as PlgDevice).deviceName)) {
                            mLoginHandle = idForLoginHeader.loginHandle ?: 0L
                            (data.device as PlgDevice).loginHandle = mLoginHandle
                        }
                    }
                }
                // Sub-device channels are 1-based here: isSubDevice 1 with channel 3 gives
                // mSubChannel 2, a null channel gives 0, and a non-sub device always uses 0.
                mSubChannel = if ((data.device as PlgDevice).isSubDevice != null && (data.device as PlgDevice).isSubDevice == 1) ((data.device as PlgDevice).channel?.minus(1) ?: 0) else 0
            }
        }
    }

    override fun setSpeed(speed: Float) {

    }

    override fun setStream(stream: Boolean) {
        mSteamType = stream
    }

    /**
     * Grabs the decoded picture at the view's current size through IplayUtils; it returns null if
     * that throws.
     */
    override fun snapShot(): Bitmap? {
        var bit: Bitmap? = null
        try {
            bit = IplayUtils.GetPicBitmap(context, mPlayPort, renderView.width, renderView.height)
        } catch (e: Exception) {
        }
        return bit
    }

    /**
     * Each screenshot listener is told the outcome, and an SDK exception counts as a failure.
     */
    override fun snapShotToFile(path: String): Boolean {
        val result: Int = try {
            IPlaySDK.PLAYCatchPicEx(mPlayPort, path, 1)
        } catch (e: Exception) {
            0
        }
        getMOnScreenshotListeners()?.forEach { view ->
            if (result != 0) {
                view.onScreenshotResult(path)
            } else {
                view.onScreenshotFailed()
            }
        }
        return result != 0
    }

    /**
     * Resets the per-start flags, takes a free port, then finishes on the main coroutine. Only
     * retryTime 10 changes the flow (myStop first); 1 and other values behave alike.
     */
    override fun start(retryTime: Int) {
        isStop = false
        isShot = false
        frames = 0
        Logger.d("WelmeTix-dev  开始打开视频   loginHandle： $mLoginHandle")
        // UnsatisfiedLinkError is caught and treated like having no free port; with port 0 the
        // method returns without notifying anyone.
        mPlayPort = try {
            IPlaySDK.PLAYGetFreePort()
        } catch (e: UnsatisfiedLinkError) {
            0
        }
        if (mPlayPort == 0) {
            //TODO 失败回调上层
            return
        }
        coroutineScope.launch {
            if (renderView.isAvailable) {
                // A new Surface is made only when none exists or the view now holds a different
                // SurfaceTexture. When the view is not yet available, RenderSurfaceListener sets
                // the display region later.
                if (mSurface == null || mSurfaceTexture !== renderView.surfaceTexture) {
                    mSurfaceTexture = renderView.surfaceTexture
                    mSurface = Surface(mSurfaceTexture)
                }
                IPlaySDK.PLAYSetDisplayRegion(mPlayPort, 0, null, mSurface, 1)
            }
            if (dataSource?.device is PlgDevice) {
                val device = dataSource?.device as PlgDevice
                // 等待登录句柄，每500毫秒查询一次，最多60次
                var id = 1
                // Up to 60 checks 500 ms apart, about 30 seconds, ending as soon as a handle is
                // found. If it is still 0 afterwards, checkPlaybackParams fails with the offline
                // code.
                while (mLoginHandle == 0L && id < 61) {
                    delay(500)
                    Logger.d("打印登录id:   $mLoginHandle")
                    for (idForLoginHeader in ZnAppConstants.idForLoginHeaders) {
                        if (idForLoginHeader != null && !TextUtils.isEmpty(idForLoginHeader.id)) {
                            if (idForLoginHeader.id == device.deviceName) {
                                // Accepts a null entry (stored as 0) or any nonzero handle,
                                // including -3, which is checked next.
                                if (idForLoginHeader.loginHandle == null || idForLoginHeader.loginHandle != 0L) {
                                    device.loginHandle = idForLoginHeader.loginHandle ?: 0L
                                    mLoginHandle = idForLoginHeader.loginHandle ?: 0L
                                }
                            }
                        }
                    }
                    id++
                }
            }
            // On -3 the port is released and listeners get the wrong-credentials text.
            if (mLoginHandle == -3L) {
                Logger.d("直播  登录失败  密码错误")
                IPlaySDK.PLAYReleasePort(mPlayPort)
                mPlayPort = 0
                ZnAppConstants.isRunning = false
                getOnPlayListener()?.onFinish()
                mOnPlayerEventListeners?.forEach { view ->
                    view.onError(getRenderView().context.resources.getString(R.string.username_or_password_incorrect))
                }
                return@launch
            }
            if (dataSource != null && !(dataSource?.device)!!.isOnline) {
                Logger.d("通道不在线 DDMSLivePlayer  loginHandle： $mLoginHandle")
                IPlaySDK.PLAYReleasePort(mPlayPort)
                mPlayPort = 0
                ZnAppConstants.isRunning = false
                getOnPlayListener()?.onFinish()
                mOnPlayerEventListeners?.forEach { view ->
                    view.onError(getRenderView().context.resources.getString(R.string.device_offline))
                }
                return@launch
            }
            // Both calls run on the IO dispatcher, and myStop ends the old pull before
            // checkPlaybackParams starts the new one.
            val connectResults = withContext(Dispatchers.IO) {
                if (retryTime == 10) {
                    myStop()
                }
                checkPlaybackParams() // 开始播放
            }
            if (!connectResults) {
                Logger.d("打开视频方法调用失败   loginHandle： $mLoginHandle")
                val status_errstr = StringBuilder()
                // In both branches the mapping is -33 to play exception, 12295 to pull failed,
                // -2147483541 to device offline, and anything else to setup failed.
                if (!ZnAppConstants.Showtrt) {
                    when (nErrorCode) {
                        -33 -> {
                            status_errstr.append(getRenderView().context.resources.getString(R.string.play_exception))
                        }
                        12295 -> {
                            status_errstr.append(getRenderView().context.resources.getString(R.string.pull_failed))
                        }
                        -2147483541 -> {
                            status_errstr.append(getRenderView().context.resources.getString(R.string.device_offline))
                        }
                        else -> {
                            status_errstr.append(getRenderView().context.resources.getString(R.string.play_set_failed))
                        }
                    }
                } else {
                    when (nErrorCode) {
                        -33 -> {
                            status_errstr.append(getRenderView().context.resources.getString(R.string.play_exception))
                        }
                        12295 -> {
                            status_errstr.append(getRenderView().context.resources.getString(R.string.pull_failed))
                        }
                        -2147483541 -> {
                            status_errstr.append(getRenderView().context.resources.getString(R.string.device_offline))
                        }
                        else -> {
                            status_errstr.append(getRenderView().context.resources.getString(R.string.play_set_failed))
                        }
                    }
                }
                mOnPlayerEventListeners?.forEach { view ->
                    view.onError(status_errstr.toString())
                }
            } else {
                Logger.d("打开视频方法调用成功   loginHandle：$mLoginHandle")
                // onPlayReady fires once per instance, while onReady reaches every event listener
                // on each successful start.
                if (playCount <= 0) {
                    playCount = 1
                    getOnPlayerReadyListener()?.onPlayReady()
                }
                mOnPlayerEventListeners?.forEach { view ->
                    view.onReady()
                }
            }
            // Both success and failure end here, clearing the shared running flag and calling
            // onFinish.
            ZnAppConstants.isRunning = false
            getOnPlayListener()?.onFinish()
        }
    }

    override fun startRecord(path: String): Boolean {
        // Example: "a/clip.mp4" is recorded as "a/clip.dav", while listeners receive the original
        // path on success.
        mRecordFilePath = path.replace(".mp4", ".dav")
        val isSaved = mPlayHandle != 0L && try {
            INetSDK.SaveRealData(mPlayHandle, mRecordFilePath)
        } catch (e: Exception) {
            false
        }
        if (isSaved) {
            mRecording = true
        }
        getMOnRecordStateListeners()?.forEach { view ->
            if (isSaved) {
                view.onStartRecord(path)
            } else {
                view.onRecordFailed()
            }
        }
        return isSaved
    }

    /**
     * The poll is always stopped and the shared flag cleared; the rest runs only when a pull is
     * live. Teardown order is play stop, close stream, stop pull, then release port. A PlgDevice
     * login handle is cleared so the next start waits for a new one, while a NetDevice keeps its
     * handle.
     */
    override fun stop() {
        ZnAppConstants.isRunning = false
        isStop = true
        scheduler?.shutdown()
        scheduler = null
        if (mPlayHandle == 0L) {
            return
        }
        if (mRecording) {
            stopRecord()
            mRecording = false
        }
        try {
            //停止播放
            IPlaySDK.PLAYStop(mPlayPort)
            //关闭流
            IPlaySDK.PLAYCloseStream(mPlayPort)
            //停止取流
            INetSDK.StopRealPlayEx(mPlayHandle)
            //回收播放库播放通道号
            IPlaySDK.PLAYReleasePort(mPlayPort)
            Logger.d("stop调用完成   mPlayHandle " + mPlayHandle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mPlayPort = 0
        mPlayHandle = 0
        if (dataSource?.device is PlgDevice) {
            mLoginHandle = 0
        }
        mOnPlayerEventListeners?.forEach { it.onCompletion() }
    }

    override fun stopRecord(): Boolean {
        // On success the .dav file is queued with RecordConvertWorker, and listeners receive a
        // fresh snapshot with the path.
        val isStopped = mPlayHandle != 0L && try {
            INetSDK.StopSaveRealData(mPlayHandle)
        } catch (e: Exception) {
            false
        }
        if (isStopped) {
            mRecording = false
            if (mRecordFilePath != null) {
                RecordConvertWorker.enqueueNewTask(getRenderView().context, mRecordFilePath!!)
            }
        }
        getMOnRecordStateListeners()?.forEach { view ->
            if (isStopped && mRecordFilePath != null) {
                view.onEndRecord(snapShot(), mRecordFilePath!!)
            } else {
                view.onRecordFailed()
            }
        }
        return isStopped
    }

    override fun toggle() {
        super.toggle()
    }

    override fun getRenderView(): TextureView {
        return renderView
    }

    /**
     * The current stream type is saved to ZnAppConstants.originStream before switching.
     */
    override fun toggle(major: Boolean): Boolean {
        // Stops, stores the old type, then starts again with start(1). It returns true only when
        // the type actually changed and the source has an id. Example: mSteamType false and
        // toggle(true) gives originStream false, which differs from true, so the result depends on
        // dataSource.id.
        if (isPlaying()) {
            stop()
        }
        ZnAppConstants.originStream = mSteamType
        mSteamType = major
        start(1)
        return if (ZnAppConstants.originStream == major) {
            false
        } else {
            dataSource != null && dataSource!!.id != null
        }
    }

    override fun getSource(): Video.Data? {
        return dataSource
    }

    /**
     * Reports the NetDevice class name even when the source is a PlgDevice.
     */
    override fun getSourceType(): String {
        return NetDevice::class.java.simpleName
    }

    override fun addOnRecordStateListener(listener: OnRecordStateListener) {
        super.addOnRecordStateListener(listener)
    }

    override fun addOnScreenshotListener(listener: OnScreenshotListener) {
        super.addOnScreenshotListener(listener)
    }

    override fun addOnStateChangeListener(listener: OnPlayerEventListener) {
        super.addOnStateChangeListener(listener)
    }

    override fun clearOnRecordStateListeners() {
        super.clearOnRecordStateListeners()
    }

    override fun clearOnScreenshotListeners() {
        super.clearOnScreenshotListeners()
    }

    override fun clearOnStateChangeListeners() {
        super.clearOnStateChangeListeners()
    }

    override fun getMOnPlayerEventListeners(): MutableList<OnPlayerEventListener>? {
        return mOnPlayerEventListeners
    }

    override fun getMOnPlayerRenderedListener(): OnPlayerRenderedListener? {
        return mOnPlayerRenderedListener
    }

    override fun getMOnRecordStateListeners(): MutableList<OnRecordStateListener>? {
        return mOnRecordStateListeners
    }

    override fun getMOnScreenshotListeners(): MutableList<OnScreenshotListener>? {
        return mOnScreenshotListeners
    }

    override fun getOnPlayListener(): OnPlayListener? {
        return onPlayListener
    }

    override fun getOnPlayerReadyListener(): OnPlayerReadyListener? {
        return onPlayerReadyListener
    }

    override fun removeOnRecordStateListener(listener: OnRecordStateListener) {
        super.removeOnRecordStateListener(listener)
    }

    override fun removeOnScreenshotListener(listener: OnScreenshotListener) {
        super.removeOnScreenshotListener(listener)
    }

    override fun removeOnStateChangeListener(listener: OnPlayerEventListener) {
        super.removeOnStateChangeListener(listener)
    }

    override fun resume() {
        start(1)
    }

    override fun setMOnPlayerEventListeners(mOnPlayerEventListeners: MutableList<OnPlayerEventListener>?) {
        this.mOnPlayerEventListeners = mOnPlayerEventListeners
    }

    override fun setMOnPlayerRenderedListener(mOnPlayerRenderedListener: OnPlayerRenderedListener?) {
        this.mOnPlayerRenderedListener = mOnPlayerRenderedListener
    }

    override fun setMOnRecordStateListeners(mOnRecordStateListeners: MutableList<OnRecordStateListener>?) {
        this.mOnRecordStateListeners = mOnRecordStateListeners
    }

    override fun setMOnScreenshotListeners(mOnScreenshotListeners: MutableList<OnScreenshotListener>?) {
        this.mOnScreenshotListeners = mOnScreenshotListeners
    }

    override fun setOnPlayListener(onPlayListener: OnPlayListener?) {
        this.onPlayListener = onPlayListener
    }

    override fun setOnPlayListenerss(listener: OnPlayListener?) {
        super.setOnPlayListenerss(listener)
    }

    override fun setOnPlayerReadyListener(onPlayerReadyListener: OnPlayerReadyListener?) {
        this.onPlayerReadyListener = onPlayerReadyListener
    }

    override fun setOnPlayerReadyListenerss(listener: OnPlayerReadyListener?) {
        super.setOnPlayerReadyListenerss(listener)
    }

    override fun setOnPlayerRenderedListener(listener: OnPlayerRenderedListener?) {
        super.setOnPlayerRenderedListener(listener)
    }

    override fun setSource(data: Video.Data, record: RecordInfo) {
    }

    /**
     * On the first availability it keeps the texture and points the current port at it. On a later
     * availability it puts the kept SurfaceTexture back into the view, so the decoder keeps
     * drawing into the same one.
     */
    inner class RenderSurfaceListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            if (mSurfaceTexture != null) {
                renderView.setSurfaceTexture(mSurfaceTexture!!)
                return
            }
            mSurfaceTexture = surface
            mSurface = Surface(surface)
            try {
                // If no port is held yet, start() sets the region itself once it has one and the
                // view is available.
                IPlaySDK.PLAYSetDisplayRegion(mPlayPort, 0, null, mSurface, 1)
            } catch (e: Exception) {
            }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // Returning false tells TextureView not to release the texture, so it survives detach;
            // release() frees it.
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }

    }
}
