/*
 * PopupWindow that builds its list of TextViews in code from the label resource ids a subclass
 * passes in. The constructor is package-private, so only classes in this package create these
 * lists. Clicking an entry dismisses the popup first, then reports the entry's index as a string
 * to the single listener, if one is set.
 */
package com.jalridor.storganisertv.main.matter.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down list of choices of the week calendar; choice i is reported as type "i".
 */
public class TodoWeekCalendarPop extends PopupWindow {
    private OnMyListener onMyListener;

    public interface OnMyListener {
        void onItemClick(String type);
    }

    TodoWeekCalendarPop(Activity context, int... labels) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels, for example 36 at density 3.0; the horizontal padding is twice that.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.length; i++) {
            // Final copy of the index for the click listener; for example, the third label reports
            // "2".
            final String type = String.valueOf(i);
            TextView item = new TextView(context);
            item.setText(labels[i]);
            item.setTextColor(Color.BLACK);
            item.setTextSize(16);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            // Focusable entries with a selector background can be chosen by key navigation as well
            // as by touch.
            item.setFocusable(true);
            item.setBackgroundResource(android.R.drawable.list_selector_background);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // With no listener, a click only closes the popup.
                    if (onMyListener != null) {
                        onMyListener.onItemClick(type);
                    }
                }
            });
            list.addView(item);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // A focusable popup takes key events, and a touch outside it closes it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    /** Shows the list under anchor, yOffset pixels lower. */
    public void showPopupWindow(View anchor, int yOffset) {
        showAsDropDown(anchor, 0, yOffset);
    }
}
