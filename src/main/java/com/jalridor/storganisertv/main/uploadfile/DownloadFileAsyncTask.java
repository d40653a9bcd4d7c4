/*
 * Downloads one URL into a directory plus file name on a background thread, resuming with an HTTP
 * Range request from the length already on disk. URLs containing "=" or "?" are treated as
 * non-resumable: a partial file is deleted before downloading or on cancel, and the button reads
 * cancel instead of pause. Progress, completion and cancellation each rewrite the shared progress
 * bar, text and button, and set the public flag that the owning activity reads.
 */
package com.jalridor.storganisertv.main.uploadfile;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalridor.storganisertv.R;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件，下载地址不带参数时支持断点续传
 */
class DownloadFileAsyncTask extends AsyncTask<String, Long, Integer> {


	private long loadSize;
	/**
	 * 下载路径
	 */
	private String fileUrl;
	/**
	 * 文件要保存的路劲
	 */
	private String filePath;
	private int fileSize;
	/**
	 * 文件名称
	 */
	private String fileName;
	/**
	 * 界面上的进度条
	 */
	private ProgressBar progressBar;
	/**
	 * 界面上的提示信息
	 */
	private TextView tv;

	private Button bt;

	private String str_loading;

	private String str_cancel;
	private String str_failure;
	private String str_size;
	private String str_open_file;
	private String str_continue;
	private String str_pause;
	private String str_load_failure;
	private String str_click_load;

	/**
	 * 下载状态
	 */
	public static final int FILE_LOADING = 101;
	public static final int FILE_PAUSE = 102;
	public static final int FILE_SUCCESS = 103;
	public static final int FILE_FAILURE = 104;
	/**
	 * 标志位
	 */
	public int flag;

	public DownloadFileAsyncTask(Context context, ProgressBar progressBar, TextView tv, Button b, String fileUrl,
			String filePath, String fileName, int fileSize) {
		super();
		this.progressBar = progressBar;
		this.tv = tv;
		bt = b;
		this.fileUrl = fileUrl;
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileSize = fileSize;

		str_loading = context.getString(R.string.carousel_loading);


		str_cancel = context.getString(R.string.action_cancel);

		str_open_file = context.getString(R.string.str_open_file);
		str_continue = context.getString(R.string.str_continue);

		str_pause = context.getString(R.string.str_pause);
		str_load_failure = context.getString(R.string.str_load_failure);
		str_failure = context.getString(R.string.str_failure);
		str_click_load = context.getString(R.string.str_click_load);
		// Formatted once, since the expected total does not change during the task.
		str_size = getFormatSize(fileSize);
	}

	/**
	 * 创建完整的文件目录，若存在就不管
	 */
	private void checkAndCreateDirectory() {
		File file = new File(filePath);
		if (!file.exists())
			file.mkdirs();
	}

	/**
	 * 写文件
	 */
	@Override
	protected Integer doInBackground(String... params) {
		HttpURLConnection uc = null;
		RandomAccessFile randomAccessFile = null;
		try {
			URL fileUrl = new URL(this.fileUrl);
			uc = (HttpURLConnection) fileUrl.openConnection();
			uc.setRequestMethod("GET");
			long count = 0;// 本次已下载
			checkAndCreateDirectory();
			long isdownsize = 0;// 已完成下载
			// 断点下载
			File file = new File(this.filePath, this.fileName);
			// Resume rules: a file already of the expected size counts as done without any
			// request, a larger one is discarded, and a shorter one keeps its bytes unless the URL
			// has parameters.
			if (file.exists()) {
				isdownsize = file.length();

				if (isdownsize == fileSize)// 如果已经下载
					return 1;

				else if (isdownsize > fileSize) {
					// 文件比预期大，删除重新下载
					file.delete();
					isdownsize = 0;
				} else if (this.fileUrl.contains("=") || this.fileUrl.contains("?")) {
					// 如果下载地址带参数的全部重载
					file.delete();
					isdownsize = 0;
				}
			}
			// Asks for bytes from the current length onward, e.g. "bytes=4096-" after 4096 bytes;
			// with 0 it requests the whole file.
			uc.setRequestProperty("Range", "bytes=" + isdownsize + "-");
			// Mode rwd writes every change of file content synchronously to storage; the seek
			// places new data right after the bytes kept.
			randomAccessFile = new RandomAccessFile(file, "rwd");
			// 随机访问文件类
			randomAccessFile.seek(isdownsize);
			uc.connect();
			InputStream is = uc.getInputStream();
			// 3 MB read buffer, 3,145,728 bytes.
			final int bufferSize = 1024 * 3072;
			byte[] buffer = new byte[bufferSize];
			int length = 0;
			// Checking isCancelled on each pass lets cancel(true) stop the loop between reads; the
			// value published is the total on disk, not just this session's bytes.
			while (!isCancelled() && (length = is.read(buffer)) > 0) {
				count += length;
				publishProgress(count + isdownsize);// 触发onProgressUpdate
				randomAccessFile.write(buffer, 0, length);
			}
			randomAccessFile.close();
		} catch (Exception e) {
			Log.e("e", e.toString());
			try {
				if (randomAccessFile != null)
					randomAccessFile.close();
			} catch (Exception ignored) {
			}
			// Any result other than 1 is shown as failure by onPostExecute, together with the last
			// published size.
			return -1;
		} finally {
			if (uc != null)
				uc.disconnect();
		}
		return 1;
	}

