/*
 * Clips an image view's drawing to a circle centered in the view, with a radius of half its width.
 * onLayout records the size and radius, and onDraw builds the circle path and clips the canvas
 * before the superclass draws the image. Until the first layout the radius is zero, so nothing
 * shows.
 */
package com.minelia.vss.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {

    private float radious;

    private float width, height;

    private Paint paint;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A software layer makes the clipPath in onDraw take effect through the software renderer.
        this.setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    public void drawStroke(int strokeColor){
        paint = new Paint();
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        path.addCircle(width/2, height/2, radious, Path.Direction.CCW);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = this.getWidth();
        height = this.getHeight();
        // The radius comes from the width alone: a 100x60 view gets radius 50, so the circle
        // reaches past the top and bottom and the visible shape is the circle cut by the view
        // bounds.
        radious = width/2;
    }
}
