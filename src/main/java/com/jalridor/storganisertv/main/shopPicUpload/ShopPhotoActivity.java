/*
 * Shows a picker sheet for taking a photo or choosing one from the gallery, then routes the
 * choice. When flag is "upload-2" and CollectUtil holds a positive crop width and height, it
 * starts the camera or PhotoSelectActivity for a result. Otherwise it hands off to
 * MyIMGEditActivity and closes. Results are compressed with Luban, then either sent to
 * CollectClipActivity for cropping or turned into pending entries in CollectActivity's static
 * collections, after which CollectActivity.activity.collectCallBack() is called. Camera output
 * always goes through one fixed image.jpg in the external storage root.
 */
package com.jalridor.storganisertv.main.shopPicUpload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Bimp;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ElementEntity;
import com.jalridor.storganisertv.main.bean.shopPicUpload.FileUploadEnum;
import com.jalridor.storganisertv.main.bean.shopPicUpload.LocalFileBean;
import com.jalridor.storganisertv.main.bean.shopPicUpload.LocalFileEnum;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ScannerBean;
import com.jalridor.storganisertv.main.shopPicUpload.dealimage.MyIMGEditActivity;
import com.jalridor.storganisertv.main.shopPicUpload.util.ScannerItemType;
import com.jalridor.storganisertv.main.shopPicUpload.util.ScannerUtils;

import common.CollectUtil;
import common.MyApplication;
import common.SessionManager;
import common.WPService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
   新UI照片：拍照，相册
 */
public class ShopPhotoActivity extends Activity implements View.OnClickListener{
	public static final String TAG="ShopPhotoActivity";
	
	//请求识别码   
	private static final int TAKE_PICTURE = 0x000000;  
	 //图像
   private static String path = "";  
    
	private WPService restService;
	private String sessionId,endpoint;
	private SessionManager session;
	private String docId;
	
    private String picPath;
    private LinearLayout ll_take_photo;
    private LinearLayout ll_select_image;
    private Button button_quit;
   
   private String from;
   private String flag;
   private String collect_id;
   private String uploadBuffer;
   private int num;
   private boolean isCanPaint;
   private boolean permissionOK;
   /**
    * Counts compression callbacks, both successes and errors, for the current gallery batch, so
    * the batch finishes exactly once.
    */
   private int uploadPicIndex;
   
