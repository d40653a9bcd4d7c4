/*
 * Draws its text as usual, then, when enabled, a horizontal line through the middle of each
 * laid-out line; every setter redraws.
 */
package com.jalridor.storganisertv.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can strike its text through with a line of a chosen colour and width.
 */
public class DeleteLineTextView extends TextView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showDeleteLine;

    public DeleteLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.RED);
        // The default line is red and one dp wide.
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setDeleteLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /** widthDp: the line width in dp. */
    public void setDeleteLineWidth(Context context, int widthDp) {
        // 2dp at density 3 gives 6 pixels.
        linePaint.setStrokeWidth(widthDp * context.getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setShowDeleteLine(boolean show) {
        showDeleteLine = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        // The layout is null before the first layout pass, so nothing is struck then.
        if (!showDeleteLine || layout == null) {
            return;
        }
        int left = getTotalPaddingLeft();
        int top = getTotalPaddingTop();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Middle of each line plus the top padding: a line from 0 to 40 with padding 10 gives
            // y 30. The stroke spans only the text, from getLineLeft to getLineRight.
            float y = top + (layout.getLineTop(i) + layout.getLineBottom(i)) / 2f;
            canvas.drawLine(left + layout.getLineLeft(i), y, left + layout.getLineRight(i), y, linePaint);
        }
    }
}
