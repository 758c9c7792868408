/*
 * Plays recorded video from NetDevice or PlgDevice sources by pulling a time-ranged playback
 * stream through INetSDK and decoding it on an IPlaySDK port that draws into a TextureView
 * surface. setSource fixes the time window and record type. start() then takes a free port and
 * checks the source on the IO dispatcher. It either starts playback directly or first pages
 * through the device's record files and calls startPlay(). startPlay runs the check*PlaybackParams
 * chain (stop old stream, set device mode, open and play the decoder stream, start network
 * playback), whose data callback feeds the decoder and an optional raw recording file. A
 * single-thread scheduler polls decoder buffering every 500 ms to pause or resume the network
 * pull; stop(), seekTo() and release() tear this down, and several ZnAppConstants flags are shared
 * global state.
 */
package com.minelia.vss.player.recordplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import com.company.NetSDK.CB_fDataCallBack
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_PLAY_BACK_BY_TIME_INFO
import com.company.NetSDK.NET_OUT_PLAY_BACK_BY_TIME_INFO
import com.company.NetSDK.NET_RECORDFILE_INFO
import com.company.NetSDK.NET_TIME
import com.company.PlaySDK.IPlaySDK
import com.roamtech.mobile.lib.logger.Logger
import com.minelia.vss.action2.RecordConvertWorker
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.OnViewStateChangedListener
import com.minelia.vss.utils.IplayUtils
import com.minelia.vss.utils.RecordConvertUtil
import com.minelia.vss.utils.TimeUtil
import com.galnenex.vestaadvanced.R
import java.io.FileOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Record-playback view: mPlayPort (decoder port) and mPlayHandle (network playback handle) are the
 * two native resources. isPlaying() depends only on mPlayHandle being non-zero.
 */
class DDMSVodPlayer(context: Context) : IVideoView2,IRecordConditionsCallback,IRecordQueryCallback  {

    /**
     * Listener slots implemented as explicit getter/setter pairs for IVideoView2; onPlayListener
     * receives onFinish after each start attempt.
     */
    private var onPlayerReadyListener: IVideoView2.OnPlayerReadyListener? = null; override fun getOnPlayerReadyListener(): IVideoView2.OnPlayerReadyListener? = onPlayerReadyListener; override fun setOnPlayerReadyListener(value: IVideoView2.OnPlayerReadyListener?) { onPlayerReadyListener = value }
    private var onPlayListener: IVideoView2.OnPlayListener? = null; override fun getOnPlayListener(): IVideoView2.OnPlayListener? = onPlayListener; override fun setOnPlayListener(value: IVideoView2.OnPlayListener?) { onPlayListener = value }

    /**
     * coroutineScope runs on Main and is bound to this job, so release() cancels launches from
     * start() and startPlay(); ioScope is not bound to it, so record-file queries are not
     * cancelled by job.cancel().
     */
    private val job = SupervisorJob()
    private val coroutineScope = CoroutineScope(job + Dispatchers.Main)
    private val ioScope = CoroutineScope(Dispatchers.IO)

    private val TAG = DDMSVodPlayer::class.java.simpleName
    /**
     * The TextureView is created here and handed out through getRenderView(); its surface texture
     * becomes the decoder output.
     */
    private val renderView = TextureView(context); override fun getRenderView(): android.view.View = renderView

    //播放句柄
    private var mPlayHandle = 0L
    //播放端口
    private var mPlayPort: Int = 0
    //播放源
    var dataSource: Video.Data? = null
    //渲染表面
    private var mSurfaceTexture: SurfaceTexture? = null
    /**
     * Surface wrapping mSurfaceTexture; passed to PLAYPlay and PLAYSetDisplayRegion and released
     * in release().
     */
    private var mSurface: Surface? = null
    //录制状态
    private val mRecordStart = AtomicBoolean(false)
    /**
     * mRecordFilePath is the .dav path written by PlayBackDataCallBack while mRecordStart is true;
     * mDataCallBack is created once and reused across playbacks.
     */
    private var mRecordFilePath: String? = null
    private var mRecordStream: FileOutputStream? = null
    private var mDataCallBack: PlayBackDataCallBack? = null

    /**
     * When recordInfo is set by setSource(data, record), start() skips the record query and
     * onConditionsChanged() ignores changes; startTime/endTime bound the playback and query
     * window.
     */
    private var recordInfo: RecordInfo? = null
    private var startTime : NET_TIME? = null
    private var endTime : NET_TIME? = null

    /**
     * Holds the value from RecordConvertUtil.getNetDeviceType or RecordInfo.type; setDeviceMode
     * remaps it before sending to the device, and getRecordFile queries 4 as 0.
     */
    private var recordType = 0
    /**
     * Last speed applied by setSpeed; used to compute how many fast/slow steps the next change
     * needs.
     */
    private var currentSpeed = 1f

