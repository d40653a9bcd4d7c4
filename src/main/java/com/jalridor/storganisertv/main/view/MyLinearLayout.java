/*
 * Linear layout that paints a Border after its children. It overrides dispatchDraw because a
 * ViewGroup without a background skips onDraw by default, and onDraw would run beneath the
 * children anyway.
 */
package com.jalridor.storganisertv.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a board web widget, with an optional border drawn over its children.
 */
public class MyLinearLayout extends LinearLayout {
    private final Border border = new Border();

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttr(String borderColor, int borderWidth) {
        border.set(this, borderColor, borderWidth);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        border.draw(this, canvas);
    }
}
