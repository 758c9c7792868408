// Stand-in for the PlaySDK decoding library (not served here): the static port calls the app
// makes. A port is taken, opened as a stream, fed with the frames NetSDK delivers (JPEG pictures
// from the simulated devices) and played: each whole picture counts as a decoded frame, is kept
// as the port's last frame and is drawn on the port's surface. Snapshots write that last frame.
// Sound and the audio record are in-memory switches; the record reads no microphone, so its
// callback gets silence in packets of the asked length while it is open.
package com.company.PlaySDK;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class IPlaySDK {
    private IPlaySDK() {
    }

    /** Ports 1..MAX_PORT are handed out by PLAYGetFreePort; lower ports may be used directly. */
    private static final int MAX_PORT = 500;
    private static final int FIRST_FREE_PORT = 100;

    private static final class Port {
        boolean taken;
        boolean open;
        boolean playing;
        int bufferSize;
        int buffered;
        int frames;
        int volume = 0xffff;
        int engine = 1;
        boolean shared;
        byte[] lastFrame;
        Surface surface;
    }

    private static final Map<Integer, Port> ports = new ConcurrentHashMap<>();
    private static volatile int soundPort = -1;
    private static ScheduledExecutorService recordThread;
    private static ScheduledFuture<?> recording;

    private static synchronized Port port(int nPort) {
        return ports.computeIfAbsent(nPort, k -> new Port());
    }

    public static void PLAYSetPrintLogSwitch(int on) {
        // the stand-in prints no log, so the switch has nothing to turn off
    }

    /** A port no one has taken, or 0 when all are in use. */
    public static synchronized int PLAYGetFreePort() {
        for (int i = FIRST_FREE_PORT; i <= MAX_PORT; i++) {
            Port p = port(i);
            if (!p.taken) {
                p.taken = true;
                return i;
            }
        }
        return 0;
    }

    public static synchronized int PLAYReleasePort(int nPort) {
        Port p = ports.remove(nPort);
        if (p == null) return 0;
        if (soundPort == nPort) soundPort = -1;
        return 1;
    }

    /** Opens the port for stream input with a buffer of bufPoolSize bytes. */
    public static int PLAYOpenStream(int nPort, byte[] pFileHeadBuf, int nSize, int bufPoolSize) {
        Port p = port(nPort);
        synchronized (p) {
            if (p.open || bufPoolSize <= 0) return 0;
            p.open = true;
            p.bufferSize = bufPoolSize;
            p.buffered = 0;
            p.frames = 0;
            p.lastFrame = null;
            return 1;
        }
    }

    public static int PLAYCloseStream(int nPort) {
        Port p = ports.get(nPort);
        if (p == null) return 0;
        synchronized (p) {
            if (!p.open) return 0;
            p.open = false;
            p.playing = false;
            p.buffered = 0;
            return 1;
        }
    }

    /** Starts playing on hWnd (which may be null: nothing is drawn then). */
    public static int PLAYPlay(int nPort, Surface hWnd) {
        Port p = ports.get(nPort);
        if (p == null) return 0;
        synchronized (p) {
            if (!p.open) return 0;
            if (hWnd != null) p.surface = hWnd;
            p.playing = true;
            return 1;
        }
    }

    public static int PLAYStop(int nPort) {
        Port p = ports.get(nPort);
        if (p == null) return 0;
        synchronized (p) {
            if (!p.playing) return 0;
            p.playing = false;
            return 1;
        }
    }

    /** Sets the surface the port draws on (region 0 is the whole picture). */
    public static int PLAYSetDisplayRegion(int nPort, int nRegionNum, Object pSrcRect, Surface hDestWnd, int bEnable) {
        Port p = port(nPort);
        synchronized (p) {
            p.surface = bEnable != 0 ? hDestWnd : null;
        }
        return 1;
    }

    /** Feeds stream data: a whole JPEG picture is one frame, decoded and drawn when playing. */
    public static int PLAYInputData(int nPort, byte[] pBuf, int nSize) {
        Port p = ports.get(nPort);
        if (p == null || pBuf == null || nSize <= 0 || nSize > pBuf.length) return 0;
        Surface surface;
        byte[] frame;
        synchronized (p) {
            if (!p.open) return 0;
            if (nSize > p.bufferSize) return 0;
            p.buffered = nSize;
            if (!p.playing || !isPicture(pBuf, nSize)) return 1;
            frame = new byte[nSize];
            System.arraycopy(pBuf, 0, frame, 0, nSize);
            p.lastFrame = frame;
            p.frames++;
            surface = p.surface;
        }
        if (surface != null) draw(surface, frame);
        return 1;
    }

    private static boolean isPicture(byte[] b, int n) {
        return n > 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
    }

    private static void draw(Surface surface, byte[] frame) {
        Bitmap bmp = BitmapFactory.decodeByteArray(frame, 0, frame.length);
        if (bmp == null || !surface.isValid()) return;
        try {
            Canvas c = surface.lockCanvas(null);
            try {
                c.drawBitmap(bmp, null, new Rect(0, 0, c.getWidth(), c.getHeight()), null);
            } finally {
                surface.unlockCanvasAndPost(c);
            }
        } catch (RuntimeException e) {
            // the surface went away between the check and the draw: the frame is dropped
        } finally {
            bmp.recycle();
        }
    }

    /** Type 1: bytes of stream data waiting in the port's buffer. */
    public static int PLAYGetBufferValue(int nPort, int nBufType) {
        Port p = ports.get(nPort);
        if (p == null) return 0;
        synchronized (p) {
            return nBufType == 1 ? p.buffered : 0;
        }
    }

    public static int PLAYGetPlayedFrames(int nPort) {
        Port p = ports.get(nPort);
        if (p == null) return 0;
        synchronized (p) {
            return p.frames;
        }
    }

    /** Writes the last decoded frame to sFileName (type 1: the JPEG as received, others: PNG). */
    public static int PLAYCatchPicEx(int nPort, String sFileName, int ePicfomat) {
        Port p = ports.get(nPort);
        byte[] frame;
        if (p == null) return 0;
        synchronized (p) {
            frame = p.lastFrame;
        }
        if (frame == null || sFileName == null) return 0;
        try (FileOutputStream out = new FileOutputStream(sFileName)) {
            if (ePicfomat == 1) {
                out.write(frame);
            } else {
                Bitmap bmp = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                if (bmp == null) return 0;
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                bmp.recycle();
            }
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Sound of one port at a time, as the SDK's exclusive sound mode. */
    public static int PLAYPlaySound(int nPort) {
        if (!ports.containsKey(nPort)) return 0;
        soundPort = nPort;
        return 1;
    }

    public static int PLAYStopSound() {
        if (soundPort < 0) return 0;
        soundPort = -1;
        return 1;
    }

    /** Shared sound mode: several ports may sound at once. */
    public static int PLAYPlaySoundShare(int nPort) {
        Port p = ports.get(nPort);
        if (p == null) return 0;
        synchronized (p) {
            p.shared = true;
        }
        return 1;
    }

    public static int PLAYStopSoundShare(int nPort) {
        Port p = ports.get(nPort);
        if (p == null) return 0;
        synchronized (p) {
            if (!p.shared) return 0;
            p.shared = false;
        }
        return 1;
    }

    /** 0..0xffff; 0 while the port is silent. */
    public static int PLAYGetVolume(int nPort) {
        Port p = ports.get(nPort);
        if (p == null) return 0;
        synchronized (p) {
            return soundPort == nPort || p.shared ? p.volume : 0;
        }
    }

    public static int PLAYSetVolume(int nPort, int nVolume) {
        Port p = ports.get(nPort);
        if (p == null || nVolume < 0 || nVolume > 0xffff) return 0;
        synchronized (p) {
            p.volume = nVolume;
        }
        return 1;
    }

    /** Decode engine: 1 software, 2 hardware. */
    public static int PLAYSetEngine(int nPort, int decodeType, int renderType) {
        Port p = ports.get(nPort);
        if (p == null || (decodeType != 1 && decodeType != 2)) return 0;
        synchronized (p) {
            p.engine = decodeType;
        }
        return 1;
    }

    /**
     * Opens the local audio record: the callback gets nLength-byte packets (silence, as no
     * microphone is read) at the pace nBitPerSample and nSamplesPerSec give.
     */
    public static synchronized int PLAYOpenAudioRecord(IPlaySDKCallBack.pCallFunction pProc, int nBitPerSample,
                                                       int nSamplesPerSec, int nLength, long pUserData) {
        if (pProc == null || recording != null || nBitPerSample <= 0 || nSamplesPerSec <= 0 || nLength <= 0) return 0;
        if (recordThread == null) {
            recordThread = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "PlaySDK-audio-record");
                t.setDaemon(true);
                return t;
            });
        }
        long periodUs = nLength * 8L * 1_000_000L / ((long) nBitPerSample * nSamplesPerSec);
        recording = recordThread.scheduleAtFixedRate(() -> pProc.invoke(new byte[nLength], nLength, pUserData),
                periodUs, Math.max(periodUs, 1), TimeUnit.MICROSECONDS);
        return 1;
    }

    public static synchronized int PLAYCloseAudioRecord() {
        if (recording == null) return 0;
        recording.cancel(false);
        recording = null;
        return 1;
    }
    // ---- slice C: playback ports ----

    /** Error PLAYGetLastError gives for a port that is not open. */
    private static final int PLAY_ERROR_NOT_OPEN = 1;
    /** PLAYQueryInfo command: the time of the frame shown (6 ints: year, month, day, hour, minute, second). */
    public static final int PLAY_CMD_GetTime = 1;

    private static final Map<Integer, Integer> playSpeedSteps = new ConcurrentHashMap<>();

    /** Mode 1 (file-like stream) or 0 (real-time); the stand-in plays both alike. */
    public static int PLAYSetStreamOpenMode(int nPort, int nMode) {
        Port p = ports.get(nPort);
        return p == null ? 0 : 1;
    }

    public static int PLAYSetCacheMode(int nPort, int nMode) {
        Port p = ports.get(nPort);
        return p == null ? 0 : 1;
    }

    public static int PLAYGetLastError(int nPort) {
        Port p = ports.get(nPort);
        if (p == null) return PLAY_ERROR_NOT_OPEN;
        synchronized (p) {
            return p.open ? 0 : PLAY_ERROR_NOT_OPEN;
        }
    }

    /** Restarts the played-time count of the port at nTime milliseconds. */
    public static int PLAYSetPlayedTimeEx(int nPort, int nTime) {
        Port p = ports.get(nPort);
        if (p == null) return 0;
        synchronized (p) {
            p.frames = 0;
        }
        return 1;
    }

    /** Empties the port's stream buffer (type 1) or its decoded frames (type 3). */
    public static int PLAYResetBuffer(int nPort, int nBufType) {
        Port p = ports.get(nPort);
        if (p == null) return 0;
        synchronized (p) {
            if (nBufType == 1) p.buffered = 0;
        }
        return 1;
    }

    /** 1 pauses, 0 resumes the port: while paused, data put in is not decoded or drawn. */
    public static int PLAYPause(int nPort, int nPause) {
        Port p = ports.get(nPort);
        if (p == null) return 0;
        synchronized (p) {
            if (!p.open) return 0;
            p.playing = nPause == 0;
        }
        return 1;
    }

    /** One step faster (up to 8 times); 0 when at the fastest or not open. */
    public static int PLAYFast(int nPort) {
        return stepSpeed(nPort, 1);
    }

    /** One step slower (down to an eighth); 0 when at the slowest or not open. */
    public static int PLAYSlow(int nPort) {
        return stepSpeed(nPort, -1);
    }

    private static int stepSpeed(int nPort, int step) {
        Port p = ports.get(nPort);
        if (p == null) return 0;
        synchronized (p) {
            if (!p.open) return 0;
            int next = playSpeedSteps.getOrDefault(nPort, 0) + step;
            if (next > 3 || next < -3) return 0;
            playSpeedSteps.put(nPort, next);
        }
        return 1;
    }

    /**
     * PLAY_CMD_GetTime: writes the time of the frame shown (from the "T=" epoch-seconds comment a
     * playback frame carries) into buf as 6 little-endian ints, in the phone's zone; 0 when no frame
     * with a time was shown.
     */
    public static int PLAYQueryInfo(int nPort, int cmdType, byte[] buf, int buflen, int[] retLen) {
        if (cmdType != PLAY_CMD_GetTime || buf == null || buflen < 24 || buf.length < 24) return 0;
        Port p = ports.get(nPort);
        if (p == null) return 0;
        byte[] frame;
        synchronized (p) {
            frame = p.lastFrame;
        }
        long seconds = frameTime(frame);
        if (seconds < 0) return 0;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        int[] v = {c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH), c.get(java.util.Calendar.HOUR_OF_DAY),
                c.get(java.util.Calendar.MINUTE), c.get(java.util.Calendar.SECOND)};
        for (int i = 0; i < 6; i++) {
            buf[i * 4] = (byte) v[i];
            buf[i * 4 + 1] = (byte) (v[i] >> 8);
            buf[i * 4 + 2] = (byte) (v[i] >> 16);
            buf[i * 4 + 3] = (byte) (v[i] >> 24);
        }
        if (retLen != null && retLen.length > 0) retLen[0] = 24;
        return 1;
    }

    /** The epoch seconds of a frame's "T=" comment segment right after its start marker, or -1. */
    private static long frameTime(byte[] f) {
        if (f == null || f.length < 8 || (f[2] & 0xff) != 0xff || (f[3] & 0xff) != 0xfe) return -1;
        int len = ((f[4] & 0xff) << 8) | (f[5] & 0xff);
        if (len < 4 || 4 + len > f.length || f[6] != 'T' || f[7] != '=') return -1;
        try {
            return Long.parseLong(new String(f, 8, len - 4, java.nio.charset.StandardCharsets.US_ASCII));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Converts a recorded stream file to dstFile. The simulated streams are series of JPEG pictures
     * with no audio, so the converted file holds the same pictures (a motion JPEG stream); 0 when
     * srcFile holds no picture or cannot be read or dstFile written.
     */
    public static int PLAYConvertFile(String srcFile, String dstFile) {
        try {
            byte[] data = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(srcFile));
            if (!isPicture(data, data.length)) return 0;
            try (FileOutputStream out = new FileOutputStream(dstFile)) {
                out.write(data);
            }
            return 1;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
