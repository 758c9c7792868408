/*
 * Wraps an LVLivePlayer behind the app's IVideoView2 interface for live streams of FeiyanDevice
 * sources, rendering into a ZoomableTextureView it creates itself. The caller sets a source with
 * setSource, which picks the major or minor stream from the flag given to setStream, and then
 * calls start. toggle later swaps streams by stopping, resetting and restarting the native player.
 * The player reports back through the ILVPlayerListener callbacks, which update the shared
 * mPlaying, mBuffering and mRecording flags and pass events to the registered listener lists. The
 * render surface is bound to the native window either during construction or when the TextureView
 * first offers a surface, and release tears down the listeners, view, player and surface together.
 */
package com.minelia.vss.player.realplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import com.aliyun.alink.linksdk.tools.ALog
import com.aliyun.iotx.linkvisual.media.player.LVLivePlayer
import com.aliyun.iotx.linkvisual.media.player.bean.LVDecoderStrategy
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode
import com.aliyun.iotx.linkvisual.media.player.bean.LVStreamType
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoRotationMode
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoScalingMode
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video.Data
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
import com.minelia.vss.view.ZoomableTextureView
import com.galnenex.vestaadvanced.R

/**
 * Acts both as the IVideoView2 seen by the UI and as the ILVPlayerListener registered on its own
 * livePlayer in init, so the native player's callbacks arrive in the methods below.
 */
class AliIotLivePlayer(context: Context) : IVideoView2, ILVPlayerListener, IStreamChanged {

    /**
     * Chooses the stream used by setSource: true gives LV_STREAM_TYPE_MAJOR and false gives
     * LV_STREAM_TYPE_MINOR. It only takes effect at the next setSource that changes the source id.
     */
    private var mSteamType = false

    // 视频渲染view.
    private val renderView: TextureView; override fun getRenderView(): TextureView = renderView
    /**
     * Kept across surface callbacks so that a surface bound once can be put back on renderView by
     * RenderSurfaceListener; it is released and cleared only in release.
     */
    private var mSurfaceTexture: SurfaceTexture? = null

    //播放器
    private val livePlayer: LVLivePlayer
    /**
     * Current source. Its id is the live data source id given to the player; when it is null,
     * toggle refuses to run and start skips the online check.
     */
    private var dataSource: Data? = null
    /**
     * Set true by start and STATE_READY, and false by stop, onError, STATE_IDLE and STATE_ENDED.
     * isPlaying, isPaused and getBitRate all read this flag rather than asking the player.
     */
    private var mPlaying = false
    private var mBuffering = false
    private var mRecording = false
    /**
     * Holds the path of a recording that started successfully, until that recording is reported as
     * ended.
     */
    private var mRecordPath: String? = null
    /**
     * Null until it is assigned; every use in this class checks for null first.
     */
    private var mOnRecordStateListeners: MutableList<OnRecordStateListener>? = null; override fun getMOnRecordStateListeners() = mOnRecordStateListeners; override fun setMOnRecordStateListeners(value: MutableList<OnRecordStateListener>?) { mOnRecordStateListeners = value }

    /**
     * Listens to the attach and detach of the render view.
     */
    private var mOnViewStateChangedListener: OnViewStateChangedListener? = null

