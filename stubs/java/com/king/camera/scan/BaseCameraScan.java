// Stand-in for the camera scan library (com.github.jenly1314:camera-scan): its AAR is served, but
// not the CameraX 1.3.4 modules and the logx library it needs. No camera here: a picture handed to
// SimCamera.show(bitmap) is the frame the started scan analyzes.
package com.king.camera.scan;

import android.graphics.Bitmap;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;

import com.king.camera.scan.analyze.Analyzer;

/** A scan shown in [previewView]; once started, each frame is analyzed while analysis is on. */
public class BaseCameraScan<T> extends CameraScan<T> {

    private final PreviewView previewView;
    private Analyzer<T> analyzer;
    private OnScanResultCallback<T> callback;
    private boolean analyzeImage = true;
    private boolean torch;

    public BaseCameraScan(Fragment fragment, PreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    @Override
    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        this.analyzeImage = analyze;
        return this;
    }

    @Override
    public void startCamera() {
        SimCamera.start(this);
    }

    @Override
    public void release() {
        SimCamera.stop(this);
        torch = false;
    }

    @Override
    public boolean isTorchEnabled() {
        return torch;
    }

    @Override
    public void enableTorch(boolean torch) {
        this.torch = torch;
    }

    void onFrame(Bitmap frame) {
        previewView.showFrame(frame);
        if (!analyzeImage || analyzer == null) return;
        analyzer.analyze(frame, new Analyzer.OnAnalyzeListener<T>() {
            @Override
            public void onSuccess(AnalyzeResult<T> result) {
                if (analyzeImage && callback != null) callback.onScanResultCallback(result);
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }
}
