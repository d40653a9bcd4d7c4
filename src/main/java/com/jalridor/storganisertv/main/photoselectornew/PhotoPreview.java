/*
 * Layout that shows one local image in a zoomable GestureImageView with a progress bar over it.
 * loadImage hands the path to a shared image loader, and its callbacks swap visibility between
 * spinner and image. Taps on the image are forwarded to a listener stored by the overridden
 * setOnClickListener.
 */
package com.jalridor.storganisertv.main.photoselectornew;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.photoselectornew.polites.GestureImageView;
import com.jalridor.storganisertv.main.shopPicUpload.util.ScannerUtils;

public class PhotoPreview  extends LinearLayout implements View.OnClickListener{

    private Context context;

    private ProgressBar pbLoading;
    private GestureImageView ivContent;
    private OnClickListener clickListener;

    /**
     * The attribute set and style are ignored here, so XML attributes given to this view have no
     * effect.
     */
    public PhotoPreview(Context context, AttributeSet attrs, int defStyle) {
        this(context);
    }

    public PhotoPreview(Context context, AttributeSet attrs) {
        this(context);
    }

    public PhotoPreview(Context context) {
        super(context);
        this.context = context;


        // Inflating with attach true puts the layout's children inside this LinearLayout, so the
        // findViewById calls below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.view_photopreview, this, true);

        pbLoading = findViewById(R.id.pb_loading_vpp);
        ivContent = findViewById(R.id.iv_content_vpp);
        ivContent.setOnClickListener(this);
        
    }

    /**
     * Expects a filesystem path, which is prefixed with the file scheme. No progress listener is
     * passed, which is the trailing null.
     */
    public void loadImage(String path) {

    	ScannerUtils.imageLoader.displayImage("file:///"+path, ivContent, ScannerUtils.options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				// The image is hidden while loading. Each of the other three callbacks shows it
				// again and hides the spinner, so no outcome leaves it hidden.
				pbLoading.setVisibility(View.VISIBLE);
				
				ivContent.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				pbLoading.setVisibility(View.GONE);
				
				ivContent.setVisibility(View.VISIBLE);

				// A failed load still shows the image view, with whatever it held before, plus a
				// short toast.
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				pbLoading.setVisibility(View.GONE);
				
				ivContent.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				pbLoading.setVisibility(View.GONE);
				
				ivContent.setVisibility(View.VISIBLE);
			}
		},null);
    }

    /**
     * Only clicks from the image view are forwarded, and the image view is what the listener
     * receives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_content_vpp:
                if (clickListener != null) {
                    clickListener.onClick(ivContent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Overridden to store the listener rather than register it on the layout. A tap on the layout
     * outside the image therefore calls nothing.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
}
