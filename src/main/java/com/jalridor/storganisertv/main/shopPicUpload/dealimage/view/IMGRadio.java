package com.jalridor.storganisertv.main.shopPicUpload.dealimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * 操作按钮(涂鸦, 文字): 图标下面可以垫一个当前颜色的圆.
 */
public class IMGRadio extends ImageView {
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

    public void changeDrawable(@DrawableRes int resId) {
        setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShowColorBg) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
        }
        super.onDraw(canvas);
    }
}
