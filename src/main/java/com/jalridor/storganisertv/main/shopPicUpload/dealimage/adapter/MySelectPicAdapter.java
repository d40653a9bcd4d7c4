/*
 * Shows one thumbnail per ImageBean from the list the editor passes in, using the bean's bitmap;
 * the bean whose currentNow is true gets a white background as the current page's frame. Tapping a
 * thumbnail moves the CustomViewPager to that index, so thumbnail and page indices must match.
 * Nothing here changes currentNow, so the highlight moves only when the list is updated and the
 * adapter rebinds.
 */
package com.jalridor.storganisertv.main.shopPicUpload.dealimage.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ImageBean;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.MyIMGEditActivity;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.view.CustomViewPager;

import java.util.ArrayList;

/**
 * 编辑页底部的缩略图条: 当前页加白框, 点击翻到该页
 */
public class MySelectPicAdapter extends RecyclerView.Adapter<MySelectPicAdapter.ViewHolder> {
    private final MyIMGEditActivity activity;
    private final ArrayList<ImageBean> images;
    private final CustomViewPager viewPager;

    public MySelectPicAdapter(MyIMGEditActivity activity, ArrayList<ImageBean> images, CustomViewPager viewPager) {
        this.activity = activity;
        this.images = images;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is given for layout parameters but the row is not attached; the RecyclerView
        // attaches it.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_my_select_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ImageBean imageBean = images.get(position);
        holder.iv_pic.setImageBitmap(imageBean.bitmap);
        // Set in both cases because holders are reused: otherwise a recycled row would keep the
        // white frame of an earlier current page.
        holder.itemView.setBackgroundColor(imageBean.currentNow ? Color.WHITE : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind, so the index stays right after
                // items move.
                viewPager.setCurrentItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Holds the thumbnail view so binding does no view lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;

        ViewHolder(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
        }
    }
}
