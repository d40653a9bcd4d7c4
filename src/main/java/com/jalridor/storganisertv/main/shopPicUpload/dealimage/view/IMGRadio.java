/*
 * Draws a tab button whose icon sits above its label and can be backed by a filled circle in a
 * chosen color; callers set the color and switch the circle on, and onDraw paints the circle
 * before the text view draws its icon.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * 操作按钮(涂鸦, 文字): 上方图标, 下方文字; 图标下面可以垫一个当前颜色的圆.
 */
public class IMGRadio extends TextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowColorBg;

    public IMGRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setShowColorBg(boolean showColorBg) {
        mShowColorBg = showColorBg;
    }

    /**
     * Puts resId as the top drawable and clears the other three sides; the top slot is the one
     * onDraw reads.
     */
    public void changeDrawable(@DrawableRes int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable icon = getCompoundDrawables()[1];
        if (mShowColorBg && icon != null) {
            float radius = Math.max(icon.getBounds().width(), icon.getBounds().height()) / 2f;
            // The circle is centred across the view and on the icon, which starts below the top
            // padding; a 48 by 40 icon gives radius 24. It is drawn before super so the icon lands
            // over it.
            canvas.drawCircle(getWidth() / 2f, getPaddingTop() + icon.getBounds().height() / 2f, radius, mPaint);
        }
        super.onDraw(canvas);
    }
}
