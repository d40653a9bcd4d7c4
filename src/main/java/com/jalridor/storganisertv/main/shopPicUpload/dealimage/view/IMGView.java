/*
 * Shows a picture scaled to fit the view and lets the user draw strokes, place text stickers and
 * crop. fit rebuilds the bitmap-to-view matrix on every draw and touch, so it follows size and
 * rotation changes; doodle touches are mapped back through its inverse into bitmap pixels. mMode
 * decides which touch handler runs, and entering CLIP saves the previous mode, which doClip and
 * cancelClip return to. doClip relies on saveBitmap to merge strokes and stickers before it
 * rotates and cuts.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalridor.storganisertv.main.shopPicUpload.dealimage.core.IMGImage;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.core.IMGMode;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.core.IMGText;

/**
 * 图片编辑面板. 图片居中缩放显示; 涂鸦笔画按位图坐标存在 mImage 里; 文字贴纸是可拖动的子 View.
 * 裁剪模式下贴纸隐藏, 可旋转图片并拖动裁剪框的四个角, doClip 把结果烧进新的位图.
 */
public class IMGView extends FrameLayout {
    /**
     * Holds the bitmap, the saved strokes and the selected sticker; the selection is kept here
     * rather than in a field of this view.
     */
    public IMGImage mImage = new IMGImage();
    private IMGMode mMode = IMGMode.NONE;
    /**
     * Set only when entering CLIP, so it is never CLIP itself.
     */
    private IMGMode mPreClipMode = IMGMode.NONE;
    /**
     * Clip rotation in degrees, always 0, 90, 180 or 270.
     */
    private int mRotate;
    /**
     * Crop frame in view coordinates; null means onDraw rebuilds it from the shown picture bounds.
     */
    private RectF mClipFrame;
    /**
     * Corner being dragged: 0 top left, 1 top right, 2 bottom left, 3 bottom right, -1 none.
     */
    private int mClipCorner = -1;
    private final float mDensity;
    private final Matrix mMatrix = new Matrix();
    private final Paint mPenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke in progress, in bitmap coordinates and with its own paint; null when no doodle stroke
     * is under way.
     */
    private Path mPath;
    private Paint mPathPaint;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this the picture and crop frame would
        // not be painted.
        setWillNotDraw(false);
        mDensity = getResources().getDisplayMetrics().density;
        mPenPaint.setColor(Color.RED);
        mPenPaint.setStyle(Paint.Style.STROKE);
        mPenPaint.setStrokeCap(Paint.Cap.ROUND);
        mPenPaint.setStrokeJoin(Paint.Join.ROUND);
        mFramePaint.setStrokeWidth(2 * mDensity);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImage.setBitmap(bitmap);
        invalidate();
    }

    public IMGMode getMode() {
        return mMode;
    }

    /**
     * 进入裁剪时记下原模式并隐藏贴纸; 不经 doClip 离开裁剪即等于取消.
     */
    public void setMode(IMGMode mode) {
        // Asking for the current mode does nothing, so rotation and frame survive.
        if (mode == mMode) {
            return;
        }
        if (mode == IMGMode.CLIP) {
            mPreClipMode = mMode;
            // Deselects before the stickers are hidden, so no hidden sticker stays selected.
            selectSticker(null);
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Stickers are hidden during clipping and shown again in any other mode.
            getChildAt(i).setVisibility(mode == IMGMode.CLIP ? View.GONE : View.VISIBLE);
        }
        mMode = mode;
        // Rotation and frame start fresh in every mode.
        mRotate = 0;
        mClipFrame = null;
        invalidate();
    }

    public void setPenColor(int color) {
        mPenPaint.setColor(color);
    }

    public void undoDoodle() {
        mImage.undoPath();
        invalidate();
    }

    public void addStickerText(IMGText text) {
        IMGStickerTextView sticker = new IMGStickerTextView(getContext(), text);
        // A new sticker starts centred and wrapped to its measured size, then becomes the
        // selection.
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        selectSticker(sticker);
    }

    /**
     * Clears the old selection first; passing null only clears. Called by stickers on press and by
     * this view when a press misses every sticker.
     */
    void selectSticker(IMGStickerTextView sticker) {
        if (mImage.forgroundSticker != null) {
            mImage.forgroundSticker.setSelected(false);
        }
        mImage.forgroundSticker = sticker;
        if (sticker != null) {
            sticker.setSelected(true);
        }
    }

    void removeSticker(IMGStickerTextView sticker) {
        // Clears the selection only if the removed sticker held it.
        if (mImage.forgroundSticker == sticker) {
            mImage.forgroundSticker = null;
        }
        removeView(sticker);
    }

    public void cancelClip() {
        if (mMode == IMGMode.CLIP) {
            setMode(mPreClipMode);
        }
    }

    /**
     * 把当前画面(图片, 笔画, 贴纸)旋转后按裁剪框截出, 作为新图片; 笔画和贴纸随之并入位图.
     */
    public void doClip() {
        if (mMode != IMGMode.CLIP || mImage.getBitmap() == null) {
            return;
        }
        // Refits the matrix for clip mode so shown and scale match the screen.
        RectF shown = fit(mMatrix, true);
        RectF frame = mClipFrame != null ? mClipFrame : shown;
        // Uniform scale from bitmap pixels to view pixels; rotation does not change it.
        float scale = mMatrix.mapRadius(1f);
        // Strokes and stickers are merged at bitmap size before rotating, so they are cropped
        // along with the picture.
        Bitmap picture = saveBitmap();
        Matrix rotate = new Matrix();
        rotate.setRotate(mRotate);
        // The rotated bitmap is sized to the rotated bounds, so its top left corresponds to the
        // top left of shown.
        Bitmap rotated = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), rotate, true);
        // Frame offset in view pixels divided by scale gives bitmap pixels; a 1000 by 500 picture
        // in a 1080 wide view at density 3 has pad 72 and scale (1080 - 144) / 1000 = 0.936, so
        // shown.left is 72 and a frame left of 165.6 gives x = 100.
        int x = clamp(Math.round((frame.left - shown.left) / scale), 0, rotated.getWidth() - 1);
        int y = clamp(Math.round((frame.top - shown.top) / scale), 0, rotated.getHeight() - 1);
        // Clamping keeps the cut inside the rotated bitmap and at least one pixel wide even when
        // rounding overshoots an edge.
        int w = clamp(Math.round(frame.width() / scale), 1, rotated.getWidth() - x);
        int h = clamp(Math.round(frame.height() / scale), 1, rotated.getHeight() - y);
        // The stickers are now pixels of the new bitmap, so their views are dropped.
        removeAllViews();
        mImage.forgroundSticker = null;
        mImage.setBitmap(Bitmap.createBitmap(rotated, x, y, w, h));
        // Returning to the prior mode also resets rotation and frame.
        setMode(mPreClipMode);
    }

    public void resetClip() {
        mRotate = 0;
        mClipFrame = null;
        invalidate();
    }

    public void doRotate() {
        if (mMode == IMGMode.CLIP) {
            // Each turn adds 90 degrees modulo 360; the frame is dropped because the shown bounds
            // change shape.
            mRotate = (mRotate + 90) % 360;
            mClipFrame = null;
            invalidate();
        }
    }

    /**
     * 按原图尺寸画出图片, 笔画和贴纸(不含选中框), 不含未确认的裁剪和旋转.
     */
    public Bitmap saveBitmap() {
        // The output has the bitmap's pixel size, so strokes stored in bitmap coordinates land
        // directly.
        Bitmap source = mImage.getBitmap();
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        mImage.draw(canvas);
        if (getChildCount() > 0) {
            Matrix matrix = new Matrix();
            // Uses the unrotated, unpadded fit, which is the layout the stickers were placed over.
            fit(matrix, false);
            Matrix toBitmap = new Matrix();
            // The inverse maps view coordinates to bitmap pixels, so a sticker drawn at its view
            // position lands on the same spot of the picture.
            matrix.invert(toBitmap);
            canvas.concat(toBitmap);
            for (int i = 0; i < getChildCount(); i++) {
                View sticker = getChildAt(i);
                // Each sticker's selection state is put back after it is drawn.
                boolean selected = sticker.isSelected();
                sticker.setSelected(false);
                canvas.save();
                // getX and getY include the drag translation.
                canvas.translate(sticker.getX(), sticker.getY());
                sticker.draw(canvas);
                canvas.restore();
                sticker.setSelected(selected);
            }
        }
        return result;
    }

    /**
     * 算出位图到本 View 的变换(居中, 等比适应; 裁剪模式下带旋转并留边), 返回图片在 View 里的范围.
     */
    private RectF fit(Matrix matrix, boolean clip) {
        Bitmap bitmap = mImage.getBitmap();
        // Rotation and padding apply only in clip mode.
        int rotate = clip ? mRotate : 0;
        float pad = clip ? 24 * mDensity : 0;
        // A quarter turn swaps the sides the scale is fitted against; a 1000 by 500 picture turned
        // 90 degrees is fitted as 500 by 1000.
        float w = rotate % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        float h = rotate % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        // The smaller ratio keeps the whole picture visible.
        float scale = Math.min((getWidth() - 2 * pad) / w, (getHeight() - 2 * pad) / h);
        // Order: centre the bitmap on the origin, rotate, scale, then move to the view centre.
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotate);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        // mapRect gives the axis-aligned bounds, which for quarter turns is exactly the picture.
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        return shown;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A frame in view coordinates no longer fits after a resize, so it is rebuilt on the next
        // draw.
        mClipFrame = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // fit needs both a bitmap and a laid-out size.
        if (mImage.getBitmap() == null || getWidth() == 0) {
            return;
        }
        boolean clip = mMode == IMGMode.CLIP;
        RectF shown = fit(mMatrix, clip);
        canvas.save();
        canvas.concat(mMatrix);
        mImage.draw(canvas);
        // The stroke in progress is in bitmap coordinates, so it is drawn under the same matrix.
        if (mPath != null) {
            canvas.drawPath(mPath, mPathPaint);
        }
        canvas.restore();
        if (clip) {
            if (mClipFrame == null) {
                // The frame starts as the whole shown picture.
                mClipFrame = new RectF(shown);
            }
            RectF f = mClipFrame;
            mFramePaint.setStyle(Paint.Style.FILL);
            mFramePaint.setColor(0xaa000000);
            // Four rects dim everything outside the frame: above, below, left and right.
            canvas.drawRect(0, 0, getWidth(), f.top, mFramePaint);
            canvas.drawRect(0, f.bottom, getWidth(), getHeight(), mFramePaint);
            canvas.drawRect(0, f.top, f.left, f.bottom, mFramePaint);
            canvas.drawRect(f.right, f.top, getWidth(), f.bottom, mFramePaint);
            mFramePaint.setColor(Color.WHITE);
            for (int i = 0; i < 4; i++) {
                // Index i: even is left, odd is right, below 2 is top, otherwise bottom, matching
                // mClipCorner.
                canvas.drawCircle(i % 2 == 0 ? f.left : f.right, i < 2 ? f.top : f.bottom, 6 * mDensity, mFramePaint);
            }
            mFramePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(f, mFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass through while there is no picture.
        if (mImage.getBitmap() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A sticker consumes its own touches, so a press that reaches here missed them all and
            // clears the selection.
            selectSticker(null);
        }
        if (mMode == IMGMode.DOODLE) {
            return onDoodleTouch(event);
        }
        // onDraw sets the frame, so touches before the first clip draw are ignored.
        if (mMode == IMGMode.CLIP && mClipFrame != null) {
            return onClipTouch(event);
        }
        // Other modes return false, so the rest of the gesture is not delivered here.
        return false;
    }

    private boolean onDoodleTouch(MotionEvent event) {
        // Doodling uses the unrotated layout, and the inverse maps the finger into bitmap pixels.
        fit(mMatrix, false);
        Matrix toBitmap = new Matrix();
        mMatrix.invert(toBitmap);
        float[] p = {event.getX(), event.getY()};
        toBitmap.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents from taking the gesture in the middle of a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath = new Path();
                mPath.moveTo(p[0], p[1]);
                // The pen paint is copied so a later color change does not alter this stroke.
                mPathPaint = new Paint(mPenPaint);
                // Dividing by the view scale makes the stroke look 5dp wide; density 3 and scale
                // 0.5 give 30 bitmap pixels.
                mPathPaint.setStrokeWidth(5 * mDensity / mMatrix.mapRadius(1f));
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPath != null) {
                    mPath.lineTo(p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPath != null) {
                    // Only a finished stroke is handed to mImage; a cancel drops it.
                    mImage.addPath(mPath, mPathPaint);
                }
                mPath = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPath = null;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * 拖动裁剪框最近的角, 框不出图片范围, 也不小于 48dp.
     */
    private boolean onClipTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        RectF f = mClipFrame;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mClipCorner = -1;
                // Only corners within 40dp count and the closest wins; if none does, mClipCorner
                // stays -1 and moves are ignored.
                float nearest = 40 * mDensity;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(x - (i % 2 == 0 ? f.left : f.right), y - (i < 2 ? f.top : f.bottom));
                    if (d < nearest) {
                        nearest = d;
                        mClipCorner = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mClipCorner < 0) {
                    break;
                }
                // Shown bounds are refitted so the clamp uses the current rotation.
                RectF shown = fit(mMatrix, true);
                float min = 48 * mDensity;
                if (mClipCorner % 2 == 0) {
                    // The left edge stays inside the picture and at least min left of the right
                    // edge; at density 3 min is 144, so with right at 600 and the finger at 500
                    // left becomes 456.
                    f.left = Math.max(shown.left, Math.min(x, f.right - min));
                } else {
                    f.right = Math.min(shown.right, Math.max(x, f.left + min));
                }
                if (mClipCorner < 2) {
                    f.top = Math.max(shown.top, Math.min(y, f.bottom - min));
                } else {
                    f.bottom = Math.min(shown.bottom, Math.max(y, f.top + min));
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action end the drag.
                mClipCorner = -1;
        }
        return true;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
