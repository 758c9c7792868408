// Stand-in for the camera scan library (com.github.jenly1314:camera-scan): its AAR is served, but
// not the CameraX 1.3.4 modules and the logx library it needs. No camera here: a picture handed to
// SimCamera.show(bitmap) is the frame the started scan analyzes.
package com.king.camera.scan;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera of the stand-in: a frame shown here reaches the started scan, on the main thread. As
 * with one camera, starting a scan unbinds the one started before.
 */
public final class SimCamera {

    private static final List<BaseCameraScan<?>> started = new ArrayList<>(1);

    private SimCamera() {
    }

    /** Points the camera at [frame] (a picture, e.g. of a QR code). */
    public static void show(Bitmap frame) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(frame);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> deliver(frame));
        }
    }

    private static void deliver(Bitmap frame) {
        List<BaseCameraScan<?>> scans;
        synchronized (started) {
            scans = new ArrayList<>(started);
        }
        for (BaseCameraScan<?> scan : scans) scan.onFrame(frame);
    }

    static void start(BaseCameraScan<?> scan) {
        synchronized (started) {
            started.clear();
            started.add(scan);
        }
    }

    static void stop(BaseCameraScan<?> scan) {
        synchronized (started) {
            started.remove(scan);
        }
    }
}
