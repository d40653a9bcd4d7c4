/*
 * Gives common.CustomViewPager's paging switch this package's name: setScanScroll passes straight
 * to setPagingEnabled, true allowing swipes and false blocking them.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * setScanScroll(false) 时不能滑动翻页(涂鸦, 裁剪时)
 */
public class CustomViewPager extends common.CustomViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        setPagingEnabled(scanScroll);
    }
}
