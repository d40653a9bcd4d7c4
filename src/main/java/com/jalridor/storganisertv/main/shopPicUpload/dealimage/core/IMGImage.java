/*
 * Holds the edited bitmap and the doodle strokes drawn on it, kept as two parallel lists where
 * each Path goes with the Paint at the same index. addPath appends to both and undoPath removes
 * the last pair, so the lists always have the same length. draw paints the bitmap at the origin
 * and then the strokes in the order added, later strokes over earlier ones.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.jalridor.storganisertv.main.shopPicUpload.dealimage.view.IMGStickerTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 被编辑的图片: 位图, 位图坐标下的涂鸦笔画, 以及当前选中的文字贴纸(没有选中时为 null)
 */
public class IMGImage {
    public IMGStickerTextView forgroundSticker;
    private Bitmap mBitmap;
    /**
     * Parallel to mPaints: index i of each list is one stroke.
     */
    private final List<Path> mPaths = new ArrayList<>();
    private final List<Paint> mPaints = new ArrayList<>();

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * 换图时原有笔画作废
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPaths.clear();
        mPaints.clear();
    }

    public void addPath(Path path, Paint paint) {
        mPaths.add(path);
        mPaints.add(paint);
    }

    public void undoPath() {
        if (!mPaths.isEmpty()) {
            // Undo with no strokes does nothing; otherwise both lists lose their last entry
            // together.
            mPaths.remove(mPaths.size() - 1);
            mPaints.remove(mPaints.size() - 1);
        }
    }

    /**
     * 在位图坐标系下画出位图和全部笔画
     */
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
        for (int i = 0; i < mPaths.size(); i++) {
            canvas.drawPath(mPaths.get(i), mPaints.get(i));
        }
    }
}
