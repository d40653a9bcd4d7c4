/*
 * Per-page edit state: the page position, edit mode, chosen colour and the page's Bitmap.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

import android.graphics.Bitmap;

import com.jalridor.storganisertv.main.shopPicUpload.dealimage.core.IMGMode;

public class PagerEditState {
    public int position;// 页数位置
    public IMGMode imgMode;// 操作的模式
    public int color;
    public Bitmap bitmap;
}
