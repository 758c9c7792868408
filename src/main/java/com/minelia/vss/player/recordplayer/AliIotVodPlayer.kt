/*
 * Plays a device's stored recordings through the LinkVisual VOD player into a TextureView, behind
 * the IVideoView2 interface. A caller first picks a source with setSource, either a time range or
 * one record file, and then calls start. For a time range with no cached records, start queries
 * the record list in a Main-scope coroutine (the request runs on IO), reports the list to the
 * query callback, and only then starts the player. Player state and error callbacks update the
 * mPlaying, mPaused and mRecording flags and forward events to the listener lists.
 * onConditionsChanged rebinds to a new day or record type and restarts. release and reset tear
 * down or clear this state.
 */
package com.minelia.vss.player.recordplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import android.view.ViewParent

import com.alibaba.fastjson.JSON
import com.aliyun.alink.linksdk.tools.ALog
import com.aliyun.iotx.linkvisual.media.player.LVVodPlayer
import com.aliyun.iotx.linkvisual.media.player.bean.LVDecoderStrategy
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoRotationMode
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoScalingMode
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.OnViewStateChangedListener
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.utils.RecordConvertUtil
import com.minelia.vss.utils.TimeUtil
import com.galnenex.vestaadvanced.R

import java.util.Collections

import kotlin.ReplaceWith

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Serves as the player view, the player's own listener, and the receiver of filter changes and
 * record-query subscriptions.
 */
