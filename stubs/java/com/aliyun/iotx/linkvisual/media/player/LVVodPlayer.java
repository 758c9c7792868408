// Stand-in for the Aliyun LinkVisual media SDK (not served here): the record (vod) player. A
// source is a device's iotId with a record time range (epoch seconds) or a record file name.
// start() asks the in-memory IoTCloud whether the device is on line and, if so, plays the range:
// a picture (drawn from the device id and the play position) every FRAME_MS on the window that
// native_set_window gave the player, the position advancing by FRAME_MS times the speed, until
// the range's end (STATE_ENDED). A file source plays FILE_SECONDS. Callbacks run on the main thread.
package com.aliyun.iotx.linkvisual.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.iot.aep.sdk.IoTCloud;
import com.aliyun.iotx.linkvisual.media.player.bean.LVDecoderStrategy;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayInfo;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode;
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoScalingMode;
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class LVVodPlayer {
    private static final long FRAME_MS = 200;
    private static final int WIDTH = 160;
    private static final int HEIGHT = 90;
    private static final long FILE_SECONDS = 60;
    private static final AtomicLong nextId = new AtomicLong(1_000_000);
    private static final Map<Long, LVVodPlayer> players = new ConcurrentHashMap<>();

    /** The player's native id, for native_set_window. */
    public long lvdo;
    /** The surface the app hands to native_set_window. */
    public Surface lvnew;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Surface window;
    private ILVPlayerListener listener;
    private String iotId;
    private long durationMs;
    private long positionMs;
    private float speed = 1f;
    private LVPlayerState state = LVPlayerState.STATE_IDLE;
    private boolean paused;
    private LVPlayerStoppedDrawingMode stoppedDrawingMode = LVPlayerStoppedDrawingMode.LV_ALWAYS_KEEP_LAST_FRAME;
    private LVVideoScalingMode scalingMode = LVVideoScalingMode.LV_VIDEO_SCALING_MODE_FILL;
    private LVDecoderStrategy decoderStrategy = LVDecoderStrategy.LV_DECODER_STRATEGY_HARDWARE_FIRST;
    private boolean mute;
    private int frames;
    private long bytes;
    private long startedAt;
    private Bitmap lastFrame;
    private FileOutputStream recording;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (state != LVPlayerState.STATE_READY || paused) return;
            showFrame();
            positionMs += (long) (FRAME_MS * speed);
            if (positionMs >= durationMs) {
                positionMs = durationMs;
                stopFrames();
                stopRecordingContent();
                state(LVPlayerState.STATE_ENDED);
                return;
            }
            main.postDelayed(this, FRAME_MS);
        }
    };

    public LVVodPlayer(Context context) {
        lvdo = nextId.getAndIncrement();
        players.put(lvdo, this);
    }

    /** Gives the player with native id lvdo the surface it draws on (null: none). */
    public static void native_set_window(long lvdo, Surface surface, int rotation) {
        LVVodPlayer p = players.get(lvdo);
        if (p != null) p.window = surface;
    }

    public void setPlayerListener(ILVPlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoScalingMode(LVVideoScalingMode mode) {
        scalingMode = mode;
    }

    public void setPlayerStoppedDrawingMode(LVPlayerStoppedDrawingMode mode) {
        stoppedDrawingMode = mode;
    }

    public void setDecoderStrategy(LVDecoderStrategy strategy) {
        decoderStrategy = strategy;
    }

    /** The device's records from beginTime to endTime (epoch seconds), starting seekTo seconds in. */
    public void setDataSourceByLocalRecordTime(String iotId, int beginTime, int endTime, int seekTo, int recordType) {
        this.iotId = iotId;
        durationMs = Math.max(0, (long) endTime - beginTime) * 1000L;
        positionMs = Math.min(durationMs, Math.max(0, seekTo) * 1000L);
    }

    /** One record file of the device, starting seekTo seconds in. */
    public void setDataSourceByLocalRecordFileName(String iotId, String fileName, int seekTo) {
        this.iotId = iotId;
        durationMs = FILE_SECONDS * 1000L;
        positionMs = Math.min(durationMs, Math.max(0, seekTo) * 1000L);
    }

    /** Starts the source: off line or unknown devices end in onError (1009, 1100). */
    public void start() {
        if (iotId == null) {
            error(1100, "no source");
            return;
        }
        if (state == LVPlayerState.STATE_READY) return;
        state(LVPlayerState.STATE_BUFFERING);
        int status = IoTCloud.status(iotId);
        if (status != 1) {
            state(LVPlayerState.STATE_IDLE);
            if (status == 0) error(1100, "no record stream from " + iotId);
            else error(1009, "device " + iotId + " is off line");
            return;
        }
        if (positionMs >= durationMs) positionMs = 0;
        frames = 0;
        bytes = 0;
        paused = false;
        startedAt = System.currentTimeMillis();
        state(LVPlayerState.STATE_READY);
        main.post(frame);
    }

    public void pause() {
        if (state != LVPlayerState.STATE_READY || paused) return;
        paused = true;
        stopFrames();
    }

    public void resume() {
        if (state != LVPlayerState.STATE_READY || !paused) return;
        paused = false;
        main.post(frame);
    }

    /** Moves the play position (milliseconds from the source's start). */
    public void seekTo(long ms) {
        positionMs = Math.max(0, Math.min(durationMs, ms));
    }

    public LVPlayerCode setPlaybackSpeed(float speed) {
        if (speed <= 0f || speed > 16f) return LVPlayerCode.LV_PLAYER_ERROR_INVALID_PARAM;
        this.speed = speed;
        return LVPlayerCode.LV_PLAYER_SUCCESS;
    }

    public void stop() {
        if (state == LVPlayerState.STATE_IDLE) return;
        stopFrames();
        stopRecordingContent();
        paused = false;
        if (stoppedDrawingMode == LVPlayerStoppedDrawingMode.LV_ALWAYS_CLEAR) lastFrame = null;
        state(LVPlayerState.STATE_IDLE);
    }

    /** Forgets the source; a new one must be set before the next start. */
    public void reset() {
        stop();
        iotId = null;
        durationMs = 0;
        positionMs = 0;
        lastFrame = null;
    }

    public void release() {
        reset();
        players.remove(lvdo);
        window = null;
        listener = null;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public long getCurrentPositionMs() {
        return positionMs;
    }

    private void stopFrames() {
        main.removeCallbacks(frame);
    }

    private void state(LVPlayerState s) {
        state = s;
        ILVPlayerListener l = listener;
        if (l != null) main.post(() -> l.onPlayerStateChange(s));
    }

    private void error(int subCode, String message) {
        ILVPlayerListener l = listener;
        LVPlayerError e = new LVPlayerError(subCode, message);
        if (l != null) main.post(() -> l.onError(e));
    }

    private void showFrame() {
        int n = frames++;
        Bitmap b = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        float hue = ((iotId.hashCode() & 0xff) * 1.4f + (positionMs / 1000f) * 6f) % 360f;
        b.eraseColor(Color.HSVToColor(new float[]{hue, 0.5f, 0.7f}));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        bytes += jpeg.size();
        if (recording != null) {
            try {
                recording.write(jpeg.toByteArray());
            } catch (IOException e) {
                stopRecordingContent();
            }
        }
        lastFrame = b;
        Surface s = window;
        if (s != null && s.isValid()) {
            try {
                Canvas c = s.lockCanvas(null);
                try {
                    c.drawBitmap(b, null, new Rect(0, 0, c.getWidth(), c.getHeight()), null);
                } finally {
                    s.unlockCanvasAndPost(c);
                }
            } catch (RuntimeException e) {
                // the window went away while drawing: the picture is skipped
            }
        }
        ILVPlayerListener l = listener;
        if (n == 0 && l != null) {
            l.onVideoSizeChanged(WIDTH, HEIGHT);
            l.onRenderedFirstFrame((int) (System.currentTimeMillis() - startedAt));
        }
    }

    /** The last picture shown, or null before the first. */
    public Bitmap snapShot() {
        Bitmap b = lastFrame;
        return b == null ? null : b.copy(Bitmap.Config.ARGB_8888, false);
    }

    public LVPlayerCode snapShotToFile(String path) {
        Bitmap b = lastFrame;
        if (b == null) return LVPlayerCode.LV_PLAYER_ERROR_INVALID_STATE;
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return LVPlayerCode.LV_PLAYER_SUCCESS;
        } catch (IOException e) {
            return LVPlayerCode.LV_PLAYER_ERROR_INVALID_PARAM;
        }
    }

    /** The stream's pictures from now on are also written to path. */
    public LVPlayerCode startRecordingContent(String path) {
        if (state != LVPlayerState.STATE_READY || recording != null) return LVPlayerCode.LV_PLAYER_ERROR_INVALID_STATE;
        try {
            recording = new FileOutputStream(path);
            return LVPlayerCode.LV_PLAYER_SUCCESS;
        } catch (IOException e) {
            return LVPlayerCode.LV_PLAYER_ERROR_INVALID_PARAM;
        }
    }

    public LVPlayerCode stopRecordingContent() {
        FileOutputStream out = recording;
        if (out == null) return LVPlayerCode.LV_PLAYER_ERROR_INVALID_STATE;
        recording = null;
        try {
            out.close();
            return LVPlayerCode.LV_PLAYER_SUCCESS;
        } catch (IOException e) {
            return LVPlayerCode.LV_PLAYER_ERROR_INVALID_PARAM;
        }
    }

    /** Sound would take the audio focus; the stand-in plays no sound. */
    public void audioFocus() {
    }

    public boolean isMute() {
        return mute;
    }

    public LVPlayerCode mute(boolean mute) {
        this.mute = mute;
        return LVPlayerCode.LV_PLAYER_SUCCESS;
    }

    /** What is measured of the stream playing, or null when none plays. */
    public LVPlayInfo getCurrentPlayInfo() {
        if (state != LVPlayerState.STATE_READY) return null;
        LVPlayInfo info = new LVPlayInfo();
        long ms = Math.max(1, System.currentTimeMillis() - startedAt);
        info.bitRate = (int) Math.min(Integer.MAX_VALUE, bytes * 8 * 1000 / ms);
        return info;
    }
}
