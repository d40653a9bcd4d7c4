/*
 * Renders a collection's elements as rows of a drag-sort list, each showing a thumbnail or file
 * icon, a note, upload progress and, in edit mode, a selection mark and drag handle. Selection
 * state is shared with CollectActivity through its static count_select, and setBottom turns that
 * count into the enabled state of the delete and set-cover bars. Rows whose element is not yet
 * uploaded start or reattach a CollectUploadFileTask kept in CollectActivity.tasks, keyed by the
 * element url, so a recycled row does not start a second upload. Note edits go through
 * setCollectElem to the WPService, and the result status is routed to the handler for a toast.
 * Video frames decoded from local files are cached in hm_videoItem by fileSn.
 */
package com.jalridor.storganisertv.main.shopPicUpload.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ElementEntity;
import com.jalridor.storganisertv.main.bean.shopPicUpload.FileUploadEnum;
import com.jalridor.storganisertv.main.bean.shopPicUpload.LocalFileBean;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectElemRequest;
import com.jalridor.storganisertv.main.bean.shopPicUpload.SetCollectElemResult;
import com.jalridor.storganisertv.main.mediapager.MediaPagerActivity;
import com.jalridor.storganisertv.main.mediapager.entity.PageData;
import com.jalridor.storganisertv.main.shopPicUpload.CollectActivity;
import com.jalridor.storganisertv.main.shopPicUpload.CollectUploadFileTask;