    init {
        livePlayer = LVLivePlayer(context.applicationContext)
        renderView = ZoomableTextureView(context)
        // A newly created TextureView normally has no surface yet, so this branch only covers a
        // surface that is already available. Otherwise binding waits for
        // onSurfaceTextureAvailable.
        if (renderView.isAvailable) {
            mSurfaceTexture = renderView.surfaceTexture
            // Bind the render surface to the native player window.
            livePlayer.lvint = Surface(mSurfaceTexture)
            LVLivePlayer.native_set_window(
                livePlayer.lvdo,
                livePlayer.lvint,
                LVVideoRotationMode.LV_VIDEO_ROTATE_0_CLOCKWISE.value
            )
        }
        // Registered after the possible early binding, so any later surface goes through
        // RenderSurfaceListener, which skips rebinding when mSurfaceTexture is already set.
        renderView.surfaceTextureListener = RenderSurfaceListener()
        // Sets the player's reconnect count to 5; setSource sets it again on every source change.
        livePlayer.setReconnectCount(5)
        livePlayer.setVideoScalingMode(LVVideoScalingMode.LV_VIDEO_SCALING_MODE_FILL)
        // Keeps the last frame on screen after stopping, so pause, which calls stop, leaves a
        // frozen picture instead of a blank view.
        livePlayer.setPlayerStoppedDrawingMode(LVPlayerStoppedDrawingMode.LV_ALWAYS_KEEP_LAST_FRAME)
        livePlayer.setPlayerListener(this)
        renderView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The listener receives this player and is hooked to renderView's attach and detach
        // events; release removes it and clears the field.
        if (mOnViewStateChangedListener == null) {
            mOnViewStateChangedListener = OnViewStateChangedListener(this)
        }
        renderView.addOnAttachStateChangeListener(mOnViewStateChangedListener)
    }

    private var onPlayListener: OnPlayListener? = null; override fun getOnPlayListener() = onPlayListener; override fun setOnPlayListener(value: OnPlayListener?) { onPlayListener = value }

    private var onPlayerReadyListener: OnPlayerReadyListener? = null; override fun getOnPlayerReadyListener() = onPlayerReadyListener; override fun setOnPlayerReadyListener(value: OnPlayerReadyListener?) { onPlayerReadyListener = value }

    private var mOnPlayerEventListeners: MutableList<OnPlayerEventListener>? = null; override fun getMOnPlayerEventListeners() = mOnPlayerEventListeners; override fun setMOnPlayerEventListeners(value: MutableList<OnPlayerEventListener>?) { mOnPlayerEventListeners = value }

    private var mOnScreenshotListeners: MutableList<OnScreenshotListener>? = null; override fun getMOnScreenshotListeners() = mOnScreenshotListeners; override fun setMOnScreenshotListeners(value: MutableList<OnScreenshotListener>?) { mOnScreenshotListeners = value }

    private var mOnPlayerRenderedListener: OnPlayerRenderedListener? = null; override fun getMOnPlayerRenderedListener() = mOnPlayerRenderedListener; override fun setMOnPlayerRenderedListener(value: OnPlayerRenderedListener?) { mOnPlayerRenderedListener = value }

    /**
     * Live streams have no speed control: the speed is fixed at 1 and setSpeed does nothing.
     */
    override fun getSpeed(): Float {
        return 1f
    }

    override fun setSpeed(speed: Float) {
    }

    override fun setStream(stream: Boolean) {
        mSteamType = stream
    }

    override fun toggle() {
        super.toggle()
    }

    /**
     * Switches the current source between its major and minor stream without changing mSteamType.
     * For example, toggle(false) while playing stops the player, resets it, points it at the minor
     * stream of the same id, starts it and returns true. With no source or no id, it does nothing
     * and returns false.
     */
    override fun toggle(major: Boolean): Boolean {
        if (dataSource == null || dataSource!!.id == null)
            return false
        if (isPlaying()) {
            livePlayer.stop()
        }
        // reset runs even when the player is not playing, so setLiveDataSource always starts from
        // a reset player.
        livePlayer.reset()
        if (major) {
            livePlayer.setLiveDataSource(dataSource!!.id, LVStreamType.LV_STREAM_TYPE_MAJOR)
        } else {
            livePlayer.setLiveDataSource(dataSource!!.id, LVStreamType.LV_STREAM_TYPE_MINOR)
        }
        livePlayer.start()
        return true
    }

    override fun getSource(): Data? {
        return dataSource
    }

