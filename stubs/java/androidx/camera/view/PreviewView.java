// Stand-in for CameraX's PreviewView (androidx.camera:camera-view 1.3.4, not served here): shows the
// last frame the camera stand-in (com.king.camera.scan.SimCamera) was pointed at.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PreviewView extends FrameLayout {

    private final ImageView frameView;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows [frame] as the preview (the stand-in's way of drawing the camera image). */
    public void showFrame(Bitmap frame) {
        frameView.setImageBitmap(frame);
    }
}