    private var mOnPlayerEventListeners: MutableList<IVideoView2.OnPlayerEventListener>? = null; override fun getMOnPlayerEventListeners(): MutableList<IVideoView2.OnPlayerEventListener>? = mOnPlayerEventListeners; override fun setMOnPlayerEventListeners(value: MutableList<IVideoView2.OnPlayerEventListener>?) { mOnPlayerEventListeners = value }
    private var mOnPlayerRenderedListener: IVideoView2.OnPlayerRenderedListener? = null; override fun getMOnPlayerRenderedListener(): IVideoView2.OnPlayerRenderedListener? = mOnPlayerRenderedListener; override fun setMOnPlayerRenderedListener(value: IVideoView2.OnPlayerRenderedListener?) { mOnPlayerRenderedListener = value }
    private var mOnRecordStateListeners: MutableList<IVideoView2.OnRecordStateListener>? = null; override fun getMOnRecordStateListeners(): MutableList<IVideoView2.OnRecordStateListener>? = mOnRecordStateListeners; override fun setMOnRecordStateListeners(value: MutableList<IVideoView2.OnRecordStateListener>?) { mOnRecordStateListeners = value }
    private var mOnScreenshotListeners: MutableList<IVideoView2.OnScreenshotListener>? = null; override fun getMOnScreenshotListeners(): MutableList<IVideoView2.OnScreenshotListener>? = mOnScreenshotListeners; override fun setMOnScreenshotListeners(value: MutableList<IVideoView2.OnScreenshotListener>?) { mOnScreenshotListeners = value }
    private var audioEnable = false

    private var mPaused = false
    /**
     * mRecording mirrors whether startRecord succeeded; stop() uses it to finish a recording
     * before tearing down playback.
     */
    private var mRecording = false
    private var context: Context? = context
    /**
     * Last error code from setup; startPlay maps it to a user message, and stop/reset/stopPlayback
     * clear it.
     */
    private var nErrorCode = 0
    private var mOnViewStateChangedListener: OnViewStateChangedListener? = null
    /**
     * Single-thread executor running the buffer poller; pause() and stop() shut it down and null
     * it, and getValueCountDown() recreates it.
     */
    private var scheduler: ScheduledExecutorService? = null
    /**
     * Set by the buffer poller when it has paused the network pull, so it only issues
     * PausePlayBack on state changes.
     */
    var isPause = false

    internal var mOnRecordQueryCallback: IRecordQueryFinishedCallback? = null
    /**
     * False while a seek is in progress so start() plays from the seek time instead of re-querying
     * records; stop() sets it back to true.
     */
    var canQuery = false


    /**
     * Native log switch is turned off; UnsatisfiedLinkError is swallowed so the view can still be
     * constructed without the native library.
     */
    init {
        try {
            IPlaySDK.PLAYSetPrintLogSwitch(0)
        } catch (err: UnsatisfiedLinkError) {

        }
        renderView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The listener captures the texture the first time it becomes available and rebinds it on
        // later attachments.
        renderView.surfaceTextureListener = PlayBackSurfaceListener()

        if (mOnViewStateChangedListener == null) {
            mOnViewStateChangedListener = OnViewStateChangedListener(this)
        }
        // The attach-state listener is removed again in release(); the null check keeps only one
        // instance.
        renderView.addOnAttachStateChangeListener(mOnViewStateChangedListener)
        canQuery = true
        scheduler = Executors.newScheduledThreadPool(1)
    }