    override fun addOnRecordStateListener(listener: OnRecordStateListener) {
        super.addOnRecordStateListener(listener)
    }

    override fun clearOnRecordStateListeners() {
        super.clearOnRecordStateListeners()
    }

    override fun removeOnRecordStateListener(listener: OnRecordStateListener) {
        super.removeOnRecordStateListener(listener)
    }

    /**
     * Resuming restarts the live stream through start, because pause fully stopped it.
     */
    override fun resume() {
        start(1)
    }

    /**
     * Live playback has no duration or position, so this and getCurrentPosition return 0 and
     * seekTo does nothing.
     */
    override fun getDuration(): Long {
        return 0
    }

    override fun seekTo(position: Long, isList: Boolean) {
    }

    override fun snapShot(): Bitmap? {
        return livePlayer.snapShot()
    }

    override fun snapShotToFile(path: String): Boolean {
        // Makes a single save attempt. Every screenshot listener gets the path on success or
        // onScreenshotFailed otherwise, and the same boolean is returned.
        val success = livePlayer.snapShotToFile(path) == LVPlayerCode.LV_PLAYER_SUCCESS
        if (mOnScreenshotListeners != null) {
            for (listener in mOnScreenshotListeners!!) {
                if (success) listener.onScreenshotResult(path) else listener.onScreenshotFailed()
            }
        }
        return success
    }

    override fun addOnScreenshotListener(listener: OnScreenshotListener) {
        super.addOnScreenshotListener(listener)
    }

    override fun removeOnScreenshotListener(listener: OnScreenshotListener) {
        super.removeOnScreenshotListener(listener)
    }

    override fun audioFocus() {
        livePlayer.audioFocus()
    }

    override fun isMute(): Boolean {
        return livePlayer.isMute
    }

    override fun mute(mute: Boolean): Boolean {
        return livePlayer.mute(mute) == LVPlayerCode.LV_PLAYER_SUCCESS
    }

    override fun isRecording(): Boolean {
        return mRecording
    }

    override fun startRecord(path: String): Boolean {
        // mRecording takes the start result directly. The path is kept only on success, and each
        // record listener then gets onStartRecord(path) or onRecordFailed.
        val success = livePlayer.startRecordingContent(path) == LVPlayerCode.LV_PLAYER_SUCCESS
        mRecording = success
        if (success) {
            this.mRecordPath = path
        }
        if (mOnRecordStateListeners != null) {
            for (listener in mOnRecordStateListeners!!) {
                if (mRecording) listener.onStartRecord(path) else listener.onRecordFailed()
            }
        }
        return mRecording
    }

    override fun stopRecord(): Boolean {
        // mRecording stays true only when a running recording fails to stop, so the return value
        // of !mRecording tells whether no recording is left running.
        mRecording = livePlayer.stopRecordingContent() != LVPlayerCode.LV_PLAYER_SUCCESS && mRecording
        if (mOnRecordStateListeners != null) {
            for (listener in mOnRecordStateListeners!!) {
                // onEndRecord, carrying a fresh snapshot and the stored path, goes out only when
                // no recording is left and a path is known. For example, calling stopRecord when
                // nothing was ever started leaves mRecording false and mRecordPath null, so each
                // listener gets onRecordFailed while the method returns true.
                if (!mRecording && mRecordPath != null) listener.onEndRecord(snapShot(), mRecordPath!!) else listener.onRecordFailed()
            }
        }
        // The path is dropped only once no recording remains, so after a failed stop a later
        // stopRecord or STATE_ENDED can still report it.
        if (!mRecording) {
            mRecordPath = null
        }
        return !mRecording
    }

    override fun addOnStateChangeListener(listener: OnPlayerEventListener) {
        super.addOnStateChangeListener(listener)
    }

    override fun removeOnStateChangeListener(listener: OnPlayerEventListener) {
        super.removeOnStateChangeListener(listener)
    }

