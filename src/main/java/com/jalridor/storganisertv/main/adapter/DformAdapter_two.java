/*
 * Binds a second list of entries to tiles from dform_item_1. Each tile has a name, an optional
 * cover image loaded with Glide, a playlist label that shows only for typeid 2, and a WebView. A
 * click on the name, the frame or the WebView reports the same item through
 * OnDformListener.onDform. When the frame gains focus it grows by 10% while the WebView shrinks to
 * 70%, and text colour and backgrounds change; losing focus undoes every one of these changes.
 * setWebViewSettings is a separate helper that prepares a WebView passed in by the caller.
 */
package com.jalridor.storganisertv.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.entity.DformGetResponse;

import java.util.List;

/**
 * 板块
 */
public class DformAdapter_two extends RecyclerView.Adapter<DformAdapter_two.DformViewHolder>{

    private Context context;
    /**
     * Kept by reference. It is read when a row is bound and when the count is taken.
     */
    private List<DformGetResponse.Item> dformItems_two;

    public DformAdapter_two(Context context, List<DformGetResponse.Item> dformItems_two){
        this.context = context;
        this.dformItems_two = dformItems_two;
    }

    @NonNull
    @Override
    public DformViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dform_item_1, parent, false);
        return new DformViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DformViewHolder holder, int position) {
        DformGetResponse.Item item = dformItems_two.get(position);

        // The image is shown only when collections and wfeml_url are both non-null and the URL is
        // not empty. Otherwise the view is hidden, which also hides any image a recycled holder
        // still shows from its previous item.
        if(item.collections != null && item.collections.wfeml_url != null && !"".equals(item.collections.wfeml_url)){
            holder.riv_dform.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.collections.wfeml_url).into(holder.riv_dform);
        }else{
            holder.riv_dform.setVisibility(View.GONE);
        }

        // Only typeid 2 shows the label; every other value, including 0, hides it.
        if(item.typeid == 2){
            holder.tv_str_playlist.setVisibility(View.VISIBLE);
        }else{
            holder.tv_str_playlist.setVisibility(View.GONE);
        }



        holder.tv_name.setText(item.dform_name);

        // The same callback is set on three views, so a click on any part of the tile reports this
        // item. When no listener is set, clicks do nothing.
        holder.tv_name.setOnClickListener(view -> {
            if(onDformListener != null){
                onDformListener.onDform(item);
            }
        });

        holder.cl_dform.setOnClickListener(view -> {
            if(onDformListener != null){
                onDformListener.onDform(item);
            }
        });

        holder.wv_dform.setOnClickListener(view -> {
            if(onDformListener != null){
                onDformListener.onDform(item);
            }
        });


        // Only the frame listens for focus. The WebView's scale follows the frame's focus, so the
        // web content shrinks inside the enlarged tile. Each change made on focus has a matching
        // reset on blur, which recycled holders depend on.
        holder.cl_dform.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    holder.tv_name.setTextColor(Color.parseColor("#3f3f3f"));
                    ViewCompat.animate(view).scaleX(1.1f).scaleY(1.1f).start();
                    ViewCompat.animate(holder.wv_dform).scaleX(0.7f).scaleY(0.7f).start();
                    holder.tv_name.setBackgroundColor(Color.parseColor("#00000000"));
                    holder.cl_dform.setBackgroundResource(R.drawable.dialog_bg_pb_selector);
                }else{
                    holder.tv_name.setTextColor(Color.parseColor("#FFFFFF"));
                    ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).start();
                    ViewCompat.animate(holder.wv_dform).scaleX(1.0f).scaleY(1.0f).start();
                    holder.tv_name.setBackgroundResource(R.drawable.dform_menu_two_text_gb);
                    holder.cl_dform.setBackgroundResource(R.drawable.dialog_bg_pb);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dformItems_two.size();
    }

    class DformViewHolder extends RecyclerView.ViewHolder{

        TextView tv_name;
        FrameLayout cl_dform;
        WebView wv_dform;
        RoundedImageView riv_dform;

        TextView tv_str_playlist;

        public DformViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            cl_dform = itemView.findViewById(R.id.cl_dform);
            wv_dform = itemView.findViewById(R.id.wv_dform);
            riv_dform = itemView.findViewById(R.id.riv_dform);

            tv_str_playlist = itemView.findViewById(R.id.tv_str_playlist);
        }
    }

    /**
     * Null until setDform is called.
     */
    private OnDformListener onDformListener;

    public void setDform(OnDformListener onDformListener){
        this.onDformListener = onDformListener;
    }

    public interface OnDformListener{
        void onDform(DformGetResponse.Item item);
        void onViewGone(boolean b);
    }






    /**
     * Changes only the settings of the WebView passed in and loads no page. Call it before loading
     * content so the first load already uses these settings. setInitialScale(50) starts pages at
     * half size.
     */
    public void setWebViewSettings(WebView wv_dform) {
        WebSettings settings = wv_dform.getSettings();
        wv_dform.setInitialScale(50);
        //设置强制以某种样式展示，这样就会强制缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //使用该种样式，会将原本不能自适应的网页通过缩放变得可以自适应
        settings.setJavaScriptEnabled(true); //启用js
        settings.setDomStorageEnabled(true); //启用DOM storage API
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultTextEncodingName("utf-8"); //设置编码
        settings.setUseWideViewPort(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);  //自动打开
        settings.setBlockNetworkImage(false);  //不屏蔽网络图片
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //不缓存
        // With this mode, a secure page may load resources over plain HTTP as well.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }


}
