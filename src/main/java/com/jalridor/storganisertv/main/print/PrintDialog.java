/*
 * Loads a web page into a WebView inside a dialog and, each time a page finishes loading, draws
 * the whole page into one bitmap and writes it as an A4 PDF with iText. onCreate configures the
 * WebView and its clients, and onPageFinished calls printAndPermission, which sets pdfFilePath
 * before webViewToPdf1 renders, slices and writes the pages. webViewToPdf and onLayoutSuccess form
 * a separate export through the WebView's PrintDocumentAdapter; they share descriptor,
 * printAdapter and ranges, and onWrite runs only after onLayout reports success. The cancel and
 * print buttons call optional listeners set by callers, and showDialog sizes the window from the
 * screen.
 */
package com.jalridor.storganisertv.main.print;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.dx.stock.ProxyBuilder;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.jalridor.storganisertv.R;

import common.AndroidMethod;
import common.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * The dialog is its own click listener, so both buttons are handled in onClick by view id.
 */
public class PrintDialog extends Dialog implements View.OnClickListener {

	/**
	 * The nested OnCancelListener hides the one inherited from DialogInterface, so this field has
	 * the nested type.
	 */
	private OnCancelListener onCancelListener = null;
	private LinearLayout ll_cancel;
	private LinearLayout ll_print;
	private OnConfirmListener onConfirmListener = null;
	private CustomWebView webview;
	private ProgressBar webView_pg;
	private String url;
	private Context context;
	/**
	 * These headers go only with the GET load; the POST branch does not send them.
	 */
	private Map<String, String> extraHeaders;

	/**
	 * A non-null post_str makes onCreate send a POST instead of a GET.
	 */
	public PrintDialog(Context context, String url, String post_str) {
		super(context);
		this.context = context;
		this.url = url;
		this.post_str = post_str;
	}

	/**
	 * post_str stays null, so onCreate loads the url with GET and the language headers.
	 */
	public PrintDialog(Context context, String url) {
		super(context);
		this.context = context;
		this.url = url;
	}

	public interface OnCancelListener {
		void cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The WebView documentation requires this before any WebView is created; it makes draw()
		// render the full document and not just the visible part, which webViewToPdf1 depends on.
		WebView.enableSlowWholeDocumentDraw();

		setContentView(R.layout.print_dialog);
		webview = findViewById(R.id.webview);
		webView_pg = findViewById(R.id.progressBar);

