/*
 * One page of the editor: getInstance builds the fragment with its bitmap and a new
 * PagerEditState, and onCreateView applies that state to the inflated IMGView. The state is public
 * and read only in onCreateView, so values set on it before the view is created are what the view
 * starts with.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.PagerEditState;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.core.IMGMode;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.view.IMGView;

/**
 * 编辑器的一页: 一张图片的 IMGView, 按 pagerEditState 设好模式和画笔颜色
 */
public class MyIMGEditFragment extends Fragment {
    /**
     * Mode and pen colour this page's view is set up with.
     */
    public PagerEditState pagerEditState;
    public IMGView mImgView;
    private Bitmap bitmap;

    public MyIMGEditFragment(MyIMGEditActivity activity, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 没有位图时从 imagePath 解码; 新页从无模式和当前调色板颜色开始
     */
    public static MyIMGEditFragment getInstance(String imagePath, MyIMGEditActivity activity, Bitmap bitmap) {
        // decodeFile returns null if the path cannot be decoded, and that null becomes the page's
        // bitmap.
        MyIMGEditFragment fragment = new MyIMGEditFragment(activity,
                bitmap != null ? bitmap : BitmapFactory.decodeFile(imagePath));
        fragment.pagerEditState = new PagerEditState();
        fragment.pagerEditState.imgMode = IMGMode.NONE;
        // Reads the activity's static palette, so the palette must exist before any page is
        // created.
        fragment.pagerEditState.color = MyIMGEditActivity.mColorGroup.getCheckColor();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the layout's root to be an IMGView.
        mImgView = (IMGView) inflater.inflate(R.layout.fragment_my_img_edit, container, false);
        mImgView.setImageBitmap(bitmap);
        mImgView.setPenColor(pagerEditState.color);
        mImgView.setMode(pagerEditState.imgMode);
        return mImgView;
    }
}
