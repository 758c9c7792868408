// Stand-in for the camera scan library (com.github.jenly1314:camera-scan): its AAR is served, but
// not the CameraX 1.3.4 modules and the logx library it needs. No camera here: a picture handed to
// SimCamera.show(bitmap) is the frame the started scan analyzes.
package com.king.camera.scan;

import com.king.camera.scan.analyze.Analyzer;

/** A camera preview whose frames go to an analyzer; its results go to the callback. */
public abstract class CameraScan<T> {

    public interface OnScanResultCallback<T> {
        void onScanResultCallback(AnalyzeResult<T> result);
    }

    public abstract CameraScan<T> setAnalyzer(Analyzer<T> analyzer);

    public abstract CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback);

    public abstract CameraScan<T> setAnalyzeImage(boolean analyze);

    public abstract void startCamera();

    public abstract void release();

    public abstract boolean isTorchEnabled();

    public abstract void enableTorch(boolean torch);
}
