/*
 * Drives the picture entirely through the ImageView matrix. fit resets the matrix to centre-fit
 * the drawable whenever the drawable or the view size changes. Pinch steps from the
 * ScaleGestureDetector scale the matrix around the fingers' focus point, and single-finger moves
 * translate it. After each change, keepInside re-centres or clamps the mapped picture. scale
 * tracks the zoom relative to the fitted size and decides whether the parent may intercept
 * touches.
 */
package com.ixtavan.gallery.bazarapp.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its picture fitted to the view; two fingers zoom it (up to 4x) and one finger moves a
 * zoomed picture. While zoomed, the parent (a pager) does not take the touches.
 */
public class ZoomableImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted picture, kept between 1 and 4; fit resets it to 1.
     */
    private float scale = 1f;
    private float lastX, lastY;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom, then turns it back into a step. At scale 3, a gesture
                // factor of 2 asks for 6, which clamps to 4, so the matrix scales by 4/3.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // matrix can be null when ImageView's constructor sets an XML drawable before this class's
        // fields are initialised. Zero width means the view is not laid out yet, and a drawable
        // without an intrinsic size cannot be fitted.
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0)
            return;
        // CENTER scales uniformly to fit inside the view and centres the result. A 2000x1000
        // picture in a 1000x1000 view becomes 1000x500 with its top at y=250.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    /** Centres a side smaller than the view and keeps a larger side's edges out of view. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null)
            return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        // When the picture is no larger than the view on this axis, its middle moves to the view's
        // middle. Start 100, end 300 and size 1000 shift by 300, to 400..600.
        if (end - start <= size)
            return (size - start - end) / 2;
        // When the picture is larger, any gap is closed at the start, or else at the end, so no
        // empty band shows. Start -300, end 700 and size 800 shift by 100.
        if (start > 0)
            return -start;
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // When the first pointer lifts, dragging continues from the second one at index 1, so
            // the picture doesn't jump toward the finger that lifted.
            int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            keepInside();
        }
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Always consumes the event, so this view keeps receiving the rest of each gesture.
        return true;
    }
}
