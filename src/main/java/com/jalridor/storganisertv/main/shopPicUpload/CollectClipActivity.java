/*
 * Lets the user crop one image and adds the result to the collection screen's shared lists.
 * onCreate reads the source path from the intent, turns the image upright from its EXIF rotation
 * and shows it in the crop layout, whose aspect ratio comes from CollectUtil's crop height over
 * width. On OK the crop is scaled to exactly that size, written as JPEG under hmc/crop/ on
 * external storage and registered in CollectActivity's static collections before the screen
 * closes. Back and Cancel ask for confirmation first.
 */
package com.jalridor.storganisertv.main.shopPicUpload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ElementEntity;
import com.jalridor.storganisertv.main.bean.shopPicUpload.FileUploadEnum;
import com.jalridor.storganisertv.main.bean.shopPicUpload.LocalFileBean;
import com.jalridor.storganisertv.main.bean.shopPicUpload.LocalFileEnum;
import com.jalridor.storganisertv.main.shopPicUpload.clipimage.ClipImageLayout;
import com.jalridor.storganisertv.main.shopPicUpload.dialog.DeleteManageDialog;

import common.CollectUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图像裁切
 */
public class CollectClipActivity extends Activity implements View.OnClickListener {
	/**
	 * 包含图片裁切的控件
	 */
	private ClipImageLayout mClipImageLayout = null;

