/*
 * Keeps one Matrix as the only transform from drawable to view coordinates. onLayout sets it to
 * the smallest scale that covers the frame, pinches scale it about the focus between one and four
 * times that minimum, and drags translate it; fixBounds follows each change and pulls the picture
 * back over the frame. clip inverts the same matrix to find which part of the drawable lies under
 * the frame. Set the horizontal margin before the first layout, since the fit in onLayout is
 * computed from getFrame.
 */
package com.jalridor.storganisertv.main.shopPicUpload.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放, 拖动的图片, 始终盖满居中的裁剪框(与 ClipImageBorderView 画的框相同: 宽为
 * getWidth() - 2 * margin, 高为宽 * ClipImageLayout.rate). clip() 按原图分辨率截出框内部分.
 */
public class ClipZoomImageView extends ImageView {
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private int mHorizontalMargin;
    /**
     * Set by setImageDrawable so the next layout refits even when the view's size did not change.
     */
    private boolean mNeedFit;
    /**
     * The scale at which the picture exactly covers the frame; pinching is held between this and
     * four times it.
     */
    private float mMinScale;
    private float mLastX, mLastY;
    /**
     * When the number of fingers changes, the drag anchor is reset to the new finger centroid so
     * the picture does not jump.
     */
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The matrix only holds a uniform scale and translations, so the mapped radius of
                // 1 is the current scale.
                float scale = mMatrix.mapRadius(1f);
                // Example: mMinScale 0.5, scale 1.8 and a factor of 1.25 give 2.25, cut to 2.0, so
                // the matrix is scaled by 2.0 / 1.8 about the focus.
                float target = Math.max(mMinScale, Math.min(scale * detector.getScaleFactor(), mMinScale * 4));
                mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                return true;
            }
        });
    }

    public void setHorizontalMargin(int px) {
        mHorizontalMargin = px;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mNeedFit = true;
        requestLayout();
    }

    private RectF getFrame() {
        float width = getWidth() - 2 * mHorizontalMargin;
        // Height and top are cut to whole pixels. Example: width 1000 and rate 0.75 give height
        // 750, and a view 1600 tall gives top 425.
        float height = (int) (width * ClipImageLayout.rate);
        float top = (int) ((getHeight() - height) / 2);
        return new RectF(mHorizontalMargin, top, mHorizontalMargin + width, top + height);
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * 初始按盖满裁剪框的最小比例居中显示
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Refits only for a new drawable or a changed layout, so a zoom or pan survives other
        // layout passes.
        if (d == null || getWidth() == 0 || !(mNeedFit || changed)) {
            return;
        }
        mNeedFit = false;
        RectF frame = getFrame();
        // Example: a 1000x750 frame and a 2000x1000 picture give max(0.5, 0.75) = 0.75, so the
        // picture is 1500x750, fills the frame's height and overflows its width by 500.
        mMinScale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
        mMatrix.setScale(mMinScale, mMinScale);
        // Centres the scaled picture on the frame; with the example above the picture's left edge
        // lands 250 px left of the frame's.
        mMatrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * mMinScale / 2,
                frame.centerY() - d.getIntrinsicHeight() * mMinScale / 2);
        setImageMatrix(mMatrix);
    }

    /**
     * 平移回去, 使图片不露出裁剪框
     */
    private void fixBounds() {
        RectF rect = getImageRect();
        RectF frame = getFrame();
        float dx = 0, dy = 0;
        // The scale never drops below mMinScale, so the picture is at least as large as the frame
        // and only one side per axis can show a gap.
        if (rect.left > frame.left) {
            dx = frame.left - rect.left;
        } else if (rect.right < frame.right) {
            dx = frame.right - rect.right;
        }
        if (rect.top > frame.top) {
            dy = frame.top - rect.top;
        } else if (rect.bottom < frame.bottom) {
            dy = frame.bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a drawable the touch is not consumed and goes to other views.
            return false;
        }
        // The scale detector sees every event first; the finger centroid below then drives
        // panning, so a pinch also pans with the fingers' centre.
        mScaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Also fires on the first event of a gesture, since ACTION_UP set the count to 0.
        if (count != mLastPointerCount) {
            mLastPointerCount = count;
            mLastX = x;
            mLastY = y;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                fixBounds();
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * 把裁剪框映射回图片坐标, 按原图分辨率画出框内部分
     */
    public Bitmap clip() {
        Drawable d = getDrawable();
        Matrix toImage = new Matrix();
        // A uniform scale above zero plus translations is always invertible.
        mMatrix.invert(toImage);
        RectF rect = getFrame();
        toImage.mapRect(rect);
        // Example: a 1000x750 frame at scale 0.75 covers 1333x1000 drawable pixels; max(1, ...)
        // keeps a frame of under half a pixel from asking for an empty bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(rect.width())),
                Math.max(1, Math.round(rect.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the frame's top-left in drawable coordinates to the bitmap's origin, so only the
        // framed part lands inside the bitmap.
        canvas.translate(-rect.left, -rect.top);
        d.draw(canvas);
        return bitmap;
    }
}
