/*
 * Draws the picture through an image matrix built from two values, a zoom factor and the picture's
 * centre. Every gesture changes these values, and applyMatrix then clamps them and turns them into
 * the matrix. Touches go to a pinch detector first and, outside a pinch, to a gesture detector
 * that handles taps, long presses, drags and flings. A fling runs as a frame loop that posts
 * itself about every 16 ms and feeds elapsed time to the current animation until it ends or a new
 * touch clears it. Changing the drawable or the view size returns to 1x, centred.
 */
package com.galtenia.android.picture.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 支持手势的ImageView: the picture fits the view, pinches zoom it (1x to 4x), and while zoomed it
 * can be dragged and flung. Taps and long presses go to the click listeners.
 */
public class GestureImageView extends ImageView {

    /**
     * Upper bound on zoom; the lower bound of 1 keeps the picture at least at its fitted size.
     */
    private static final float MAX_SCALE = 4f;

    /** Zoom over the fitted size, and the picture's centre in view coordinates. */
    private float scale = 1f;
    private float centerX, centerY;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * The running animation; null means none, and clearing it ends the frame loop at its next
     * tick.
     */
    private Animation animation;
    /**
     * Time of the previous frame, so each update gets the milliseconds elapsed since then.
     */
    private long lastFrame;

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // update returns true to go on; otherwise the loop stops and forgets the animation.
            if (animation != null && animation.update(GestureImageView.this, now - lastFrame)) {
                lastFrame = now;
                postDelayed(this, 16);
            } else {
                animation = null;
            }
        }
    };

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Without the MATRIX scale type, setImageMatrix would not affect drawing.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is clamped to 1..4, and f is the ratio actually applied, so a pinch
                // past a bound stops moving the picture.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float f = newScale / scale;
                // Moves the centre so the point under the fingers stays put: focus 100, centre 200
                // and zoom 1 to 2 give f 2 and centre 100 + 100 * 2 = 300.
                centerX = detector.getFocusX() + (centerX - detector.getFocusX()) * f;
                centerY = detector.getFocusY() + (centerY - detector.getFocusY()) * f;
                scale = newScale;
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling; returning true is needed for the detector to
                // report the scroll and fling that follow.
                animation = null;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are old minus new position, so they are negated to follow the
                // finger.
                moveBy(-dx, -dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // At fitted size there is nothing to fling over.
                if (!isZoomed()) {
                    return false;
                }
                FlingAnimation fling = new FlingAnimation();
                fling.setVelocityX(vx);
                fling.setVelocityY(vy);
                fling.setListener(new FlingAnimationListener() {
                    @Override
                    public void onMove(float x, float y) {
                        // Each offset moves the picture like a drag, and applyMatrix stops it at
                        // the edges.
                        moveBy(x, y);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                animationStart(fling);
                return true;
            }
        });
    }

    public boolean isZoomed() {
        return scale > 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Skipping the gesture detector during a pinch keeps two-finger moves from also scrolling
        // or tapping.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so the view keeps receiving the rest of each touch sequence.
        return true;
    }

    private void animationStart(Animation animation) {
        this.animation = animation;
        lastFrame = SystemClock.uptimeMillis();
        // Removing a pending frame first keeps a single frame loop running.
        removeCallbacks(animator);
        postDelayed(animator, 16);
    }

    private void moveBy(float dx, float dy) {
        // Drags are ignored at fitted size, where the picture is always centred.
        if (isZoomed()) {
            centerX += dx;
            centerY += dy;
            applyMatrix();
        }
    }

    private void reset() {
        scale = 1f;
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        applyMatrix();
    }

    /** Keeps the zoomed picture over the whole view on each axis where it is larger than the view. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        // Before layout, or with no sized drawable, there is no matrix to compute.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
            return;
        }
        // fit makes the whole picture fit inside the view at zoom 1.
        float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        float w = d.getIntrinsicWidth() * fit * scale, h = d.getIntrinsicHeight() * fit * scale;
        // Where the scaled picture is wider than the view, the centre is kept between view - w/2
        // and w/2 so no gap shows at either edge. With a view of 1000 and w of 2000, that range is
        // 0 to 1000. A smaller axis is centred.
        centerX = w <= getWidth() ? getWidth() / 2f : Math.max(getWidth() - w / 2, Math.min(w / 2, centerX));
        centerY = h <= getHeight() ? getHeight() / 2f : Math.max(getHeight() - h / 2, Math.min(h / 2, centerY));
        Matrix matrix = new Matrix();
        matrix.setScale(fit * scale, fit * scale);
        // Scales about the origin, then shifts so the scaled picture's middle lands on the centre.
        matrix.postTranslate(centerX - w / 2, centerY - h / 2);
        setImageMatrix(matrix);
    }
}