	@Override
	protected void onPreExecute() {
		flag = FILE_LOADING;

		if (this.fileUrl.contains("=") || this.fileUrl.contains("?")) {
			bt.setText(str_cancel);
		} else {
			bt.setText(str_pause);
		}

		bt.setBackgroundResource(R.drawable.download_file_bg_black);
		// 初始化进度条有关信息
		progressBar.setMax(100);
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		this.loadSize = values[0];
		flag = FILE_LOADING;
		// Percentage of fileSize; example: 1,536,000 of 3,072,000 bytes gives 50.
		int p = (int) (((float) loadSize) / this.fileSize * 100);
		// 每次全速率读取玩结果后更新
		progressBar.setProgress(p);
		tv.setText(str_loading + "(" + getFormatSize(loadSize) + "/" + str_size + ")");
		progressBar.setIndeterminate(false);// 进度条
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 1) {// 下载成功
			tv.setText("");
			progressBar.setProgress(100);
			flag = FILE_SUCCESS;
			bt.setText(str_open_file);
		} else {// 下载失败
			tv.setText(str_failure + "(" + getFormatSize(loadSize) + "/" + str_size + ")");
			flag = FILE_FAILURE;
			// Button text depends on whether resuming is possible: a parameterised URL gets the
			// failure label, a plain one the continue label.
			if (this.fileUrl.contains("=") || this.fileUrl.contains("?")) {
				bt.setText(str_load_failure);
			} else {
				bt.setText(str_continue);
			}

		}

		bt.setBackgroundResource(R.drawable.download_file_bg_yellow);
	}

	@Override
	protected void onCancelled() {
		//如果任务被取消，通知依赖它的界面进行修改

		flag = FILE_PAUSE;
		// Deleting the partial file here means the next task restarts from zero, matching the rule
		// in doInBackground.
		if (this.fileUrl.contains("=") || this.fileUrl.contains("?")) {// 如果下载地址带参数的全部重载
			tv.setText("");
			progressBar.setProgress(0);
			bt.setText(str_click_load);

			File file = new File(this.filePath, this.fileName);
			if (file.exists()) {
				file.delete();
			}
		} else {
			tv.setText(str_pause + "(" + getFormatSize(loadSize) + "/" + str_size + ")");
			bt.setText(str_continue);
		}
		bt.setBackgroundResource(R.drawable.download_file_bg_yellow);

		super.onCancelled();

	}

	/**
	 * 转换文件大小
	 */
	private String getFormatSize(long fileLength) {
		String formatSizeSting = "";
		// Thresholds are strict: exactly 1,048,576 bytes shows as "1024KB", 2,097,152 as "2.00MB",
		// 1536 as "2KB" and 1024 as "1024B".
		if (fileLength > 1024 * 1024) {
			float size = ((float) fileLength) / 1024 / 1024;
			formatSizeSting = String.format("%.2f", size) + "MB";
		} else if (fileLength > 1024) {
			float size = ((float) fileLength) / 1024;
			formatSizeSting = String.format("%.0f", size) + "KB";
		} else {
			formatSizeSting = fileLength + "B";
		}
		return formatSizeSting;
	}
}