    inner class PlayBackSurfaceListener: TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // On re-attachment the retained texture is given back to the view so the decoder keeps
            // drawing to the same Surface; this works because onSurfaceTextureDestroyed returns
            // false, which leaves the texture unreleased.
            if (mSurfaceTexture != null) {
                renderView.setSurfaceTexture(mSurfaceTexture!!)
            } else {
                mSurfaceTexture = surface
                mSurface = Surface(surface)
                try {
                    // Binds the new Surface to whatever port is current; before start() mPlayPort
                    // is 0, and failures are ignored.
                    IPlaySDK.PLAYSetDisplayRegion(mPlayPort, 0, null, mSurface, 1)
                } catch (err: Exception) {

                }
            }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

        }

        /**
         * Returning false tells TextureView not to release the texture, so it survives detach and
         * is freed only in release().
         */
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }
    }

    /**
     * Runs on the IO dispatcher from startPlay. Each step must succeed before the next: close any
     * previous playback, apply mute state, set device stream/record mode, open the decoder stream,
     * start decoding, then start network playback. Returns false on any failure, with nErrorCode
     * set where the SDK reports one.
     */
    internal fun checkPlaybackParams(data: Video.Data?) : Boolean {
        if (data == null || data.device !is NetDevice) {
            return false
        }
        // A login handle of 0 is treated as not logged in; startPlay turns this code into the
        // device_offline message.
        if ((data.device as NetDevice).loginHandle == 0L) {
            // 设备未登录
            nErrorCode = -2147483541
            return false
        }

        try {
            // Closes any earlier network stream and decoder stream on this port before reopening,
            // so a restart does not leak a handle.
            stopPlayback()
            mute(!audioEnable)


            //设置设备码流类型和录像类型
            if (!setDeviceMode((data.device as NetDevice).loginHandle,0, recordType)) {
                return false
            }

            //打开流
            if (IPlaySDK.PLAYOpenStream(mPlayPort, null, 0, 5 * 1024 * 1024) == 0) {
                return false
            }
            IPlaySDK.PLAYSetStreamOpenMode(mPlayPort, 1)
            //播放
            if (IPlaySDK.PLAYPlay(mPlayPort, mSurface) == 0) {
                // The stream opened above is closed again when play fails, so the port is left
                // without an open stream.
                IPlaySDK.PLAYCloseStream(mPlayPort)
                nErrorCode = IPlaySDK.PLAYGetLastError(mPlayPort)
                return false
            }
            IPlaySDK.PLAYSetCacheMode(mPlayPort, 1)

            // Network playback starts last so the data callback only fires once the decoder is
            // ready to accept input.
            return startPlayback((data.device as NetDevice).loginHandle, (data.device as NetDevice).currentChan)
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * PlgDevice variant of checkPlaybackParams; it differs only in how the channel passed to
     * startPlayback is chosen.
     */
    internal fun checkPlgPlaybackParams(data: Video.Data?) : Boolean {
        if (data == null || data.device !is PlgDevice) {
            return false
        }
        if ((data.device as PlgDevice).loginHandle == 0L) {
            // 设备未登录
            nErrorCode = -2147483541
            return false
        }

        try {
            stopPlayback()
            mute(!audioEnable)
            if (!setDeviceMode((data.device as PlgDevice).loginHandle,0, recordType)) {
                return false
            }

            //打开流
            if (IPlaySDK.PLAYOpenStream(mPlayPort, null, 0, 5 * 1024 * 1024) == 0) {
                return false
            }
            IPlaySDK.PLAYSetStreamOpenMode(mPlayPort, 1)
            //播放
            if (IPlaySDK.PLAYPlay(mPlayPort, mSurface) == 0) {
                IPlaySDK.PLAYCloseStream(mPlayPort)
                nErrorCode = IPlaySDK.PLAYGetLastError(mPlayPort)
                return false
            }
            IPlaySDK.PLAYSetCacheMode(mPlayPort, 1)
            val isSubDevice: Int? = (data.device as PlgDevice).isSubDevice
            val index: Int? = (data.device as PlgDevice).channel
            // Sub-devices use their 1-based channel minus one: isSubDevice 1 with channel 3 gives
            // channel 2; any other combination, including null fields, uses channel 0.
            val channel = if (isSubDevice != null && isSubDevice == 1 && index != null) {
                index - 1
            } else {
                0
            }
            "通道号：  $channel"
            return startPlayback((data.device as PlgDevice).loginHandle, channel)
        } catch (e: Exception) {
            return false
        }
    }


    /**
     * Stops playback if a handle is open (which also fires onCompletion) and then reports the
     * message to every event listener.
     */
    internal fun onError(tip: String) {
        if (isPlaying)
            stop()

        mOnPlayerEventListeners?.forEach {
            it.onError(tip)
        }
    }

    /**
     * Queries only when the source has no cached records; the shared list is cleared first so the
     * paged query starts from empty, beginning at startTime.
     */
    private fun queryPlgRecords(device: PlgDevice) {
        if (dataSource?.records.isNullOrEmpty()){
            val isSubDevice: Int? = device.isSubDevice
            val index: Int? = device.channel
            val channel = if (isSubDevice != null && isSubDevice == 1 && index != null) {
                index - 1
            } else {
                0
            }
            "queryPlgRecords通道号：  $channel"
            synchronized(mRecordList) { mRecordList.clear() }
            getRecordFile(device.loginHandle,channel, startTime)
        }
    }

    /**
     * NetDevice variant: uses the device's currentChan directly instead of deriving a channel.
     */
    private fun queryRecords(netDevice: NetDevice) {
        if (dataSource?.records.isNullOrEmpty()) {
            synchronized(mRecordList) { mRecordList.clear() }
            getRecordFile(netDevice.loginHandle,netDevice.currentChan, startTime)
        }
    }

    /**
     * Remaps the stored record type before sending it: 2→3, 3→2, 4→1, 0 and any other value
     * unchanged. For example recordType 4 is sent as 1. Both mode calls must succeed, and the
     * second is skipped if the first fails.
     */
    private fun setDeviceMode(loginHandle: Long,streamType: Int,recordType: Int) : Boolean {
        var recordTypes = recordType
        when (recordTypes) {
            0 -> recordTypes = 0
            2 -> recordTypes = 3
            3 ->  recordTypes = 2
            4 ->  recordTypes = 1
        }

        // 6: 码流类型, 8: 录像类型
        return INetSDK.SetDeviceMode(loginHandle, 6, streamType) &&
                INetSDK.SetDeviceMode(loginHandle, 8, recordTypes)
    }

    /**
     * Starts the buffer poller, then requests network playback for startTime..endTime with
     * mDataCallBack as the data sink. On failure it stops and closes the decoder stream and
     * records INetSDK's last error; on success it resets played time and two decoder buffers.
     */
    private fun startPlayback(handle: Long,channel: Int) : Boolean{
        if (mDataCallBack == null) {
            mDataCallBack = PlayBackDataCallBack()
        }
        getValueCountDown()
        val inParam = NET_IN_PLAY_BACK_BY_TIME_INFO(0)
        inParam.stStartTime = startTime
        inParam.stStopTime = endTime
        inParam.fDownLoadDataCallBack = mDataCallBack

        mPlayHandle = INetSDK.PlayBackByTimeEx2(handle, channel, inParam, NET_OUT_PLAY_BACK_BY_TIME_INFO())
        if (mPlayHandle == 0L) {
            IPlaySDK.PLAYStop(mPlayPort)
            IPlaySDK.PLAYCloseStream(mPlayPort)
            nErrorCode = INetSDK.GetLastError()
            return false
        }

        IPlaySDK.PLAYSetPlayedTimeEx(mPlayPort, 0)
        IPlaySDK.PLAYResetBuffer(mPlayPort, 1)
        IPlaySDK.PLAYResetBuffer(mPlayPort, 3)
        return true
    }

    /**
     * No-op when nothing is playing. SDK exceptions are swallowed, and the handle and error code
     * are cleared regardless, so isPlaying() turns false even if a native call failed.
     */
    private fun stopPlayback() {
        if (mPlayHandle == 0L) {
            return
        }
        try {
            INetSDK.StopPlayBack(mPlayHandle)
            IPlaySDK.PLAYStop(mPlayPort)
            IPlaySDK.PLAYCloseStream(mPlayPort)
            mRecordStream?.close()
        } catch (e: Exception) {

        }
        nErrorCode = 0
        mPlayHandle = 0L
    }

    /**
     * After starting sound on the port, volume is forced to 0 while audio is disabled, so the port
     * stays silent unless unmuted.
     */
    override fun audioFocus() {
        try {
            if (IPlaySDK.PLAYPlaySound(mPlayPort) != 0 && !audioEnable) {
                IPlaySDK.PLAYSetVolume(mPlayPort, 0)
            }
        } catch (e: Exception){ }
    }

    /**
     * Flux statistics are only read for NetDevice sources; PlgDevice sources, no playback, or an
     * SDK exception all yield 0.
     */
    override fun getBitRate(): Int {
        if (!isPlaying) {
            return 0
        }
        return try {
            var rate = 0
            (dataSource?.device as? NetDevice)?.run {
                rate = INetSDK.GetStatiscFlux(loginHandle, mPlayHandle)
            }
            rate
        }catch (e: Exception) {
            0
        }
    }

    /**
     * Converts the decoder's OSD time to seconds since midnight: 01:02:03 gives 3600 + 120 + 3 =
     * 3723. Returns 0 when the OSD time is not after startTime or when any step throws.
     */
    override fun getCurrentPosition(): Int {
        var currentPostion = 0
        var osDtime : NET_TIME? = null
        try {
            osDtime = IplayUtils.getOSDtime(mPlayPort)
            var asd = osDtime.toString()
            var timeasd : Long = TimeUtil.parse(asd)
            var startTime = TimeUtil.parse(startTime.toString())
            "1getCurrentPosition   " + osDtime + "    timeasd   " + timeasd + "  startTime  " + startTime
            var hour = osDtime.dwHour.toLong() * 60 * 60
            var minute = osDtime.dwMinute.toLong() * 60
            var second = osDtime.dwSecond
            currentPostion = (hour + minute + second).toInt()
            "2getCurrentPosition   " + currentPostion
            if (timeasd > startTime) {
                currentPostion
            } else {
                currentPostion = 0
            }
        }catch (e:Exception){

        }
        return currentPostion
    }
    /**
     * Every 500 ms, starting immediately, reads decoder buffer value type 1. Above 5 MiB it pauses
     * the network pull and sets isPause; once it drops back to or below 5 MiB it resumes and
     * clears isPause. This keeps the download from outrunning decoding.
     */
    fun getValueCountDown() {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1)
        }
        // 缓冲过多时暂停拉流，缓冲回落后恢复
        val runnable = Runnable {
            val bufferValue = IPlaySDK.PLAYGetBufferValue(mPlayPort, 1)

            if ((bufferValue <= 5*1024 * 1024)&&isPause) {
                isPause = false
                INetSDK.PausePlayBack(
                    mPlayHandle,
                    false
                )
            }
            if (   (bufferValue >= 5*1024 * 1024)&&!isPause) {
                isPause = true
                INetSDK.PausePlayBack(
                    mPlayHandle,
                    true
                )
            }
        }
        scheduler?.scheduleAtFixedRate(runnable, 0, 500, TimeUnit.MILLISECONDS)
    }
    /**
     * Duration is not known for time-ranged playback; always 0.
     */
    override fun getDuration(): Long {
        return 0L
    }

    override fun getSource(): Video.Data? = dataSource

    /**
     * Reports the NetDevice class name even when the source is a PlgDevice.
     */
    override fun getSourceType(): String {
        return NetDevice::class.java.simpleName
    }

    override fun getSpeed() = currentSpeed

    override fun isBuffering() = false

    override fun isMute() = !audioEnable

    override fun isPaused() = mPaused

    override fun isPlaying() = mPlayHandle != 0L

    override fun isRecording() = mRecording

    /**
     * audioEnable is updated before the SDK call, so the stored state changes even if the call
     * throws. Returns true when the port is already in the requested state or the start/stop sound
     * call succeeds.
     */
    override fun mute(mute: Boolean): Boolean {
        audioEnable = !mute
        return try {
            val volume = IPlaySDK.PLAYGetVolume(mPlayPort)
            val result = if (mute) {
                (mute && volume == 0) || (IPlaySDK.PLAYStopSound() != 0)
            } else {
                (!mute && volume > 0) || (IPlaySDK.PLAYPlaySound(mPlayPort) != 0)
            }
            result
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Called when the selected day or record filter changes; ignored while a specific recordInfo
     * is playing. Recomputes the day's start/end in the device zone, and if type or day changed,
     * stops, drops cached records and calls start(1) so a new record query runs.
     */
    override fun onConditionsChanged(time: String, recordValue: Int) {
        if (recordInfo != null) {
            return
        }
        var needRefresh = false
        var  type = RecordConvertUtil.getNetDeviceType(recordValue)
        if (recordType != type) {
            recordType = type
            needRefresh = true
        }
        val zone = dataSource?.device?.zone
        val timestamp = TimeUtil.getZoneStart(time, zone)
        // A null dataSource also forces a refresh; only startTime/endTime are updated then, since
        // the safe calls skip the source fields.
        if (dataSource == null || timestamp != dataSource?.beginTimeInS) {
            val endTimestamp = TimeUtil.getZoneEnd(time, dataSource?.device?.zone)
            dataSource?.beginTimeInS = timestamp
            dataSource ?.endTimeInS = endTimestamp
            startTime = RecordConvertUtil.getNetTime(timestamp)
            endTime = RecordConvertUtil.getNetTime(endTimestamp)
            needRefresh = true
        }

        if (needRefresh) {
            ZnAppConstants.isSeek = false
            stop()
            dataSource?.records = null
            start(1)
        }
    }

    /**
     * The poller is shut down first so it cannot resume the network pull. The decoder is paused
     * before the network stream; if the decoder pause fails, the network stream keeps running.
     */
    override fun pause() {
        ZnAppConstants.isRunning = false

        scheduler?.shutdown()
        scheduler = null
        mPaused = true
        if (mPlayHandle == 0L) {
            return
        }
        if ((IPlaySDK.PLAYPause(mPlayPort, 1) == 0) ) {
            return
        }

        INetSDK.PausePlayBack(
            mPlayHandle,
            true
        )
    }

    /**
     * Order matters: listeners are cleared before stop() so its onCompletion reaches no one; then
     * native playback, port and state are reset, coroutines cancelled, surfaces released and the
     * view detached from its parent.
     */
    override fun release() {
        ZnAppConstants.isRunning = false
        ZnAppConstants.isVodReady = false

        mOnScreenshotListeners?.clear()
        mOnPlayerEventListeners?.clear()
        mOnPlayerRenderedListener = null
        mOnRecordStateListeners?.clear()

        stop()
        reset()
        mDataCallBack = null
        mPaused = false
        job.cancel()

        mSurface?.release()
        mSurface = null
        mSurfaceTexture?.release()
        mSurfaceTexture = null
        renderView.surfaceTextureListener = null
        val parent = renderView.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(renderView)
        }
        mOnViewStateChangedListener?.let {
            renderView.removeOnAttachStateChangeListener(it)
            this.mOnViewStateChangedListener = null
        }
        // The query callback is removed through removeQueryResult, which clears the single slot.
        mOnRecordQueryCallback?.let {
            removeQueryResult(it)
            this.mOnRecordQueryCallback = null
        }
    }

    /**
     * No-op for this player.
     */
    override fun reStart(startTime: Int) {

    }

    /**
     * Clears only the source and session state; it does not release the port or handle, so callers
     * stop() first as release() does.
     */
    override fun reset() {
        ZnAppConstants.isRunning = false
        dataSource = null
        recordInfo = null
        startTime = null
        endTime = null
        recordType = 0
        nErrorCode = 0
        mRecordFilePath = null
        mRecordStart.set(false)
    }

    /**
     * Resumes by reopening playback from startTime through startPlay rather than unpausing the
     * SDK; isVodReady is false until startPlay finishes.
     */
    override fun resume() {
        ZnAppConstants.isVodReady = false
        startPlay()
        mPaused = false
    }

    /**
     * Seeks by restarting: pause, full stop (port released), new free port, new startTime, then
     * startPlay. With beginTimeInS = B, a relative position 90 gives B + 90; an event seek passes
     * 90000, which is divided by 1000 to give B + 90 as well. isList positions are used as
     * absolute times. Exceptions are swallowed.
     */
    override fun seekTo(position: Long, isList: Boolean) {
        canQuery = false
        try {

            IPlaySDK.PLAYPause(mPlayPort, 1)
            INetSDK.PausePlayBack(
                mPlayHandle,
                true
            )
            stop()
            mPlayPort = IPlaySDK.PLAYGetFreePort()
            var startTime = if (isList) {
                position
            }else{
                if (!ZnAppConstants.isEventSeek) {
                    position + dataSource?.beginTimeInS!!
                } else {
                    ZnAppConstants.isEventSeek = false
                    (position / 1000) + dataSource?.beginTimeInS!!
                }
            }
            this.startTime = RecordConvertUtil.getNetTime(startTime )
            // Needed again because the stop() above set canQuery back to true.
            canQuery = false
            ZnAppConstants.isSeek = true
            startPlay()
        } catch (e: Exception) { }
    }

    override fun setStream(stream: Boolean) {}
    /**
     * Hardware decoding maps to engine value 2 and software to 1 on the current port; errors are
     * ignored.
     */
    override fun setHardware(hardware: Boolean) {
        val hardwareValue = if (hardware) {
            2
        } else {
            1
        }
        try {
            IPlaySDK.PLAYSetEngine(mPlayPort, hardwareValue, 0)
        } catch (e: Exception) { }
    }

    /**
     * Source fields and time window change only when the source id differs, so re-setting the same
     * source keeps any seek-adjusted startTime.
     */
    override fun setSource(data: Video.Data) {
        if (data.device is NetDevice) {
            if (dataSource?.id != data.id) {
                dataSource = data
                startTime = RecordConvertUtil.getNetTime(data.beginTimeInS)
                endTime = RecordConvertUtil.getNetTime(data.endTimeInS)
                recordType = RecordConvertUtil.getNetDeviceType(data.recordType)
            }
        } else if (data.device is PlgDevice) {
            // For PlgDevice the login handle is looked up by deviceName in the shared login list;
            // the last matching entry wins. An absent or empty list forces 0, which later fails as
            // not logged in, and no match leaves the handle unchanged.
            var loginHeaders = ZnAppConstants.idForLoginHeaders
            if (!(loginHeaders == null || loginHeaders.size == 0)) {
                for (i in 0 until loginHeaders.size) {
                    if (loginHeaders[i] != null && !TextUtils.isEmpty(loginHeaders[i].id) && loginHeaders[i].id.equals((data.device as PlgDevice).deviceName)) {
                        (data.device as PlgDevice).loginHandle =
                            loginHeaders[i].loginHandle ?: 0L
                    }
                }
            } else {
                (data.device as PlgDevice).loginHandle = 0L
            }
            if (dataSource?.id != data.id) {
                dataSource = data
                startTime = RecordConvertUtil.getNetTime(data.beginTimeInS)
                endTime = RecordConvertUtil.getNetTime(data.endTimeInS)
                recordType = RecordConvertUtil.getNetDeviceType(data.recordType)
            }
        }
    }

    /**
     * Plays one chosen record: recordInfo makes start() skip the query and play the record's own
     * begin/end range and type.
     */
    override fun setSource(data: Video.Data, record: RecordInfo) {
        if (dataSource?.id != data.id) {
            dataSource = data
        }
        recordInfo = record
        startTime = RecordConvertUtil.getNetTime(record.beginTime)
        endTime = RecordConvertUtil.getNetTime(record.endTime)
        recordType = record.type
    }

    /**
     * Steps the speed by repeated fast or slow calls: count = max / min / 2, truncated. 1→2 gives
     * one PLAYFast, 0.5→2 gives 4 / 2 = 2 steps, and 1→0.5 gives one PLAYSlow. Other targets
     * restore normal play. The network speed changes only for decoder steps that succeeded, yet
     * currentSpeed is updated regardless.
     */
    override fun setSpeed(speed: Float) {
        if (mPlayHandle == 0L || speed == currentSpeed) {
            return
        }
        val count = (max(currentSpeed, speed) / min(currentSpeed, speed) / 2).toInt()
        try {
            if (speed == 2f) {
                for (i in 0 until count) {
                    if (IPlaySDK.PLAYFast(mPlayPort) != 0) {
                        INetSDK.FastPlayBack(mPlayHandle)
                    }
                }
            } else if (speed == 0.5f) {
                for (i in 0 until count) {
                    if (IPlaySDK.PLAYSlow(mPlayPort) != 0) {
                        INetSDK.SlowPlayBack(mPlayHandle)
                    }
                }
            } else {
                if (IPlaySDK.PLAYPlay(mPlayPort, mSurface) != 0) {
                    INetSDK.NormalPlayBack(mPlayHandle)
                }
            }
            currentSpeed = speed
        } catch (e: Exception) {

        }
    }

    /**
     * Captures the current frame at the view's size; returns null if the capture throws.
     */
    override fun snapShot(): Bitmap? {
        var bitmap : Bitmap? = null
        try {
            bitmap = IplayUtils.GetPicBitmap(context,mPlayPort, renderView.width, renderView.height)
        } catch (e: Exception) {

        }
        return bitmap
    }

    /**
     * Listeners get the path on success or onScreenshotFailed otherwise; an SDK exception leaves
     * result 0 and counts as failure.
     */
    override fun snapShotToFile(path: String): Boolean {
        var result = 0
        try {
            result = IPlaySDK.PLAYCatchPicEx(mPlayPort, path, 1)
        } catch (e: Exception) { }
        mOnScreenshotListeners?.forEach {
            if (result != 0) it.onScreenshotResult(path)
            else it.onScreenshotFailed()
        }
        return result != 0
    }

    /**
     * Offline devices finish immediately with an error. Otherwise it takes a free decoder port and
     * runs checkSourceParams on IO, which can update the login handle read next. It then either
     * plays directly (recordInfo set or canQuery false) or queries record files, which start
     * playback when done.
     */
    override fun start(retryTime: Int) {
        if (dataSource != null && !dataSource!!.device!!.isOnline) {
            ZnAppConstants.isRunning = false
            onPlayListener?.onFinish()
            onError(renderView.context.resources.getString(R.string.device_offline))
            return
        }
        if (dataSource?.device is PlgDevice) {
            val device = dataSource?.device as PlgDevice
            val loginHandle = device.loginHandle
            "开始打开视频  DDMSVodPlayer loginHandle： $loginHandle"
        }
        try {
            mPlayPort = IPlaySDK.PLAYGetFreePort()
        } catch (e: UnsatisfiedLinkError ) {
            mPlayPort = 0
        }
        // Port 0 means no port was obtained (or the native library is missing); start returns
        // without notifying listeners.
        if (mPlayPort == 0) {
            return
        }
        coroutineScope.launch {
            val data = dataSource
            withContext(Dispatchers.IO) {
                data.checkSourceParams(this@DDMSVodPlayer)
            }
            var code = 0L
            if (data?.device is  PlgDevice) {
                code = (data.device as PlgDevice).loginHandle
            } else if (data?.device is NetDevice) {
                code = (data.device as NetDevice).loginHandle
            }

            // A login handle of -3 is treated as a credentials failure, matching the log text and
            // the error string shown.
            if (code == -3L) {
                Logger.d("回放  登录失败  密码错误")
                ZnAppConstants.isRunning = false
                onPlayListener?.onFinish()
                onError(renderView.context.resources.getString(R.string.username_or_password_incorrect))
                return@launch
            }


            if (recordInfo != null || !canQuery) {
                startPlay()
            }else{
                var device = dataSource?.device
                if (device is PlgDevice) {
                    queryPlgRecords(device as PlgDevice)
                } else if (device is NetDevice) {
                    queryRecords(device as NetDevice)
                }
            }
        }
    }

    /**
     * Records the raw device stream rather than encoded MP4: every ".mp4" in the path is replaced
     * with ".dav", so "clip.mp4" is written as "clip.dav". Listeners still receive the original
     * path, and conversion is queued in stopRecord.
     */
    override fun startRecord(path: String): Boolean {
        if (!isPlaying) {
            return false
        }
        mRecordFilePath = path.replace(".mp4", ".dav")
        mRecordStream = FileOutputStream(mRecordFilePath)
        mRecordStart.set(true)
        mRecording = true

        mOnRecordStateListeners?.forEach {
            it.onStartRecord(path)
        }
        return true
    }

    /**
     * Full teardown: shuts down the poller, finishes any recording, closes network and decoder
     * streams, releases the port and notifies onCompletion. canQuery is reset so the next start()
     * queries records again.
     */
    override fun stop() {
        ZnAppConstants.isRunning = false

        canQuery = true
        isPause = false
        ZnAppConstants.isSeek = false
        scheduler?.shutdown()
        scheduler = null

        if (mRecording) {
            stopRecord()
        }
        stopPlayback()
        try {
            IPlaySDK.PLAYReleasePort(mPlayPort)
        } catch (e: Exception) { }
        mPlayPort = 0
        nErrorCode = 0

        // Fires on every stop, including those triggered internally by seekTo, onConditionsChanged
        // and onError.
        mOnPlayerEventListeners?.forEach {
            it.onCompletion()
        }
    }

    /**
     * Succeeds only while a playback handle exists; on success it closes the .dav stream and
     * queues RecordConvertWorker. Listeners then get onEndRecord with a fresh snapshot, or
     * onRecordFailed. mRecording is cleared either way.
     */
    override fun stopRecord(): Boolean {
        val result = if (mPlayHandle == 0L) {
            false
        } else {
            mRecordStart.set(false)
            mRecordStream?.flush()
            mRecordStream?.close()
            mRecordStream = null
            true
        }
        mRecording = false

        if (result && mRecordFilePath != null) {
            RecordConvertWorker.enqueueNewTask(renderView.context, mRecordFilePath!!)
        }

        mOnRecordStateListeners?.forEach {
            if (result && mRecordFilePath != null) {
                val snapshot = snapShot()
                it.onEndRecord(snapshot,mRecordFilePath!!)
            } else {
                it.onRecordFailed()
            }
        }
        return result
    }

    /**
     * Queries up to 2000 record files per call on the IO scope, with an empty extra argument and a
     * 30000 wait value. If no slot came back empty, the page is treated as full and another query
     * starts from the last entry's end time. Otherwise it plays what was found or reports no
     * records, then hands the list to the query callback.
     */
    private fun getRecordFile(loginHandle : Long,nChannelId: Int , mStartTime: NET_TIME?) {
        ioScope.launch {
            val array = Array(2000) { NET_RECORDFILE_INFO() }

            var type = recordType
            // Record type 4 is queried as 0 and then used as a filter below, so only files of type
            // 0 are kept.
            if (recordType == 4) {
                type = 0
            }

            val ret = INetSDK.QueryRecordFile(loginHandle, nChannelId, type, mStartTime, endTime, "", array, 2000, 30000, false)

            if (ret) {
                var time : NET_TIME? = mStartTime
                // 将录像数据进行处理被UI部分使用
                var hasEmptyEntry = false
                for (index in 0 until 2000) {
                    // Unfilled slots have a non-positive start or end time; seeing one marks the
                    // result as not full.
                    if (RecordConvertUtil.getTime(array[index].starttime) <= 0 || RecordConvertUtil.getTime(array[index].endtime) <= 0) {
                        hasEmptyEntry = true
                        continue
                    }

                    // recordType 0 keeps every file type; any other value keeps only files whose
                    // nRecordFileType equals the queried type.
                    if (recordType == 0) {
                    } else {
                        if (array[index].nRecordFileType != type) {
                            // The last slot sets the next page's start time even when its entry is
                            // filtered out, so paging still advances.
                            if (index == 1999) {
                                time = array[index].endtime
                            }
                            continue
                        }
                    }

                    val info = RecordInfo()
                    info.type = array[index].nRecordFileType
                    info.beginTime = RecordConvertUtil.getTime(array[index].starttime)
                    info.endTime = RecordConvertUtil.getTime(array[index].endtime)
                    info.fileName = String(array[index].filename)
                    synchronized(mRecordList) { mRecordList.add(info) }
                    if (!(index != 1999)) {
                        time = array[index].endtime
                    }
                }
                // The source references the shared list itself, not a copy, so later pages keep
                // appending to the same records.
                dataSource?.records = mRecordList
                // 结果已填满时从最后一条的结束时间继续查询
                if (!hasEmptyEntry) {
                    // Paging recurses with the last slot's end time; e.g. 2000 valid entries
                    // ending at 12:30 start the next query at 12:30.
                    getRecordFile(loginHandle, nChannelId,time)
                } else {
                    if (mRecordList.isNotEmpty()) {
                        startPlay()
                    }else{
                        // The no-record notice runs on Main, and onFinish is called here because
                        // startPlay, which normally calls it, is not reached.
                        withContext(Dispatchers.Main) {
                            IplayUtils.notifyNoRecord(dataSource,IplayUtils.getResources())
                        }
                        ZnAppConstants.isRunning = false
                        onPlayListener?.onFinish()
                    }

                    var deviceId = ""
                    var deviceType = "plg"
                    val device = dataSource?.device
                    if (device is NetDevice) {
                        deviceType = "net"
                        deviceId = (device as NetDevice).deviceId
                    } else if (device is PlgDevice) {
                        deviceId = (device as PlgDevice).deviceId
                    }
                    withContext(Dispatchers.Main) {
                        // The callback receives a snapshot copy taken under the lock, so later
                        // clears of mRecordList do not change it.
                        mOnRecordQueryCallback?.onRecordQueryFinished(deviceId, deviceType, synchronized(mRecordList) { mRecordList.toList() })
                    }
                }
            }
        }
    }

    /**
     * Runs setup off the main thread, then on Main marks VOD ready and reports either onReady or
     * an error message. The message depends on nErrorCode: a no-record code, the not-logged-in
     * code, or a generic pull failure. onFinish follows in both cases.
     */
    private fun startPlay() {
        coroutineScope.launch {
            val data = dataSource
            var isSuccess = withContext(Dispatchers.IO) {
                if (data?.device is PlgDevice) {
                    checkPlgPlaybackParams(data)
                } else {
                    checkPlaybackParams(data)
                }
            }
            ZnAppConstants.isVodReady = true

            if (!isSuccess) {
                var  tip = when(nErrorCode) {
                    // 设备无录像
                    -2147483624 -> {
                         renderView.context.resources.getString(R.string.device_no_record)
                    }
                    // 设备未登录
                    -2147483541 -> {
                        renderView.context.resources.getString(R.string.device_offline)
                    }
                    else -> {
                        renderView.context.resources.getString(R.string.pull_failed)
                    }
                }
                onError(tip)
            } else {
                mOnPlayerEventListeners?.forEach {
                    it.onReady()
                }
            }
            ZnAppConstants.isRunning = false
            onPlayListener?.onFinish()
        }
    }


    /**
     * Called by INetSDK with downloaded data. Only data type 0 is used: it is appended to the .dav
     * file while recording and fed to the decoder port, whose return value is passed back. Other
     * types, or any exception, return 0.
     */
    inner class PlayBackDataCallBack : CB_fDataCallBack {
        override fun invoke(lRealHandle: Long, dwDataType: Int, buffers: ByteArray, dwBufSize: Int): Int {
            try {
                if (dwDataType == 0) {
                    if (mRecordStart.get() && mRecordStream != null) {
                        mRecordStream?.write(buffers, 0, buffers.size)
                    }
                    return IPlaySDK.PLAYInputData(mPlayPort, buffers, buffers.size)
                }
            } catch (e: Exception) {

            }
            return 0
        }
    }

    /**
     * Single callback slot: adding replaces any previous callback.
     */
    override fun addQueryResult(callback: IRecordQueryFinishedCallback) {
        this.mOnRecordQueryCallback = callback
    }

    /**
     * Clears the slot whatever callback is passed in.
     */
    override fun removeQueryResult(callback: IRecordQueryFinishedCallback) {
        this.mOnRecordQueryCallback = null
    }

    /**
     * Record results shared between the IO query coroutine and callers; mutations and the copy
     * handed to the callback are made under its own lock.
     */
    internal val mRecordList = ArrayList<RecordInfo>()
}
