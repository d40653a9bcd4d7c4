/*
 * Base of stickers. onMeasure places the content frame inset by PADDING on every side, getWidth
 * and getHeight give the padded outer size, and onDraw paints the selection border and delete
 * badge only while showing. isRemoveAnchor hit-tests the badge's corner.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage.core.sticker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 贴纸基类. mFrame 是内容区, 四周留 PADDING 的边; 选中时画出边框和右上角的删除角标.
 */
public class IMGStickerX {
    /**
     * 12 dp from the system display density, read once when the class loads; at density 2 it is 24
     * px.
     */
    private static final float PADDING = 12 * Resources.getSystem().getDisplayMetrics().density;
    protected RectF mFrame = new RectF();
    private boolean mShowing;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMGStickerX() {
        // One sixth of the padding: 4 px at density 2.
        mPaint.setStrokeWidth(PADDING / 6);
    }

    public void onMeasure(float width, float height) {
        // Example at density 2: content 100x40 gives a frame from 24 to 124 across and 24 to 64
        // down, so getWidth is 148 and getHeight 88.
        mFrame.set(PADDING, PADDING, PADDING + width, PADDING + height);
    }

    public void onDraw(Canvas canvas) {
        if (!mShowing) {
            return;
        }
        // The border runs halfway into the padding, and the badge is centred on its top-right
        // corner with a radius of half the padding.
        float half = PADDING / 2;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(mFrame.left - half, mFrame.top - half, mFrame.right + half, mFrame.bottom + half, mPaint);
        // 删除角标: 白色圆点里一个黑色的叉
        float cx = mFrame.right + half, cy = mFrame.top - half, r = half / 2;
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, half, mPaint);
        mPaint.setColor(Color.BLACK);
        canvas.drawLine(cx - r, cy - r, cx + r, cy + r, mPaint);
        canvas.drawLine(cx - r, cy + r, cx + r, cy - r, mPaint);
    }

    public void setShowing(boolean showing) {
        mShowing = showing;
    }

    public float getWidth() {
        return mFrame.right + PADDING;
    }

    public float getHeight() {
        return mFrame.bottom + PADDING;
    }

    /**
     * In the sticker's own coordinates: true right of the frame's right edge and above its top.
     * Example: (130, 20) with a frame right of 124 and top of 24 is true.
     */
    public boolean isRemoveAnchor(float x, float y) {
        return x >= mFrame.right && y <= mFrame.top;
    }
}