    /**
     * Accepts only FeiyanDevice sources; any other device throws. A source with the same id as the
     * current one is ignored and keeps the earlier stream choice, while a new id picks the stream
     * from mSteamType. Playback does not start here.
     */
    override fun setSource(data: Data) {
        if (data.device !is FeiyanDevice)
            throw IllegalArgumentException("not supported")
        if (data.id != this.dataSource?.id) {
            this.dataSource = data
            if (mSteamType) {
                livePlayer.setLiveDataSource(data.id, LVStreamType.LV_STREAM_TYPE_MAJOR)
            } else {
                livePlayer.setLiveDataSource(data.id, LVStreamType.LV_STREAM_TYPE_MINOR)
            }
            livePlayer.setReconnectCount(5)
        }
    }

    /**
     * Recorded playback is not offered by this live player, so this overload always throws.
     */
    override fun setSource(data: Data, record: RecordInfo) {
        throw IllegalArgumentException("not supported")
    }

    override fun setOnPlayerRenderedListener(listener: OnPlayerRenderedListener?) {
        super.setOnPlayerRenderedListener(listener)
    }

    override fun reStart(startTime: Int) {
    }

    /**
     * Pausing a live stream is a full stop; resume starts it again.
     */
    override fun pause() {
        stop()
    }

    /**
     * If a source exists and its device is offline, this clears ZnAppConstants.isRunning, calls
     * onFinish and sends the device_offline text to each event listener without starting.
     * Otherwise it sets mPlaying before the player confirms, starts the player and calls onFinish
     * right away instead of waiting for STATE_READY. With no source at all, it still starts the
     * player.
     */
    override fun start(retryTime: Int) {
        val device = dataSource?.device
        if (dataSource != null && !device!!.isOnline()) {
            ZnAppConstants.isRunning = false
            onPlayListener?.onFinish()
            mOnPlayerEventListeners?.forEach {
                it.onError(renderView.context.resources.getString(R.string.device_offline))
            }
            return
        }
        mPlaying = true
        livePlayer.start()
        ZnAppConstants.isRunning = false
        onPlayListener?.onFinish()
    }

    override fun stop() {
        mPlaying = false
        ZnAppConstants.isRunning = false
        livePlayer.stop()
    }

    override fun reset() {
        ZnAppConstants.isRunning = false
        livePlayer.reset()
        // With dataSource cleared, the next setSource with any non-null id sets the player's data
        // source again.
        dataSource = null
    }