		try {
			// Cookies are synced before the load so the first request carries them; a failure is
			// only logged and loading still goes ahead.
			AndroidMethod.synCookies(context, url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setWebViewSettings();
		extraHeaders = AndroidMethod.getLanguageHeaders(context);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning the default result keeps link navigation inside this WebView, so each
				// new page also reaches onPageFinished.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The export runs on every finished page load, and each run overwrites the same
				// PDF file.
				printAndPermission(webview);
				super.onPageFinished(view, url);
			}

		});
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// At 100 the bar is hidden; any lower value shows it again, for example when a
				// later navigation starts.
				if (newProgress == 100) {
					webView_pg.setVisibility(View.GONE);
				} else {
					webView_pg.setVisibility(View.VISIBLE);
					webView_pg.setProgress(newProgress);
				}
			}
		});
		if (post_str == null) {
			webview.loadUrl(url, extraHeaders);
		} else {
			byte[] post = EncodingUtils.getBytes(post_str, "BASE64");
			webview.postUrl(url, post);
		}

		ll_cancel = findViewById(R.id.ll_cancel);
		ll_print = findViewById(R.id.ll_print);

		// If no view with this id is found, setBackgroundColor throws a NullPointerException,
		// which the catch logs, so the dialog still opens.
		int divierId = context.getResources().getIdentifier(
				"android:id/titleDivider", null, null);
		try {
			View divider = findViewById(divierId);
			divider.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ll_cancel.setOnClickListener(this);
		ll_print.setOnClickListener(this);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setWebViewSettings() {
		// The cast to Activity below means the dialog must be built with an Activity context, or a
		// ClassCastException is thrown here; showDialog needs the same.
		webview.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

		((Activity) context).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		WebSettings settings = webview.getSettings();
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);// 保存表单
		settings.setJavaScriptEnabled(true);
		// 文字缩放
		settings.setTextZoom(100);
		settings.setGeolocationEnabled(true);// 启用地理定位
		settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");// 设置定位的数据库路径

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);// 打开本地DOM存储

		settings.setPluginState(PluginState.ON);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setSupportZoom(true); // 启用缩放控制
		settings.setBuiltInZoomControls(true); // 启用缩放扭
		settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		/* 隐藏下方缩放扭 */
		settings.setDisplayZoomControls(false);
		// 屏幕缩放比例
		settings.setDefaultZoom(ZoomDensity.CLOSE);

		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);// 支持内容
		settings.setBlockNetworkImage(false);// 设置是否支持加载网络图片
	}

	/**
	 * The path is fixed, so a new export overwrites the previous file.
	 */
	private void printAndPermission(CustomWebView webview) {

		pdfFilePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/webtopdf"
				+ ".pdf";
		webViewToPdf1(webview);

	}

	private void webViewToPdf1(CustomWebView webview) {
		// The whole rendered page is held in one bitmap. RGB_565 takes 2 bytes per pixel, half of
		// ARGB_8888. A zero width or height makes createBitmap throw, so such a page is not exported.
		if (webview.getContentWidth() == 0 || webview.getContentHeight() == 0) {
			Toast.makeText(context, "导出失败,请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		bitmap = Bitmap.createBitmap(webview.getContentWidth(),
				webview.getContentHeight(), Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		webview.draw(canvas);

		// Zero margins let scaleToFit use the full 595 by 842 point A4 page.
		Document document = new Document(PageSize.A4, 0, 0, 0, 0);

		try {
			// If the writer cannot be attached, the method returns before document.open, and the
			// print button stays hidden.
			PdfWriter.getInstance(document, new FileOutputStream(
					pdfFilePath));
		} catch (DocumentException e1) {
			e1.printStackTrace();
			Toast.makeText(context, "导出失败", Toast.LENGTH_SHORT).show();
			return;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Toast.makeText(context, "导出失败", Toast.LENGTH_SHORT).show();
			return;
		}

		document.open();
		// height-to-width ratio of one page slice
		final float a4rateMultip = 1.4F;
		float webpage = (float) bitmap.getHeight() / (float) bitmap.getWidth();
		// Example: a 1000 by 1200 bitmap has a ratio of 1.2, which is at most 1.4, so it goes on
		// one page.
		if (webpage <= a4rateMultip) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.PNG, 100, baos);
			byte[] bitmap_bytes = baos.toByteArray();
			try {
				final Image image = Image.getInstance(bitmap_bytes);
				// scaleToFit keeps the aspect ratio. A slice with a ratio of 1.4 scaled to 595
				// points wide is 833 points tall, which fits under 842.
				image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
				document.add(image);
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Example: a 1000 by 3000 bitmap gives pH 1400 and pages ceil(3000 / 1400) = 3, so the
			// slices start at y 0, 1400 and 2800.
			final float pH = bitmap.getWidth() * a4rateMultip;
			final float dy = pH;
			final int pages = (int) Math.ceil(bitmap.getHeight() / dy);
			System.out.println("pages:"+pages);
			for (int i = 0; i < pages; i++) {
				Bitmap bitmap_i = null;
				// The last slice takes only the rest of the bitmap (200 rows in the example),
				// because a slice reaching past the bottom would make createBitmap throw.
				if (i == pages - 1) {
					bitmap_i = Bitmap.createBitmap(bitmap, 0, (int) dy * i,
							bitmap.getWidth(),
							(int) (bitmap.getHeight() - dy * (pages - 1)));
				} else {
					bitmap_i = Bitmap.createBitmap(bitmap, 0, (int) dy * i,
							bitmap.getWidth(), (int) dy);
				}

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap_i.compress(CompressFormat.PNG, 100, baos);
				byte[] bitmap_bytes = baos.toByteArray();
				try {
					final Image image = Image.getInstance(bitmap_bytes);
					image.scaleToFit(PageSize.A4.getWidth(),
							PageSize.A4.getHeight());
					document.add(image);
				} catch (DocumentException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Each slice's pixels are freed after it is compressed, while the full bitmap
				// stays in the field.
				bitmap_i.recycle();
			}
		}
		// Closing the document finishes the PDF and closes the file stream.
		document.close();
		// The print button is shown only when writing reached this point; the early returns leave
		// it hidden.
		ll_print.setVisibility(View.VISIBLE);
	}

	private void webViewToPdf(WebView webview) {
		try {

			// The file is deleted and created again so the descriptor opened next starts from an
			// empty file.
			File newFile = new File(pdfFilePath);
			if (newFile.exists()) {
				newFile.delete();
			}
			if (!newFile.exists()) {
				newFile.createNewFile();
			}

			// file->descriptor
			descriptor = ParcelFileDescriptor.open(newFile,
					ParcelFileDescriptor.MODE_READ_WRITE);

			// mediaSize
			PrintAttributes.MediaSize mediaSize = PrintAttributes.MediaSize.ISO_A4;

			// resolution
			PrintAttributes.Resolution resolution = new PrintAttributes.Resolution(
					"id", "print", DPI_PRINT, DPI_PRINT);

			// print attributes
			PrintAttributes printAttributes = new PrintAttributes.Builder()
					.setMediaSize(mediaSize).setResolution(resolution)
					.setColorMode(PrintAttributes.COLOR_MODE_COLOR)
					.setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

			// page range
			int endHeight = webview.getContentHeight() * DPI_PRINT
					/ mediaSize.getHeightMils();
			// Example: a content height of 2000 gives 2000 * 500 / 11690 = 85 with integer
			// division, so the range is pages 0 to 85.
			ranges = new PageRange[] { new PageRange(0, endHeight) };

			// createPrintDocumentAdapter
			printAdapter = webview.createPrintDocumentAdapter();
			// onStart
			printAdapter.onStart();
			// onLayout
			printAdapter.onLayout(printAttributes, printAttributes,
					new CancellationSignal(), getLayoutResultCallback(
							new InvocationHandler() {
								@Override
								public Object invoke(Object proxy,
										Method method, Object[] args)
										throws Throwable {
									// Every other callback method, such as a failed or cancelled
									// layout, shows the failure toast.
									if (method.getName().equals(
											"onLayoutFinished")) {
										// onWrite is started only from here, after the adapter has
										// reported that layout is finished.
										onLayoutSuccess();
									} else {
										Toast.makeText(context, "导出失败,请重试",
												Toast.LENGTH_SHORT).show();
									}
									return null;
								}
							}), new Bundle());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// onLayoutFinished
	private void onLayoutSuccess() throws IOException {
		// onWrite
		PrintDocumentAdapter.WriteResultCallback writeResultCallback = getWriteResultCallback(new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				try {
					// The innerPrint flag is reset whatever the outcome; if the chain to it
					// throws, the error is logged and the toast still appears.
					MyApplication.mainActivity.currentFragment.innerPrint = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (method.getName().equals("onWriteFinished")) {
					Toast.makeText(context, "导出成功", Toast.LENGTH_SHORT).show();
					ll_print.setVisibility(View.VISIBLE);
				} else
					Toast.makeText(context, "导出失败", Toast.LENGTH_SHORT).show();
				return null;
			}
		});
		try {
			// This reads ranges, descriptor and printAdapter, so webViewToPdf must have set all
			// three first.
			printAdapter.onWrite(ranges, descriptor, new CancellationSignal(),
					writeResultCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * LayoutResultCallback is an abstract class, not an interface, so java.lang.reflect.Proxy
	 * cannot implement it. ProxyBuilder generates a subclass that sends each call to the handler.
	 */
	public static PrintDocumentAdapter.LayoutResultCallback getLayoutResultCallback(
			InvocationHandler invocationHandler) throws IOException {
		return ProxyBuilder
				.forClass(PrintDocumentAdapter.LayoutResultCallback.class)
				.handler(invocationHandler).build();
	}

	public static PrintDocumentAdapter.WriteResultCallback getWriteResultCallback(
			InvocationHandler invocationHandler) throws IOException {
		return ProxyBuilder
				.forClass(PrintDocumentAdapter.WriteResultCallback.class)
				.handler(invocationHandler).build();
	}

	public interface OnConfirmListener {
		void confirm();
	}

	public void showDialog() {

		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		// show() runs onCreate on the first call, so the layout exists before the window is
		// resized below.
		this.show();

		Display d = ((Activity) context).getWindowManager()
				.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams lp = this.getWindow()
				.getAttributes(); // 获取对话框当前的参值
		lp.width = d.getWidth(); // 宽度
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		// Example: a screen 1920 pixels tall gives a dialog 1670 pixels tall, at full screen
		// width.
		lp.height = dm.heightPixels - 250; // 高度

		this.getWindow().setAttributes(lp);
		dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel notifies the listener and then dismisses the dialog; print only notifies and
		// leaves the dialog open.
		case R.id.ll_cancel:
			if (onCancelListener != null) {
				onCancelListener.cancel();
			}
			PrintDialog.this.dismiss();
			break;
		case R.id.ll_print:
			if (onConfirmListener != null) {
				onConfirmListener.confirm();
			}
			break;
		}
	}

	/**
	 * This overloads Dialog.setOnCancelListener and does not replace it; the inherited cancel
	 * listener is separate.
	 */
	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	private String post_str;

	String pdfFilePath;
	/**
	 * descriptor, printAdapter and ranges are set in webViewToPdf and read later in
	 * onLayoutSuccess.
	 */
	ParcelFileDescriptor descriptor;
	PrintDocumentAdapter printAdapter;
	PageRange[] ranges;
	/**
	 * Holds the full page bitmap from the latest webViewToPdf1 run; the method's own comment
	 * covers its size.
	 */
	Bitmap bitmap;

	/**
	 * Used as both the horizontal and vertical resolution and in the page range calculation.
	 */
	final int DPI_PRINT = 500;

}
