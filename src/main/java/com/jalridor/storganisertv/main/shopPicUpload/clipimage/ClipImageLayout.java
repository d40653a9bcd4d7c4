/*
 * Builds a crop widget by stacking a ClipZoomImageView and the ClipImageBorderView overlay at full
 * size, with the overlay added second so it draws on top. Styling from the ClipImageView
 * attributes is read once in the constructor and pushed to both children, each getting the same
 * horizontal margin. Images go in, and the clipped bitmap comes out, through the zoom view.
 */
package com.jalridor.storganisertv.main.shopPicUpload.clipimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalridor.storganisertv.R;

public class ClipImageLayout extends RelativeLayout {
    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;
    /**
     * Height-to-width ratio of the crop frame. It is static, so every instance shares it; the
     * border view reads it on each draw, and a value of 1 gives a square frame.
     */
    public static float rate = 1f;

    private int mBorderLineWidth;
    private int mSplitLineWidth;
    private int mHorizontalMargin;
    private int mBorderLineColor;
    private int mSplitLineColor;
    private int mOutFillColor;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mZoomImageView, lp);
        this.addView(mClipImageView, lp);

        // get the attribution of user defined
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ClipImageView);
        mBorderLineWidth = a.getDimensionPixelOffset(R.styleable.ClipImageView_borderLineWidth, 0);
        mSplitLineWidth = a.getDimensionPixelOffset(R.styleable.ClipImageView_splitLineWidth, 0);
        // Defaults apply when an attribute is absent: a margin of 100px, a white border,
        // translucent white grid lines, a translucent dark grey outside fill, and line widths of
        // 0.
        mHorizontalMargin = a.getDimensionPixelOffset(R.styleable.ClipImageView_iconHorizontalPadding, 100);
        mBorderLineColor = a.getColor(R.styleable.ClipImageView_borderLineColor, 0xffffffff);
        mSplitLineColor = a.getColor(R.styleable.ClipImageView_splitLineColor, 0xaaffffff);
        mOutFillColor = a.getColor(R.styleable.ClipImageView_outFillColor, 0xaa2b2b2b);

        // Frees the TypedArray after all values are read; it must not be used after this.
        a.recycle();

        // Values reach the children only here; later changes to these fields are not passed on.
        mZoomImageView.setHorizontalMargin(mHorizontalMargin);
        mClipImageView.setBorderLineWidth(mBorderLineWidth);
        mClipImageView.setSplitLineWidth(mSplitLineWidth);
        mClipImageView.setHorizontalMargin(mHorizontalMargin);
        mClipImageView.setBorderLineColor(mBorderLineColor);
        mClipImageView.setSplitLineColor(mSplitLineColor);
        mClipImageView.setOutFillColor(mOutFillColor);
    }


    public void setImageDrawable(Drawable drawable) {
        mZoomImageView.setImageDrawable(drawable);
    }


    public void setImageBitmap(Bitmap bitmap) {
        mZoomImageView.setImageBitmap(bitmap);
    }

    /**
     * clip the visual part
     */
    public Bitmap clip() {
        // Delegates to the zoom view, which holds the image.
        return mZoomImageView.clip();
    }

    /**
     * Updates only this layout's field; the children keep the margin passed to them in the
     * constructor.
     */
    public void setHorizontalMargin(int horizontalMargin) {
        mHorizontalMargin = horizontalMargin;
    }
}
