/*
 * Builds one pager page. newInstance stores the PageData in the fragment arguments, and
 * onCreateView reads it back, inflates the preview layout and has Glide load the url into the
 * image view while a progress bar shows. The request listener only hides the progress bar, on
 * success or on failure. Glide then shows either the picture or the no_pic fallback.
 */
package com.jalridor.storganisertv.main.mediapager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.mediapager.entity.PageData;

/**
 * One page of the picture pager: the picture at pageData.url in a zoomable view.
 */
public class ImageDetailFragment extends Fragment {
    /**
     * Argument key shared by newInstance and onCreateView; both must use the same string.
     */
    private static final String ARG_PAGE_DATA = "pageData";
    public String the_flag;
    public int position;

    /**
     * Create pages only through this factory: onCreateView calls requireArguments, which throws if
     * no arguments were set.
     */
    public static ImageDetailFragment newInstance(PageData pageData) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        // Arguments survive fragment recreation, so the page can rebuild its picture from them
        // after a configuration change.
        args.putSerializable(ARG_PAGE_DATA, pageData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_photopreview, container, false);
        ImageView image = view.findViewById(R.id.iv_content_vpp);
        final ProgressBar loading = view.findViewById(R.id.pb_loading_vpp);
        PageData pageData = (PageData) requireArguments().getSerializable(ARG_PAGE_DATA);
        Glide.with(this).load(pageData.url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loading.setVisibility(View.GONE);
                // Returning false lets Glide go on and set the error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loading.setVisibility(View.GONE);
                // Returning false lets Glide go on and put the loaded drawable into the image
                // view.
                return false;
            }
        }).error(R.drawable.no_pic).into(image);
        return view;
    }
}