    override fun release() {
        ZnAppConstants.isRunning = false
        // Listeners are cleared before the player is released. The view then leaves its parent
        // before the player and the held surface are released.
        clearOnScreenshotListeners()
        clearOnStateChangeListeners()
        clearOnRecordStateListeners()
        setOnPlayerRenderedListener(null as OnPlayerRenderedListener?)

        val parent = renderView.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(renderView)
        }
        livePlayer.release()
        mSurfaceTexture?.release();
        mSurfaceTexture = null
        if (mOnViewStateChangedListener != null) {
            renderView.removeOnAttachStateChangeListener(mOnViewStateChangedListener)
            mOnViewStateChangedListener = null
        }
    }

    override fun getSourceType(): String {
        return FeiyanDevice::class.java.getSimpleName()
    }

    override fun getBitRate(): Int {
        // Reports 0 unless mPlaying is set, and also 0 when the player returns no current play
        // info.
        return if (!isPlaying()) {
            0;
        } else livePlayer.getCurrentPlayInfo()?.bitRate ?: 0
    }

    override fun isPaused(): Boolean {
        // Paused simply means not playing, so a stopped or failed player also counts as paused.
        return !isPlaying()
    }

    override fun isPlaying(): Boolean {
        return mPlaying
    }

    override fun isBuffering(): Boolean {
        return mBuffering
    }

    override fun getCurrentPosition(): Int {
        return 0
    }

    override fun setHardware(hardware: Boolean) {
        // true selects the hardware-first decoder strategy and false forces software decoding.
        val strategy =
            if (hardware) LVDecoderStrategy.LV_DECODER_STRATEGY_HARDWARE_FIRST
            else LVDecoderStrategy.LV_DECODER_STRATEGY_FORCE_SOFT
        livePlayer.setDecoderStrategy(strategy);
    }

    override fun onError(errorInfo: LVPlayerError?) {
        // Any error clears mPlaying and mRecording. Subcodes 20050, 1100 and 1009 map to fixed
        // string resources. Any other subcode, or a null errorInfo, uses the error's localized
        // message, falling back to the device_no_use text when that is null. Every event listener
        // receives the chosen text.
        mPlaying = false
        mRecording = false
        val error = when (errorInfo?.getSubCode()) {
            20050 -> renderView.context.resources.getString(R.string.data_required)
            1100 -> renderView.context.resources.getString(R.string.pull_failed)
            1009 -> renderView.context.resources.getString(R.string.device_offline)
            else -> errorInfo?.localizedMessage ?: renderView.context.resources.getString(R.string.device_no_use)
        }
        mOnPlayerEventListeners?.forEach { it.onError(error) }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {}

    override fun onVideoJitterBufferEmpty() {}

    @Deprecated("Deprecated in Java", ReplaceWith("onStandardSeiInfoUpdate"))
    override fun onSeiInfoUpdate(sei: ByteArray?, length: Int, streamType: Long) {
    }

    override fun onStandardSeiInfoUpdate(sei: ByteArray?, length: Int, streamType: Long) {
    }

    override fun onPlayerStateChange(state: LVPlayerState) {
        when (state) {
            LVPlayerState.STATE_READY -> {
                mPlaying = true
                mBuffering = false
                mOnPlayerEventListeners?.forEach { it.onReady() }
            }
            // IDLE clears the flags without calling any listener.
            LVPlayerState.STATE_IDLE -> {
                mRecording = false
                mPlaying = false
            }
            LVPlayerState.STATE_BUFFERING -> {
                mBuffering = true
                mOnPlayerEventListeners?.forEach { it.onBuffering() }
            }
            // ENDED also closes out a running recording: record listeners get onEndRecord with a
            // snapshot and the stored path, and then the path is cleared. If mRecording was
            // already false, nothing is reported.
            LVPlayerState.STATE_ENDED -> {
                mPlaying = false
                mBuffering = false
                mOnPlayerEventListeners?.forEach { it.onCompletion() }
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
            else -> {}
        }
    }

    override fun onRenderedFirstFrame(timestamp: Int) {
        // Only the single rendered listener is told; the timestamp is not passed on.
        mOnPlayerRenderedListener?.onRendered()
    }

    /**
     * Binds the player's window to the first surface the TextureView offers and keeps that surface
     * from then on.
     */
    inner class RenderSurfaceListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            ALog.d("LVLivePlayer", "onSurfaceTextureAvailable")
            // When a surface is already held, for example after the view is detached and
            // reattached, the held one is put back with setSurfaceTexture so the native window
            // bound earlier stays valid. The newly offered surface is not used.
            if (null != mSurfaceTexture) {
                renderView.setSurfaceTexture(mSurfaceTexture!!)
            } else {
                mSurfaceTexture = surface
                livePlayer.lvint = Surface(surface)
                LVLivePlayer.native_set_window(
                    livePlayer.lvdo,
                    livePlayer.lvint,
                    LVVideoRotationMode.LV_VIDEO_ROTATE_0_CLOCKWISE.value
                )
            }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            ALog.d("LVLivePlayer", "onSurfaceTextureSizeChanged")
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            ALog.d("LVLivePlayer", "onSurfaceTextureDestroyed")
            // Returning false tells TextureView not to release the surface, so mSurfaceTexture
            // stays usable for reattaching and is released only in release.
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }

}
