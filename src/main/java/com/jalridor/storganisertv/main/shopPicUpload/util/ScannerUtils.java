/*
 * Holds static state shared by the picture and video pickers: grid columns, selection limit,
 * scanned type, and the image and thumbnail loaders. The two init methods must run before
 * imageLoader, options or thumbLoaderUtils are read, since those start out null.
 */
package com.jalridor.storganisertv.main.shopPicUpload.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.photoselectornew.util.ThumbLoaderUtils;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.MyIMGEditActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片/视频选择器共用的状态和工具
 */
public class ScannerUtils {

	/** 网格列数 */
	public static int GV_COLUMS = 4;
	/** 最多可选个数 */
	public static int KEY_MAX = 9;
	public static ScannerItemType itemType = ScannerItemType.IMAGE;

	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	public static ThumbLoaderUtils thumbLoaderUtils;

	public static void initImageLoader(Context context) {
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so it is configured only once, while options are
		// rebuilt on every call.
		if (!imageLoader.isInited()) {
			// The application context keeps no Activity alive through the static field.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// no_pic shows while loading and on failure; RGB_565 uses two bytes per pixel, half of
		// ARGB_8888, and EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_pic)
				.showImageOnFail(R.drawable.no_pic)
				.cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	public static void initThumbLoaderUtils(Context context) {
		thumbLoaderUtils = new ThumbLoaderUtils(context.getApplicationContext());
	}

	public static int getWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, int dp) {
		return MyIMGEditActivity.dip2px(context, dp);
	}
}
