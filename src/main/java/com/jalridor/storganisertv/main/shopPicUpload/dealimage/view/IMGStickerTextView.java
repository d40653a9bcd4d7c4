/*
 * Shows one text sticker as a child of IMGView, sized to and painted by its IMGStickerXText.
 * Pressing the remove anchor of a selected sticker removes it from the parent; any other press
 * selects it, and later moves shift it by translation. setSelected passes the selection state on
 * to the drawer.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.jalridor.storganisertv.main.shopPicUpload.dealimage.core.IMGText;

/**
 * IMGView 上的文字贴纸: 用 IMGStickerXText 画字, 点选后可拖动, 点右上角角标删除.
 */
public class IMGStickerTextView extends View {
    public IMGText mText;
    private IMGStickerXText mSticker;
    private float mLastX, mLastY;

    public IMGStickerTextView(Context context, IMGText text) {
        super(context);
        setText(text);
    }

    /**
     * Reuses the existing drawer when there is one, then asks for a new measure and draw, since
     * new text can change the size.
     */
    public void setText(IMGText text) {
        mText = text;
        if (mSticker == null) {
            mSticker = new IMGStickerXText(text);
        } else {
            mSticker.setText(text);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        mSticker.setShowing(selected);
        super.setSelected(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and the drawer's float size is rounded up, so 10.2 by 5
        // becomes 11 by 5.
        setMeasuredDimension((int) Math.ceil(mSticker.getWidth()), (int) Math.ceil(mSticker.getHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mSticker.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The parent must be an IMGView, as the cast assumes.
                IMGView imgView = (IMGView) getParent();
                if (isSelected() && mSticker.isRemoveAnchor(event.getX(), event.getY())) {
                    imgView.removeSticker(this);
                    return true;
                }
                imgView.requestDisallowInterceptTouchEvent(true);
                imgView.selectSticker(this);
                // Raw screen coordinates are kept because event X and Y are relative to this view,
                // which itself moves as its translation changes.
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(getTranslationX() + event.getRawX() - mLastX);
                setTranslationY(getTranslationY() + event.getRawY() - mLastY);
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming here.
        return true;
    }
}