   Uri uri;
   /**
    * Set to 2 before the picker starts. onActivityResult reads its own requestCode parameter,
    * which hides this field.
    */
   private int requestCode = 2;
   private ArrayList<String> paths = new ArrayList<>();
   

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_photo);
		getIntent().getStringExtra("collectType");
		
		// Sizes the window before the intent extras are read. The layout does not depend on them.
		setLocation();
		
		
	    Intent intent = getIntent();
	    from = intent.getStringExtra("from");
	    flag = intent.getStringExtra("flag");
	    collect_id = intent.getStringExtra("collect_id");
	    num = intent.getIntExtra("num", 0);
		//初始化REST服务
		initRestService();
	    docId= intent.getStringExtra("docId");
		
		ll_take_photo = findViewById(R.id.ll_take_photo);
        ll_take_photo.setOnClickListener(this);
        
        ll_select_image = findViewById(R.id.ll_select_image);
        ll_select_image.setOnClickListener(this);
        
        button_quit = findViewById(R.id.button_quit);
        button_quit.setOnClickListener(this);

	}
	
	
	/**
	 * Stretches the window to the full screen width and sets its y offset to the screen height.
	 * For example, a 1080x1920 display gives width 1080 and y 1920.
	 */
	private void setLocation() {
		Window window = this.getWindow(); 
		WindowManager.LayoutParams wl = window.getAttributes(); 
		
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int screenWidth = dm.widthPixels; 
		int screenHeight = dm.heightPixels; 
		
		wl.width = screenWidth;
		wl.y = screenHeight; 
		this.getWindow().setAttributes(wl); 
		
	}
	
	/**
	 * 初始化REST服务
	 */
	private void initRestService() {
		
		endpoint =MyApplication.hostRoot+MyApplication.endpoint;
		
		// The session id comes from the stored user details and is kept for later service calls.
		sessionId = new SessionManager(this).getUserDetails().get("SessionId");
		
		// Retrofit logs full request and response bodies only in debug builds. Release builds log
		// nothing.
		restService = new RestAdapter.Builder()
				.setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoint).build()
				.create(WPService.class);
	}
	
	
	/**
	 * Any touch that reaches the activity itself, meaning outside the clickable rows, closes the
	 * sheet.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Context context = this.getApplicationContext();
        switch (v.getId()) {
		case R.id.ll_take_photo:
            // This is crop mode: flag is "upload-2" and both crop sizes are positive. The camera
            // is started directly with request 1, so the photo comes back to onActivityResult here
            // instead of going to the editor.
            if("upload-2".equals(flag) && CollectUtil.cropWidth > 0 && CollectUtil.cropHeight > 0){
            	try {
            		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File out = new File(Environment.getExternalStorageDirectory(), "image.jpg");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.jalridor.storganisertv.fileprovider", out));
                    }else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                    }
                    
                    startActivityForResult(intent, 1);
                    
				} catch (Exception e) {
					e.printStackTrace();
				}
            }else{
            	// In non-crop mode the editor receives takePhoto 1 for the camera or 2 for the
            	// gallery. It receives from "CollectActivity" only when flag is "upload-2", and
            	// this sheet finishes at once.
            	intent.setClass(this, MyIMGEditActivity.class);
           	   	String fromStr=null;
                if(flag != null && flag.equals("upload-2")){
                 	   fromStr="CollectActivity";
       			}
				intent.putExtra("from", fromStr);	
                intent.putExtra("flag", flag);
                intent.putExtra("takePhoto", 1);
                intent.putExtra("num", num);
                startActivity(intent);
                finish();
            }
			break;
			
		case R.id.ll_select_image:
			Intent intent1 = new Intent(ShopPhotoActivity.this, PhotoSelectActivity.class);
            if("upload-2".equals(flag) && CollectUtil.cropWidth > 0 && CollectUtil.cropHeight > 0){
            	// Crop mode accepts one picture only, since CollectClipActivity takes a single
            	// path. ScannerUtils.itemType is static and must be set before the picker starts.
            	intent1.putExtra(PhotoSelectActivity.KEY_MAX, 1);
            	ScannerUtils.itemType = ScannerItemType.IMAGE;
            	intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            	requestCode = 2;
				startActivityForResult(intent1, 2);
            }else{
            	String fromStr=null;
            	
            	if(flag != null && flag.equals("upload-2")){
             	   fromStr="CollectActivity";
   				}
            	intent1.setClass(this,MyIMGEditActivity.class);
      	   		intent1.putExtra("from", fromStr);
	    		intent1.putExtra("flag", flag);
	    		intent1.putExtra("takePhoto", 2);
	    		intent1.putExtra("num", num);
	    		
	    		startActivity(intent1);
    		    finish();
            }
			break;
			
		case R.id.button_quit:
			finish();
			
			break;
		}
	}
	
	
	/**
	 * Android获取本地图片路径，传递到图片压缩工具类进行压缩
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //指定结果码resultCode为RESULT_OK时为正常状态
        if(resultCode == RESULT_OK)
        {
            // Request code 1 is the camera, 2 is the photo picker and 3 is a list of videos. A
            // result that is not OK goes to the else branch below and just closes the sheet.
            switch (requestCode) {
            case 0:
               
            	
                break;
                
            case 1:
            	// Luban skips files whose size is within the 1024 threshold, which it counts in
            	// kilobytes. If compression fails, the original image.jpg path is used instead, so
            	// doCameraNext runs in either case.
            	Luban.with(this)
				.ignoreBy(1024)
				.load(new File(Environment.getExternalStorageDirectory() + "/image.jpg"))
				.setCompressListener(new OnCompressListener() { //设置回调
					
					@Override
					public void onSuccess(File file) {
						doCameraNext(file.getAbsolutePath());
					}
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onError(Throwable e) {
						doCameraNext(Environment.getExternalStorageDirectory() + "/image.jpg");
					}
				}).launch();
            	
			  break;
            case 2:
        	   //获取图片
        	   if (requestCode == 2) {
   				// With no extras the switch exits and the sheet stays open. An empty list shows a
   				// toast and also skips the finish below.
   				if(data == null || data.getExtras() == null) break;
   				List<ScannerBean> list = (List<ScannerBean>) data.getExtras().getSerializable("photos");
   				if(list == null || list.isEmpty()) {
   					Toast.makeText(this, "请选择照片", Toast.LENGTH_LONG).show();
					break;
   				}
   				
   				// Bimp.drr is static, so the selected paths replace anything left over from an
   				// earlier batch.
   				Bimp.drr.clear();
   				for (int i = 0; i < list.size(); i++) {
   					Bimp.drr.add(list.get(i).getPath());
   				}
   				
   				Bimp.act_bool = false;

   				if(flag.equals("upload-2")){
                    if(CollectUtil.cropWidth > 0 && CollectUtil.cropHeight > 0){
                    	// Only the first selected path is sent to cropping.
                    	Intent intent = new Intent(this, CollectClipActivity.class);
            			intent.putExtra("path", Bimp.drr.get(0));
          		    	startActivity(intent);
                    }else{
                    	// Each path is compressed on its own, and the callbacks may arrive in any
                    	// order. Success and error both bump uploadPicIndex. For example, with 3
                    	// photos where one fails, the third callback to arrive sees 3 == size and
                    	// fires collectCallBack once. On error the uncompressed path is added.
                    	uploadPicIndex = 0;
            			for(String thumbUrl : Bimp.drr){
         				   	Luban.with(this)
         					.ignoreBy(1024)
         					.load(new File(thumbUrl))
         					.setCompressListener(new OnCompressListener() { //设置回调
        						
        						@Override
        						public void onSuccess(File file) {
        							uploadPicIndex++;
        							addElement(file.getAbsolutePath());
        							if(uploadPicIndex == Bimp.drr.size() && Bimp.drr.size() > 0){
    	            					// The list is cleared after the last callback. A later
    	            					// callback in the same batch then sees size 0 and, because
    	            					// of the size > 0 guard, cannot trigger the callback
    	            					// again.
    	            					Bimp.drr.clear();
    	            					
    	            					CollectActivity.from = 2;
										CollectActivity.activity.collectCallBack();
            						}
        						}
        						
        						@Override
        						public void onStart() {
        						}
        						
        						@Override
        						public void onError(Throwable e) {
        							uploadPicIndex++;
        							
        							addElement(thumbUrl);
        							if(uploadPicIndex == Bimp.drr.size() && Bimp.drr.size() > 0){
    	            					Bimp.drr.clear();
    	            					
    	            					CollectActivity.from = 2;
										CollectActivity.activity.collectCallBack();
            						}
        						}
        					}).launch();
            			   }
                    }
                }
   				
   				// Runs right after the compressions are launched, without waiting for their
   				// callbacks. Those callbacks still update CollectActivity's static state later.
   				finish();
        	   }
        	   break;
            
            case 3:
        	  if (resultCode != RESULT_OK) {
					break;	
				}
        	  
        	   
        	if (requestCode == 3) {
				if(data == null || data.getExtras() == null) break;
				List<ScannerBean> list = (List<ScannerBean>) data.getExtras().getSerializable("photos");
			
				if(flag != null){
    				if(flag.equals("upload-2")){
    					for(int i=0; i<list.size(); i++){
    						ScannerBean bean = list.get(i);
    						final String localPath = bean.getPath();
    						
    						LocalFileBean localFileBean = new LocalFileBean(localPath, LocalFileEnum.VIDEO);
    						CollectActivity.localFileBeanMaps.put(localPath, localFileBean);
    						CollectActivity.localFileBeans.add(localFileBean);
    					  	
    						ElementEntity entity = new ElementEntity();
         				  	entity.setChecked(false);
         				  	entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);

         				  	Element localItem = new Element();
     						localItem.subject = "";
     						localItem.url = localPath;
     						
     						localItem.collect_id = -1;
     						localItem.id = -1;
     						localItem.thumbTimeIndex = 0;
     						localItem.wfemltableid = -1;
     						localItem.wfextension = "video/*";
     						localItem.messagebody = "";
     						localItem.geoname = "";
     						localItem.wfeml_url = localPath;
     						
     						localItem.videourl = localPath;
     						
     						entity.setElement(localItem);
     						
     						CollectActivity.entitys.add(entity);
    					}
    					
    					// CollectActivity is notified only when at least one video was added.
    					if(list.size() > 0){
	    					list.clear();
	    					
	    					CollectActivity.from = 2;
							CollectActivity.activity.collectCallBack();
    					}
    				}
    				
    				// The sheet closes here only when flag is non-null. With a null flag the
    				// result is ignored and the activity stays open.
    				finish();
				}
			}
        	  
        	  
         	   break;
           }
        }else{
            finish();
        }
        // Runs for every request code and result code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }
	
    /**
     * Registers an image path in CollectActivity's map keyed by path and in its list. A repeated
     * path overwrites the map entry but appends a second list entry. The new element uses -1 for
     * its ids, starts as unchecked and has status UPLOAD_GOING.
     */
    private void addElement(String thumbUrl){
    	LocalFileBean localFileBean = new LocalFileBean(thumbUrl, LocalFileEnum.IMAGE);
		CollectActivity.localFileBeanMaps.put(thumbUrl, localFileBean);
		CollectActivity.localFileBeans.add(localFileBean);
	  	
		ElementEntity entity = new ElementEntity();
	  	entity.setChecked(false);
	  	entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);

	  	Element localItem = new Element();
		localItem.subject = "";
		localItem.url = thumbUrl;
		
		localItem.collect_id = -1;
		localItem.id = -1;
		localItem.thumbTimeIndex = 0;
		localItem.wfemltableid = -1;
		localItem.wfextension = "image/*";
		localItem.messagebody = "";
		localItem.geoname = "";
		localItem.wfeml_url = thumbUrl;
		
		entity.setElement(localItem);
		
		CollectActivity.entitys.add(entity);
	}
    
    /**
     * Deletes the shared capture file image.jpg first, then routes the result. In crop mode the
     * path goes to CollectClipActivity. Otherwise an entry is added and CollectActivity is
     * notified.
     */
    private void doCameraNext(String urlPath){
    	File file = new File(Environment.getExternalStorageDirectory() + "/image.jpg");
 	   	file.delete();
    	try{
 		   	path = urlPath;
 		   
 		   	
 		   	if(flag.equals("upload-2")){
 		   		if(CollectUtil.cropWidth > 0 && CollectUtil.cropHeight > 0){
 		   			Intent intent = new Intent(ShopPhotoActivity.this, CollectClipActivity.class);
 		   			intent.putExtra("path", path);
 		   			startActivity(intent);
 		   		}else{
 		   			addElement(path);

  					// CollectActivity.from and isOver are set before collectCallBack runs.
  					CollectActivity.from = 2;
  					CollectActivity.isOver = false;
 					CollectActivity.activity.collectCallBack();
 		   		}
 		   	}
 		   	
 		   	finish();
    	}catch(Exception e){
    		
    	}
    }
    
    /**
     * Every way out of this activity, including the touch and quit paths, skips the exit
     * animation.
     */
    @Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(0, 0);
    }
}
