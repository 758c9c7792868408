/*
 * Defines the player contract used by the window pool: a render View, playback and pause state,
 * source setup, start, seek, pause and stop, recording and snapshots, plus listener hooks.
 * Interfaces cannot hold state, so each listener is a property the implementation must back, and
 * the default methods here only read and write those properties. The three multi-listener
 * properties stay null until the first add and then hold each listener once. A caller such as
 * MediaPlayerPool attaches the render view to a container and registers that container through
 * these methods.
 */
package com.minelia.vss.player

import android.graphics.Bitmap
import android.view.View
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video

interface IVideoView2 {

    /** 获取渲染视图 */
    val renderView: View

    /** 获取播放源 */
    val source: Video.Data?

    /** 获取正在播放的时间*/
    val currentPosition: Int

    /** 获取 播放文件总时间*/
    val duration: Long

    /** 获取 实时流 和 录像回放的状态 */
    val isPlaying: Boolean

    /** 获取 暂停 状态 */
    val isPaused: Boolean

    /** 获取 实时流 和 录像回放 设置的倍数 */
    var speed: Float
    /** @return 是否为静音 */
    val isMute: Boolean

    /** 设置静音 */
    fun mute(mute: Boolean): Boolean

    /** 获取音频焦点 */
    fun audioFocus()

    /** loading加载视图 返回时不一定播放成功 因为播放资源加载需要时间*/
    fun start(retryTime: Int)

    /**
     * 获取播放源类型
     * 与设备类的简单类名对应
     */
    fun getSourceType(): String

    /**
     * 停止播放
     */
    fun stop()

    /**回调 播放源加载完毕*/
    var onPlayerReadyListener: OnPlayerReadyListener?

    fun setOnPlayerReadyListenerss(listener: OnPlayerReadyListener?) {
        // Holds a single listener, so a later call replaces the earlier one, and passing null
        // removes it.
        this.onPlayerReadyListener = listener
    }

    /**销毁播放器 */
    fun release()

    /**在时间轴上startTime时间重新播放*/
    fun reStart(startTime: Int)

    /** 跳转到指定位置 */
    fun seekTo(position: Long, isList: Boolean)

    /**
     * @return 获取播放 loading 状态
     */
    fun isBuffering(): Boolean

    /*
    * 暂停
    * */
    fun pause()

    /*
    * 继续播放器
    * */
    fun resume()

    /**
     * 开始、暂停
     */
    fun toggle() {
        // isPaused is checked before isPlaying, so a player reporting both resumes, and a player
        // reporting neither is left unchanged.
        if (isPaused) {
            resume()
        } else if (isPlaying) {
            pause()
        }
    }

    /** 回调 播放finish */
    var onPlayListener: OnPlayListener?

    fun setOnPlayListenerss(listener: OnPlayListener?) {
        // Single slot: assigning replaces any previous finish listener.
        this.onPlayListener = listener
    }

    /** 设置播放源 */
    fun setSource(data: Video.Data)

    /** 设置播放源及录像信息 */
    fun setSource(data: Video.Data, record: RecordInfo)

    /** 重置 */
    fun reset()


    /** 设置是否为流服务 */
    fun setStream(stream: Boolean)

    /** 设置是否使用硬件 */
    fun setHardware(hardware: Boolean)

    /** 码率 */
    fun getBitRate(): Int


    /** 回调渲染视图生成 */
    var mOnPlayerRenderedListener: OnPlayerRenderedListener?
    fun setOnPlayerRenderedListener(listener: OnPlayerRenderedListener?) {
        // MediaPlayerPool passes null here whenever it detaches a render view from its container.
        this.mOnPlayerRenderedListener = listener
    }


    /**
     * Stays null until the first add, and the remove and clear methods do nothing while it is
     * null.
     */
    var mOnPlayerEventListeners: MutableList<OnPlayerEventListener>?
    fun addOnStateChangeListener(listener: OnPlayerEventListener) {
        // The first add creates the list with this listener. Later adds skip a listener already
        // present (by equals), so registering the same container twice still gives one callback.
        if (mOnPlayerEventListeners == null) {
            mOnPlayerEventListeners = mutableListOf(listener)
        } else {
            if (!mOnPlayerEventListeners!!.contains(listener)) {
                mOnPlayerEventListeners!!.add(listener)
            }
        }
    }

