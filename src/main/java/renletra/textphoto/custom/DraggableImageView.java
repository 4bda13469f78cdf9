/*
 * Draws the overlays over the photo in list order, so later ones cover earlier ones, and keeps one
 * of them active. Touch moves only the active overlay, and only by changing its matrix, which
 * onDraw and the hit test both read. ACTION_DOWN picks the active overlay; the moves that follow
 * drag or zoom it until the gesture ends.
 */
package renletra.textphoto.custom;

import renletra.textphoto.model.DraggableBitmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo with its overlays drawn on top. A touch picks the top overlay under the finger:
 * one finger drags it, two fingers pinch-zoom it. The active overlay is marked with a frame.
 */
public class DraggableImageView extends ImageView {
    /**
     * Draw order; the last entry is on top and is tried first on touch.
     */
    private final List<DraggableBitmap> mOverlays = new ArrayList<>();
    private final Paint mMarkPaint = new Paint();
    /**
     * Null when no overlay is chosen; moves then change nothing.
     */
    private DraggableBitmap mActive;
    private float mLastX;
    private float mLastY;
    /**
     * Finger distance at the last zoom step; each step scales by the ratio to it.
     */
    private float mLastSpacing;
    private boolean mZooming;

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(3);
        mMarkPaint.setColor(Color.YELLOW);
    }

    public void addOverlayBitmap(DraggableBitmap overlay, float scale) {
        overlay.matrix.setScale(scale, scale);
        // Centres the scaled bitmap: a 200 by 50 bitmap at scale 1 on a 1000 by 800 view gets
        // offsets 400 and 375. A view not yet laid out has size 0, so the offsets come out
        // negative.
        overlay.matrix.postTranslate((getWidth() - overlay.bitmap.getWidth() * scale) / 2,
                (getHeight() - overlay.bitmap.getHeight() * scale) / 2);
        mOverlays.add(overlay);
        mActive = overlay;
        invalidate();
    }

    public void deleteActiveBitmap() {
        mOverlays.remove(mActive);
        mActive = null;
    }

    /** Clears the active mark, so a saved picture holds none. */
    public void deactivate() {
        mActive = null;
        invalidate();
    }

    public List<DraggableBitmap> getOverlays() {
        // Returns the list itself, so a caller's changes change what is drawn.
        return mOverlays;
    }

    public DraggableBitmap getActiveBitmap() {
        return mActive;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DraggableBitmap overlay : mOverlays) {
            canvas.drawBitmap(overlay.bitmap, overlay.matrix, null);
            if (overlay == mActive) {
                // The frame is drawn right after its own overlay, so overlays above it can cover
                // the frame.
                canvas.drawRect(bounds(overlay), mMarkPaint);
            }
        }
    }

    private static RectF bounds(DraggableBitmap overlay) {
        RectF rect = new RectF(0, 0, overlay.bitmap.getWidth(), overlay.bitmap.getHeight());
        // The matrix only ever gets scales and translations, so the mapped rectangle matches the
        // drawn bitmap.
        overlay.matrix.mapRect(rect);
        return rect;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActive = null;
                // Searches from the top and stops at the first hit; a touch on no overlay leaves
                // none active.
                for (int i = mOverlays.size() - 1; i >= 0 && mActive == null; i--) {
                    if (bounds(mOverlays.get(i)).contains(event.getX(), event.getY())) {
                        mActive = mOverlays.get(i);
                    }
                }
                mLastX = event.getX();
                mLastY = event.getY();
                mZooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastSpacing = spacing(event);
                // Two fingers at one point give spacing 0, and zooming stays off so that no later
                // step divides by it.
                mZooming = mLastSpacing > 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActive == null) {
                    break;
                }
                if (mZooming && event.getPointerCount() > 1) {
                    float spacing = spacing(event);
                    // Ratio of the new distance to the old one: fingers going from 10 to 20 pixels
                    // apart double the size, scaled about their midpoint.
                    float scale = spacing / mLastSpacing;
                    mActive.matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    // Storing the new distance makes each step relative to the last.
                    mLastSpacing = spacing;
                } else if (!mZooming) {
                    // A drag moves the overlay by the change since the last event, then remembers
                    // this position.
                    mActive.matrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view does not drag until it is lifted and put down again.
                break;
            default:
                // Up, cancel and any other action end the zoom.
                mZooming = false;
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
