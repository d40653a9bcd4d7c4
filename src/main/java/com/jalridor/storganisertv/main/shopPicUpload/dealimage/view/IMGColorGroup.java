/*
 * Builds its own radio buttons in setAll, one per colour resource, and names each by its colour
 * value stored as the tag, so lookups go from colour to button with findViewWithTag and back with
 * getTag. The group keeps its own copy of the listener so setCheckColor can detach it while
 * checking and put it back afterwards. setAll must run before getCheckColor, which reads the tag
 * of the checked button.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalridor.storganisertv.R;

/**
 * 调色板: 八个颜色圆点, 每个圆点的 tag 是它的颜色值.
 * setCheckColor 只改选中项, 不通知监听者.
 */
public class IMGColorGroup extends RadioGroup {
    /**
     * Colour resources in the order their dots appear.
     */
    private static final int[] COLORS = {R.color.image_color_white, R.color.image_color_red,
            R.color.image_color_black, R.color.image_color_yellow, R.color.image_color_green,
            R.color.image_color_blue, R.color.image_color_purple, R.color.image_color_pink};
    /**
     * 用户是否手动换过颜色, 由监听者置位
     */
    public boolean isCheckChange;
    /**
     * Copy of the listener, kept so setCheckColor can restore it after detaching it.
     */
    private OnCheckedChangeListener mListener;

    public IMGColorGroup(Context context) {
        super(context);
    }

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 建好八个颜色圆点, 默认选中红色
     */
    public void setAll() {
        // Clears earlier dots, so calling setAll again does not add a second row.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // At density 2: 60 px dots with 12 px margins.
        int size = (int) (30 * density), margin = (int) (6 * density);
        for (int res : COLORS) {
            int color = getResources().getColor(res);
            StateListDrawable dot = new StateListDrawable();
            // The checked state is listed first: a StateListDrawable uses the first state that
            // matches, and the empty state matches everything.
            dot.addState(new int[]{android.R.attr.state_checked}, dot(color, (int) (4 * density), Color.DKGRAY));
            dot.addState(new int[0], dot(color, (int) density, Color.LTGRAY));
            RadioButton radio = new RadioButton(getContext());
            // check works by id, so every dot needs its own.
            radio.setId(View.generateViewId());
            // The tag is a boxed Integer; findViewWithTag compares with equals, so any int of the
            // same value finds the dot.
            radio.setTag(color);
            // Removes the radio circle, so the coloured background is the whole button.
            radio.setButtonDrawable(null);
            radio.setBackground(dot);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            addView(radio, lp);
        }
        // Red is checked through setCheckColor, so no listener hears the default.
        setCheckColor(getResources().getColor(R.color.image_color_red));
    }

    private static GradientDrawable dot(int color, int stroke, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setStroke(stroke, strokeColor);
        return drawable;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        // The listener goes to both this group's copy and RadioGroup, so it hears the user's
        // picks.
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * 不在调色板里的颜色不改变选中项
     */
    public void setCheckColor(int color) {
        // If two resources gave the same colour, the first dot found for it is the one checked.
        View radio = findViewWithTag(color);
        if (radio != null) {
            super.setOnCheckedChangeListener(null);
            check(radio.getId());
            // Restored at once, so later user picks still reach the listener.
            super.setOnCheckedChangeListener(mListener);
        }
    }

    public int getCheckColor() {
        // Needs a checked dot; setAll's red default provides one.
        return (Integer) findViewById(getCheckedRadioButtonId()).getTag();
    }
}