import common.AndroidMethod;
import common.CollectUtil;
import common.MyProgressBar;
import common.MyThumbnailUtils;
import common.WPService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CollectListAdapter extends BaseAdapter{
	/**
	 * 收藏列表界面的adapter 
	 */

	private ArrayList<ElementEntity> entitys;
	private DragSortListView listView;
	private int screen_width;
	private int screen_height;

	/**
	 * True only when mode, trimmed, equals "edit"; it gates the selection and drag handles, the
	 * selection images and note editing.
	 */
	private boolean isCanManage = false;
	private String collec_id;
	private String mode;
	
	/**
	 * Bottom action bars passed in by the caller; setBottom changes only their clickability and
	 * background colour.
	 */
	private LinearLayout ll_setCover;
	private LinearLayout ll_delete;

	//视频缩略图缓存
	public HashMap<String,Bitmap> hm_videoItem = new HashMap<String,Bitmap>();

	Context context;
	/**
	 * Static, so every adapter instance shares the ImageLoader singleton that the constructor
	 * initialises.
	 */
	public static ImageLoader imageLoader;

	private String sessionId;
	private WPService restService;
	private String endpoint ;
	private int imageSize;
	
	private String str_mark;
	private String str_badNet;
	private String str_upload_wait ;
	public CollectListAdapter(Context context,WPService restService,String sessionId,
	 DragSortListView listView,
	 ArrayList<ElementEntity> entitys, 
	 String mode,
	 int screen_width,
	 int screen_height,
	 String collec_id,
	 LinearLayout ll_setCover,
	 LinearLayout ll_delete,
	 String endpoint


	) {
		this.context = context;
		this.listView = listView;
		this.entitys = entitys;
		this.mode = mode;
		this.screen_width = screen_width;
		this.screen_height = screen_height;
		this.collec_id = collec_id;
		this.ll_setCover = ll_setCover;
		this.ll_delete = ll_delete;
		this.sessionId = sessionId;
		this.restService = restService;
		this.endpoint = endpoint;
		
		
		this.color_DBDBDB = context.getResources().getColor(R.color.color_DBDBDB);
		this.color_white = context.getResources().getColor(R.color.color_white);
		this.dialog = new AlertDialog.Builder(context).create();
		
		// Three columns, with a 5dp margin on both sides of each, scaled to 60%; e.g. width 1080
		// and dip2px 15 gives (1080 - 90) / 3 = 330, then 330 * 0.6 = 198.
		imageSize =(int) (((screen_width-AndroidMethod.dip2px(context, 5)*(3*2))/3)*0.6);
		
		
		// A null mode counts as view mode, so selection and editing stay off.
		if(mode!=null && "edit".equals(mode.trim())){
			isCanManage =true;
		}else{
			isCanManage =false;
		}

		
		str_mark = context.getString(R.string.no_mark);
		str_badNet = context.getString(R.string.bad_net);
		str_upload_wait = context.getString(R.string.str_upload_wait);

		
		// RGB_565 drops the alpha channel and uses two bytes per pixel, and EXACTLY scales to the
		// target view size.
		options = new DisplayImageOptions.Builder()//
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)		
		.imageScaleType(ImageScaleType.EXACTLY)//
		.build();
		
		
		// Memory cache limit of 20 * 1024 * 1024 = 20971520 bytes.
		configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		
		myThumbnailUtils = new MyThumbnailUtils();
		
	}

	private ImageLoaderConfiguration configuration ;
	private DisplayImageOptions options;
	private MyThumbnailUtils myThumbnailUtils;

	@Override
	public int getCount() {
		return entitys.size();
	}

	@Override
	public Object getItem(int i) {
		return entitys.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position is the id, so an item's id changes after changePosition reorders the list.
		return i;
	}

	/**
	 * Maps the status returned by setCollectElem to a toast: 0 also closes the note dialog, 8 and
	 * 43 only toast, and any other status is ignored.
	 */
	private Handler handler= new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(context, context.getString(R.string.set_mark_success),Toast.LENGTH_SHORT).show();
				dialog.cancel();
				break;
			case 8:
				Toast.makeText(context, context.getString(R.string.not_found_collect),Toast.LENGTH_SHORT).show();
				break;
			case 43:
				Toast.makeText(context, context.getString(R.string.sure_you_are_creator2),Toast.LENGTH_SHORT).show();
				break;
			}
		};	
	};

	/**
	 * Created in the constructor and shared with SaveMarkClickListener, which cancels it from the
	 * dialog buttons.
	 */
	AlertDialog dialog;
	public int color_DBDBDB;
	public int color_white;


	//自己创建的类，内部存放视图组件
	private class ViewHolder{
		ImageView iv_drag;
		ImageView iv_isSelect;
		ImageView iv_target;
		ImageView iv_video;
		ImageView iv_cover;
		TextView tv_mark;
		TextView tv_filename;
		MyProgressBar pb_upload;
		Button bt_reload;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View item_collectlist;
		ViewHolder holder;
		if(convertView == null){
			item_collectlist = View.inflate(context, R.layout.collect_list_item,null);
			holder = new ViewHolder();
			holder.iv_isSelect = item_collectlist.findViewById(R.id.iv_isSelect);
			holder.iv_target = item_collectlist.findViewById(R.id.iv_target);
			holder.iv_drag = item_collectlist.findViewById(R.id.drag_handle);
			holder.iv_cover = item_collectlist.findViewById(R.id.iv_cover);
			holder.iv_video = item_collectlist.findViewById(R.id.iv_video);
			holder.tv_mark = item_collectlist.findViewById(R.id.tv_mark);
			holder.tv_filename = item_collectlist.findViewById(R.id.tv_filename);
			holder.pb_upload = item_collectlist.findViewById(R.id.list_pb_upload);
			holder.bt_reload = item_collectlist.findViewById(R.id.list_bt_reload);
			item_collectlist.setTag(holder);
		}else{
			item_collectlist = convertView;
			holder = (ViewHolder)item_collectlist.getTag(); 
		}

	

		final ElementEntity entity = this.entitys.get(position);

		final Element element = entity.getElement();
		// String concatenation turns a null subject into the text "null".
		final String msg = ""+entity.getElement().subject;
		holder.tv_mark.setText(msg);
		// Reset first because a recycled row keeps the visibility of the row it last showed; the
		// status branches below turn them back on.
		holder.pb_upload.setVisibility(View.GONE);
		holder.bt_reload.setVisibility(View.GONE);

		if(isCanManage){
			holder.iv_isSelect.setVisibility(View.VISIBLE);
			holder.iv_drag.setVisibility(View.VISIBLE);
		}else{
			holder.iv_isSelect.setVisibility(View.GONE);
			holder.iv_drag.setVisibility(View.GONE);
		}

		final TextView tv = holder.tv_mark;
		// Posted so it runs after layout, when the height is known; e.g. height 120 and line
		// height 40 fix the view at 3 lines.
		tv.post(new Runnable() {
			@Override
			public void run() {
				int line = tv.getLineHeight();
				int tv_height = tv.getHeight();
				int lines = tv_height / line;
				tv.setLines(lines);
			}
		});


		// Uploaded videos get a play overlay; pending or failed items get a placeholder for their
		// media type.
		if(entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS){
			if(element.wfextension.startsWith("video/")){
				holder.iv_video.setImageResource(R.drawable.video_play);
				holder.iv_video.setVisibility(View.VISIBLE);
			}else{
				holder.iv_video.setVisibility(View.GONE);
			}
		}else {
			if(element.wfextension.startsWith("video/")){
				holder.iv_video.setImageResource(R.drawable.th_video);
				holder.iv_video.setVisibility(View.VISIBLE);
			}else if(element.wfextension.startsWith("image/")){
				holder.iv_video.setImageResource(R.drawable.th_image);
				holder.iv_video.setVisibility(View.VISIBLE);
			}else{
				holder.iv_video.setVisibility(View.GONE);
			}
		}
	
		// Opens the note editor only in edit mode and only once the upload has succeeded.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// 备注
					if(isCanManage){
						
						if(entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS){
							showDialog(entity,msg);	
						}else{
							Toast.makeText(context, str_upload_wait,Toast.LENGTH_SHORT)
							.show();
						}
					}	

			}
		});

		if(isCanManage ){
			if(entity.isChecked()){
				holder.iv_isSelect.setImageResource(R.drawable.collect_selected);
			}else{
				holder.iv_isSelect.setImageResource(R.drawable.collect_unselect);
			}
		}

		// The cover badge marks the element whose wfemltableid matches the collection's current
		// tableId.
		if(CollectActivity.tableId == element.wfemltableid){
			holder.iv_cover.setVisibility(View.VISIBLE);
		}else{
			holder.iv_cover.setVisibility(View.GONE);
		}

		final View view_base = item_collectlist;
		final Button bt_reload = holder.bt_reload;
		final MyProgressBar pb_upload = holder.pb_upload;
		// Retry: needs a network, replaces any task registered for this url, marks the entity
		// UPLOAD_GOING before executing, then swaps the button for the progress bar.
		bt_reload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!AndroidMethod.isNetworkConnected(context)){
					Toast.makeText(context, str_badNet, Toast.LENGTH_SHORT).show();
				}else{
					
					CollectUploadFileTask task = CollectActivity.tasks.get(element.url);
					if (task != null) {
						//取消以前的的任务
						task.cancel(true);
						CollectActivity.tasks.remove(task);
					}
					
					task = new CollectUploadFileTask(context,sessionId,view_base,CollectListAdapter.this, 
							null,entity,
							CollectActivity.localFileBeanMaps.get(
									element.url));
					CollectActivity.tasks.put(element.url, task);
					
					pb_upload.setProgress(0);
					entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
					
					task.execute();
					bt_reload.setVisibility(View.GONE);
					pb_upload.setVisibility(View.VISIBLE);
				
				}
				
			}
			
		});
		
		// Run on each bind so the bars follow count_select even without a click.
		setBottom();
		final ImageView iv_isSelect = holder.iv_isSelect;
		final ImageView iv_target = holder.iv_target;
		// Selection is refused until upload succeeds; each toggle moves count_select by exactly
		// one, so it stays equal to the number of checked entities.
		holder.iv_isSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(entity.getUploadStatus() != FileUploadEnum.UPLOAD_SUCCESS){
						Toast.makeText(context, str_upload_wait,Toast.LENGTH_SHORT)
						.show();
						return;
					}
					if(entity.isChecked()){
						iv_isSelect.setImageResource(R.drawable.collect_unselect);
						entity.setChecked(false);
						CollectActivity.count_select --;
					}else{
						iv_isSelect.setImageResource(R.drawable.collect_selected);
						entity.setChecked(true);
						CollectActivity.count_select ++;
					}

					setBottom();
				
			}
		});

		holder.iv_target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickImageItem(entity);
			}
		});
		
		
		//加载缩略图  
		
		//处理缩略图片
		// The tag names the row's element, so a video frame decoded late lands only on its own row.
		holder.iv_target.setImageResource(0);
		holder.iv_target.setTag(element.fileSn);

		// Uploaded media gets a thumbnail, a failed upload gets the retry button, and anything
		// else shows progress from a task.
		if(entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS){
			String image_url = null;
			
			if(element.wfextension.startsWith("video/")){
				// Defaulted to 1000 on the element itself, so the value stays for later binds.
				if(element.thumbTimeIndex ==null){
					element.thumbTimeIndex =1000;
				}
				
				// Local cache name built from the file name and url; setVideoThumb decodes from it
				// when the file exists, else it loads the thumbnails url.
				String cacheFileName = AndroidMethod.getSnFilename(element.wffilename,element.url);
				setVideoThumb(holder,element.fileSn, cacheFileName,
						element.thumbnails);
			}else if(element.wfextension.startsWith("image/")){
				image_url = element.url;
			}else{
				image_url = "";
			}
			
			// Assumes the url already has a query string. With imageSize 198 this appends
			// "&height=198&width=198". A video keeps the thumbnail set above.
			if(image_url != null){
				image_url += "&height="+imageSize +"&width=" + imageSize;
				imageLoader.displayImage(image_url, holder.iv_target,
						options, null, null);
			}
		}else if(entity.getUploadStatus() == FileUploadEnum.UPLOAD_FAILED){
			holder.bt_reload.setVisibility(View.VISIBLE);
		}else{
			
			// One task per url: a new task is created and executed only when none is registered;
			// an existing task without a row view gets this one so its progress can be shown.
			CollectUploadFileTask task = CollectActivity.tasks.get(element.url);
			if (task == null) {		
				
				//获取上传文件的bean对象
				task = new CollectUploadFileTask(context,sessionId, item_collectlist,
						this, 
						null,entity,
						CollectActivity.localFileBeanMaps.get(
								element.url));
				CollectActivity.tasks.put(element.url, task);
				
				holder.pb_upload.setProgress(0);
				task.execute();
			}else{
				if(task.getList_View() == null){
					task.setList_View(item_collectlist);
				}
			}
	
			holder.pb_upload.setVisibility(View.VISIBLE);
		}
		
		
		
		//设置背景颜色  设置文件icon
		if(element.wfextension.startsWith("video/")||element.wfextension.startsWith("image/")){
			holder.iv_target.setBackgroundColor(this.color_DBDBDB);
			holder.tv_filename.setVisibility(View.GONE);
		}else{
			holder.iv_target.setBackgroundColor(this.color_white);
			AndroidMethod.setFileIcon(holder.iv_target, ""+
					AndroidMethod.getFilePrefix(element.wffilename).toLowerCase());
			holder.tv_filename.setVisibility(View.VISIBLE);
			holder.tv_filename.setText(element.wffilename.trim());
			holder.tv_filename.setBackgroundResource(R.drawable.bg_shade_red);
		}	
	
		return item_collectlist;
	}

	/**
	 * Local file present: use the cached bitmap or decode a frame in the background; absent: let
	 * the image loader fetch the url.
	 */
	private void setVideoThumb(ViewHolder holder,final String id,
			final String path,final String url) // 加载视频缩略图
	{
		File file = new File(path);
		if(file.exists()){ 

			Bitmap bitmap = hm_videoItem.get(id);
			if (bitmap != null) {
				holder.iv_target.setImageBitmap(bitmap);
			} else {
				(new GetVideoThumbAsync(holder.iv_target, path, id)).execute();
			}

		}else{
			  imageLoader.displayImage(url,
					  holder.iv_target);
		}

	}
	
	/**
	 * 设置底部按钮
	 */
	private void setBottom() {
		
		// No selection disables both bars; exactly one enables delete (red) and set cover
		// (orange); more than one enables delete only, since a cover needs exactly one item.
		if(CollectActivity.count_select<=0){
			ll_delete.setClickable(false);
			//NORMAL
			ll_delete.setBackgroundColor(Color.rgb(204, 204, 204));
			ll_setCover.setClickable(false);
			//NORMAL
			ll_setCover.setBackgroundColor(Color.rgb(204, 204, 204));
		}else if(CollectActivity.count_select == 1){
			ll_delete.setClickable(true);
			//CLICK
			ll_delete.setBackgroundColor(Color.rgb(255, 59, 47));
			ll_setCover.setClickable(true);
			//CLICK
			ll_setCover.setBackgroundColor(Color.rgb(242, 116, 5));
		}else{
			ll_delete.setClickable(true);
			//CLICK
			ll_delete.setBackgroundColor(Color.rgb(255, 59, 47));
			ll_setCover.setClickable(false);
			//NORMAL
			ll_setCover.setBackgroundColor(Color.rgb(204, 204, 204));
		}
		
	}
	
	/**
	 * 点击图片进行浏览的事件
	 * @param entity
	 */
	private void clickImageItem(ElementEntity entity) {
		Element element = entity.getElement();
		
		if(element.wfextension.startsWith("video/")||element.wfextension.startsWith("image/")){

			//viewpager界面的图片数据
			ArrayList<PageData> pageDatas = CollectUtil.setPageDatas(entitys);
	
			Intent intent = new Intent(context, MediaPagerActivity.class);
			//此处的mode用于判断是否为编辑模式
			intent.putExtra("mode", mode);
			intent.putExtra("pagePosition", entitys.indexOf(entity));
			intent.putExtra("pageDatas", pageDatas);
			// NEW_TASK lets startActivity work when the context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

	}
	


	
	/**
	 * from is removed before inserting at to, so to counts in the shortened list; e.g. [A,B,C],
	 * from 0 to 2 gives [B,C] and then [B,C,A].
	 */
	public void changePosition(ElementEntity entity, int from, int to) {
		this.entitys.remove(from);
		this.entitys.add(to, entity);
		this.notifyDataSetChanged();
	}

	
/**
 * 获取视频的缩略图
 *
 */
	class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
		private Bitmap bitmap;
		public ImageView imageView;
		public String url;
		public String id;

		public GetVideoThumbAsync(ImageView imageView, String url, String id) {
			this.imageView = imageView;
			this.url = url;
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground( String... params) {
			// Any exception is swallowed, so a failed decode returns null.
			try {
				bitmap = myThumbnailUtils.createVideoThumbnail(url,
						imageSize,imageSize);
			} catch (Exception e) {
			}
			return bitmap;

		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Only sets the bitmap if the view's tag still names this element; a recycled row
			// showing another element keeps its image, but the cache still gets the bitmap.
			if (Objects.equals(id, imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
			hm_videoItem.put(id, bitmap);
		}
	}

	private void showDialog(final ElementEntity entity,final String msg) {
	}
	
	/**
	 * Sends the element id and new subject; a successful result updates the local subject and
	 * redraws, any non-null result's status goes to the handler, and a network failure shows a
	 * toast.
	 */
	public void setCollectElem(final ElementEntity entity,final String subject){

		SetCollectElemRequest request_colle = new SetCollectElemRequest();
		request_colle.setWfcollectelem_id(""+entity.getElement().id);
		
		SetCollectElemRequest.Item item = new SetCollectElemRequest.Item();
		item.setSubject(subject);
		request_colle.setItem(item);
		
		restService.setCollectElem(sessionId, request_colle,
				new retrofit.Callback<SetCollectElemResult>() {
			@Override
			public void success(SetCollectElemResult result,
					Response arg1) {
				if(result != null){
					if(result.isSuccess()){
						String mark = subject.toString();
						entity.getElement().subject = mark;
						
						notifyDataSetChanged();
					}
					handler.sendEmptyMessage(result.getStatus());
				
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, context.getString(R.string.Save_failed),Toast.LENGTH_SHORT).show();	
			}
		});
	}

	//更新对应列表项的备注
	public void refreshRemark(ElementEntity entity) {
		// Matches by element id, copies the subject into the first match only, and redraws once;
		// "" + turns a null subject into "null".
		for (Iterator<ElementEntity> iterator = entitys
				.iterator(); iterator.hasNext();) {
			ElementEntity elementEntity = iterator.next();
			if(elementEntity.getElement().id == entity.getElement().id){
				elementEntity.getElement().subject = entity
						.getElement().subject+"";
				notifyDataSetChanged();
				break;
			}
		}

	}
	
	/**
	 * Drops the entity and its local file from the activity's shared collections and refreshes
	 * both adapters; any exception ends the method silently.
	 */
	public void remove(String path,ElementEntity entity,LocalFileBean localFileBean){

		try {	
			CollectActivity.localFileBeanMaps.remove(path);
			CollectActivity.entitys.remove(entity);
			CollectActivity.localFileBeans.remove(localFileBean);
			
			notifyDataSetChanged();
			CollectActivity.activity.gridAdapter.notifyDataSetChanged();

			//最后列表项为空时 复原状态 
			if(CollectActivity.localFileBeans.size()==0){
				CollectActivity.tasks.clear();
				
				listView.setDragEnabled(true);
				CollectActivity.isOver = true;
				listView.setSelection(0);
				CollectActivity.activity.gridView.setSelection(0);
			}
		} catch (Exception e) {
			return;
		}
	}

}
