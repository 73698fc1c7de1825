/*
 * Draws the bitmap through one shared Matrix that holds both the fit-to-view scale and the user's
 * zoom and pan, while the field scale tracks only the zoom on top of the fit. fitToScreen rebuilds
 * that matrix whenever a new bitmap arrives or the view's size changes. onTouchEvent feeds every
 * event to a scale detector and a tap detector, and pans the matrix itself on one-finger moves.
 * Each zoom or pan step ends in keepInView, which shifts the matrix so the bitmap covers the view
 * or stays centred in it.
 */
package sk.alsato.servisujeme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import sk.alsato.servisujeme.controller.GaleryActivity;

/**
 * Gallery image: the bitmap is fitted to the view, two fingers zoom it up to the maximum scale,
 * one finger pans it while zoomed, and a single tap shows or hides the gallery's panels.
 */
public class ImageTouchViewRoko extends ImageView {

    private Matrix matrix = new Matrix();
    /**
     * Zoom on top of the fitted size, not the matrix's own scale; 1 means fitted, and panning
     * happens only above 1.
     */
    private float scale = 1f;
    private float maxScale = 3f;
    private float lastX, lastY;
    private GaleryActivity galeryActivity;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;

    public ImageTouchViewRoko(Context context) {
        this(context, null);
    }

    public ImageTouchViewRoko(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so scale stays within 1 to maxScale. With scale 2.5 and maxScale
                // 3, a step of 1.5 becomes 1.2 and lands on 3. With scale 1.2, a step of 0.5
                // becomes 1/1.2, about 0.83, and lands on 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), maxScale / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling about the fingers' focus can shift an edge into the view, so the matrix
                // is corrected at once.
                keepInView();
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (galeryActivity != null)
                    galeryActivity.showHeader(0);
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setGaleryActivity(GaleryActivity galeryActivity) {
        this.galeryActivity = galeryActivity;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitToScreen();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view has no size before layout, so fitToScreen returns early until this call
        // supplies one.
        fitToScreen();
    }

    /**
     * Shows the whole bitmap centred in the view, without zoom.
     */
    public void fitToScreen() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        // Example: a 1080×1920 view and a 2000×1000 bitmap give min(0.54, 1.92) = 0.54, so the
        // bitmap is drawn 1080×540 and moved down by (1920 − 540) / 2 = 690.
        float fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        scale = 1f;
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - fitScale * d.getIntrinsicWidth()) / 2, (getHeight() - fitScale * d.getIntrinsicHeight()) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            if (scale > 1f) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                keepInView();
            }
            // The last position is updated even when not zoomed, so the next drag is measured from
            // where the finger is now.
            lastX = event.getX();
            lastY = event.getY();
        }
        // While zoomed, ancestors are told not to intercept the touch stream, so a drag pans the
        // image; at scale 1 they may take it again.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Returning true keeps this view receiving the rest of each gesture.
        return true;
    }

    /**
     * Keeps the zoomed bitmap over the view: an edge that is inside the view is moved back to the
     * view's edge, and a side smaller than the view stays centred.
     */
    private void keepInView() {
        Drawable d = getDrawable();
        if (d == null)
            return;
        float[] v = new float[9];
        matrix.getValues(v);
        float w = v[Matrix.MSCALE_X] * d.getIntrinsicWidth(), h = v[Matrix.MSCALE_Y] * d.getIntrinsicHeight();
        matrix.postTranslate(correction(v[Matrix.MTRANS_X], w, getWidth()), correction(v[Matrix.MTRANS_Y], h, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Returns the shift to add to position. Example with viewSize 1080 and size 1620: position 100
     * gives −100, closing the gap at the left. Position −700 puts the right edge at 920, short of
     * 1080, so it gives 160 and the image ends at the view's right edge. With size 540, any
     * position is moved to 270.
     */
    private static float correction(float position, float size, float viewSize) {
        if (size <= viewSize)
            return (viewSize - size) / 2 - position;
        if (position > 0)
            return -position;
        if (position + size < viewSize)
            return viewSize - position - size;
        return 0;
    }
}
