package com.minelia.vss.player;

import android.graphics.Bitmap;
import android.view.View;

import com.minelia.vss.bean.RecordInfo;
import com.minelia.vss.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The player interface in the form its implementers (override fun getRenderView(), isPlaying(),
 * getMOnPlayerEventListeners(), ...) and callers (player.renderView, player.isPlaying(),
 * player.source, ...) use it: Java getters, which Kotlin reads either way. Same members as
 * IVideoView2.kt; implementations provide storage for the listener getters and setters, because
 * the default methods here read and replace them.
 */
public interface IVideoView2 {

    /** 获取渲染视图 */
    View getRenderView();

    /** 获取播放源 */
    Video.Data getSource();

    /** 获取正在播放的时间 */
    int getCurrentPosition();

    /** 获取 播放文件总时间 */
    long getDuration();

    /** 获取 实时流 和 录像回放的状态 */
    boolean isPlaying();

    /** 获取 暂停 状态 */
    boolean isPaused();

    /** 获取 实时流 和 录像回放 设置的倍数 */
    float getSpeed();

    void setSpeed(float speed);

    /** @return 是否为静音 */
    boolean isMute();

    /** 设置静音 */
    boolean mute(boolean mute);

    /** 获取音频焦点 */
    void audioFocus();

    /** loading加载视图 返回时不一定播放成功 因为播放资源加载需要时间 */
    void start(int retryTime);

    /** 获取播放源类型, 与设备类的简单类名对应 */
    String getSourceType();

    /** 停止播放 */
    void stop();

    /** 回调 播放源加载完毕 */
    OnPlayerReadyListener getOnPlayerReadyListener();

    void setOnPlayerReadyListener(OnPlayerReadyListener listener);

    /** There is only one ready listener: this replaces any earlier one, and null detaches it. */
    default void setOnPlayerReadyListenerss(OnPlayerReadyListener listener) {
        setOnPlayerReadyListener(listener);
    }

    /** 销毁播放器 */
    void release();

    /** 在时间轴上startTime时间重新播放. A live stream has no time line: live players keep this no-op. */
    default void reStart(int startTime) {
    }

    /** 跳转到指定位置 */
    void seekTo(long position, boolean isList);

    /** @return 获取播放 loading 状态 */
    boolean isBuffering();

    /** 暂停 */
    void pause();

    /** 继续播放器 */
    void resume();

    /**
     * 开始、暂停. Paused is checked first. If the player is neither paused nor playing, for
     * example stopped, this does nothing.
     */
    default void toggle() {
        if (isPaused()) {
            resume();
        } else if (isPlaying()) {
            pause();
        }
    }

    /** 回调 播放finish */
    OnPlayListener getOnPlayListener();

    void setOnPlayListener(OnPlayListener listener);

    default void setOnPlayListenerss(OnPlayListener listener) {
        setOnPlayListener(listener);
    }

    /** 设置播放源 */
    void setSource(Video.Data data);

    /** 设置播放源及录像信息 */
    void setSource(Video.Data data, RecordInfo record);

    /** 重置 */
    void reset();

    /** 设置是否为流服务 */
    void setStream(boolean stream);

    /** 设置是否使用硬件 */
    void setHardware(boolean hardware);

    /** 码率 */
    int getBitRate();

    /** 回调渲染视图生成 */
    OnPlayerRenderedListener getMOnPlayerRenderedListener();

    void setMOnPlayerRenderedListener(OnPlayerRenderedListener listener);

    /** There is a single rendered listener, and passing null clears it. */
    default void setOnPlayerRenderedListener(OnPlayerRenderedListener listener) {
        setMOnPlayerRenderedListener(listener);
    }

    /** The list stays null until the first add, so remove and clear before then do nothing. */
    List<OnPlayerEventListener> getMOnPlayerEventListeners();

    void setMOnPlayerEventListeners(List<OnPlayerEventListener> listeners);