class AliIotVodPlayer(context: Context) : IVideoView2, ILVPlayerListener, IRecordConditionsCallback,
    IRecordQueryCallback {
    /**
     * A SupervisorJob keeps one failed child from cancelling the others, and cancelChildren in
     * release leaves the scope able to launch again.
     */
    private val job = SupervisorJob()
    /**
     * Main dispatcher, so the code after the IO query in start calls the player and the listeners
     * on the main thread.
     */
    private val coroutineScope = CoroutineScope(job + Dispatchers.Main)

    /**
     * Set to true only by the two-argument setSource and cleared by reset. While it is true, start
     * skips the record query and onConditionsChanged does nothing.
     */
    private var isRecordFile = false

    /**
     * Built from the application context. The first access happens in init (setVideoScalingMode),
     * so the player exists once construction ends.
     */
    private val vodPlayer: LVVodPlayer by lazy {
        LVVodPlayer(context.applicationContext)
    }

    private var mDataSource: Video.Data? = null
    /**
     * Holds the converted record type passed to setDataSourceByLocalRecordTime and queryRecords.
     * setSource and onConditionsChanged replace it, and reset restores the default.
     */
    private var recordType = 99//默认为99

    /**
     * Starts as true before any playback. Only resume, an ended or idle state, onError and release
     * set it to false.
     */
    private var mPaused: Boolean = true
    override fun isPaused(): Boolean {
        return mPaused
    }

    private var mRecording = false
    override fun isRecording(): Boolean {
        return mRecording
    }

    private var mPlaying = false
    override fun isPlaying(): Boolean {
        return mPlaying
    }

    private var currentSpeed = 1f
    override fun getSpeed(): Float {
        return currentSpeed
    }

    /**
     * The view that callers place in their layout. The player draws into a Surface made from its
     * texture.
     */
    private val renderView: TextureView =
        TextureView(context); override fun getRenderView(): android.view.View = renderView

    /**
     * Set only when startRecord succeeds. It is passed to onEndRecord and then cleared, so an end
     * event is reported at most once per path.
     */
    private var mRecordPath: String? = null

    /**
     * Kept across view detach and re-attach so the same texture, and so the Surface the player
     * already draws into, can be put back on the view.
     */
    private var mSurfaceTexture: SurfaceTexture? = null

    private var mOnPlayerRenderedListener: IVideoView2.OnPlayerRenderedListener? = null; override fun getMOnPlayerRenderedListener(): IVideoView2.OnPlayerRenderedListener? = mOnPlayerRenderedListener; override fun setMOnPlayerRenderedListener(value: IVideoView2.OnPlayerRenderedListener?) { mOnPlayerRenderedListener = value }

    private var mOnPlayerEventListeners: MutableList<IVideoView2.OnPlayerEventListener>? = null; override fun getMOnPlayerEventListeners(): MutableList<IVideoView2.OnPlayerEventListener>? = mOnPlayerEventListeners; override fun setMOnPlayerEventListeners(value: MutableList<IVideoView2.OnPlayerEventListener>?) { mOnPlayerEventListeners = value }

    private var onPlayListener: IVideoView2.OnPlayListener? = null; override fun getOnPlayListener(): IVideoView2.OnPlayListener? = onPlayListener; override fun setOnPlayListener(value: IVideoView2.OnPlayListener?) { onPlayListener = value }

    private var mOnScreenshotListeners: MutableList<IVideoView2.OnScreenshotListener>? = null; override fun getMOnScreenshotListeners(): MutableList<IVideoView2.OnScreenshotListener>? = mOnScreenshotListeners; override fun setMOnScreenshotListeners(value: MutableList<IVideoView2.OnScreenshotListener>?) { mOnScreenshotListeners = value }

    private var mOnRecordStateListeners: MutableList<IVideoView2.OnRecordStateListener>? = null; override fun getMOnRecordStateListeners(): MutableList<IVideoView2.OnRecordStateListener>? = mOnRecordStateListeners; override fun setMOnRecordStateListeners(value: MutableList<IVideoView2.OnRecordStateListener>?) { mOnRecordStateListeners = value }

    private var mOnViewStateChangedListener: OnViewStateChangedListener? = null

    /**
     * Only one subscriber is held; addQueryResult replaces it.
     */
    private var mOnRecordQueryCallback: IRecordQueryFinishedCallback? = null

    private var onPlayerReadyListener: IVideoView2.OnPlayerReadyListener? = null; override fun getOnPlayerReadyListener(): IVideoView2.OnPlayerReadyListener? = onPlayerReadyListener; override fun setOnPlayerReadyListener(value: IVideoView2.OnPlayerReadyListener?) { onPlayerReadyListener = value }
    init {
        // A texture that is already available is bound at once; otherwise RenderSurfaceListener
        // binds it when it first becomes available.
        if (renderView.isAvailable) {
            mSurfaceTexture = renderView.surfaceTexture
            // Wraps the texture in a Surface, stores it in the player's lvnew field, and hands it
            // with lvdo to native_set_window with no rotation.
            vodPlayer.lvnew = Surface(mSurfaceTexture!!)
            LVVodPlayer.native_set_window(
                vodPlayer.lvdo,
                vodPlayer.lvnew,
                LVVideoRotationMode.LV_VIDEO_ROTATE_0_CLOCKWISE.value
            )
        } else {
            mSurfaceTexture = null
        }
        renderView.surfaceTextureListener = RenderSurfaceListener()
        // Fill scaling, and the last frame stays on screen after playback stops.
        vodPlayer.setVideoScalingMode(LVVideoScalingMode.LV_VIDEO_SCALING_MODE_FILL)
        vodPlayer.setPlayerStoppedDrawingMode(LVPlayerStoppedDrawingMode.LV_ALWAYS_KEEP_LAST_FRAME)
        vodPlayer.setPlayerListener(this)
        // Both -1 values are MATCH_PARENT.
        renderView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        if (mOnViewStateChangedListener == null) {
            mOnViewStateChangedListener = OnViewStateChangedListener(this)
        }
        // The listener is built with this player and is removed again in release.
        renderView.addOnAttachStateChangeListener(mOnViewStateChangedListener)
    }

    override fun start(retryTime: Int) {
        // Does nothing without a source. Because run is inline, each return below leaves start
        // itself, so an offline device skips the code after the block.
        mDataSource.run {
            if (this == null)
                return
            // An offline device finishes the play request and reports an error to every event
            // listener without touching the player.
            if (!this.device.isOnline) {
                ZnAppConstants.isRunning = false
                onPlayListener?.onFinish()
                mOnPlayerEventListeners?.forEach {
                    it.onError(
                        renderView.context.resources.getString(R.string.device_offline)
                    )
                }
                return
            }
            // Only a time-range source with no cached records needs a query. A single record file,
            // or a range whose records are already known, starts at once.
            if (!isRecordFile) {
                if (records.isNullOrEmpty()) {
                    coroutineScope.launch {
                        val tmpVideo = withContext(Dispatchers.IO) {
                            val recordInfoList =
                                Collections.synchronizedList(mutableListOf<RecordInfo>())
                            queryRecords(
                                id,
                                beginTimeInS,
                                endTimeInS,
                                this@AliIotVodPlayer.recordType,
                                recordInfoList
                            )
                        }
                        // Caching the result lets the next start skip the query and lets
                        // addQueryResult replay it to a later subscriber.
                        mDataSource?.records = tmpVideo
                        // The device is a FeiyanDevice here because setSource rejects other types,
                        // so the empty-string branch is a fallback.
                        val deviceId = if (mDataSource?.device is FeiyanDevice) {
                            (mDataSource?.device as FeiyanDevice).deviceId
                        } else
                            ""
                        mOnRecordQueryCallback?.onRecordQueryFinished(
                            deviceId,
                            "feiyan",
                            tmpVideo
                        )
                        if (tmpVideo.isEmpty()) {
                            // An empty range goes through onError so the flags are cleared and
                            // listeners get a message, and the player is not started.
                            onError(
                                LVPlayerError(
                                    0,
                                    renderView.resources.getString(R.string.device_no_record)
                                )
                            )
                        } else {
                            mPlaying = true
                            vodPlayer.start()
                        }
                    }
                } else {
                    mPlaying = true
                    vodPlayer.start()
                }
            } else {
                mPlaying = true
                vodPlayer.start()
            }
        }
        // Runs straight after launch for any non-null, online source. For a queried range,
        // onFinish therefore fires before the query completes and before playback starts.
        ZnAppConstants.isRunning = false
        onPlayListener?.onFinish()
    }

    override fun reStart(startTime: Int) {
    }

    @Deprecated("not supported")
    override fun isBuffering(): Boolean {
        return true
    }

    /**
     * Maps the player's states to the flags and to event-listener calls. States not listed here
     * are ignored.
     */
    override fun onPlayerStateChange(state: LVPlayerState) {
        when (state) {
            LVPlayerState.STATE_ENDED -> {
                mPlaying = false
                mPaused = false
                mOnPlayerEventListeners?.forEach {
                    it.onCompletion()
                }
                // Playback reaching its end also ends an active recording, giving listeners a
                // snapshot of the last frame and the saved path.
                if (mRecording) {
                    mRecording = false
                    if (mRecordPath != null) {
                        mOnRecordStateListeners?.forEach {
                            it.onEndRecord(snapShot(), mRecordPath!!)
                        }
                        mRecordPath = null
                    }
                }
            }
            LVPlayerState.STATE_READY -> {
                mPlaying = true
                mOnPlayerEventListeners?.forEach {
                    it.onReady()
                }
            }
            LVPlayerState.STATE_BUFFERING -> {
                mOnPlayerEventListeners?.forEach {
                    it.onBuffering()
                }
            }
            // Idle clears every flag without notifying any listener.
            LVPlayerState.STATE_IDLE -> {
                mRecording = false
                mPlaying = false
                mPaused = false
            }
            else -> {}
        }

    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
    }

    override fun onVideoJitterBufferEmpty() {
    }

    /**
     * Clears all flags and sends one text to every event listener. For example, subCode 1009 gives
     * device_offline. A null error, or an unlisted subCode with no localized message, gives
     * device_no_use.
     */
    override fun onError(error: LVPlayerError?) {
        mRecording = false
        mPlaying = false
        mPaused = false
        val msg = when (error?.subCode) {
            1100 -> {
                renderView.context.resources.getString(R.string.pull_failed)
            }
            1009 -> {
                renderView.context.resources.getString(R.string.device_offline)
            }
            20050 ->
                renderView.context.resources.getString(R.string.data_required)
            else -> {
                error?.localizedMessage
                    ?: renderView.context.resources.getString(R.string.device_no_use)
            }
        }
        mOnPlayerEventListeners?.forEach {
            it.onError(msg)
        }
    }

    override fun onRenderedFirstFrame(frame: Int) {
    }

    @Deprecated(  "Deprecated in Java",
        ReplaceWith("onStandardSeiInfoUpdate")
    )
    override fun onSeiInfoUpdate(data: ByteArray?, size: Int, timestamp: Long) {
    }

    override fun onStandardSeiInfoUpdate(data: ByteArray?, size: Int, timestamp: Long) {
    }

    override fun pause() {
        mPaused = true
        // Marks the app-wide running flag as false, as stop, reset and release also do.
        ZnAppConstants.isRunning = false
        vodPlayer.pause()
    }

    override fun resume() {
        mPaused = false
        vodPlayer.resume()
    }

    /**
     * Only mPlaying is cleared, so isPaused keeps whatever value it had before the stop.
     */
    override fun stop() {
        mPlaying = false
        ZnAppConstants.isRunning = false
        vodPlayer.stop()
    }

    override fun release() {
        // Cancelled first, so a query still running cannot call vodPlayer.start on a released
        // player.
        job.cancelChildren()
        mPaused = false
        ZnAppConstants.isRunning = false
        mPlaying = false
        ZnAppConstants.isRunning = false
        mOnScreenshotListeners?.clear()
        mOnPlayerEventListeners?.clear()
        mOnPlayerRenderedListener = null
        mOnRecordStateListeners?.clear()
        // The view is taken off its parent before the player and texture are released.
        renderView.let {
            val parent: ViewParent? = it.parent
            if (parent is ViewGroup) {
                parent.removeView(it)
            }
        }
        vodPlayer.release()
        // Released and set to null, so a later availability callback would bind a fresh texture
        // instead of reusing this one.
        mSurfaceTexture?.release()
        mSurfaceTexture = null
        mOnViewStateChangedListener?.run {
            renderView.removeOnAttachStateChangeListener(this)
            mOnViewStateChangedListener = null
        }
        mOnRecordQueryCallback?.run {
            // removeQueryResult clears the field whatever callback it is given.
            removeQueryResult(this)
            mOnRecordQueryCallback = null
        }
    }

    /**
     * Clearing mDataSource makes the next setSource(data) rebind even when the id matches the
     * previous source.
     */
    override fun reset() {
        vodPlayer.reset()
        ZnAppConstants.isRunning = false
        mDataSource = null
        recordType = 99
        isRecordFile = false
        currentSpeed = 1f
    }

    override fun getSource(): Video.Data? {
        return mDataSource
    }

    override fun setSource(data: Video.Data) {
        // error() throws an IllegalStateException for any device that is not a FeiyanDevice.
        if (data.device !is FeiyanDevice)
            error("not supported")
        // Same-id calls are ignored: the player stays bound and recordType keeps its old value
        // until reset or onConditionsChanged changes it.
        if (mDataSource == null || mDataSource?.id != data.id) {
            mDataSource = data
            recordType = RecordConvertUtil.getFeiyanDeviceType(data.recordType)
            // Binds the source's whole begin-to-end range in seconds with the converted record
            // type.
            vodPlayer.setDataSourceByLocalRecordTime(
                data.id,
                data.beginTimeInS,
                data.endTimeInS,
                0,
                recordType
            )
        }
    }

    /**
     * Always rebinds, with no id check, and marks the source as a single record file.
     */
    override fun setSource(data: Video.Data, record: RecordInfo) {
        if (data.device !is FeiyanDevice)
            throw IllegalArgumentException("not supported")
        mDataSource = data
        isRecordFile = true
        // A sub-item device is addressed by the record's time span and type. Any other device is
        // addressed by the record's file name.
        if (data.device.isSubItem)
            vodPlayer.setDataSourceByLocalRecordTime(
                data.id,
                record.beginTime,
                record.endTime,
                0,
                record.type
            )
        else
            vodPlayer.setDataSourceByLocalRecordFileName(
                data.id,
                record.fileName,
                0
            )

    }

    override fun mute(mute: Boolean): Boolean {
        // The result says whether the mute call succeeded, not whether audio is now muted.
        if (vodPlayer.mute(mute) == LVPlayerCode.LV_PLAYER_SUCCESS) {
            return true
        }
        return false
    }

    override fun isMute(): Boolean {
        return vodPlayer.isMute
    }

    override fun setSpeed(speed: Float) {
        // The speed is stored only when the player accepts it, so getSpeed reports the rate
        // actually applied.
        if (vodPlayer.setPlaybackSpeed(speed) == LVPlayerCode.LV_PLAYER_SUCCESS) {
            currentSpeed = speed
        }
    }

    override fun setStream(stream: Boolean) {
    }

    override fun setHardware(hardware: Boolean) {
        // true prefers the hardware decoder; false forces software decoding.
        vodPlayer.setDecoderStrategy(
            if (hardware) {
                LVDecoderStrategy.LV_DECODER_STRATEGY_HARDWARE_FIRST
            } else
                LVDecoderStrategy.LV_DECODER_STRATEGY_FORCE_SOFT
        )
    }

    override fun snapShot(): Bitmap? {
        return vodPlayer.snapShot()
    }

    override fun audioFocus() {
        vodPlayer.audioFocus()
    }

    override fun getDuration(): Long {
        // In milliseconds, while getCurrentPosition returns seconds.
        return vodPlayer.durationMs
    }

    override fun getCurrentPosition(): Int {
        val time = vodPlayer.currentPositionMs
        // Integer division truncates, so 65,400 ms gives 65.
        return (time / 1000).toInt()
    }

    override fun getBitRate(): Int {
        // Returns 0 when not playing or when the player has no current play info.
        return if (!isPlaying) {
            0
        } else vodPlayer.currentPlayInfo?.bitRate ?: 0
    }

    override fun snapShotToFile(path: String): Boolean {
        // Every screenshot listener gets either the path or a failure for this one attempt.
        val success = vodPlayer.snapShotToFile(path) == LVPlayerCode.LV_PLAYER_SUCCESS
        mOnScreenshotListeners?.forEach {
            if (success) {
                it.onScreenshotResult(path)
            } else
                it.onScreenshotFailed()
        }
        return success
    }

    override fun startRecord(path: String): Boolean {
        // The flag reflects whether recording actually started. The path is kept only on success
        // so that stopRecord and the ended state can report it.
        mRecording = (vodPlayer.startRecordingContent(path) == LVPlayerCode.LV_PLAYER_SUCCESS)
        if (mRecording) {
            mRecordPath = path
        }
        mOnRecordStateListeners?.forEach {
            if (mRecording) {
                it.onStartRecord(path)
            } else
                it.onRecordFailed()
        }
        return mRecording
    }

    override fun stopRecord(): Boolean {
        // The flag stays true only when the stop call fails while a recording is active. For
        // example, a successful stop gives false, listeners get onEndRecord with a snapshot when a
        // path is known, and true is returned.
        mRecording = (vodPlayer.stopRecordingContent() != LVPlayerCode.LV_PLAYER_SUCCESS) && mRecording
        mOnRecordStateListeners?.forEach {
            if (!mRecording && mRecordPath != null) {
                it.onEndRecord(snapShot(), mRecordPath!!)
            } else
                it.onRecordFailed()
        }
        // When the flag ends up false, the method returns true and drops the path, even if no
        // recording was active.
        return if (mRecording) {
            false
        } else {
            mRecordPath = null
            true
        }
    }

    /**
     * Applies only to a time-range source. It rebinds when the converted record type or the day's
     * start, computed from the time string and the device zone, differs from the current values.
     */
    override fun onConditionsChanged(time: String, recordValue: Int) {
        if (!isRecordFile && mDataSource != null) {
            val newRecordType = RecordConvertUtil.getFeiyanDeviceType(recordValue)
            var execute = false
            if (recordType != newRecordType) {
                recordType = newRecordType
                execute = true
            }
            val beginTime = TimeUtil.getZoneStart(time, mDataSource!!.device.zone)
            if (mDataSource?.beginTimeInS != beginTime) {
                mDataSource?.beginTimeInS = beginTime
                // The end is recomputed only together with a changed begin; a change of type alone
                // keeps the current range.
                mDataSource?.endTimeInS = TimeUtil.getZoneEnd(time,mDataSource!!.device.zone)
                execute = true
            }
            if (execute) {
                // Stop, clear the cached records, reset, then bind the new range. Clearing the
                // records makes start query the new range instead of reusing the old list.
                vodPlayer.stop()
                mDataSource?.records = null
                vodPlayer.reset()
                vodPlayer.setDataSourceByLocalRecordTime(
                    mDataSource!!.id,
                    mDataSource!!.beginTimeInS,
                    mDataSource!!.endTimeInS,
                    0,
                    recordType
                )
                start(1)
            }
        }
    }

    override fun removeQueryResult(callback: IRecordQueryFinishedCallback) {
        mOnRecordQueryCallback = null
    }

    override fun addQueryResult(callback: IRecordQueryFinishedCallback) {
        // A subscriber that arrives after a query has already finished gets the cached list at
        // once instead of waiting for the next query.
        mOnRecordQueryCallback = callback
        if (!mDataSource?.records.isNullOrEmpty()) {
            val deviceId = if (mDataSource?.device is FeiyanDevice) {
                (mDataSource?.device as FeiyanDevice).deviceId
            } else
                ""
            mOnRecordQueryCallback?.onRecordQueryFinished(
                deviceId,
                "feiyan",
                mDataSource?.records
            )
        }
    }

    override fun seekTo(position: Long, isList: Boolean) {
        // Converts seconds to the player's milliseconds, so 90 becomes 90000.
        vodPlayer.seekTo(position * 1000)
    }

    override fun getSourceType(): String
        = FeiyanDevice::class.java.simpleName

    /**
     * When the view gets its texture again after being re-attached, the kept texture is put back
     * on the view so the player's existing Surface stays valid. Only the first availability
     * creates and binds a Surface.
     */
    inner class RenderSurfaceListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(
            surfaceTexture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            ALog.d("LVLivePlayer", "onSurfaceTextureAvailable")
            if (mSurfaceTexture != null) {
                renderView.setSurfaceTexture(mSurfaceTexture!!)
            } else {
                mSurfaceTexture = surfaceTexture
                vodPlayer.lvnew = Surface(surfaceTexture)
                LVVodPlayer.native_set_window(
                    vodPlayer.lvdo,
                    vodPlayer.lvnew,
                    LVVideoRotationMode.LV_VIDEO_ROTATE_0_CLOCKWISE.value
                )
            }
        }

        override fun onSurfaceTextureSizeChanged(
            surfaceTexture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            ALog.d("LVLivePlayer", "onSurfaceTextureSizeChanged")
        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            ALog.d("LVLivePlayer", "onSurfaceTextureDestroyed")
            // Returning false tells the TextureView not to release the texture itself, so it
            // survives detaching and is released in release.
            return false
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        }
    }

    /**
     * Pages through the recordings: after each batch it queries again from the last record's
     * endTime until that time reaches stopTime or a batch comes back empty. For example, with a
     * range of 0 to 86400 and a first batch ending at 43200, the next query covers 43200 to 86400.
     * Every batch is appended to the list it was given, and that same list is returned.
     */
    private suspend fun queryRecords(
        deviceId: String,
        startTime: Int,
        stopTime: Int,
        recordType: Int,
        list: MutableList<RecordInfo>
    ): MutableList<RecordInfo> {
        //所有时间均为秒
        val request = queryRecordsResponse(deviceId, startTime, stopTime, recordType)
        val result = LinkVisualAPI.instance.sendRequest2(request) as IoTResult
        // A failed request, a JSON error or a missing field all count as an empty batch, which
        // ends the paging.
        val tmpList: List<RecordInfo> = try {
            if (result.isSuccess) {
                val recordDate = JSONObject(result.dataJsonStr!!)
                // Record entries are read from the TimeList string inside the data object of the
                // response JSON.
                JSON.parseArray(
                    recordDate.getJSONObject("data").getString("TimeList"),
                    RecordInfo::class.java
                ) ?: mutableListOf()
            } else
                mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
        return if (tmpList.isNotEmpty()) {
            list.addAll(tmpList)
            val time = tmpList.last().endTime
            if (time < stopTime) {
                queryRecords(deviceId, time, stopTime, recordType, list)
            } else
                list
        } else
            list
    }
}
