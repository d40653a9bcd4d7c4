/*
 * Keeps a stroke paint and width for a view and draws the frame inside that view's visible bounds
 * when the view calls draw.
 */
package com.jalridor.storganisertv.main.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The border of the board widgets: a frame of one colour and width along the view's edges.
 */
class Border {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width;

    Border() {
        paint.setStyle(Paint.Style.STROKE);
    }

    void set(View view, String color, int widthPx) {
        // Color.parseColor throws on an unrecognised string, before any field is changed.
        paint.setColor(Color.parseColor(color));
        paint.setStrokeWidth(widthPx);
        width = widthPx;
        view.invalidate();
    }

    void draw(View view, Canvas canvas) {
        if (width <= 0) {
            return;
        }
        // Insetting by half the stroke keeps it inside the view, so width 4 gives inset 2; the
        // scroll offsets keep it on the visible area.
        float half = width / 2f;
        canvas.drawRect(view.getScrollX() + half, view.getScrollY() + half,
                view.getScrollX() + view.getWidth() - half, view.getScrollY() + view.getHeight() - half, paint);
    }
}
