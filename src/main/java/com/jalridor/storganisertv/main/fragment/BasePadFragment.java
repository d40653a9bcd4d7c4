/*
 * Hosts a Tencent X5 WebView page with a toolbar for back, forward, home, refresh, share and zoom,
 * and turns special page URLs into native screens. MyThread prepares colours, preferences,
 * cookies, headers, settings, JS bridges and clients, and then posts message 0 so that mHandler
 * loads rootUrl and clears the history. HelloWebViewClient sends navigations through handleUrl.
 * handleUrl parses a beginappi…endappi block into BarInfo and then starts printing, collection or
 * file download, or logs out when it meets a login page. XWebChromeClient drives the progress bar,
 * titles, file choosers and a popup WebView inside ll_main. Shared fields such as isBackForward,
 * from_where, loading and the scale fields carry state between these callbacks.
 */
package com.jalridor.storganisertv.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.print.PrintManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.MainActivity;
import com.jalridor.storganisertv.main.entity.ItemType;
import com.jalridor.storganisertv.main.mediapager.MediaPagerActivity;
import com.jalridor.storganisertv.main.popwindown.SettingPopupWindow;
import com.jalridor.storganisertv.main.print.MyPrintPdfAdapter;
import com.jalridor.storganisertv.main.print.PrintDialog;
import com.jalridor.storganisertv.main.shopPicUpload.CollectActivity;
import com.jalridor.storganisertv.main.shopPicUpload.inter_face.DoneListener;
import com.jalridor.storganisertv.main.uploadfile.DownLoadFileActivity;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import common.AndroidMethod;
import common.MyApplication;
import common.Preference;
import common.SessionManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BasePadFragment extends Fragment implements View.OnClickListener, DoneListener{ 
	public WebView wv;
	public Activity activity = getActivity();
	public ProgressBar webView_pg;
	public LinearLayout ll_home,ll_refresh,ll_back,ll_forward,ll_more,ll_total,ll_share,ll_common,ll_practice,ll_search;
	public ImageView iv_back,iv_forward,iv_home,iv_refresh;
	public TextView tv_home,tv_back,tv_next,tv_level,tv_title,tv_practice,tv_search,tv_copy,tv_cancel;
	public LinearLayout dialog_close;
	public ItemType itemType;
	public String scopeId,userId,userName,userIcon;
	public Context mContext;
	public Map<String,String> extraHeaders;
	public String rootUrl,theTag;//fragment的tag
	public SettingPopupWindow popupWindow;
	/**
	 * webScale is the current page scale times 100; it starts at 100 and becomes newScale*100 on
	 * every onScaleChanged. tempOldScale stays 0 until the first scale callback, then keeps that
	 * first oldScale as the reference for the zoom buttons and the percentage label.
	 */
	public float webScale = 100;
	float tempOldScale = 0;
	float maxScale, minScale;
	/**
	 * True between onPageStarted and onPageFinished; ll_refresh uses it to choose between stopping
	 * and reloading.
	 */
	private boolean loading;
	public RelativeLayout ll_main;
	/**
	 * Popup view created by onCreateWindow and shown inside content; dialog_close or onCloseWindow
	 * removes it.
	 */
	private WebView newWebView;
    public LinearLayout content;
    /**
     * Last URL reported by onPageFinished; ll_share does nothing until a page has finished
     * loading.
     */
    private String share_url;
    public TextView btn_small, btn_large,dialog_title;
    public String sessionId;
	Preference pf,pf_open;
	/**
	 * Read in MyThread; used to draw toolbar text in the enabled (dark) and disabled (light)
	 * states.
	 */
	int color_FF3F3F3F,color_D8D8D8;
	
	/**
	 * Replaces the view with the given id by the fragment and pushes the transaction onto the back
	 * stack under the context's class name, so Back returns to the previous fragment.
	 */
	public void startToFragment(Context context,int viewId, Fragment fragment){
	    FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
	    mFragmentTransaction.replace(viewId, fragment);
	    mFragmentTransaction.addToBackStack(context.getClass().getName());
	    mFragmentTransaction.commit();
	}
    /**
     * 设置WebView中用到的JS接口
     */
    public void setWebViewJavaInterface(){
    	// Three names are exposed to page JavaScript: showImage opens the media pager, while
    	// handleclock and print each get their own JsHandler instance with the same two methods.
    	wv.addJavascriptInterface(new JsHandlerImage(),"showImage");
        wv.addJavascriptInterface(new JsHandler(),"handleclock");
        wv.addJavascriptInterface(new JsHandler(),"print");
    }
    IX5WebViewExtension extension;
    IX5WebSettingsExtension settingsExtension;
    /**
     * 设置WebView参数
     */
    public void setWebViewSettings(){
     	 // Forces hardware acceleration on the whole activity window, not only on the web view.
     	 getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
       	 WebSettings webSettings = wv.getSettings();
     	 webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
         webSettings.setLoadWithOverviewMode(true);     
         webSettings.setSavePassword(true);
         webSettings.setSaveFormData(true);
         //支持自适应javascript
         webSettings.setJavaScriptEnabled(true);
         
         // Fixing text zoom at 100 keeps the system font size from rescaling page text.
         webSettings.setTextZoom(100);
         //设置定位的数据库路径
         webSettings.setGeolocationEnabled(true);
         webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
         //缓存模式
         webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
         webSettings.setDomStorageEnabled(true);
         webSettings.setPluginState(WebSettings.PluginState.ON);
         webSettings.setDefaultTextEncodingName("utf-8");
         webSettings.setSupportZoom(true);//支持缩放
         webSettings.setBuiltInZoomControls(true);//设置使用内置的缩放控件
         webSettings.setUseWideViewPort(true);//设置使用wideviewport
         webSettings.setDisplayZoomControls(false);//是否显示缩放控制器
         webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);//默认缩放比例
         // 支持自动打开窗口
         webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

         webSettings.setAllowFileAccess(true);
         
         webSettings.setAllowContentAccess(true);//是否可访问操作web中的数据
         // Network images stay blocked while a page loads; onProgressChanged lifts the block only
         // when progress reaches 100.
         webSettings.setBlockNetworkImage(true);
         // Together with automatic window opening, this makes the engine call
         // XWebChromeClient.onCreateWindow when a page asks for a new window.
         webSettings.setSupportMultipleWindows(true);
         AndroidMethod.setWebViewUA(MyApplication.mContext,wv);
    }

    final class JsHandlerImage{
        @JavascriptInterface
        public void gotoaPictureManager(String array,String position){
      		// array is passed on unchanged as collectid. position must be a decimal integer
      		// string, or Integer.parseInt throws NumberFormatException inside the bridge call.
      		Intent intent = new Intent(MyApplication.mainActivity, MediaPagerActivity.class);
     		intent.putExtra("collectid",array);
     		intent.putExtra("pagePosition", Integer.parseInt(position));
     		intent.putExtra("activityName", "CalendarNewActivity");
     		startActivity(intent);
      }
    }

    final class JsHandler {
        @JavascriptInterface
        public void gobackHDWebView() {
            try {
                wv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // History is checked again when the delay ends; if nothing is left to go
                        // back to, the call does nothing.
                        if(wv.canGoBack()){
							from_where = "1";
                            isBackForward = true;
                            wv.goBack();
                        }
                    }
                },500);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showPostPrint(final String soutceid, final String postId) {

        }
    }

	public XWebChromeClient xwebchromeclient;

	/**
	 * Runs the one-time setup in the order later steps need: colours and preferences, cookies for
	 * rootUrl, language headers, settings, JS bridges and clients. Only after all of that does it
	 * send message 0, which loads rootUrl on mHandler's thread.
	 */
	public class MyThread extends Thread{
			@Override
			public void run() {
				Resources res  = MyApplication.mContext.getResources();
				color_FF3F3F3F = res.getColor(R.color.color_FF3F3F3F);
				color_D8D8D8 = res.getColor(R.color.color_D8D8D8);
				pf = new Preference(MyApplication.mainActivity,"sendMsg");
				pf_open = new Preference(MyApplication.mainActivity,"sendMsgOpen");
				// Read once here; onPageFinished starts the desk service only when both values
				// equal "1".
				sendMsg = pf.getString("sendMsg");
				sendMsgOpen = pf_open.getString("sendMsgOpen");
                try {
					AndroidMethod.synCookiesTBS(MyApplication.mainActivity, rootUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}

				extraHeaders = AndroidMethod.getLanguageHeaders(MyApplication.mContext);
				setWebViewSettings();
				setWebViewJavaInterface();
				initWebViewClient(2.5f, 2.5f);
				Log.e("sss", "run : minScale="+minScale);
				xwebchromeclient = new XWebChromeClient();
				extension = wv.getX5WebViewExtension();
				 if (extension != null) {
					 Log.e("X5", "IX5WebViewExtension OK");
				 }
                settingsExtension = wv.getSettingsExtension();//拓展类
                if(settingsExtension!=null){
                	Log.e("X5", "IX5WebSettingsExtension OK");
                	settingsExtension.setContentCacheEnable(true);//设置缓存
                	settingsExtension.setForcePinchScaleEnabled(true);//支持双指缩放
                } 
                wv.setWebChromeClient(xwebchromeclient);
				// The cache is cleared before the first load so rootUrl is fetched again.
				wv.clearCache(true);
				mHandler.sendEmptyMessage(0);
			}
	}
	/**
	 * Last percentage value sent to setInitialScale by the zoom buttons.
	 */
	int scaleInPercent;
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears the popup's cache, detaches it from content and hides ll_main; when no popup was
		// ever opened, the click does nothing.
		case R.id.dialog_close:
			if (newWebView!=null){
                newWebView.clearCache(true);
                content.removeView(newWebView);
                ll_main.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_small:
			// Each step is a tenth of the reference scale. With tempOldScale 2.5 and webScale 250
			// the step is 25, giving 225 here and 275 for btn_large. webScale changes only when
			// onScaleChanged fires, so repeated clicks without that callback send the same value.
			scaleInPercent = (int) (webScale-(tempOldScale/10)*100);
			Log.e("aaa", theTag+" : tempOldScale="+scaleInPercent);
			wv.setInitialScale(scaleInPercent);
			break;
			case R.id.btn_large:
				scaleInPercent = (int) (webScale+(tempOldScale/10)*100);
				Log.e("aaa", theTag+" : tempOldScale="+scaleInPercent);
				wv.setInitialScale(scaleInPercent);
				break;
			case R.id.ll_back:
				if (wv.canGoBack()) {
                    // Tells onProgressChanged to finish the progress bar at once for this history
                    // move, and makes popNewView skip print handling.
                    isBackForward = true;
					wv.goBack();
				}
				break;
			case R.id.ll_forward:
				if (wv.canGoForward()) {
                    isBackForward = true;
					wv.goForward();
				}
				break;
			case R.id.ll_home:
				// Home acts only when there is history. Message 3 reloads rootUrl, then clears
				// history and greys the buttons; isBackForward is reset so the root load shows
				// normal progress.
				if (wv.canGoBack()) {
                    mHandler.sendEmptyMessage(3); isBackForward = false;
				}
				break;
			case R.id.ll_refresh:
				// While a page loads, the button stops it; otherwise it clears the cache before
				// reloading.
				if (this.loading){
					this.wv.stopLoading();
				}else {
                    wv.clearCache(true);
					wv.reload();
				}
				break;
			case R.id.ll_more:
				popupWindow.showPopupWindow(v,null);
				break;
			case R.id.ll_share:
				if (share_url!=null&&share_url.length()>0){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, share_url);
					startActivity(Intent.createChooser(intent, "Here is the title of Select box"));
				}
				break;
			case R.id.ll_practice:
				ll_search.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_copy:
				//获取剪贴板管理器：
				ClipboardManager cm = (ClipboardManager) MyApplication.mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the URL in tv_search, which onPageFinished fills only on dev hosts.
				cm.setText(tv_search.getText().toString());
				Toast.makeText(MyApplication.mainActivity,"复制成功",Toast.LENGTH_SHORT).show();
				break;
			case R.id.tv_cancel:
				ll_search.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
	/**
	 * MainActivity.is_logout makes this run once: later triggers from the console or from login
	 * URLs are ignored until message 1 sets the flag back to false. It clears the global session
	 * id and cookies before SessionManager logs the user out.
	 */
	private void logout() {
		if (!MainActivity.is_logout) {
			MainActivity.is_logout = true;
			MyApplication.sessionId = null;//全局sessionId置空
			AndroidMethod.clearCookies(MyApplication.mainActivity,0);
			new SessionManager(MyApplication.mainActivity).logoutUser(false);
		}
	}
	public void initWebViewClient(final float oldScale,final float newScale) {
        final HelloWebViewClient client = new HelloWebViewClient();
		wv.setWebViewClient(client);
		if (theTag.equals("ChatFragment")||theTag.equals("TodoFragment")){
		}else {
            client.onScaleChanged(wv, oldScale, newScale);
            wv.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // A Back key press while history exists hides the progress bar and is
                    // consumed, so no other handler sees it; every other key returns false and
                    // passes on.
                    if((event.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_BACK)&&wv.canGoBack()){  //表示按返回键
                        webView_pg.setVisibility(View.GONE);
                        return true;
                    }
                    return false;
                }
            });
        }
	}
	/**
	 * For print URLs, syncs cookies for the URL and ignores pages reached by back or forward. When
	 * innerPrint is 0, it steps the page back and shows the PrintDialog held in the dialog field,
	 * which showPostPrintDialog creates.
	 */
	private void popNewView(WebView view, String url) {
		if (url.toLowerCase().contains("action=print") || url.toLowerCase().contains("printmedicatedpaper.html")) {
			try {
				AndroidMethod.synCookiesTBS(MyApplication.mainActivity, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isBackForward){
				return;
			}
			Log.e("动作", url);
			if(innerPrint==0){
				if(view.canGoBack()){
					view.goBack();
				}
				view.copyBackForwardList();innerPrint=0;
				dialog.showDialog();
			}
		}
	}

	public int innerPrint =0;

	private String post_url, post_str;
	private String sendMsg,sendMsgOpen;
	PrintDialog dialog;
	private SharedPreferences preferencesUser;
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the fragment. Codes: 0 loads rootUrl, 3 loads rootUrl and resets the toolbar, 1 ends
	 * a logout, 2 starts one.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				wv.loadUrl(rootUrl,extraHeaders);
				// Clearing history one second after the load starts leaves the root page without
				// earlier entries to go back to.
				wv.postDelayed(new Runnable() {
					@Override
					public void run() {
						wv.clearHistory();
					}
				},1000);
				break;
			case 3:
				wv.loadUrl(rootUrl, extraHeaders);
				wv.postDelayed(new Runnable() {
					@Override
					public void run() {
						wv.clearHistory();

						// The home, back and forward buttons are drawn as disabled and
						// back/forward are switched off; home itself stays clickable.
						ll_home.setBackgroundResource(R.drawable.shape_stick_top_un);
						tv_home.setTextColor(color_D8D8D8);
						iv_home.setImageResource(R.drawable.no_home);

						iv_back.setImageResource(R.drawable.no_back);
						tv_back.setTextColor(color_D8D8D8);
						ll_back.setBackgroundResource(R.drawable.shape_stick_top_un);

						iv_forward.setImageResource(R.drawable.no_next);
						tv_next.setTextColor(color_D8D8D8);
						ll_forward.setBackgroundResource(R.drawable.shape_stick_top_un);

						ll_back.setEnabled(false);
						ll_forward.setEnabled(false);
					}
				}, 1000);
				break;
			case 1:
				// Clearing the flag lets the next logout run, and every other fragment is sent
				// back to its root page.
				MainActivity.is_logout = false;
				/**
				 * 刷新全局所有的 fragment
				 */
				MyApplication.refreshAllFragmentToRootExceptCurrent();
				break;
			case 2:
				logout();
				break;
			default:
				break;
			}
		}
	};

	public class HelloWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL certificate error cancels the load.
			handler.cancel();
		}

		/**
		 * Both values are read when the client is built, so wv must already exist; setBackForward
		 * refreshes them.
		 */
		boolean canBack = wv.canGoBack();
		boolean canForward = wv.canGoForward();

		/**
		 * Draws back and home as enabled together when history can go back, and draws forward on
		 * its own; ll_back and ll_forward are enabled by the same checks.
		 */
		private void setBackForward() {
			canBack = wv.canGoBack();
			canForward = wv.canGoForward();
            if(canBack){
            	iv_back.setImageResource(R.drawable.title_back);
            	tv_back.setTextColor(color_FF3F3F3F);
                ll_back.setBackgroundResource(R.drawable.shape_stick_top);

                ll_home.setBackgroundResource(R.drawable.shape_stick_top);
                tv_home.setTextColor(color_FF3F3F3F);
                iv_home.setImageResource(R.drawable.title_home);
            }else {
				iv_back.setImageResource(R.drawable.no_back);
				tv_back.setTextColor(color_D8D8D8);
				ll_back.setBackgroundResource(R.drawable.shape_stick_top_un);

                ll_home.setBackgroundResource(R.drawable.shape_stick_top_un);
                tv_home.setTextColor(color_D8D8D8);
                iv_home.setImageResource(R.drawable.no_home);
			}
            if(canForward){
            	tv_next.setTextColor(color_FF3F3F3F);
                iv_forward.setImageResource(R.drawable.title_next);
                ll_forward.setBackgroundResource(R.drawable.shape_stick_top);
            }else {
                iv_forward.setImageResource(R.drawable.no_next);
                tv_next.setTextColor(color_D8D8D8);
                ll_forward.setBackgroundResource(R.drawable.shape_stick_top_un);
			}
			ll_back.setEnabled(wv.canGoBack());
			ll_forward.setEnabled(wv.canGoForward());
		}

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			// Runs on every history change, so the toolbar follows the back/forward list.
			setBackForward();
        }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view,WebResourceRequest request) {
            // Clearing from_where makes a normal navigation show progress again after a
            // JS-triggered back.
            from_where = null;
            String url = request.getUrl().toString();
            // handleUrl returns TRUE when it took over the URL, and null to let the engine load it
            // normally.
            Boolean handleRet = handleUrl(view,url);
            if (handleRet!=null){
                return handleRet.booleanValue();
            }
    		return super.shouldOverrideUrlLoading(view, request);
		}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			from_where = null;
			setBackForward();
            // loading and the close icon make ll_refresh act as a stop button until
            // onPageFinished.
            loading = true;
            iv_refresh.setImageResource(R.drawable.icon_menu_close);
        }

        @Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (MyApplication.hostRoot.contains("dev")){
				tv_search.setText(url);
			}
            try {
				// Syncs cookies for the finished URL; a failure is only logged.
				AndroidMethod.synCookiesTBS(MyApplication.mainActivity, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
            loading = false;
            iv_refresh.setImageResource(R.drawable.title_refresh);
			// For item types other than COMPANY, arriving from a login page (the previous history
			// entry contains page=login) counts as a completed login and sends message 1.
			if (itemType != ItemType.COMPANY){
				String preUrl = getPreUrl();
				if (preUrl.contains("page=login")){
					mHandler.sendEmptyMessage(1);
				}
			}
			if ("1".equals(sendMsg)){
				if ("1".equals(sendMsgOpen)&&!AndroidMethod.isServiceWork(MyApplication.mainActivity,MyApplication.DESKSERVICE_URL)){
					MyApplication.mainActivity.startService();
				}
			}
			// Saved for ll_share after all other page-finished work.
			share_url = url;
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			Log.e("sss", theTag+" : oldScale="+oldScale+"    newScale="+newScale);
			// The first call fixes tempOldScale and later calls keep it. The label shows zoom
			// relative to it: with tempOldScale 2.5 and newScale 3.0 it reads 120%, and webScale
			// becomes 300.
			if (tempOldScale==0){
				tempOldScale = oldScale;
			}
			webScale = newScale*100;
			float level = newScale/tempOldScale;
			tv_level.setText((int) (level*100)+"%");
			super.onScaleChanged(view, oldScale, newScale);
		}
	}
    boolean isBackForward = false;
	public String from_where = null;
	/**
	 * Returns the URL one entry before the last in the back/forward list. Any exception from the
	 * lookup, as when there are fewer than two entries, leaves the result as the empty string, so
	 * callers can use contains without a null check.
	 */
	private String getPreUrl() {
		String preUrl = "";
		try {
			WebBackForwardList backForwardList = wv.copyBackForwardList();
			preUrl = backForwardList.getItemAtIndex(backForwardList.getSize() - 2).getUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return preUrl;
	}
	public class XWebChromeClient extends WebChromeClient {
		 /**
		  * Shows the alert text in a cancellable dialog and confirms the JsResult at once, so the
		  * page's script goes on without waiting for the dialog.
		  */
		 public boolean onJsAlert(WebView view, String url, String message,JsResult result){
	            new AlertDialog.Builder(view.getContext())
	                    .setMessage(message)
	                    .setCancelable(true)
	                  .show();
	            result.confirm();
	            return true;
	        }
		@Override
		public void onReceivedTitle(WebView webView, String title) {
			super.onReceivedTitle(webView, title);
			// The title goes to both the main title view and the popup dialog title.
			tv_title.setText(title);
			dialog_title.setText(title);
		}

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A popup window's progress only unblocks its own images; it never touches the main
            // progress bar.
            if (view != wv) {//新窗口的进度：只放开它自己的图片，不动本页的进度条
                if (newProgress==100){
                    view.getSettings().setBlockNetworkImage(false);
                }
                return;
            }
            // A load started by gobackHDWebView (from_where "1") never shows the bar. Otherwise,
            // when the X5 settings extension exists, the first progress event after a back or
            // forward clears isBackForward and counts as 100, which also unblocks images.
            if("1".equals(from_where)){
				webView_pg.setVisibility(View.GONE);
            }else {
                if (settingsExtension!=null){
                    if (isBackForward){
                        isBackForward = false;
                        webView_pg.setVisibility(View.GONE);
                        newProgress = 100;
                    }
                }
                if (newProgress==100){
                    webView_pg.setVisibility(View.GONE);
					wv.getSettings().setBlockNetworkImage(false);
                }else {
                    webView_pg.setVisibility(View.VISIBLE);
                    webView_pg.setProgress(newProgress);
                }
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String json = new Gson().toJson(consoleMessage.message());
            // A console message that is exactly "logout" records the event through
            // insertDataFromLogout with code "3" and then logs out.
            if(consoleMessage.message().equals("logout")){
                if (MyApplication.mainActivity != null) {
                    MyApplication.mainActivity.insertDataFromLogout("3","");
                }
                BasePadFragment.this.logout();
            }
            Log.e("BASE", consoleMessage.message() + "");
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Every file-chooser variant hands its callback to MainActivity, which delivers the chosen
         * file.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType){
			MyApplication.mainActivity.openFileChooserImpl(uploadMsg);
        }

		public void openFileChooser(ValueCallback<Uri> uploadMsg){
			MyApplication.mainActivity.openFileChooserImpl(uploadMsg);
		}

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
            MyApplication.mainActivity.openFileChooserImpl(uploadMsg);
        }
		/* 
	        5.0上传文件实现方法：
	        */
		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			MyApplication.mainActivity.openFileChooserImplForAndroid5(filePathCallback);
			// Returning true tells the engine that the app has taken over this chooser callback.
			return true;
		}

        /**
		 * @param view 用于显示window的WebView
		 * @param isDialog  如果是true,window视为一个dialog
		 * @param isUserGesture true则说明window是根据用户操作激活
		 * @return true if the host application created the window,
		 *         false otherwise
		 */
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
									  boolean isUserGesture, Message resultMsg) {
			// Builds the popup with the main settings except LOAD_NO_CACHE, shows it inside
			// content, and keeps all of its navigations inside itself.
			ll_main.setVisibility(View.VISIBLE);
			newWebView = new WebView(MyApplication.mainActivity);
			newWebView.setWebChromeClient(this);
			WebSettings webSettings = newWebView.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setSavePassword(true);
			webSettings.setSaveFormData(true);
			//支持自适应javascript
			webSettings.setJavaScriptEnabled(true);
			webSettings.setTextZoom(100);
			//设置定位的数据库路径
			webSettings.setGeolocationEnabled(true);
			webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
			//缓存模式
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setDomStorageEnabled(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setSupportZoom(true);//支持缩放
			webSettings.setBuiltInZoomControls(true);//设置使用内置的缩放控件
			webSettings.setUseWideViewPort(true);//设置使用wideviewport
			webSettings.setDisplayZoomControls(false);//是否显示缩放控制器
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);//默认缩放比例
			// 支持自动打开窗口
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAllowContentAccess(true);//是否可访问操作web中的数据
			webSettings.setBlockNetworkImage(true);
			webSettings.setSupportMultipleWindows(true);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			newWebView.setLayoutParams(layoutParams);
			content.addView(newWebView);
			newWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					newWebView.loadUrl(url);
					return true;
				}
			});
			// The engine waits for the new view in the WebViewTransport. Setting it and sending
			// resultMsg completes window creation, and returning true reports that the app created
			// the window.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(newWebView);
			resultMsg.sendToTarget();
			return true;
		}

		@Override
		public void onCloseWindow(WebView view) {
			super.onCloseWindow(view);
			// Same teardown as the dialog_close button.
			if (newWebView !=null){
				newWebView.clearCache(true);
				content.removeView(newWebView);
				ll_main.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Stores the dialog in the dialog field, then shows and hides it at once so popNewView can
	 * show that instance later; confirming prints the PDF.
	 */
	private void showPostPrintDialog(String url, final String postId) {
		dialog = new PrintDialog(getContext(), url,postId);
		dialog.setOnConfirmListener(new PrintDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				// The PDF path is fixed at the root of external storage, so every print uses the
				// same file.
				String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/webtopdf.pdf";
				doPdfPrint(path);
			}
		});

		dialog.setOnCancelListener(new PrintDialog.OnCancelListener() {

			@Override
			public void cancel() {
				dialog.dismiss();
			}

		});

		dialog.showDialog();
        dialog.hide();
	}

    private boolean showPrintDialog(String url) {
		final PrintDialog dialog = new PrintDialog(MyApplication.mainActivity, url);
        dialog.setOnConfirmListener(new PrintDialog.OnConfirmListener() {
            @Override
            public void confirm() {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/webtopdf.pdf";
				doPdfPrint(path);
            }
        });

        dialog.setOnCancelListener(new PrintDialog.OnCancelListener() {

            @Override
            public void cancel() {
                dialog.dismiss();
            }

        });

        dialog.showDialog();
        // Always true, so handleUrl reports the print URL as handled and the page does not
        // navigate to it.
        return true;
    }
	private void doPdfPrint(String path) {
		// 调用打印任务 创建打印管理器 
		PrintManager printManager = (PrintManager) MyApplication.mainActivity.getSystemService(Context.PRINT_SERVICE);
		
		// Submits a print job whose document comes from MyPrintPdfAdapter reading the file at
		// path; the job name is fixed and no attributes are passed.
		printManager.print("jobName", new MyPrintPdfAdapter(path), null);
	}
	/**
	 * Parsed command block of a URL: its type, its key/value pairs and its icon names.
	 */
	static class BarInfo{
		public String type;
		public HashMap<String, String> hmAction = new HashMap<String, String>();
		public ArrayList<String> alIco = new ArrayList<String>();
	}

	private BarInfo barInfo;
	private void getBarInfoFromUrl(String url){
        try{
            // Decoding first lets encoded separators take part in matching and splitting; if
            // decoding fails, the raw URL is kept.
            url = URLDecoder.decode(url,"UTF-8");
        }catch (Exception e2){
        }
		barInfo = new BarInfo();
		// Checks run in order: the mall index URL is home, payment hosts are webPay, and only then
		// is a beginappi block parsed. For any other URL, type stays null and both collections
		// stay empty.
		if(url.matches(".*/estores/mall/?(/index\\.html)?(\\?.*)?(#.*)?$")) {
			barInfo.type = "home";
		}else if (url.contains("alipay.com")||url.contains("95516.com")||url.contains("paypal.com")){
			barInfo.type = "webPay";
		}else if (url.contains("beginappi&")){
			// The block runs from after beginappi& to &endappi, or to the end of the URL without
			// that marker. Example: ?beginappi&action=collect&collect_id=5&ico=a-b&endappi puts
			// action=collect and collect_id=5 in hmAction and a, b in alIco.
			int start_pos = url.indexOf("beginappi&") + "beginappi&".length();
			int end_pos = url.indexOf("&endappi");
			if(end_pos==-1)
				end_pos = url.length();
			try{
				url = url.substring(start_pos, end_pos);
			}catch (Exception e){
				e.printStackTrace();
			}
			ArrayList<String> al_values = new ArrayList<String>();
			String[] split_0;
			if(url.contains("&")){
				split_0 = url.split("&");
				for (String s : split_0) {
					al_values.add(s);
				}
			}else{
				al_values.add(url);
			}

			String[] split_1;
			for (String value : al_values) {
				// Only the text between the first and second "=" becomes the value. A key with no
				// value is stored as null, and a later duplicate overwrites an earlier one.
				split_1 = value.split("=");

				if(split_1[0].equals("ico")){
					String ico = split_1.length<2 ? null : split_1[1];
					if(ico!=null && !ico.trim().equals("")){

						// Icon names are separated by "-"; an empty or blank ico adds nothing.
						if(ico.contains("-")){
							String[] split_2 =  ico.split("-");
							for (String s : split_2) {
								barInfo.alIco.add(s);
							}
						}else{
							barInfo.alIco.add(ico);
						}

					}
				}else{
					if(split_1.length<2){
						barInfo.hmAction.put(split_1[0], null);
					}else{
						barInfo.hmAction.put(split_1[0], split_1[1]);
					}
				}
			}

			// navbar sets the type; a parsed block without it gets "default".
			if(barInfo.hmAction.get("navbar")!=null){
				barInfo.type = barInfo.hmAction.get("navbar");
			}else{
				barInfo.type = "default";
			}
		}
    }
    /**
     * barInfo is rebuilt on every call, so goUploadFilePage reads values from the same URL. print,
     * collect/newcollect and upload return from their branches and skip the cookie sync and login
     * check. Other actions load the URL in this view with extraHeaders; newView first registers
     * this fragment as CollectActivity's done listener.
     */
    private Boolean handleUrl(WebView webView, String url) {
        getBarInfoFromUrl(url);
        HashMap<String, String> hmAction = barInfo.hmAction;
        String action = hmAction.get("action");
        if (action != null) {
            if ("print".equals(action)) {
                return showPrintDialog(url);
            } else if ("newcollect".equals(action) || "collect".equals(action)) {
                return goCollectActivity(hmAction, action);
            } else if ("upload".equals(action)) {
                return goUploadFilePage(url);
            } else if ("newView".equals(action)) {
                CollectActivity.doneListener = BasePadFragment.this;
                try {
                    webView.loadUrl(url,extraHeaders);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
            	try {
                    webView.loadUrl(url,extraHeaders);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
        }
		try {
			AndroidMethod.synCookiesTBS(MyApplication.mainActivity, url);
		} catch (Exception e) {

			e.printStackTrace();
		}
		// A login URL is always taken over: unless a logout is already running, the event is
		// recorded with code "4", and message 2 performs the logout.
		if (url.contains("page=login")){
			if (MyApplication.mainActivity != null){
				if (!MainActivity.is_logout){
					MyApplication.mainActivity.insertDataFromLogout("4",url);
				}
			}
			mHandler.sendEmptyMessage(2);
			return true;
		}
        // TRUE when an action was found and loaded here; null lets the engine handle the URL
        // itself.
        return action != null ? Boolean.TRUE : null;
    }
	private Boolean goUploadFilePage(String init_url) {
		// title names the download and also the target file under the app's external download
		// folder. size becomes an int only when AndroidMethod.isNumeric accepts it; otherwise it
		// is 0.
		String title_s = barInfo.hmAction.get("title");
		String size_s = barInfo.hmAction.get("size");
		Intent intent = new Intent(MyApplication.mContext, DownLoadFileActivity.class);
		intent.putExtra("fileUrl",init_url);
		intent.putExtra("fileName",title_s);
		intent.putExtra("fileSize",size_s != null && AndroidMethod.isNumeric(size_s) ? Integer.parseInt(size_s) : 0);
		intent.putExtra("filePath",MyApplication.mContext.getExternalFilesDir(null) + "/download/" + title_s);
		startActivity(intent);
		return true;
	}

	/**
	 * Passes the collect options from the URL to CollectActivity. An upload mode opens as edit,
	 * and this fragment becomes doneListener so the result comes back through jobDone.
	 */
	private boolean goCollectActivity(HashMap<String, String> hmAction, String action) {
		Intent new_intent = new Intent();
		new_intent.setClass(MyApplication.mContext, CollectActivity.class);
		String collect_id = hmAction.get("collect_id");
		new_intent.putExtra("collect_id", collect_id);
		String mode = hmAction.get("mode");
		if ("upload".equals(mode)) {//当mode为upload时改成edit进去
			mode = "edit";
		}
		String filemax = hmAction.get("filemax");
		new_intent.putExtra("filemax", filemax);
		new_intent.putExtra("mode", mode);
		String cw = hmAction.get("width");
		new_intent.putExtra("width", cw);
		String ch = hmAction.get("height");
		new_intent.putExtra("height", ch);
		new_intent.putExtra("collectType", "web");
		new_intent.putExtra("action", action);
		new_intent.putExtra("activityName", "CartListWebActivity");
		CollectActivity.doneListener = BasePadFragment.this;
		startActivity(new_intent);
		return true;
	}
	//刷新全局webView对应的地址
	public void refreshToRootUrl(){
    	// run() is called directly, so the check and the delayed message 0 happen on the calling
    	// thread. Only fragments whose itemType differs from the current fragment's reload
    	// rootUrl.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				if (itemType != MyApplication.mainActivity.currentFragment.itemType){
					mHandler.sendEmptyMessageDelayed(0,100);
				}
			}
		}).run();
    }
	@Override
	public void jobDone() {

	}

	@Override
	public void jobDone(Object arg) {

	}

	@Override
	public void jobDone(int result, String tag, String defaultTag) {
		// Reports a finished collect action to the page by calling its showelem function with
		// defaultTag; errors from the load are ignored.
		String javaCallStr = "javascript:showelem('" + defaultTag + "')";
		try{
			wv.loadUrl(javaCallStr);
		}catch(Exception e){
		}
	}

	@Override
	public void jobDone(int result, String tag, String defaultTag,
			Object position) {
		
	}

}
