// Stand-in for HappyBubble's BubbleLayout, written for this project: only the members the app calls.
// A FrameLayout that paints a white rounded bubble with a triangular arrow ("look") on its top edge.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Look has only TOP in this stub; HappyBubble's also has LEFT, RIGHT and BOTTOM.
 */
public class BubbleLayout extends FrameLayout {

    /** Edge of the bubble that carries the arrow. */
    public enum Look { TOP }

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path arrow = new Path();
    private final RectF body = new RectF();
    private final float radius;
    private final int lookLength;
    private Look look; // no arrow until one is set
    private int lookPosition;

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The radius and arrow length are fixed dp values and attrs is never read, unlike
        // HappyBubble, which takes them from layout attributes.
        radius = 8 * density;
        lookLength = Math.round(12 * density);
        fill.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(density);
        border.setColor(Color.LTGRAY);
        setWillNotDraw(false);
    }

    public void setLook(Look look) {
        this.look = look;
    }

    /** Height of the arrow, which is also the width of its base. */
    public int getLookLength() {
        return lookLength;
    }

    /** Distance from the left edge to the left end of the arrow's base. */
    public void setLookPosition(int position) {
        lookPosition = position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = border.getStrokeWidth() / 2;
        float top = look == Look.TOP ? lookLength : half;
        body.set(half, top, getWidth() - half, getHeight() - half);
        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        if (look == Look.TOP) {
            float left = Math.max(radius, Math.min(lookPosition, getWidth() - radius - lookLength));
            arrow.reset();
            arrow.moveTo(left, top + radius);
            arrow.lineTo(left + lookLength / 2f, half);
            arrow.lineTo(left + lookLength, top + radius);
            arrow.close();
            path.op(arrow, Path.Op.UNION);
        }
        canvas.drawPath(path, fill);
        canvas.drawPath(path, border);
        super.onDraw(canvas);
    }
}