    /** Duplicates are skipped by equality, so each listener appears once and is called once per event. */
    default void addOnStateChangeListener(OnPlayerEventListener listener) {
        List<OnPlayerEventListener> list = getMOnPlayerEventListeners();
        if (list == null) {
            list = new ArrayList<>();
            list.add(listener);
            setMOnPlayerEventListeners(list);
        } else if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** Removing a listener that is absent leaves the list unchanged. */
    default void removeOnStateChangeListener(OnPlayerEventListener listener) {
        List<OnPlayerEventListener> list = getMOnPlayerEventListeners();
        if (list != null) {
            list.remove(listener);
        }
    }

    /** The list object is emptied but kept, so it remains non-null after this. */
    default void clearOnStateChangeListeners() {
        List<OnPlayerEventListener> list = getMOnPlayerEventListeners();
        if (list != null) {
            list.clear();
        }
    }

    /** 录制视频 */
    List<OnRecordStateListener> getMOnRecordStateListeners();

    void setMOnRecordStateListeners(List<OnRecordStateListener> listeners);

    default void addOnRecordStateListener(OnRecordStateListener listener) {
        List<OnRecordStateListener> list = getMOnRecordStateListeners();
        if (list == null) {
            list = new ArrayList<>();
            list.add(listener);
            setMOnRecordStateListeners(list);
        } else if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    default void removeOnRecordStateListener(OnRecordStateListener listener) {
        List<OnRecordStateListener> list = getMOnRecordStateListeners();
        if (list != null) {
            list.remove(listener);
        }
    }

    default void clearOnRecordStateListeners() {
        List<OnRecordStateListener> list = getMOnRecordStateListeners();
        if (list != null) {
            list.clear();
        }
    }

    /** 截图 */
    List<OnScreenshotListener> getMOnScreenshotListeners();

    void setMOnScreenshotListeners(List<OnScreenshotListener> listeners);

    default void addOnScreenshotListener(OnScreenshotListener listener) {
        List<OnScreenshotListener> list = getMOnScreenshotListeners();
        if (list == null) {
            list = new ArrayList<>();
            list.add(listener);
            setMOnScreenshotListeners(list);
        } else if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    default void removeOnScreenshotListener(OnScreenshotListener listener) {
        List<OnScreenshotListener> list = getMOnScreenshotListeners();
        if (list != null) {
            list.remove(listener);
        }
    }

    default void clearOnScreenshotListeners() {
        List<OnScreenshotListener> list = getMOnScreenshotListeners();
        if (list != null) {
            list.clear();
        }
    }

    /** 开始录制 */
    boolean startRecord(String path);

    /** 停止录制 */
    boolean stopRecord();

    /** @return True if the player is in the middle of recording. */
    boolean isRecording();

    /** 抽帧截图 */
    boolean snapShotToFile(String path);

    /** 截图并返回位图 */
    Bitmap snapShot();

    interface OnPlayListener {
        /** 回调 播放finish */
        void onFinish();
    }

    /** 播放源准备完毕 */
    interface OnPlayerReadyListener {
        void onPlayReady();
    }

    /** 状态相关的监听器 */
    interface OnPlayerEventListener {
        /** 回调 播放源加载完毕 */
        void onReady();

        /** 回调 播放源加载 */
        void onBuffering();

        /** 完毕 */
        void onCompletion();

        /** 出错 */
        void onError(String error);
    }

    /** 非单一播放的组件可能需要知道播放内容表面的生成 */
    interface OnPlayerRenderedListener {
        /** 视频画面生成时 */
        void onRendered();
    }

    interface OnRecordStateListener {
        void onStartRecord(String path);

        /** The bitmap may be null, so handlers must accept an end event without an image. */
        void onEndRecord(Bitmap bitmap, String path);

        /** 录制失败 */
        void onRecordFailed();
    }

    interface OnScreenshotListener {
        void onScreenshotResult(String path);

        void onScreenshotFailed();
    }
}
