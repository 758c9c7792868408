// Stand-in for the camera scan library (com.github.jenly1314:camera-scan): its AAR is served, but
// not the CameraX 1.3.4 modules and the logx library it needs. No camera here: a picture handed to
// SimCamera.show(bitmap) is the frame the started scan analyzes.
package com.king.camera.scan;

/** What an analyzer found in a frame. */
public class AnalyzeResult<T> {

    private final T value;

    public AnalyzeResult(T result) {
        this.value = result;
    }

    public T getResult() {
        return value;
    }
}
