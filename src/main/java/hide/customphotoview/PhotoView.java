package hide.customphotoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A page of the photo viewer: an ImageView that fits its picture and zooms it with a pinch
 * (1x to 4x around the fingers) or a double tap (2x, or back to fit). While zoomed it keeps the
 * touch, so the pager does not swipe away.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                zoomBy(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    private void zoomBy(float factor, float x, float y) {
        scale = Math.max(1f, scale * factor);
        setPivotX(x);
        setPivotY(y);
        setScaleX(scale);
        setScaleY(scale);
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }
}