	/**
	 * bundle参数
	 */
	public static final String KEY_PATH = "path";
	/**
	 * Starts as the crop folder; onCreate then appends tempName, so from there on it is the full
	 * output file path used by OK.
	 */
	private String filePath = "";
	private String tempName = "";
	/**
	 * Set by saveBitmap and read straight after it in onClick; false means the JPEG could not be
	 * written.
	 */
	private boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_clip);
		initTitleView();
		isSuccess = false;
		// 创建文件夹
		filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "hmc/crop/";
		File docDir = new File(filePath);
		if (!docDir.exists()) {
			docDir.mkdirs();
		}
		float cropHeight = CollectUtil.cropHeight;
		float cropWidth = CollectUtil.cropWidth;
		// Static, so this height-to-width ratio is shared by every ClipImageLayout; e.g. a crop
		// 800 wide and 600 high gives 0.75.
		ClipImageLayout.rate = cropHeight / cropWidth;
		mClipImageLayout = findViewById(R.id.clipImageLayout);

		// The caller must supply KEY_PATH; the string is used below without a null check.
		String path = getIntent().getStringExtra(KEY_PATH);
		// For "/a/b.png" the last dot is at 4 and the last slash at 2, giving 4; for "/a.b/c" the
		// dot at 2 precedes the slash at 4, giving -1.
		int lastIndex = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : -1;
		try {
			// Keeps the source extension after a millisecond timestamp, e.g. "/a/b.png" becomes
			// "<millis>.png". If the file name has no dot (one in a folder name doesn't count),
			// lastIndex is -1, substring throws, and "clip.jpg" is used.
			tempName = System.currentTimeMillis() + path.substring(lastIndex, path.length());
		} catch (Exception e) {
			tempName = "clip.jpg";
		}
		filePath = filePath + tempName;

		// 如果文件夹里面已经存在截图文件，先删除
		File clipFile = new File(filePath);
		if (clipFile.exists()) {
			clipFile.delete();
		}
		// Read from the file before decoding, because BitmapFactory does not apply the EXIF
		// orientation to the decoded pixels.
		int degree = readBitmapDegree(path);
		Bitmap sourceBitMap = createBitmap(path);
		// A null bitmap means the file was missing or not decodable; the screen then closes
		// without showing anything.
		if (sourceBitMap != null) {
			if (degree == 0) {
				mClipImageLayout.setImageBitmap(sourceBitMap);
			} else {
				// 旋转
				Bitmap newBitMap = rotateBitmap(degree, sourceBitMap);
				mClipImageLayout.setImageBitmap(newBitMap);
			}

		} else {
			finish();
		}
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.cancleBtn).setOnClickListener(this);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleView() {
		TextView tv = findViewById(R.id.textView_title);
		tv.setText(getString(R.string.cut_out));
		LinearLayout back = findViewById(R.id.back_actionBar);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		LinearLayout titleLinner = findViewById(R.id.title_linner);
		titleLinner.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancleBtn :
				back();
				break;
			case R.id.okBtn :
				/*
				 * 点击确定按钮，截取图像并保存，加入集合后结束截取图像的界面
				 */
				Bitmap bitmap = mClipImageLayout.clip();
				// saveBitmap runs synchronously and sets isSuccess, so the check below reflects
				// this save; on failure the screen stays open for another try.
				saveBitmap(bitmap, filePath);
				if (isSuccess) {
					setItem(filePath);
					finish();
				}else {
					Toast.makeText(this, getString(R.string.str_clip_failed), Toast.LENGTH_SHORT).show();
				}
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed so the activity only closes if the dialog's confirm callback runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// 由确认对话框决定是否结束界面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 放弃截图
	 */
	private void back() {
		DeleteManageDialog deleteManageDialog = new DeleteManageDialog(CollectClipActivity.this,
				getString(R.string.hint), getString(R.string.giveup_clip));
		// Only the confirm callback finishes the activity; nothing here closes it on cancel.
		deleteManageDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {

			@Override
			public void confirm() {
				finish();
			}

		});
		deleteManageDialog.showDialog();
	}
	/**
	 * 给集合设置数据
	 */
	private void setItem(String clipPath) {
		// Registers the saved crop in CollectActivity's static map, keyed by path, and list; a
		// repeated path replaces the map entry but adds a second list entry.
		LocalFileBean localFileBean = new LocalFileBean(clipPath, LocalFileEnum.IMAGE);
		CollectActivity.localFileBeanMaps.put(clipPath, localFileBean);
		CollectActivity.localFileBeans.add(localFileBean);
		//显示预览
		ElementEntity collectEntity = new ElementEntity();
		collectEntity.setChecked(false);
		// The preview entry starts as UPLOAD_GOING with ids of -1 and the local path in both url
		// and wfeml_url.
		collectEntity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
		Element collect = new Element();
		collect.subject = "";
		collect.url = clipPath;
		collect.collect_id = -1;
		collect.id = -1;
		collect.thumbTimeIndex = 0;
		collect.wfemltableid = -1;
		collect.wfextension = "image/*";
		collect.messagebody = "";
		collect.geoname = "";
		collect.wfeml_url = clipPath;
		collectEntity.setElement(collect);
		CollectActivity.entitys.add(collectEntity);
		// from and isOver are set before collectCallBack is invoked, so the callback sees the new
		// values.
		CollectActivity.from = 2;
		CollectActivity.isOver = false;
		// CollectActivity.activity must be non-null here, so the collection screen has to exist
		// while this one is open.
		CollectActivity.activity.collectCallBack();
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void saveBitmap(Bitmap bitmap, String saveFile) {
		File file = new File(saveFile);
		if (file.exists()) {
			file.delete();
		}
		// Scales to exactly the crop size: a 400x300 clip with an 800x600 crop gives factors 2.0
		// and 2.0, and a differing aspect ratio is stretched.
		float cropWidth = CollectUtil.cropWidth;
		float cropHeight = CollectUtil.cropHeight;
		float scaleWidht = cropWidth / bitmap.getWidth();
		float scaleHeight = cropHeight / bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap target = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		FileOutputStream out = null;
		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			// Always JPEG at quality 100, so a file named with a .png extension still holds JPEG
			// data.
			target.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			isSuccess = true;
		} catch (IOException e) {
			isSuccess = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private Bitmap createBitmap(String path) {
		if (path == null) {
			return null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 1 decodes at full resolution, so memory use grows with the photo's pixel
		// count.
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inDither = false;
		options.inPurgeable = true;
		FileInputStream is = null;
		Bitmap bitmap = null;
		try {
			is = new FileInputStream(path);
			// Returns null when the data cannot be decoded; an IOException such as a missing file
			// also leaves bitmap null.
			bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, options);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 读取照片旋转角度
	 */
	private int readBitmapDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing tag defaults to ORIENTATION_NORMAL; that and every value not matched
			// below, including mirrored ones, give 0.
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90 :
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180 :
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270 :
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 */
	private Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// For 90 or 270 degrees width and height swap, e.g. 4000x3000 becomes 3000x4000; filtering
		// is off for the rotation.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}
}
