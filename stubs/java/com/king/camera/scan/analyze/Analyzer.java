// Stand-in for the camera scan library (com.github.jenly1314:camera-scan): its AAR is served, but
// not the CameraX 1.3.4 modules and the logx library it needs. No camera here: a picture handed to
// SimCamera.show(bitmap) is the frame the started scan analyzes.
package com.king.camera.scan.analyze;

import android.graphics.Bitmap;

import com.king.camera.scan.AnalyzeResult;

/** Looks at one frame and tells the listener what it found, or that it found nothing. */
public interface Analyzer<T> {

    void analyze(Bitmap frame, OnAnalyzeListener<T> listener);

    interface OnAnalyzeListener<T> {
        void onSuccess(AnalyzeResult<T> result);

        void onFailure(Exception e);
    }
}
