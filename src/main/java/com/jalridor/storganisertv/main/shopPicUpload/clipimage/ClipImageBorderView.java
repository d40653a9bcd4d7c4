/*
 * Draws the crop overlay: a shaded area around a centred frame, the frame's outline, and two
 * vertical and two horizontal lines that split the frame into a 3 by 3 grid. The frame's width is
 * the view width less mHorizontalMargin on both sides, and its height is that width times
 * ClipImageLayout.rate, so the shape follows the static ratio at each draw. Paint colours, line
 * widths and the margin come only from the setters.
 */
package com.jalridor.storganisertv.main.shopPicUpload.clipimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipImageBorderView extends View {
    /**
     * horizontal margin of the clip frame in px
     */
    private int mHorizontalMargin;
    /**
     * drawing width
     */
    private int mWidth;
    /**
     * Paint for the shaded area outside the frame.
     */
    private Paint mFillPaint = new Paint();

    private Paint mBorderPaint;
    private Paint mSplitPaint;
    private int mVerticalMargin;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);

        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);

        mSplitPaint = new Paint();
        mSplitPaint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed on every draw from the current size; for example, a 1080 x 1920 view with a
        // margin of 100 and a rate of 1 gives mWidth 880 and mVerticalMargin (1920 - 880) / 2 =
        // 520.
        mWidth = getWidth() - 2 * mHorizontalMargin;
        // Centres the frame vertically; the int cast drops the fraction of mWidth * rate.
        mVerticalMargin = (getHeight() - (int) (mWidth * ClipImageLayout.rate)) / 2;

        //1:左侧
        canvas.drawRect(0, 0, mHorizontalMargin, getHeight(), mFillPaint);
        //2:右侧
        canvas.drawRect(getWidth() - mHorizontalMargin, 0, getWidth(), getHeight(), mFillPaint);
        //3:上侧
        canvas.drawRect(mHorizontalMargin, 0, getWidth() - mHorizontalMargin, mVerticalMargin, mFillPaint);
        //4:下侧
        canvas.drawRect(mHorizontalMargin, getHeight() - mVerticalMargin,
                getWidth() - mHorizontalMargin, getHeight(), mFillPaint);
        //5:边框
        canvas.drawRect(mHorizontalMargin, mVerticalMargin,
                getWidth() - mHorizontalMargin, getHeight() - mVerticalMargin, mBorderPaint);

        //九宫格
        int columnWidth = (mWidth) / 3;
        // Grid cells come from integer division: with the numbers above, each cell is 880 / 3 =
        // 293 wide and (1920 - 1040) / 3 = 293 high, so the lines fall at x = 393 and 686 and at y
        // = 813 and 1106.
        int rowHeight = (getHeight() - 2 * mVerticalMargin) / 3;

        //------第一根线
        canvas.drawLine(columnWidth + mHorizontalMargin, mVerticalMargin,
                columnWidth + mHorizontalMargin, getHeight() - mVerticalMargin, mSplitPaint);
        //------第二根线
        canvas.drawLine(columnWidth * 2 + mHorizontalMargin, mVerticalMargin,
                columnWidth * 2 + mHorizontalMargin, getHeight() - mVerticalMargin, mSplitPaint);

        //-------------第一根线
        canvas.drawLine(mHorizontalMargin, mVerticalMargin
                + rowHeight, getWidth() - mHorizontalMargin, mVerticalMargin
                + rowHeight, mSplitPaint);
        //-------------第2根线
        canvas.drawLine(mHorizontalMargin, mVerticalMargin
                + rowHeight * 2, getWidth() - mHorizontalMargin, mVerticalMargin
                + rowHeight * 2, mSplitPaint);
    }


    /**
     * These setters only change the paints or the margin, and the new values apply at the next
     * draw. A width of 0, which is the layout's default, draws a one-pixel hairline.
     */
    public void setBorderLineWidth(int width) {
        mBorderPaint.setStrokeWidth(width);
    }

    public void setSplitLineWidth(int width) {
        mSplitPaint.setStrokeWidth(width);
    }

    public void setBorderLineColor(int color) {
        mBorderPaint.setColor(color);
    }

    public void setSplitLineColor(int color) {
        mSplitPaint.setColor(color);
    }

    public void setOutFillColor(int color) {
        mFillPaint.setColor(color);
    }

    /**
     * The margin feeds both the frame width and, through the rate, the frame height.
     */
    public void setHorizontalMargin(int horizontalMargin) {
        mHorizontalMargin = horizontalMargin;
    }

}
