/*
 * Shows Element attachments as grid thumbnails. Images load from their URL with the target width
 * and height appended. Videos use a thumbnail made in the background from a local file, or a
 * remote thumbnail when that file is absent. Other files show a type icon and their filename. init
 * must run before the grid draws: it copies the elements, takes the cell size from the Matter and
 * picks the column count. Generated video thumbnails are cached per fileSn, and each pending
 * GetVideoThumbAsync is stored as its ImageView's tag so a finished task only paints a cell that
 * still waits for it.
 */
package com.jalridor.storganisertv.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.matter.bean.MatterResponse;

import common.AndroidMethod;
import common.CommonField;
import common.MyThumbnailUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MatterAdapterGV1 extends BaseAdapter {

	 /**
	  * Set in init from the Matter's itemWidth/itemHeight, and used both as URL size parameters
	  * for images and as the size requested for video thumbnails.
	  */
	 private int imageWidth;
	 private int imageHeight;
	private int MAX_COUNT ;
	private int count;
	
	public Context context;
	
	private boolean isList = true;
	
	  public ArrayList<Element> elements;

	  private MatterResponse.Matter matter;

	  private ImageLoaderConfiguration configuration;
		private DisplayImageOptions options;
		// 声明ImageLoader对象
		private ImageLoader imageLoader;

		private int maskColor;
		/**
		 * Background colour behind image and video cells; it stays visible until a picture arrives
		 * because the image options define no placeholder.
		 */
		private int btn_gray_up_deep;

		private boolean isFromMatterFragmentInner;
		private boolean isFromWorkAssignedAdapter;
		
		private MyThumbnailUtils myThumbnailUtils;
		/**
		 * Maps an element's fileSn to its generated thumbnail; onPostExecute also stores null when
		 * generation failed, and a null lookup makes the next bind start a new task.
		 */
		private HashMap<String,Bitmap> hm_videoItem = new HashMap<String, Bitmap>();
	    public MatterAdapterGV1(Context context) {
	    	 this.context = context;
	    	 this.isFromMatterFragmentInner = false;
	    	 this.isFromWorkAssignedAdapter = false;
	    	// 初始化类及配置
	 		initValue();
	    }
	    public MatterAdapterGV1(Context context, boolean isFromWorkAssignedAdapter) {
	    	 this.context = context;
	    	 this.isFromMatterFragmentInner = false;
	    	 this.isFromWorkAssignedAdapter = isFromWorkAssignedAdapter;
	    	// 初始化类及配置
	 		initValue();
	    }

		/**
		 * 初始化脚本类及配置
		 */
		private void initValue() {
			// Runs from both constructors, so every adapter instance re-initialises the
			// process-wide ImageLoader singleton with the configuration below.
			elements = new ArrayList<Element>();
			maskColor = context.getResources().getColor(R.color.color_AA636363);
			btn_gray_up_deep = context.getResources().getColor(R.color.btn_gray_up_deep);
			// EXACTLY scaling with RGB_565 decodes close to the requested cell size at two bytes
			// per pixel, keeping grid bitmaps small.
			options = new DisplayImageOptions.Builder()
		 		.cacheInMemory(true)
		 		.cacheOnDisk(true)
		 		.considerExifParams(true)
		 		.bitmapConfig(Bitmap.Config.RGB_565)        // 每像素占用2byte
		 		.imageScaleType(ImageScaleType.EXACTLY)
		 		.build();
			
			configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20 * 1024 * 1024) // 20 Mb
				.threadPoolSize(1)
				.build();
			// The configuration limits the loader to a thread pool of one and a 20 MB memory
			// cache.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
			
			myThumbnailUtils = new MyThumbnailUtils();
		}

		public void init(GridView gv, ArrayList<Element> datas, MatterResponse.Matter matter){
        	
        	// The adapter keeps its own list: it is cleared and refilled, so later changes to
        	// datas are not seen until init runs again.
        	elements.clear();
        	if(datas != null){
        		elements.addAll(datas);
        	}
        	this.matter = matter;
        	this.isList = true;
        	int padding_l = gv.getPaddingLeft() + gv.getPaddingRight();
        	// Copies the vertical spacing into the horizontal spacing so the gaps between cells
        	// are equal both ways.
        	int horizontalSpace = gv.getVerticalSpacing();
        	gv.setHorizontalSpacing(horizontalSpace);
        	// The grid's layout params are cast to LinearLayout.LayoutParams, so the GridView must
        	// sit inside a LinearLayout.
        	LinearLayout.LayoutParams layout_gv = (LinearLayout.LayoutParams) gv.getLayoutParams();
        		// Both branches read the cell size from matter, so matter must be non-null here.
        		if(isFromMatterFragmentInner){
        			imageWidth = matter.itemWidth;
        			imageHeight = matter.itemHeight;
        		} else {
        			imageWidth = matter.itemWidth;
        			imageHeight = matter.itemHeight;
        		}
        		
        		MAX_COUNT = 9;
        		count = datas.size() - MAX_COUNT;
        		// Fewer than three elements get one column each, e.g. two elements give two
        		// columns; five give three columns over two rows.
        		if(datas.size()<3){
					gv.setNumColumns(datas.size());
		        } else {
		        	gv.setNumColumns(3);
		        }
    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			String type = null;
			if(convertView==null){
				convertView = View.inflate(context, R.layout.newlist_grid_item1, null);
				viewHolder = new ViewHolder();
				viewHolder.iv=convertView.findViewById(R.id.iv);
				viewHolder.iv_vidio=convertView.findViewById(R.id.iv_vidio);
				viewHolder.btn_videoMark=convertView.findViewById(R.id.btn_videoMark);
				viewHolder.tv_mark=convertView.findViewById(R.id.tv_mark);
				viewHolder.tv=convertView.findViewById(R.id.tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Position comes from getCount, which is the size of elements, so it always indexes
			// the copied list.
			Element elementOriginal = elements.get(position);
			
			// Reset state a recycled cell may carry from a previous element, including the
			// thumbnail task it was waiting for.
			viewHolder.iv.setColorFilter(null);
			viewHolder.iv.setTag(null);
			viewHolder.tv.setVisibility(View.GONE);
			// Subject becomes the label by default; the generic-file branch below replaces it with
			// the filename.
			if(elementOriginal.subject != null && elementOriginal.subject.trim().length() > 0){
				viewHolder.tv_mark.setText(elementOriginal.subject.trim());
				viewHolder.tv_mark.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_mark.setVisibility(View.GONE);
			}
			
			viewHolder.iv_vidio.setVisibility(View.GONE);
			// The extension is lower-cased and matched by substring, e.g. "Video/MP4" becomes
			// "video/mp4" and takes the video branch.
			if(elementOriginal.wfextension != null){
				type = elementOriginal.wfextension.toLowerCase();
			}
			if(type != null && (type.contains("video") || type.contains("image"))){
				viewHolder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				viewHolder.iv.setScaleType(CommonField.FILE_ICON_SCALETYPE);
			}
			
			if(type != null && type.contains("video")){
				
				// Clearing the picture first stops a recycled cell from showing the previous
				// element's image while the new one loads.
				viewHolder.iv.setImageResource(0);
				viewHolder.iv.setBackgroundColor(btn_gray_up_deep);
				// The local path is derived from the filename and URL; setVideoThumb only uses it
				// if that file exists on disk.
				String mp4fullPath = AndroidMethod.getSnFilename(elementOriginal.wffilename, elementOriginal.url);
				setVideoThumb(viewHolder, elementOriginal.fileSn, mp4fullPath, elementOriginal.thumbnails);
				
				viewHolder.iv_vidio.setVisibility(View.VISIBLE);
				viewHolder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
			} else if(type != null && type.contains("image")){
				viewHolder.iv.setImageResource(0);
				viewHolder.iv.setBackgroundColor(btn_gray_up_deep);
				// Size parameters are joined with '&', so url must already hold a query part, e.g.
				// "…?id=5" at 200x150 becomes "…?id=5&width=200&height=150".
				imageLoader.displayImage(elementOriginal.url+ "&width="+imageWidth +"&height="+imageHeight, viewHolder.iv, options);
				viewHolder.btn_videoMark.setVisibility(View.GONE);
				viewHolder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
			} else {
				// With no filename, the prefix stays null and the label is hidden, so setFileIcon
				// receives null.
				String yuanFilePrefix = null;
				String ext;
				if(elementOriginal.wffilename != null && elementOriginal.wffilename.trim().length() > 0){
					viewHolder.tv_mark.setText(elementOriginal.wffilename.trim());
					viewHolder.tv_mark.setVisibility(View.VISIBLE);
					ext = AndroidMethod.getFilePrefix(elementOriginal.wffilename.trim());
					yuanFilePrefix = "" + ext.toLowerCase();
				} else {
					viewHolder.tv_mark.setVisibility(View.GONE);
				}
				AndroidMethod.setFileIcon(viewHolder.iv, yuanFilePrefix);
				viewHolder.iv.setBackgroundColor(Color.WHITE);
				viewHolder.btn_videoMark.setVisibility(View.GONE);
				viewHolder.tv_mark.setBackgroundResource(R.drawable.bg_shade_red);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
				}
			});

			return convertView;
		}
		
		/**
		 * 本地视频存在时使用缓存或生成的缩略图，否则加载网络缩略图
		 */
		private void setVideoThumb(ViewHolder viewHolder, String sn, String fullPath, String urlPath) {
			// Three outcomes: no local file loads the remote thumbnail urlPath; a cached bitmap
			// for sn is shown at once; otherwise a background task generates one.
			File file = new File(fullPath);
			if(file.exists()){
				Bitmap thumbBitmap = hm_videoItem.get(sn);
				if(thumbBitmap != null){
					viewHolder.iv.setImageBitmap(thumbBitmap);
				} else {
					GetVideoThumbAsync getVideoThumbAsync = new GetVideoThumbAsync(viewHolder.iv, fullPath, sn);
					// The tag marks which task this view waits for; getView clears it on
					// rebinding, so a task started for an earlier element no longer matches.
					viewHolder.iv.setTag(getVideoThumbAsync);
					// AsyncTask.execute runs tasks one after another on a single background
					// thread, so many uncached videos generate their thumbnails in turn.
					getVideoThumbAsync.execute(new String[0]);
				}
			} else {
				imageLoader.displayImage(urlPath, viewHolder.iv);
			}
	    }
		
		 @Override
		public int getCount() {
			return elements.size();
		}

		@Override
		public Object getItem(int item) { 
			return elements.get(item);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}
	    
		class ViewHolder{
			
			ImageView iv;
			
			ImageView iv_vidio;
			
			Button btn_videoMark;
			TextView tv_mark;
	        TextView tv;
		}

	// 生成视频缩略图的线程
	class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap>{
		
		public String url;
		
		private Bitmap bitmap;
		
		public ImageView imageView;
		public String id;
		
		public GetVideoThumbAsync(ImageView imageView, String url, String id){
			this.imageView = imageView;
			this.url = url;
			this.id = id;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected Bitmap doInBackground(String... param) {
			
			try {
				// Any exception leaves bitmap null, and that null is what reaches onPostExecute.
				bitmap = myThumbnailUtils.createVideoThumbnail(url, imageWidth, imageHeight);
			} catch (Exception e) {
				
			}

			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cell recycled for another element meanwhile keeps its own picture.
			if (this.imageView.getTag() == this) {
				this.imageView.setImageBitmap(bitmap);
			}
			// The result is cached under its fileSn even when the cell moved on, so the element
			// shows it at once on its next bind.
			hm_videoItem.put(id, bitmap);
		};
	   }

}