    fun removeOnStateChangeListener(listener: OnPlayerEventListener) {
        if (mOnPlayerEventListeners != null) {
            // Removes only the first equal entry, which is enough because add never stores
            // duplicates.
            mOnPlayerEventListeners!!.remove(listener)
        }
    }

    /**
     * Empties the list but leaves it non-null, so the next add appends rather than recreating it.
     */
    fun clearOnStateChangeListeners() {
        if (mOnPlayerEventListeners != null) {
            mOnPlayerEventListeners!!.clear()
        }
    }

    /**录制视频*/
    var mOnRecordStateListeners: MutableList<OnRecordStateListener>?
    fun addOnRecordStateListener(listener: OnRecordStateListener) {
        // Same lazy, duplicate-free registration as the state listeners.
        if (mOnRecordStateListeners == null) {
            mOnRecordStateListeners = mutableListOf(listener)
        } else {
            if (!mOnRecordStateListeners!!.contains(listener)) {
                mOnRecordStateListeners!!.add(listener)
            }
        }
    }

    /**
     * Detaches one recording listener. It does nothing if none was ever added.
     */
    fun removeOnRecordStateListener(listener: OnRecordStateListener) {
        if (mOnRecordStateListeners != null) {
            mOnRecordStateListeners!!.remove(listener)
        }
    }

    /**
     * Empties the recording listeners but keeps the list allocated.
     */
    fun clearOnRecordStateListeners() {
        if (mOnRecordStateListeners != null) {
            mOnRecordStateListeners!!.clear()
        }
    }

    /** 截图 */
    var mOnScreenshotListeners: MutableList<OnScreenshotListener>?
    fun addOnScreenshotListener(listener: OnScreenshotListener) {
        // Same lazy, duplicate-free registration, applied to screenshot listeners.
        if (mOnScreenshotListeners == null) {
            mOnScreenshotListeners = mutableListOf(listener)
        } else {
            if (!mOnScreenshotListeners!!.contains(listener)) {
                mOnScreenshotListeners!!.add(listener)
            }
        }
    }

    /**
     * Does nothing if no screenshot listener was ever added.
     */
    fun removeOnScreenshotListener(listener: OnScreenshotListener) {
        if (mOnScreenshotListeners != null) {
            mOnScreenshotListeners!!.remove(listener)
        }
    }

    /**
     * Clears the screenshot listeners while keeping the list non-null.
     */
    fun clearOnScreenshotListeners() {
        if (mOnScreenshotListeners != null) {
            mOnScreenshotListeners!!.clear()
        }
    }

    /** 开始录制 */
    fun startRecord(path: String): Boolean

    /** 停止录制 */
    fun stopRecord(): Boolean

    /**
     * @return True if the player is in the middle of recording.
     */
    fun isRecording(): Boolean

    /** 抽帧截图 */
    fun snapShotToFile(path: String): Boolean

    /**
     * 截图并返回位图
     */
    fun snapShot(): Bitmap?

    interface OnPlayListener {
        /** 回调 播放finish */
        fun onFinish()
    }

    /**播放源准备完毕*/
    interface OnPlayerReadyListener{
        fun onPlayReady()
    }

    /** 状态相关的监听器 */
    interface OnPlayerEventListener {
        /** 回调 播放源加载完毕 */
        fun onReady()

        /** 回调 播放源加载 */
        fun onBuffering()

        /** 完毕 */
        fun onCompletion()

        /**
         * 出错
         * @param error 错误信息
         */
        fun onError(error: String)
    }

    /**
     * 非单一播放的组件可能需要知道播放内容表面的生成
     */
    interface OnPlayerRenderedListener {

        /**
         * 视频画面生成时
         */
        fun onRendered()
    }


    /**
     * Recording callbacks. MediaPlayerPool registers a container that implements this interface as
     * soon as the player's render view is placed in it.
     */
    interface OnRecordStateListener {

        fun onStartRecord(path: String)

        /**
         * The bitmap is nullable, so handlers must accept a recording that ends without an image.
         */
        fun onEndRecord(bitmap: Bitmap?, path: String)

        /**
         * 录制失败
         */
        fun onRecordFailed()
    }


    /**
     * Screenshot callbacks, registered on containers by MediaPlayerPool in the same way as the
     * recording ones.
     */
    interface OnScreenshotListener {
        fun onScreenshotResult(path: String)
        fun onScreenshotFailed()
    }

}
