/*
 * Adds pinch zoom, panning and double-tap zoom to an ImageView. It combines the layout matrix
 * captured at the first gesture with a separate zoom matrix. Touch events reach the scale and
 * gesture detectors only after enable(); disable() drops the zoom and returns to FIT_CENTER.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.photoview.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片 View：enable() 之后可双指缩放、拖动，双击在原始大小和两倍之间切换。
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private boolean enabled = false;
	private float scale = 1f;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The requested factor is clamped so scale stays between 1 and MAX_SCALE. At 3.5,
				// a pinch of 1.5 targets 4, so the matrix is scaled by 4/3.5, about 1.14.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				scale = target;
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scale > 1f) {
					// Scroll distances are old position minus new, so they are negated to move the
					// image with the finger; panning only happens while zoomed in.
					zoomMatrix.postTranslate(-distanceX, -distanceY);
					apply();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scale > 1f) {
					zoomMatrix.reset();
					scale = 1f;
				} else {
					// setScale replaces any earlier zoom with exactly 2x about the tap point.
					zoomMatrix.setScale(2f, 2f, e.getX(), e.getY());
					scale = 2f;
				}
				apply();
				return true;
			}
		});
	}

	/**
	 * 打开手势缩放
	 */
	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
		zoomMatrix.reset();
		scale = 1f;
		setScaleType(ScaleType.FIT_CENTER);
	}

	public float getScale() {
		return scale;
	}

	private void apply() {
		if (getScaleType() != ScaleType.MATRIX) {
			// On the first gesture after layout or disable(), the current fit-center matrix is
			// saved as the base before switching to MATRIX, so zooming starts from what was shown.
			baseMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(zoomMatrix);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
