/*
 * Draws the drawable itself with a translate and a scale instead of ImageView's matrix. fitScale
 * fits the whole picture into the view, zoom multiplies it between 1 and MAX_ZOOM, and x, y place
 * its top-left corner. Touch events drag and pinch these values, clamp keeps the picture from
 * leaving gaps, and a fling on release is played by an Animator created on attach. redraw and
 * waitForDraw use drawLock and drawn so another thread can request a frame and block until onDraw
 * has run. The layout flag is cleared on a new drawable or size, so reset recomputes the fit on
 * the next draw.
 */
package com.jalridor.storganisertv.main.photoselectornew.polites;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、快速滑动的图片控件，单击当作点击事件
 */
public class GestureImageView extends ImageView {

	/**
	 * Relative to fitScale, so 5 means five times the fitted size.
	 */
	private static final float MAX_ZOOM = 5f;

	private final Object drawLock = new Object();
	/**
	 * Cleared by redraw and set by onDraw, always under drawLock.
	 */
	private boolean drawn;

	private Animator animator;
	private FlingListener flingListener;
	private GestureDetector gestureDetector;

	private int imageWidth, imageHeight;
	private float fitScale, zoom = 1f;
	private float x, y;// 图片左上角位置
	/**
	 * False until reset has run for the current drawable and size; touch handling skips all
	 * movement while it is false.
	 */
	private boolean layout;

	private float lastX, lastY;
	/**
	 * Set when a finger lifts, so the next single-finger move only re-anchors lastX and lastY
	 * instead of jumping by the distance to the remaining finger.
	 */
	private boolean resetLast;
	/**
	 * A startDistance of 0 means the pinch baseline is taken on the next multi-finger move.
	 */
	private float startDistance, startZoom;
	private PointF mid = new PointF();

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		flingListener = new FlingListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		};
		gestureDetector = new GestureDetector(context, flingListener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		layout = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layout = false;
	}

	/** 图片居中完整显示 */
	private void reset() {
		Drawable d = getDrawable();
		imageWidth = d.getIntrinsicWidth();
		imageHeight = d.getIntrinsicHeight();
		// Example: a 1000x500 view and a 2000x2000 picture give min(0.5, 0.25) = 0.25, so the
		// picture is drawn 500x500 with x = 250 and y = 0.
		fitScale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
		zoom = 1f;
		x = (getWidth() - imageWidth * fitScale) / 2;
		y = (getHeight() - imageHeight * fitScale) / 2;
		layout = true;
	}

	/** 图片比控件小时居中，否则不留空边 */
	private void clamp() {
		float s = fitScale * zoom;
		float w = imageWidth * s, h = imageHeight * s;
		// Example: a view 1000 wide and a picture scaled to 2000 keep x between -1000 and 0; a
		// picture scaled to 800 is centred at x = 100.
		x = w <= getWidth() ? (getWidth() - w) / 2 : Math.min(0, Math.max(getWidth() - w, x));
		y = h <= getHeight() ? (getHeight() - h) / 2 : Math.min(0, Math.max(getHeight() - h, y));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		// Skips reset's division when the drawable has no intrinsic size or the view has no width
		// yet.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			if (!layout) {
				reset();
			}
			float s = fitScale * zoom;
			canvas.save();
			canvas.translate(x, y);
			canvas.scale(s, s);
			d.setBounds(0, 0, imageWidth, imageHeight);
			d.draw(canvas);
			canvas.restore();
		}
		// Set even when nothing was painted, so a waitForDraw call does not wait out its timeout
		// for a frame with nothing to draw.
		synchronized (drawLock) {
			drawn = true;
			drawLock.notifyAll();
		}
	}

	/** 动画线程调用 */
	public void redraw() {
		synchronized (drawLock) {
			// Cleared before the invalidate is posted, so a waitForDraw after this call waits for
			// the new frame rather than an earlier one.
			drawn = false;
		}
		postInvalidate();
	}

	/** 等待上次redraw后的绘制完成 */
	public boolean waitForDraw(long timeout) throws InterruptedException {
		synchronized (drawLock) {
			if (!drawn) {
				// A single wait: the method returns false if the timeout passes before onDraw sets
				// drawn.
				drawLock.wait(timeout);
			}
			return drawn;
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// A scrolling parent that asks this can take the swipe once the zoomed picture's edge is
		// reached; direction < 0 is true while the left edge is off-screen.
		if (!layout || imageWidth * fitScale * zoom <= getWidth()) {
			return false;
		}
		return direction < 0 ? x < 0 : x + imageWidth * fitScale * zoom > getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event, even before layout, so its gesture state stays whole; its
		// return value is used as the fling signal on ACTION_UP.
		boolean fling = gestureDetector.onTouchEvent(event);
		if (!layout) {
			// Still returns true so the rest of the gesture keeps coming to this view.
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any fling that is still moving the picture.
			animator.cancel();
			lastX = event.getX();
			lastY = event.getY();
			resetLast = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = 0;
			// Once a second finger is down, the parent may not intercept, so a pinch is not taken
			// for a page swipe.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			startDistance = 0;
			resetLast = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				if (startDistance <= 0) {
					startDistance = MathUtils.distance(event);
					startZoom = zoom;
					MathUtils.midpoint(event, mid);
				} else {
					// Example: startZoom 2 and finger distance going from 200 to 300 give 3; the
					// result is held between 1 and MAX_ZOOM.
					float newZoom = Math.max(1f, Math.min(MAX_ZOOM, startZoom * MathUtils.distance(event) / startDistance));
					// Keeps the image point under the pinch midpoint fixed: mid.x 500, x 100, zoom
					// going from 1 to 2 gives x = 500 - 400 * 2 = -300.
					x = mid.x - (mid.x - x) * newZoom / zoom;
					y = mid.y - (mid.y - y) * newZoom / zoom;
					zoom = newZoom;
				}
			} else if (resetLast) {
				resetLast = false;
			} else {
				x += event.getX() - lastX;
				y += event.getY() - lastY;
			}
			lastX = event.getX();
			lastY = event.getY();
			// Applied after every move, so pinches and drags never leave a gap that clamp forbids.
			clamp();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// At zoom 1 the fitted picture fits both dimensions and clamp centres it, so only a
			// zoomed picture can fling.
			if (fling && zoom > 1f) {
				FlingAnimation flingAnimation = new FlingAnimation();
				flingAnimation.setVelocityX(flingListener.getVelocityX());
				flingAnimation.setVelocityY(flingListener.getVelocityY());
				flingAnimation.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float offsetX, float offsetY) {
						x += offsetX;
						y += offsetY;
						clamp();
					}

					@Override
					public void onComplete() {
					}
				});
				animator.play(flingAnimation);
			}
			break;
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach creates and starts a new Animator and detach finishes it, so the view can be
		// detached and attached again.
		animator = new Animator(this, "GestureImageViewAnimator");
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		animator.finish();
		super.onDetachedFromWindow();
	}
}
