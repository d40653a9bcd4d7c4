/*
 * Uploads one local file to the server as a multipart POST and shows progress and outcome in a
 * list row and a grid row, either of which may be absent. doInBackground adds session, collection
 * or document id and subject to the query string, then uploadFile streams the file through
 * AndroidMultiPartEntity, turning byte counts into percentages for the bars. Outcomes reach the UI
 * thread through a Handler: success puts a server-backed entry at the front of
 * CollectActivity.entitys and drops the local item from the adapter, failure marks the entry
 * failed and shows reload buttons. onPostExecute then copies successful mp4 uploads into
 * hmc/video.
 */
package com.jalridor.storganisertv.main.shopPicUpload;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ElementEntity;
import com.jalridor.storganisertv.main.bean.shopPicUpload.FileUploadEnum;
import com.jalridor.storganisertv.main.bean.shopPicUpload.LocalFileBean;
import com.jalridor.storganisertv.main.bean.shopPicUpload.UploadBinaryResponse;
import com.jalridor.storganisertv.main.bean.shopPicUpload.UploadFileTaskResponse;
import com.jalridor.storganisertv.main.shopPicUpload.adapter.CollectListAdapter;

import common.AndroidMethod;
import common.FileUtils;
import common.MyApplication;
import common.MyProgressBar;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CollectUploadFileTask extends AsyncTask<Void, Integer, String> {
	/**
	 * Set in uploadFile before the request starts; the progress listener divides by it.
	 */
	private long totalSize;
	/**
	 * Ends with "?" so doInBackground can append "session_id=..." directly; it is extended in
	 * place, which works because an AsyncTask runs at most once.
	 */
	private String serverUrl = MyApplication.hostRoot + "/statichtml/bjmovie01/site/public/rest_api/addCollectElem_binary.php?";
	private Context context;
	private String path;
	private CollectListAdapter listAdapter;

	private MyProgressBar list_pb;
	private Button list_bt_reload;
	private View list_view;
	private MyProgressBar grid_pb;
	private Button grid_bt_reload;
	private View grid_view;
	private String sessionId;
	private ElementEntity elementEntity;
	private LocalFileBean localFileBean;

	File rootDir;
	/**
	 * Image size read from the file's header at construction; attached to the result only for
	 * image MIME types.
	 */
	private int picwidth;
	private int picheight;

	private String str_success;

	private static final int UPLOADSUCCESS = 101;
	private static final int UPLOADFAILED = 102;
	private static final int UPLOADPREPARE = 103;

	public CollectUploadFileTask(Context context,
								 String sessionId,
								 View list_view,
								 CollectListAdapter listAdapter,
								 View grid_view,
								 ElementEntity elementEntity,
								 LocalFileBean localFileBean) {
		super();
		rootDir = Environment.getExternalStorageDirectory();
		this.context = context;
		this.path = elementEntity.getElement().url;
		this.listAdapter = listAdapter;
		this.sessionId = sessionId;
		this.elementEntity = elementEntity;
		this.localFileBean = localFileBean;
		this.list_view = list_view;
		this.grid_view = grid_view;
		// Either view may be null; the matching bar and button then stay null and are skipped or
		// their errors swallowed below.
		if (list_view != null) {
			this.list_pb = list_view.findViewById(R.id.list_pb_upload);
			this.list_bt_reload = list_view.findViewById(R.id.list_bt_reload);
		}
		if (grid_view != null) {
			this.grid_pb = grid_view.findViewById(R.id.grid_pb_upload);
			this.grid_bt_reload = grid_view.findViewById(R.id.grid_bt_reload);
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size, not the pixels; for a file BitmapFactory cannot read, outWidth and
        // outHeight are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options); 
        picwidth = options.outWidth;
        picheight = options.outHeight;

	}
	
	

	/**
	 * Rebinds this task to another row view so later progress and status changes go to that row's
	 * bar and button.
	 */
	public void setList_View(View rowView) {
		this.list_view = rowView;
		list_pb = rowView.findViewById(R.id.list_pb_upload);
		list_bt_reload = list_view.findViewById(R.id.list_bt_reload);
	}

	public void setGrid_View(View rowView) {
		this.grid_view = rowView;
		grid_pb = rowView.findViewById(R.id.grid_pb_upload);
		grid_bt_reload = grid_view.findViewById(R.id.grid_bt_reload);
	}

	@Override
	protected void onPreExecute() {

		// Runs on the UI thread before doInBackground, so both bars show from 0 before any byte is
		// sent.
		if (list_pb != null) {
			list_pb.setVisibility(View.VISIBLE);
			list_pb.setProgress(0);
		}

		if (grid_pb != null) {
			grid_pb.setVisibility(View.VISIBLE);
			grid_pb.setProgress(0);
		}

	}

	@Override
	protected String doInBackground(Void... params) {
		// doInBackground runs off the UI thread, so view changes go through the handler instead.
		handler.sendEmptyMessage(UPLOADPREPARE);
		// Collection id wins over document id: collection_id " 12 " yields
		// "session_id=S&collectId=12"; a blank one with docId "7" yields "session_id=S&docId=7".
		if (CollectActivity.collection_id != null && !"".equals(CollectActivity.collection_id.trim())) {
			serverUrl = serverUrl + "session_id=" + sessionId + "&collectId=" + CollectActivity.collection_id.trim();
		}else if (CollectActivity.docId != null && CollectActivity.docId.trim().length()>0) {
			serverUrl = serverUrl + "session_id=" + sessionId + "&docId=" + CollectActivity.docId.trim();
		}else {
			serverUrl = serverUrl + "session_id=" + sessionId;
		}
		if (elementEntity.getElement().subject != null && elementEntity.getElement().subject.trim().length() > 0) {
			// Blank subjects are skipped; others are URI-encoded untrimmed, e.g. "a b" becomes
			// "a%20b".
			serverUrl = serverUrl + "&crmk=" + Uri.encode(elementEntity.getElement().subject);
		}
		// The returned string reaches onPostExecute on the UI thread.
		return  uploadFile();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (list_pb != null) {
			list_pb.setProgress(progress[0]);
		}
		if (grid_pb != null) {
			grid_pb.setProgress(progress[0]);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(String result) {
		Gson gson = new Gson();
		UploadFileTaskResponse response = null;
		try {
			// result is the response body on success; otherwise "", a status code or "Exception",
			// which yield null or a caught parse error, so nothing further happens.
			response = gson.fromJson(result, UploadFileTaskResponse.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			response = null;
		}
		if (response != null && response.isSuccess) {//只对视频进行复制，其他格式无需操作
			String extension = AndroidMethod.getFilePrefix(path);
			String newName="";
			// Only an "mp4" value, case ignored, leads to a copy; a failed copy is just logged.
			if(extension.equalsIgnoreCase("mp4")) {
				newName = AndroidMethod.getSnFilename(response.file.wffilename,response.file.videourl);
				File dir = new File(rootDir+"/hmc/video/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				try {
					FileUtils.copyFile(new File(path),new File(newName));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}

	@Override
	protected void onCancelled() {
	}

	@SuppressWarnings("deprecation")
	private String  uploadFile() {
		String responseString = "Exception";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(serverUrl);
		AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
			@Override
			public void transferred(long num) {
				// Percent of bytes written, truncated: 512000 of 1024000 gives 50.
				publishProgress((int) ((num / (float) totalSize) * 100));
			}
		});

		File sourceFile = new File(path);
	
			FileBody fileBody = new FileBody(sourceFile);
			entity.addPart("fileToUpload", fileBody);
		// Measured after the file part is added and before execute, since the listener reads it
		// while the body is written.
		totalSize = entity.getContentLength();
		httppost.setEntity(entity);
		// Making server call
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity r_entity = response.getEntity();

			int statusCode = response.getStatusLine().getStatusCode();
			// Only status 200 is parsed; any other code is returned as text, e.g. "500".
			if (statusCode == 200) {
				// Server response
				String responseBody = EntityUtils.toString(r_entity);
				Gson gson = new Gson();
				// An empty body parses to null, and the NullPointerException on the next line is
				// caught below as a failure.
				UploadBinaryResponse result = gson.fromJson(responseBody, UploadBinaryResponse.class);
				if(result.isSuccess){
					// Stored in the shared field, so a later task's doInBackground takes the
					// collectId branch and adds to this collection.
					CollectActivity.collection_id = ""+ result.wfcollectelem.collect_id;
					ElementEntity e = new ElementEntity();
					Element element = new Element();
					element.id = result.wfcollectelem.id;
					element.collect_id = result.wfcollectelem.collect_id;
					element.collect_id = result.wfcollectelem.collect_id;
					element.creatoruserid= result.wfcollectelem.creatoruserid;
					element.wfemltableid=result.wfcollectelem.wfemltableid;
					element.enterdate=result.wfcollectelem.enterdate;
					element.elem_sn=result.wfcollectelem.elem_sn;
					element.subject=result.wfcollectelem.subject;
					element.messagebody=result.wfcollectelem.messagebody;
					element.geoname=result.wfcollectelem.geoname;
					element.fileSn=result.file.sn;
					element.wffilename= result.file.wffilename;
					element.wfextension= result.file.wfextension;
					element.wfsize=result.file.wfsize;
					element.url=result.file.url;
					element.videourl= result.file.videourl;
					element.thumbTimeIndex=result.file.thumbTimeIndex;
					// e.g. "image/jpeg" also gets the server url as wfeml_url and the header size;
					// other types such as video get neither.
					if(element.wfextension.startsWith("image/")){
						element.wfeml_url = result.file.url;
						element.picwidth=""+picwidth;
						element.picheight=""+picheight;
					}
					e.setElement(element);
					e.setChecked(false);
					e.setUploadStatus(FileUploadEnum.UPLOAD_SUCCESS);
					handler.obtainMessage(UPLOADSUCCESS, e).sendToTarget();
					return responseBody;
				}else {
					// The server answered 200 but reported failure; the "" returned here parses to
					// null in onPostExecute.
					handler.sendEmptyMessage(UPLOADFAILED);
					return "";
				}
			} else {
				responseString = "" + statusCode;
				handler.sendEmptyMessage(UPLOADFAILED);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(UPLOADFAILED);
		} finally {
			// The client is made for this one upload, so its connections close with it.
			httpclient.getConnectionManager().shutdown();
		}
		return responseString;
	}
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the task must be
	 * created on the UI thread for these view changes to be allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case UPLOADPREPARE :
					// Swallows the NullPointerException when the list row or its views are absent;
					// the grid block below does the same.
					try {
						list_bt_reload.setVisibility(View.GONE);
						list_pb.setProgress(0);
					} catch (Exception e) {
					}
					try {
						grid_bt_reload.setVisibility(View.GONE);
						grid_pb.setProgress(0);
					} catch (Exception e) {
					}
					break;
				case UPLOADSUCCESS :
					// Inserted at the front on the main thread, so the newest upload is listed
					// first and the list never changes under a layout pass.
					CollectActivity.entitys.add(0, (ElementEntity) msg.obj);
					CollectActivity.isModified = true;
					// Removes the local item for this path now that the server-backed entity added
					// above replaces it.
					listAdapter.remove(path,elementEntity,localFileBean);
					if (list_pb != null) {
						list_pb.setVisibility(View.GONE);
						list_bt_reload.setVisibility(View.GONE);
					}
					if (grid_pb != null) {
						grid_pb.setVisibility(View.GONE);
						grid_bt_reload.setVisibility(View.GONE);
					}
					break;
				case UPLOADFAILED :
					// Marks the entry failed and shows the reload buttons so the user can retry.
					elementEntity.setUploadStatus(FileUploadEnum.UPLOAD_FAILED);
					if (list_pb != null) {
						list_pb.setVisibility(View.GONE);
						list_bt_reload.setVisibility(View.VISIBLE);
					}
					if (grid_pb != null) {
						grid_pb.setVisibility(View.GONE);
						grid_bt_reload.setVisibility(View.VISIBLE);
					}
					break;
			}

		};
	};



	public View getGrid_View() {
		return grid_view;
	}

	public View getList_View() {
		return list_view;
	}

}
