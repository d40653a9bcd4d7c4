/*
 * Shows one file download taken from intent extras and drives a DownloadFileAsyncTask whose flag
 * decides what the single button does. After success it opens the file, while loading it cancels,
 * and otherwise it starts a fresh task. The task writes into the views passed to it, and onDestroy
 * cancels it, removing an unfinished file when its URL carries parameters.
 */
package com.jalridor.storganisertv.main.uploadfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalridor.storganisertv.R;

import common.AndroidMethod;

import java.io.File;

/**
 * 下载文件的Activity
 */
public class DownLoadFileActivity extends Activity implements View.OnClickListener {

	private String str_bad_net;
	/**
	 * 文件保存路径
	 */
	private String filePath;
	private String fileUrl;
	private String fileName;
	private int fileSize;
	private Button bt;
	private TextView tv_file_name;
	private TextView tv_file_progress;
	private ProgressBar pb_progress;
	private DownloadFileAsyncTask downloadFileAsyncTask;


	private ImageView iv_file_type; //文件类型图标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_file);
		str_bad_net = getString(R.string.bad_net);
		Intent i = getIntent();
		fileName = i.getStringExtra("fileName");
		fileUrl = i.getStringExtra("fileUrl");
		// A missing fileSize extra becomes 0, which the task compares against the length of any
		// existing file.
		fileSize = i.getIntExtra("fileSize", 0);
		filePath = i.getStringExtra("filePath");

		iv_file_type = findViewById(R.id.iv_file_type);
		tv_file_name = findViewById(R.id.tv_file_name);
		tv_file_progress = findViewById(R.id.tv_file_progress);
		pb_progress = findViewById(R.id.pb_progress);

		bt = findViewById(R.id.bt);
		bt.setOnClickListener(this);

		// The filePath extra names the full target file; it is replaced by its parent directory,
		// created with mkdir if absent, because the task joins directory and fileName itself.
		// Example: /x/docs/a.pdf becomes /x/docs.
		if (fileName != null && fileName.trim().length() != 0) {
			File f = new File(filePath);
			File pf = f.getParentFile();
			if (!pf.exists())
				pf.mkdir();
			filePath = pf.getAbsolutePath();
		} else {
			fileName = "";
		}

		tv_file_name.setText(fileName);


		String suffix = AndroidMethod.getFilePrefix(fileName);
		suffix = "" + suffix.toLowerCase();


		// 设置图标
		AndroidMethod.setFileIcon(iv_file_type, suffix);

		downloadFileAsyncTask = new DownloadFileAsyncTask(this, pb_progress, tv_file_progress, bt, fileUrl, filePath,
				fileName, fileSize);

		downloadFileAsyncTask.execute();

	}

	private void initTitleView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt:
			// cancel only requests cancellation and onCancelled runs later, so flag still holds
			// the state from before this click when checked below; a finished task ignores cancel
			// and keeps FILE_SUCCESS.
			if (downloadFileAsyncTask != null)
				downloadFileAsyncTask.cancel(true);

			if (downloadFileAsyncTask.flag == DownloadFileAsyncTask.FILE_SUCCESS) {

				AndroidMethod.openFile(DownLoadFileActivity.this, this.filePath + "/" + this.fileName);

				return;
			}

			if (!AndroidMethod.isNetworkConnected(this)) { //网络不正常
				Toast.makeText(DownLoadFileActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
				return;
			}

			// A click while loading therefore acts as pause or cancel; a later click, with flag at
			// FILE_PAUSE or FILE_FAILURE, starts a new task that resumes or restarts.
			if (downloadFileAsyncTask.flag == DownloadFileAsyncTask.FILE_LOADING) {//如果当前是下载状态,则只取消下载，不重新下载
				return;

			}

			downloadFileAsyncTask = new DownloadFileAsyncTask(this, pb_progress, tv_file_progress, bt, fileUrl,
					filePath, fileName, fileSize);
			downloadFileAsyncTask.execute();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadFileAsyncTask != null) {
			downloadFileAsyncTask.cancel(true);
			// Only parameterised URLs lose partial data, since they cannot resume; plain URLs keep
			// the file for a later Range request.
			if (fileUrl.contains("=") || fileUrl.contains("?")) {
				if (downloadFileAsyncTask.flag != DownloadFileAsyncTask.FILE_SUCCESS) {
					File f = new File(filePath, fileName);
					if (f.exists())
						f.delete();
				}

			}
		}
	}


}
