/*
 * Text view holding a Border that setAttr configures; onDraw paints the border after super has
 * drawn the text, so it lies over the content.
 */
package com.jalridor.storganisertv.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

/**
 * A board text widget with an optional border.
 */
public class MyTextView extends TextView {
    private final Border border = new Border();

    public MyTextView(Context context) {
        super(context);
    }

    public void setAttr(String borderColor, int borderWidth) {
        border.set(this, borderColor, borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        border.draw(this, canvas);
    }
}
