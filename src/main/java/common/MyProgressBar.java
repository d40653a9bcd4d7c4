/*
 * Draws a ProgressBar with a white anti-aliased text label centered over it. Each setProgress call
 * passes through setTextProgress to refresh the label, which onDraw measures and paints after the
 * bar. setTextProgress sets the label to an empty string for every progress value.
 */
package common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {
    private String text_progress;
    private Paint mPaint;

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public MyProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // super runs first, so the bar state is updated before the label.
        super.setProgress(progress);
        setTextProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        // Only setProgress assigns text_progress, so it must have been called before the first
        // draw. Bounds are measured from the baseline origin, so subtracting their center centers
        // the text: a 200x40 view with bounds center (30,-8) draws at (70,28).
        mPaint.getTextBounds(text_progress, 0, text_progress.length(), rect);
        int x = getWidth() / 2 - rect.centerX();
        int y = getHeight() / 2 - rect.centerY();
        canvas.drawText(text_progress, x, y, mPaint);
    }

    /**
     * Called from every constructor because onDraw uses mPaint with no null check.
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }


    private void setTextProgress(int progress) {
        text_progress = "";
    }
}
