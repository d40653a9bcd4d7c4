/*
 * Shows an IMGText as a text sticker. setText lays the text out with StaticLayout at 80% of the
 * screen width, using a 22sp anti-aliased paint in the text's colour. It then reports the widest
 * line and the full layout height to onMeasure. onDraw draws the superclass content first, then
 * the layout shifted to the top-left corner of the inherited mFrame.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.jalridor.storganisertv.main.shopPicUpload.dealimage.core.IMGText;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.core.sticker.IMGStickerX;

/**
 * StickerX视图(文字)
 */

public class IMGStickerXText extends IMGStickerX {

    private IMGText mText;
    private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private StaticLayout mTextLayout;

    public IMGStickerXText(IMGText text) {
        // The size must be set before setText, because StaticLayout measures the text with this
        // paint when it is built.
        mTextPaint.setTextSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        22, Resources.getSystem().getDisplayMetrics()));
        setText(text);
    }

    public void setText(IMGText text) {
        this.mText = text;
        mTextPaint.setColor(text.getColor());
        // The wrap width is 80% of the physical screen width, so a 1080 px wide screen wraps lines
        // at 864 px.
        mTextLayout = new StaticLayout(text.getText(), mTextPaint,
                Math.round(0.80f * Resources.getSystem().getDisplayMetrics().widthPixels), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        float maxTextWidth = 0;
        // The widest actual line is measured, not the wrap width, so the sticker fits the text:
        // lines of 300 px and 500 px give a width of 500.
        for(int i = 0; i < mTextLayout.getLineCount(); ++i) {
            maxTextWidth = Math.max(maxTextWidth, mTextLayout.getLineWidth(i));
        }
        onMeasure(maxTextWidth, mTextLayout.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save/restore stops the translation from affecting what is drawn later.
        canvas.save();
        canvas.translate(mFrame.left, mFrame.top);
        mTextLayout.draw(canvas);
        canvas.restore();
    }
}
