/*
 * Forces a square layout by measuring with the width spec in both directions.
 */
package com.jalridor.storganisertv.main.matter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A square RelativeLayout: its height follows its width (the attachment preview of a todo row).
 */
public class MyRelativeLayout extends RelativeLayout {

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec measures the height under the same constraint
        // as the width, so a row 100 px wide gets a 100 px tall preview.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
