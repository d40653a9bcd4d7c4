/*
 * Builds a full-screen board from a server-defined page layout: the board item supplies a
 * background, then a page request returns a list of elements, and each element is placed at
 * absolute pixel positions inside rv_dform_main. onCreateView sets up the REST client and session
 * id, finds the two root views, and calls doDform, which paints the background and starts
 * dformPageGet; everything else happens in that request's callback. Each element's type picks a
 * builder: a cached or downloading video, a web page, text, an image, or a list panel that either
 * embeds a child fragment (week or status) or runs a second request through getDocTodoList. Two
 * counters shared across calls give each embedded fragment its own container id. In either
 * callback, an error of -9 logs the session out and finishes the host activity.
 */
package com.jalridor.storganisertv.main.matter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.PlayListManagerActivity;
import com.jalridor.storganisertv.main.adapter.DformPageBlockAdapter;
import com.jalridor.storganisertv.main.adapter.DformPageBoxAdapter;
import com.jalridor.storganisertv.main.entity.DformGetResponse;
import com.jalridor.storganisertv.main.entity.DformPageGetRequest;
import com.jalridor.storganisertv.main.entity.DformPageGetResponse;
import com.jalridor.storganisertv.main.matter.bean.MatterResponse;
import com.jalridor.storganisertv.main.matter.bean.MatterTagResponse;
import com.jalridor.storganisertv.main.uploadfile.DownloadVideoUtils;
import com.jalridor.storganisertv.main.view.MyImageView;
import com.jalridor.storganisertv.main.view.MyLinearLayout;
import com.jalridor.storganisertv.main.view.MyTextView;

import common.AndroidMethod;
import common.MyApplication;
import common.SessionManager;
import common.WPService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StartPlayListFragment extends Fragment {
	private View mView;
	/**
	 * Ratio of scale-independent pixels to physical pixels, read in onCreateView. Text sizes from
	 * the server are in pixels, and most text views divide them by this value before
	 * setTextSize(float), which takes sp, so the drawn size matches. For example, font_size 30 at
	 * 1.5 gives 20 sp, which draws 30 px.
	 */
	public float scaledDensity;
	/**
	 * Retrofit client built once in initRestService. Both dformPageGet and getDocTodoList send
	 * through it, so it must exist before doDform runs.
	 */
	private WPService restService;
	private String endpoint;
	/**
	 * Session token read from SessionManager's stored details under the key SessionId and passed
	 * as the first argument of every request. HashMap.get leaves it null when no such entry
	 * exists.
	 */
	private String sessionId;
	/**
	 * Kept so that either callback can call logoutUser when the server answers with error -9.
	 */
	private SessionManager session;
	
	/**
	 * Count of week panels built so far. Each dealWeekOrStatusView call for "week" raises it by
	 * one and uses the new value to pick a container id: the first week panel gets
	 * board_week_main_1, the second board_week_main_2, and so on up to ten. Neither counter is
	 * reset anywhere in this class.
	 */
	int fragment_week_num = 0;
	/**
	 * Same scheme for status panels, choosing among board_status_main_1 to board_status_main_10.
	 */
	int fragment_status_num = 0;

	/**
	 * Host for every element. Children are added in the order the page list returns them, so later
	 * elements draw over earlier ones where they overlap.
	 */
	private RelativeLayout rv_dform_main;
	/**
	 * Background image view; it is kept visible only when the board has a non-empty bgimg.
	 */
	private ImageView iv_main;
	/**
	 * Board entry being drawn. Its user_input_json gives the background, and its dform_id selects
	 * the pages to fetch.
	 */
	private DformGetResponse.Item currentDformItem;
	/**
	 * Context handed in by the creator. Every view, Glide load and toast here uses it rather than
	 * getActivity, except the status fragment.
	 */
	private Context context;
	
	/**
	 * With this constructor, context and currentDformItem stay null, so doDform returns at once
	 * and no board is drawn.
	 */
	public StartPlayListFragment() {
	}

	public StartPlayListFragment(Context mContext,DformGetResponse.Item dformItem) {
		this.context = mContext;
		this.currentDformItem = dformItem;
		// Writes play_dform_id into dform_id on the caller's own item object, because dformPageGet
		// sends dform_id in its request. Any other code holding the same item sees the changed
		// value.
		currentDformItem.dform_id = currentDformItem.play_dform_id;
	}

	/**
	 * Inflates the layout without attaching it, then runs the setup steps in a fixed order.
	 * initRestService must come before doDform because doDform ends by sending the page request,
	 * and initView must come before doDform because doDform reads rv_dform_main and iv_main.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(
				R.layout.start_play_fragment,
				container, false);

		// Read before any element is built, since the text builders divide by it. The value
		// already includes the user's font scale setting, so dividing by it and then setting the
		// size in sp cancels that setting out.
		scaledDensity = getResources().getDisplayMetrics().scaledDensity;

		initRestService();
		initView(mView);
		doDform();

		return mView;
	}
	
	/**
	 * Paints the board's own background and then asks for its pages. The background is chosen in
	 * priority order: bgimg if non-empty, otherwise bgcolor if non-empty, otherwise a fixed
	 * fallback color. Only the image case keeps iv_main visible.
	 */
	private void doDform() {
		if(currentDformItem == null){return;}

		DformGetResponse.User_input_json user_input_json = currentDformItem.user_input_json;
		// A missing user_input_json stops here with a short toast, so no page request is sent and
		// the board stays empty.
		if(user_input_json == null){
			Toast.makeText(context,"看板數據為空",Toast.LENGTH_SHORT).show();
			return;
		}

		// Clearing all children also detaches iv_main if it sits inside rv_dform_main; it is added
		// back only in the image branch below.
		if(rv_dform_main.getChildCount() != 0){
			rv_dform_main.removeAllViews();
		}

		rv_dform_main.setVisibility(View.VISIBLE);
		if (user_input_json.bgimg != null && !"".equals(user_input_json.bgimg)) {
			iv_main.setVisibility(View.VISIBLE);
			// Glide loads the image asynchronously and ties the request to context, so iv_main
			// fills in after this method has returned.
			Glide.with(context)
					.load(user_input_json.bgimg)
					.into(iv_main);
			// Adding iv_main here makes it the first child, so every element that dformPageGet
			// adds later draws above it.
			rv_dform_main.addView(iv_main);
		} else if (user_input_json.bgcolor != null && !"".equals(user_input_json.bgcolor)) {
			iv_main.setVisibility(View.GONE);
			// Color.parseColor reads forms such as #RRGGBB or #AARRGGBB, for example "#336699".
			rv_dform_main.setBackgroundColor(Color.parseColor(user_input_json.bgcolor));
		}  else {
			rv_dform_main.setBackgroundColor(Color.parseColor("#F4F4F4"));
			iv_main.setVisibility(View.GONE);
		}
		// The page request is sent only after the background is set, so the background shows while
		// the elements load.
		dformPageGet(currentDformItem);
	}

	/**
	 * Builds the REST client against MyApplication.hostRoot plus MyApplication.endpoint, logging
	 * full requests and responses only in debug builds. It then reads the session id that every
	 * later request carries.
	 */
	private void initRestService() {
		endpoint = MyApplication.hostRoot + MyApplication.endpoint;
		RestAdapter adapter = new RestAdapter.Builder()
				.setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoint)
				.build();
		restService = adapter.create(WPService.class);
		// SessionManager is built from the constructor's context, so that context must already be
		// set when onCreateView runs.
		session = new SessionManager(context);
		HashMap<String, String> user = session.getUserDetails();
		sessionId = user.get("SessionId");
	}

	/**
	 * Looks up the two root views of start_play_fragment. doDform uses both without a null check,
	 * so both ids must exist in that layout.
	 */
	private void initView(View mView) {
		iv_main = mView.findViewById(R.id.iv_main);
		rv_dform_main = mView.findViewById(R.id.rv_dform_main);
	}

	/**
	 * Fetches the board's page elements by dform_id and builds one view per element in the
	 * callback, which Retrofit runs on the main thread so views can be added directly. Each
	 * element is placed with RelativeLayout params of style.width by style.height, moved right by
	 * style.left and down by style.top, all in pixels. For example, left 100, top 50, width 400
	 * and height 300 cover x 100 to 500 and y 50 to 350 of rv_dform_main.
	 */
	private void dformPageGet(DformGetResponse.Item mDformItem) {
		DformPageGetRequest input = new DformPageGetRequest();
		input.dform_id = mDformItem.dform_id;

		restService.getDformPage(sessionId, input,
				new Callback<DformPageGetResponse>() {
					@Override
					public void success(DformPageGetResponse dformPageGetResponse,
										Response response) {
						// When isSuccess is true, the elements are walked in list order; a null or
						// empty list adds nothing.
						if (dformPageGetResponse.isSuccess) {
							if (dformPageGetResponse.items != null && dformPageGetResponse.items.size() > 0) {
								RelativeLayout.LayoutParams layoutParams;
								for (int i = 0; i < dformPageGetResponse.items.size(); i++) {
									DformPageGetResponse.Items dformPageItem = dformPageGetResponse.items.get(i);
									// Elements without contenthtml carry no type or style and are
									// skipped.
									if(dformPageItem.contenthtml == null){continue;}

									// Video element: an outer box holds the border and rotation,
									// an inner box holds the background, and inside that sits
									// either a looping VideoView for a cached file or a thumbnail
									// while the file is fetched. The constant-first equals lets a
									// null type fail this test and fall through to the other
									// branches.
									if ("video".equals(dformPageItem.contenthtml.type)) {
										final LinearLayout linearLayout = new LinearLayout(context);
										linearLayout.setFocusable(false);
										linearLayout.setOrientation(LinearLayout.VERTICAL);
										layoutParams = new RelativeLayout.LayoutParams(
												dformPageItem.contenthtml.style.width,
												dformPageItem.contenthtml.style.height);
										layoutParams.leftMargin = dformPageItem.contenthtml.style.left;
										layoutParams.topMargin = dformPageItem.contenthtml.style.top;
										linearLayout.setLayoutParams(layoutParams);

										// A border is drawn only when border_width is non-zero and
										// border_color is non-empty. The stroke is border_width
										// pixels wide, and the same amount of padding is applied
										// on every side so the inner box starts inside the stroke
										// instead of covering it; with width 4, the content is
										// inset 4 px on each edge.
										if (dformPageItem.contenthtml.style.border_width != 0) {
											if ((dformPageItem.contenthtml.style.border_color != null)
													&& !"".equals(dformPageItem.contenthtml.style.border_color)) {
												GradientDrawable gradientDrawable = new GradientDrawable();
												//设置矩形
												gradientDrawable.setShape(GradientDrawable.RECTANGLE);
												gradientDrawable.setStroke(dformPageItem.contenthtml.style.border_width,Color.parseColor(dformPageItem.contenthtml.style.border_color));
												linearLayout.setBackground(gradientDrawable);
												linearLayout.setPadding(
														dformPageItem.contenthtml.style.border_width,
														dformPageItem.contenthtml.style.border_width,
														dformPageItem.contenthtml.style.border_width,
														dformPageItem.contenthtml.style.border_width);
											}
										}

										// Rotation is skipped for "0" and "360", which both leave
										// the box upright. Any other value is parsed as degrees
										// and turns the whole box, border included, clockwise
										// around its center, so "90" stands it on its side.
										if (dformPageItem.contenthtml.style.transform != null && (!"0".equals(dformPageItem.contenthtml.style.transform))
												&& !"360".equals(dformPageItem.contenthtml.style.transform)) {
											linearLayout.setRotation(Float.valueOf(dformPageItem.contenthtml.style.transform));
										}

										final LinearLayout contentLayout = new LinearLayout(context);
										contentLayout.setFocusable(false);
										// When transparent is true, the inner box gets no
										// background. Otherwise bgimg takes priority over bgcolor;
										// the image is fetched as a bitmap and set as the
										// background only when it arrives, so the box shows
										// without it until then.
										if (!dformPageItem.contenthtml.style.transparent) {
											if (dformPageItem.contenthtml.style.bgimg != null
													&& !"".equals(dformPageItem.contenthtml.style.bgimg)) {
												Glide.with(context).asBitmap()
														.load(dformPageItem.contenthtml.style.bgimg)
														.into(new SimpleTarget<Bitmap>() {
															@Override
															public void onResourceReady(Bitmap resource,
																						Transition<? super Bitmap> transition) {
																BitmapDrawable bd = new BitmapDrawable(resource);
																contentLayout.setBackground(bd);
															}
														});
											} else if (dformPageItem.contenthtml.style.bgcolor != null
													&& !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
												contentLayout.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
											}
										}
										contentLayout.setOrientation(LinearLayout.VERTICAL);
										// The inner box fills the outer one. The outer params are
										// set again with the same object, which leaves its
										// position unchanged.
										LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.FILL_PARENT,
												LinearLayout.LayoutParams.FILL_PARENT);
										linearLayout.setLayoutParams(layoutParams);
										contentLayout.setLayoutParams(layoutParams2);

										// the part after "sn=" names the cached video file
										String url = dformPageItem.contenthtml.url;
										// String.split cuts at every "sn=", so only the text
										// between the first and any second "sn=" is kept. A url
										// ending in ?sn=abc gives abc.mp4, and ?sn=abc&t=1 gives
										// abc&t=1.mp4. Without "sn=", the whole url becomes the
										// file name.
										if(dformPageItem.contenthtml.url != null && dformPageItem.contenthtml.url.contains("sn=")){
											url = dformPageItem.contenthtml.url.split("sn=")[1];
										}

										// Creates the cache folder under
										// AndroidMethod.getPrivateDir2() on first use; mkdirs also
										// makes any missing parent folders.
										File mVideoPathFiel = new File(AndroidMethod.getPrivateDir2() + "/hmc/video/");
										if(!mVideoPathFiel.exists()){
											mVideoPathFiel.mkdirs();
										}

										String mVideoPath = AndroidMethod.getPrivateDir2() + "/hmc/video/" + url + ".mp4";
										// isInsideDir compares canonical paths, so a name with
										// "../" or "/" parts that leads out of the video folder
										// yields false. Such a name is neither played nor
										// downloaded; only the thumbnail is shown.
										boolean inVideoDir = isInsideDir(mVideoPathFiel, new File(mVideoPath));
										// Playback needs all three conditions: the path stays
										// inside the folder, the file exists, and
										// DownloadVideoUtils reports no download in progress.
										// While isDownloading() is true, the thumbnail is shown
										// even for a file already on disk, which also covers the
										// case where this very file is still being written.
										if(inVideoDir && new File(mVideoPath).exists() && !DownloadVideoUtils.getInstance().isDownloading()){
											VideoView mVideoPlayer = new VideoView(context);
											mVideoPlayer.setVideoPath(mVideoPath);
											// Runs once the file is ready. The clip is set to loop
											// and started, and it is muted when
											// PlayListManagerActivity.mutestatus equals 1 at that
											// moment; a later change to mutestatus does not reach
											// a player that is already prepared.
											mVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
												@Override
												public void onPrepared(MediaPlayer mp) {
													mp.setLooping(true);
													mp.start();
													if (PlayListManagerActivity.mutestatus == 1) {
														mp.setVolume(0, 0);
													}
												}
											});

											// Calling start before preparation only records that
											// playback is wanted on the VideoView; the prepared
											// listener then starts the player itself.
											mVideoPlayer.requestFocus();
											mVideoPlayer.start();

											mVideoPlayer.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.FILL_PARENT,
													LinearLayout.LayoutParams.FILL_PARENT));
											contentLayout.addView(mVideoPlayer);
										}else{
											// show the thumbnail until the video is downloaded
											final ImageView imageView = new ImageView(context);
											imageView.setFocusable(false);
											imageView.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.FILL_PARENT,
													LinearLayout.LayoutParams.FILL_PARENT));
											Glide.with(context)
													.load(dformPageItem.contenthtml.thumburl)
													.into(imageView);
											contentLayout.addView(imageView);

											// The download is requested with the full
											// contenthtml.url, not the part after sn=, and is
											// written to mVideoPath. Once that file exists and no
											// download is running, a later build of this board
											// plays it.
											if (inVideoDir) {
												DownloadVideoUtils.getInstance().startDownloadVideo(dformPageItem.contenthtml.url, mVideoPath);
											}
										}

										linearLayout.addView(contentLayout);
										// The element joins rv_dform_main last, so its place in
										// the drawing order matches its place in the page list.
										rv_dform_main.addView(linearLayout);
									}
									else if (dformPageItem.contenthtml.type != null &&
											(dformPageItem.contenthtml.type.equals("link") ||
													dformPageItem.contenthtml.type.equals("link_acc"))) {
										// Web element: an outer positioned box holds an inflated
										// board_web panel with an optional title, a WebView and a
										// refresh icon. The same construction serves both "link"
										// and "link_acc".
										final LinearLayout linearLayout = new LinearLayout(context);
										linearLayout.setFocusable(false);
										linearLayout.setOrientation(LinearLayout.VERTICAL);
										layoutParams = new RelativeLayout.LayoutParams(
												dformPageItem.contenthtml.style.width,
												dformPageItem.contenthtml.style.height);
										layoutParams.leftMargin = dformPageItem.contenthtml.style.left;
										layoutParams.topMargin = dformPageItem.contenthtml.style.top;
										linearLayout.setLayoutParams(layoutParams);

										// The root of board_web is cast to MyLinearLayout, so that
										// layout's root must be of that class or the cast throws.
										final MyLinearLayout myLinearLayout = (MyLinearLayout) LayoutInflater.from(context).inflate(R.layout.board_web, null, false);
										TextView textView = myLinearLayout.findViewById(R.id.tv_web_txt);
										// A null or whitespace-only dformpage_name hides the title
										// row entirely instead of leaving an empty line.
										if (dformPageItem.dformpage_name != null && dformPageItem.dformpage_name.trim().length() > 0) {
											textView.setText(dformPageItem.dformpage_name);
										} else {
											textView.setVisibility(View.GONE);
										}
										// setFontStyle only changes the typeface and paint flags,
										// so the size and color set below do not undo it.
										if (dformPageItem.contenthtml.style.font_style != null && dformPageItem.contenthtml.style.font_style.size() > 0) {
											setFontStyle(dformPageItem.contenthtml.style.font_style, textView);
										}
										// Here the size is given directly in pixels, which gives
										// the same result as the px-to-sp division used for the
										// other text views: font_size 24 draws 24 px either way.
										textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dformPageItem.contenthtml.style.font_size);
										if (dformPageItem.contenthtml.style != null && dformPageItem.contenthtml.style.color != null && !"".equals(dformPageItem.contenthtml.style.color)) {
											textView.setTextColor(Color.parseColor(dformPageItem.contenthtml.style.color));
										}
										final WebView webView = myLinearLayout.findViewById(R.id.webView);
										webView.setVerticalScrollBarEnabled(true);
										webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
										setPopuWebViewSetting(webView);
										// Every link followed inside the page is loaded into this
										// same WebView, and returning true tells the WebView the
										// load was handled, so navigation stays inside this panel.
										webView.setWebViewClient(new WebViewClient() {
											@Override
											public boolean shouldOverrideUrlLoading(WebView view, String url) {
												view.loadUrl(
														url);
												return true;
											}
										});

										// Cookies are synced only for pages under hostRoot plus
										// /statichtml/, and before loadUrl so the page's first
										// request can carry them. Any exception here, such as a
										// null url, is printed and construction continues.
										try{
											if(dformPageItem.contenthtml.url.startsWith(MyApplication.hostRoot + "/statichtml/")){
												AndroidMethod.synCookies(context,dformPageItem.contenthtml.url);
											}
										}catch (Exception e){
											e.printStackTrace();
										}

										webView.loadUrl(dformPageItem.contenthtml.url);

										// The refresh icon reloads the current page of this
										// panel's own WebView, which the listener captures as a
										// final local.
										ImageView iv = myLinearLayout.findViewById(R.id.iv_refresh);
										iv.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												webView.reload();
											}
										});

										// The background goes on the inflated panel rather than
										// the outer box, with the same order of checks as the
										// other elements: transparent first, then bgimg, then
										// bgcolor.
										if (!dformPageItem.contenthtml.style.transparent) {

											if (dformPageItem.contenthtml.style.bgimg != null
													&& !"".equals(dformPageItem.contenthtml.style.bgimg)) {
												Glide.with(context).asBitmap()
														.load(dformPageItem.contenthtml.style.bgimg)
														.into(new SimpleTarget<Bitmap>() {
															@Override
															public void onResourceReady(Bitmap resource,
																						Transition<? super Bitmap> transition) {
																BitmapDrawable bd = new BitmapDrawable(resource);
																myLinearLayout.setBackground(bd);
															}
														});

											} else if (dformPageItem.contenthtml.style.bgcolor != null
													&& !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
												myLinearLayout.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
											}
										}
										// The border is applied when border_width is non-zero and
										// border_color is not null. MyLinearLayout.setAttr
										// receives the color string and width as given, and the
										// panel is padded by the same width on every side.
										if (dformPageItem.contenthtml.style.border_width != 0 && dformPageItem.contenthtml.style.border_color != null) {
											myLinearLayout.setPadding(dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width);
											myLinearLayout.setAttr(dformPageItem.contenthtml.style.border_color, dformPageItem.contenthtml.style.border_width);
										}
										// The panel fills the positioned outer box.
										myLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.FILL_PARENT,
												LinearLayout.LayoutParams.FILL_PARENT));


										linearLayout.addView(myLinearLayout);
										rv_dform_main.addView(linearLayout);
									} else if (dformPageItem.contenthtml.type != null && dformPageItem.contenthtml.type.equals("txt")) {
										final MyTextView textView = new MyTextView(context);
										textView.setFocusable(false);
										if (dformPageItem.contenthtml.style.border_width != 0 && dformPageItem.contenthtml.style.border_color != null) {
											// The border goes through MyTextView.setAttr; unlike
											// the image element, no padding is added here.
											textView.setAttr(dformPageItem.contenthtml.style.border_color, dformPageItem.contenthtml.style.border_width);
										}
										if (!dformPageItem.contenthtml.style.transparent) {
											if (dformPageItem.contenthtml.style.bgimg != null
													&& !"".equals(dformPageItem.contenthtml.style.bgimg)) {
												Glide.with(context).asBitmap()
														.load(dformPageItem.contenthtml.style.bgimg)
														.into(new SimpleTarget<Bitmap>() {
															@Override
															public void onResourceReady(Bitmap resource,
																						Transition<? super Bitmap> transition) {
																BitmapDrawable bd = new BitmapDrawable(resource);
																textView.setBackground(bd);
															}
														});

											} else if (dformPageItem.contenthtml.style.bgcolor != null
													&& !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
												textView.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
											}
										}

										// Same rotation rule as the video box: "0" and "360" are
										// skipped, and other values are parsed as clockwise
										// degrees around the text view's center.
										if (dformPageItem.contenthtml.style.transform != null && (!"0".equals(dformPageItem.contenthtml.style.transform))
												&& !"360".equals(dformPageItem.contenthtml.style.transform)) {
											textView.setRotation(Float.valueOf(dformPageItem.contenthtml.style.transform));
										}

										if (dformPageItem.contenthtml.style.font_style != null && dformPageItem.contenthtml.style.font_style.size() > 0) {
											setFontStyle(dformPageItem.contenthtml.style.font_style, textView);
										}

										textView.setText(dformPageItem.contenthtml.text);
										// setTextSize(float) takes sp, so dividing by
										// scaledDensity makes the text exactly font_size pixels.
										// With font_size 30 and scaledDensity 2, the call passes
										// 15 sp, which draws 30 px.
										textView.setTextSize(dformPageItem.contenthtml.style.font_size/scaledDensity);
										// A null or empty color falls back to #000000.
										if (dformPageItem.contenthtml.style.color != null && !"".equals(dformPageItem.contenthtml.style.color)) {
											textView.setTextColor(Color.parseColor(dformPageItem.contenthtml.style.color));
										} else {
											textView.setTextColor(Color.parseColor("#000000"));
										}
										// layoutParams is one local shared across loop iterations,
										// but a new object is created for every element, so no two
										// views share params.
										layoutParams = new RelativeLayout.LayoutParams(
												dformPageItem.contenthtml.style.width,
												dformPageItem.contenthtml.style.height);
										layoutParams.leftMargin = dformPageItem.contenthtml.style.left;
										layoutParams.topMargin = dformPageItem.contenthtml.style.top;
										textView.setLayoutParams(layoutParams);
										rv_dform_main.addView(textView);
									} else if (dformPageItem.contenthtml.type != null && dformPageItem.contenthtml.type.equals("img")) {
										// Image element: a MyImageView is itself the positioned
										// view, with an optional background behind the picture, an
										// optional border and a rotation.
										final MyImageView imageView = new MyImageView(context);
										imageView.setFocusable(false);
										if (!dformPageItem.contenthtml.style.transparent) {
											if (dformPageItem.contenthtml.style.bgimg != null
													&& !"".equals(dformPageItem.contenthtml.style.bgimg)) {
												Glide.with(context).asBitmap()
														.load(dformPageItem.contenthtml.style.bgimg)
														.into(new SimpleTarget<Bitmap>() {
															@Override
															public void onResourceReady(Bitmap resource,
																						Transition<? super Bitmap> transition) {
																BitmapDrawable bd = new BitmapDrawable(resource);
																imageView.setBackground(bd);
															}
														});
											} else if (dformPageItem.contenthtml.style.bgcolor != null
													&& !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
												imageView.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
											}
										}
										// Padding by the border width on every side keeps the
										// picture inside the border that setAttr receives.
										if (dformPageItem.contenthtml.style.border_width != 0
												&& dformPageItem.contenthtml.style.border_color != null) {
											imageView.setPadding(dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width);
											imageView.setAttr(dformPageItem.contenthtml.style.border_color, dformPageItem.contenthtml.style.border_width);
										}

										if (dformPageItem.contenthtml.style.transform != null && (!"0".equals(dformPageItem.contenthtml.style.transform))
												&& !"360".equals(dformPageItem.contenthtml.style.transform)) {
											imageView.setRotation(Float.valueOf(dformPageItem.contenthtml.style.transform));
										}
										// FIT_XY stretches the picture over the whole padded area
										// without keeping its aspect ratio. A 200 by 100 picture
										// in a 300 by 300 box with no border is drawn 300 by 300.
										imageView.setScaleType(ScaleType.FIT_XY);

										layoutParams = new RelativeLayout.LayoutParams(
												dformPageItem.contenthtml.style.width,
												dformPageItem.contenthtml.style.height);
										layoutParams.leftMargin = dformPageItem.contenthtml.style.left;
										layoutParams.topMargin = dformPageItem.contenthtml.style.top;
										imageView.setLayoutParams(layoutParams);


										//直接加载规定地址的图片
										Glide.with(context)
												.load(dformPageItem.contenthtml.img).into(imageView);

										// Glide sets contenthtml.img into the view asynchronously.
										// The view is added at once and fills in when the image is
										// loaded.
										rv_dform_main.addView(imageView);
									} else if ((dformPageItem.contenthtml.type != null && dformPageItem.contenthtml.type.equals("box"))
											|| (dformPageItem.contenthtml.type != null && dformPageItem.contenthtml.type.equals("blocklist"))
											|| (dformPageItem.contenthtml.type != null && dformPageItem.contenthtml.type.equals("block"))) {
										// Panel element for "box", "blocklist" and "block". A
										// selectjson.view of "week" is checked first; otherwise a
										// search_type of share, search, all, join or favourite
										// sends the query through getDocTodoList; anything else
										// becomes a status panel. For example, view "week" with
										// search_type "all" still builds a week panel. The type
										// itself matters only later, inside getDocTodoList.
										if (dformPageItem.contenthtml.selectjson.view != null
												&& "week".equals(dformPageItem.contenthtml.selectjson.view)) {
											displayWeekView(dformPageItem);
										} else if (dformPageItem.contenthtml.selectjson.search_type != null
												&& ("share".equals(dformPageItem.contenthtml.selectjson.search_type)
												|| "search".equals(dformPageItem.contenthtml.selectjson.search_type)
												|| "all".equals(dformPageItem.contenthtml.selectjson.search_type)
												|| "join".equals(dformPageItem.contenthtml.selectjson.search_type)
												|| "favourite".equals(dformPageItem.contenthtml.selectjson.search_type))) {
											getDocTodoList(dformPageItem);
										} else {
											displayStatusView(dformPageItem);
										}
									} else {
										// Any other type, including a null type, shows a toast for
										// that element and adds no view.
										Toast.makeText(context, "no support", Toast.LENGTH_SHORT).show();
									}
								}
							}
						} else if(dformPageGetResponse.error == -9){
							MyApplication.sessionId = null;
							session.logoutUser(false);
							getActivity().finish();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// Network or conversion failures only show the error text in a toast; the
						// board keeps the background that doDform set.
						Toast.makeText(context,
								error.toString(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Returns true only if file's canonical path begins with dir's canonical path plus a
	 * separator. The trailing separator stops a sibling such as video2/x.mp4 from matching video,
	 * and the folder itself does not count as inside. Canonical resolution removes . and .. steps,
	 * so video/../a.mp4 is judged by where it really lands. If either path cannot be resolved, the
	 * answer is false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Configures a panel's WebView to run scripts, keep DOM storage, and fit wide pages to the
	 * panel width. The HTTP cache is bypassed, so each load and each refresh goes to the network.
	 */
	private void setPopuWebViewSetting(WebView tipView) {
		WebSettings settings = tipView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);
		// 启用地理定位
		settings.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// dom storage
		settings.setDomStorageEnabled(true);
		// Text zoom is fixed at 100 percent, so the system font scale does not enlarge page text.
		settings.setTextZoom(100);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setSupportZoom(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
	}

	/**
	 * Entry point that builds a status panel through the shared builder.
	 */
	private void displayStatusView(DformPageGetResponse.Items mDformPageItem) {
		dealWeekOrStatusView(mDformPageItem, "status");
	}

	/**
	 * Entry point that builds a week panel through the shared builder.
	 */
	private void displayWeekView(DformPageGetResponse.Items mDformPageItem) {
		dealWeekOrStatusView(mDformPageItem, "week");
	}

	@SuppressLint("WrongConstant")
	private void dealWeekOrStatusView(DformPageGetResponse.Items dformPageItem,
									  String viewStatus) {
		RelativeLayout.LayoutParams layoutParams;
		final LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setFocusable(false);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new RelativeLayout.LayoutParams(
				dformPageItem.contenthtml.style.width,
				dformPageItem.contenthtml.style.height);
		layoutParams.leftMargin = dformPageItem.contenthtml.style.left;
		layoutParams.topMargin = dformPageItem.contenthtml.style.top;
		linearLayout.setLayoutParams(layoutParams);

		if (dformPageItem.contenthtml.style.border_width != 0) {
			if ((dformPageItem.contenthtml.style.border_color != null)
					&& !"".equals(dformPageItem.contenthtml.style.border_color)) {
				GradientDrawable gradientDrawable = new GradientDrawable();
				//设置矩形
				gradientDrawable.setShape(GradientDrawable.RECTANGLE);
				gradientDrawable.setStroke(dformPageItem.contenthtml.style.border_width,Color.parseColor(dformPageItem.contenthtml.style.border_color));
				linearLayout.setBackground(gradientDrawable);
				linearLayout.setPadding(
						dformPageItem.contenthtml.style.border_width,
						dformPageItem.contenthtml.style.border_width,
						dformPageItem.contenthtml.style.border_width,
						dformPageItem.contenthtml.style.border_width);
			}
		}

		if (dformPageItem.contenthtml.style.transform != null && (!"0".equals(dformPageItem.contenthtml.style.transform))
				&& !"360".equals(dformPageItem.contenthtml.style.transform)) {
			linearLayout.setRotation(Float.valueOf(dformPageItem.contenthtml.style.transform));
		}

		final LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setFocusable(false);
		if (!dformPageItem.contenthtml.style.transparent) {
			if (dformPageItem.contenthtml.style.bgimg != null
					&& !"".equals(dformPageItem.contenthtml.style.bgimg)) {
				Glide.with(context).asBitmap()
						.load(dformPageItem.contenthtml.style.bgimg)
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource,
														Transition<? super Bitmap> transition) {
								BitmapDrawable bd = new BitmapDrawable(resource);
								contentLayout.setBackground(bd);
							}
						});
			} else if (dformPageItem.contenthtml.style.bgcolor != null
					&& !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
				contentLayout.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
			}
		}
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		linearLayout.setLayoutParams(layoutParams);
		contentLayout.setLayoutParams(layoutParams2);


		// Title row: full width, as tall as its text, and vertically centered.
		TextView textview = new TextView(context);
		LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// style.padding is a numeric string applied as a margin on all four sides, with 20 more
		// pixels at the bottom; "10" gives margins of 10, 10, 10 and 30. An empty or missing value
		// leaves no margin.
		if (dformPageItem.contenthtml.style.padding != null && !"".equals(dformPageItem.contenthtml.style.padding)) {
			int padding = Integer.parseInt(dformPageItem.contenthtml.style.padding);
			textparams.setMargins(padding, padding, padding, padding + 20);
		}
		textview.setLayoutParams(textparams);
		textview.setGravity(Gravity.CENTER_VERTICAL);
		textview.setText(dformPageItem.dformpage_name);

		if (dformPageItem.contenthtml.style.color != null && !"".equals(dformPageItem.contenthtml.style.color)) {
			textview.setTextColor(Color.parseColor(dformPageItem.contenthtml.style.color));
		} else {
			textview.setTextColor(Color.parseColor("#000000"));
		}
		// The title is always bold here, and no font_style is applied to it.
		textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//typeface=1

		// Size in pixels, the same as the web panel's title.
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, dformPageItem.contenthtml.style.font_size);

		// A 1 px full-width divider, placed under the title in status panels.
		View divider = new View(context);
		divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				1));
		divider.setBackgroundColor(Color.parseColor("#d4d4d4"));

		linearLayout.addView(contentLayout);

		// The week branch puts only the fragment container into the inner box.
		if (viewStatus.equals("week")) {
			fragment_week_num++;

			// each week view gets its own container id so its fragment can be attached to it
			View v = LayoutInflater.from(context).inflate(
					R.layout.board_week_layout, null);
			// Only counter values 1 to 10 map to an id. From the eleventh week panel on, the
			// inflated view gets none of these ids and no fragment is attached below.
			if (fragment_week_num == 1) {
				v.setId(R.id.board_week_main_1);
			} else if (fragment_week_num == 2) {
				v.setId(R.id.board_week_main_2);
			} else if (fragment_week_num == 3) {
				v.setId(R.id.board_week_main_3);
			} else if (fragment_week_num == 4) {
				v.setId(R.id.board_week_main_4);
			} else if (fragment_week_num == 5) {
				v.setId(R.id.board_week_main_5);
			} else if (fragment_week_num == 6) {
				v.setId(R.id.board_week_main_6);
			} else if (fragment_week_num == 7) {
				v.setId(R.id.board_week_main_7);
			} else if (fragment_week_num == 8) {
				v.setId(R.id.board_week_main_8);
			} else if (fragment_week_num == 9) {
				v.setId(R.id.board_week_main_9);
			} else if (fragment_week_num == 10) {
				v.setId(R.id.board_week_main_10);
			}
			contentLayout.addView(v);

			// The week fragment receives the panel's color, line height, font size and font
			// styles, and a tag whose keywordtagid is selectjson.tagid converted with
			// Integer.valueOf.
			ToDoWeekFragment f = new ToDoWeekFragment(context);
			f.setTextStyle(dformPageItem.contenthtml.style.color, dformPageItem.contenthtml.style.line_height,
					dformPageItem.contenthtml.style.font_size, dformPageItem.contenthtml.style.font_style);
			// group_type and date_type are passed only when both are present; if either is
			// missing, neither is passed.
			if (dformPageItem.contenthtml.selectjson.group_type != null && dformPageItem.contenthtml.selectjson.date_type != null) {
				f.setGroupTypeAndDateType(dformPageItem.contenthtml.selectjson.group_type,
						dformPageItem.contenthtml.selectjson.date_type);
			}
			MatterTagResponse.MatterTag currentTag = new MatterTagResponse.MatterTag();
			currentTag.keywordtagid = Integer.valueOf(dformPageItem.contenthtml.selectjson.tagid);
			f.setCurrentTag(currentTag);

			// commitAllowingStateLoss queues the transaction instead of running it now, so it runs
			// after this method has attached the box to rv_dform_main and the container id can be
			// found. It also goes ahead if the fragment's state has already been saved.
			if (fragment_week_num == 1) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_week_main_1, f)
						.commitAllowingStateLoss();
			} else if (fragment_week_num == 2) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_week_main_2, f)
						.commitAllowingStateLoss();
			} else if (fragment_week_num == 3) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_week_main_3, f)
						.commitAllowingStateLoss();
			} else if (fragment_week_num == 4) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_week_main_4, f)
						.commitAllowingStateLoss();
			} else if (fragment_week_num == 5) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_week_main_5, f)
						.commitAllowingStateLoss();
			} else if (fragment_week_num == 6) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_week_main_6, f)
						.commitAllowingStateLoss();
			} else if (fragment_week_num == 7) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_week_main_7, f)
						.commitAllowingStateLoss();
			} else if (fragment_week_num == 8) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_week_main_8, f)
						.commitAllowingStateLoss();
			} else if (fragment_week_num == 9) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_week_main_9, f)
						.commitAllowingStateLoss();
			} else if (fragment_week_num == 10) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_week_main_10, f)
						.commitAllowingStateLoss();
			}
		} else if (viewStatus.equals("status")) {
			// Top to bottom, the vertical inner box holds the title, the divider and then the
			// fragment container.
			contentLayout.addView(textview);
			contentLayout.addView(divider);

			fragment_status_num++;

			// each status view gets its own container id so its fragment can be attached to it
			View v = LayoutInflater.from(context).inflate(
					R.layout.board_status_layout, null);
			if (fragment_status_num == 1) {
				v.setId(R.id.board_status_main_1);
			} else if (fragment_status_num == 2) {
				v.setId(R.id.board_status_main_2);
			} else if (fragment_status_num == 3) {
				v.setId(R.id.board_status_main_3);
			} else if (fragment_status_num == 4) {
				v.setId(R.id.board_status_main_4);
			} else if (fragment_status_num == 5) {
				v.setId(R.id.board_status_main_5);
			} else if (fragment_status_num == 6) {
				v.setId(R.id.board_status_main_6);
			} else if (fragment_status_num == 7) {
				v.setId(R.id.board_status_main_7);
			} else if (fragment_status_num == 8) {
				v.setId(R.id.board_status_main_8);
			} else if (fragment_status_num == 9) {
				v.setId(R.id.board_status_main_9);
			} else if (fragment_status_num == 10) {
				v.setId(R.id.board_status_main_10);
			}
			contentLayout.addView(v);

			// StatusTodoFragment gets the activity rather than the stored context, along with the
			// whole page item.
			StatusTodoFragment f = new StatusTodoFragment(getActivity());
			f.setCurrentDformPage(dformPageItem);

			// Same id-to-container mapping as the week branch; a status counter above 10 attaches
			// nothing.
			if (fragment_status_num == 1) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_status_main_1, f)
						.commitAllowingStateLoss();
			} else if (fragment_status_num == 2) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_status_main_2, f)
						.commitAllowingStateLoss();
			} else if (fragment_status_num == 3) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_status_main_3, f)
						.commitAllowingStateLoss();
			} else if (fragment_status_num == 4) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_status_main_4, f)
						.commitAllowingStateLoss();
			} else if (fragment_status_num == 5) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_status_main_5, f)
						.commitAllowingStateLoss();
			} else if (fragment_status_num == 6) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_status_main_6, f)
						.commitAllowingStateLoss();
			} else if (fragment_status_num == 7) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_status_main_7, f)
						.commitAllowingStateLoss();
			} else if (fragment_status_num == 8) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_status_main_8, f)
						.commitAllowingStateLoss();
			} else if (fragment_status_num == 9) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_status_main_9, f)
						.commitAllowingStateLoss();
			} else if (fragment_status_num == 10) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.board_status_main_10, f)
						.commitAllowingStateLoss();
			}
		}


		// Added last, so the box draws over any element added before it, and the queued fragment
		// transactions find their containers when they run.
		rv_dform_main.addView(linearLayout);
	}

	/**
	 * Sends the panel's selectjson as the query. On success with at least one item, it builds the
	 * panel its contenthtml.type names: "box" shows a title with the item count above a list
	 * driven by DformPageBoxAdapter, "blocklist" shows a plain title above a DformPageBlockAdapter
	 * list, and "block" shows the list alone. A failed answer with status 4 or 6 shows the name
	 * and the server message instead, and error -9 logs out.
	 */
	@SuppressLint({"WrongConstant", "NewApi"})
	private void getDocTodoList(final DformPageGetResponse.Items mDformPageItem) {
		// Returns without sending a request when the item, its contenthtml or its selectjson is
		// missing.
		if (mDformPageItem == null || mDformPageItem.contenthtml == null || mDformPageItem.contenthtml.selectjson == null) {
			return;
		}
		restService.getDocTodoList_board(
				sessionId,
				mDformPageItem.contenthtml.selectjson,
				new Callback<MatterResponse>() {
					@Override
					public void success(MatterResponse matterResponse, Response response) {
						if (matterResponse.isSuccess) {
							// A successful answer with no items adds no view at all, not even the
							// title.
							if (matterResponse.items != null && matterResponse.items.size() > 0) {
								RelativeLayout.LayoutParams layoutParams;
								// type is not null-checked here because this method is reached
								// only for the three panel types chosen in dformPageGet.
								if (mDformPageItem.contenthtml.type.equals("box")) {
									final LinearLayout linearLayout = new LinearLayout(context);
									linearLayout.setFocusable(false);
									linearLayout.setOrientation(LinearLayout.VERTICAL);
									layoutParams = new RelativeLayout.LayoutParams(
											mDformPageItem.contenthtml.style.width,
											mDformPageItem.contenthtml.style.height);
									layoutParams.leftMargin = mDformPageItem.contenthtml.style.left;
									layoutParams.topMargin = mDformPageItem.contenthtml.style.top;
									linearLayout.setLayoutParams(layoutParams);

									// Border, rotation and background follow the same rules as the
									// video box in dformPageGet.
									if (mDformPageItem.contenthtml.style.border_width != 0) {
										if ((mDformPageItem.contenthtml.style.border_color != null)
												&& !"".equals(mDformPageItem.contenthtml.style.border_color)) {
											GradientDrawable gradientDrawable = new GradientDrawable();
											//设置矩形
											gradientDrawable.setShape(GradientDrawable.RECTANGLE);
											gradientDrawable.setStroke(mDformPageItem.contenthtml.style.border_width,Color.parseColor(mDformPageItem.contenthtml.style.border_color));
											linearLayout.setBackground(gradientDrawable);
											linearLayout.setPadding(
													mDformPageItem.contenthtml.style.border_width,
													mDformPageItem.contenthtml.style.border_width,
													mDformPageItem.contenthtml.style.border_width,
													mDformPageItem.contenthtml.style.border_width);
										}
									}

									if (mDformPageItem.contenthtml.style.transform != null && (!"0".equals(mDformPageItem.contenthtml.style.transform))
											&& !"360".equals(mDformPageItem.contenthtml.style.transform)) {
										linearLayout.setRotation(Float.valueOf(mDformPageItem.contenthtml.style.transform));
									}

									final LinearLayout contentLayout = new LinearLayout(context);
									contentLayout.setFocusable(false);
									if (!mDformPageItem.contenthtml.style.transparent) {
										if (mDformPageItem.contenthtml.style.bgimg != null
												&& !"".equals(mDformPageItem.contenthtml.style.bgimg)) {
											Glide.with(context).asBitmap()
													.load(mDformPageItem.contenthtml.style.bgimg)
													.into(new SimpleTarget<Bitmap>() {
														@Override
														public void onResourceReady(Bitmap resource,
																					Transition<? super Bitmap> transition) {
															BitmapDrawable bd = new BitmapDrawable(resource);
															contentLayout.setBackground(bd);
														}
													});
										} else if (mDformPageItem.contenthtml.style.bgcolor != null
												&& !"".equals(mDformPageItem.contenthtml.style.bgcolor)) {
											contentLayout.setBackgroundColor(Color.parseColor(mDformPageItem.contenthtml.style.bgcolor));
										}
									}
									contentLayout.setOrientation(LinearLayout.VERTICAL);
									LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.FILL_PARENT);
									linearLayout.setLayoutParams(layoutParams);
									contentLayout.setLayoutParams(layoutParams2);

									TextView textview = new TextView(context);
									if (mDformPageItem.contenthtml.style.font_style != null && mDformPageItem.contenthtml.style.font_style.size() > 0) {
										setFontStyle(mDformPageItem.contenthtml.style.font_style, textview);
									}
									textview.setFocusable(false);
									textview.setPadding(5, 5, 5, 5);
									// The count comes from itemCount in the answer, not from the
									// list size: the name "Tasks" with itemCount 12 shows
									// "Tasks(12)".
									textview.setText(mDformPageItem.dformpage_name
											+ "(" + matterResponse.itemCount + ")");

									if (mDformPageItem.contenthtml.style.color != null && !"".equals(mDformPageItem.contenthtml.style.color)) {
										textview.setTextColor(Color.parseColor(mDformPageItem.contenthtml.style.color));
									} else {
										textview.setTextColor(Color.parseColor("#000000"));
									}

									// Bold is set after setFontStyle and replaces its typeface, so
									// a font_style of italic and underline leaves the title bold
									// and underlined but not italic.
									textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//typeface=1
									textview.setTextSize(mDformPageItem.contenthtml.style.font_size/scaledDensity);

									// The list is neither focusable nor clickable and fills the
									// rest of the inner box below the title.
									RecyclerView rv_dform_box_list = new RecyclerView(context);
									rv_dform_box_list.setFocusable(false);
									rv_dform_box_list.setClickable(false);
									rv_dform_box_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.FILL_PARENT));

									rv_dform_box_list.setLayoutManager(new LinearLayoutManager(context));
									DformPageBoxAdapter adapter = new DformPageBoxAdapter(
											context,
											matterResponse.items);
									// The adapter applies the size in px, as font_size comes.
									adapter.setTextAttr(mDformPageItem.contenthtml.style.color,
											mDformPageItem.contenthtml.style.font_size,
											mDformPageItem.contenthtml.style.line_height,
											mDformPageItem.contenthtml.style.list_left,
											mDformPageItem.contenthtml.style.list_right);
									if (mDformPageItem.contenthtml.style.font_style != null && mDformPageItem.contenthtml.style.font_style.size() > 0) {
										adapter.setTextType(mDformPageItem.contenthtml.style.font_style);
									}
									rv_dform_box_list.setAdapter(adapter);
									// The inner box is added to the outer one before it gets its
									// children. Either order works, since nothing is attached to
									// the window until the outer box joins rv_dform_main.
									linearLayout.addView(contentLayout);

									contentLayout.addView(textview);
									contentLayout.addView(rv_dform_box_list);

									rv_dform_main.addView(linearLayout);
								} else if (mDformPageItem.contenthtml.type.equals("blocklist")) {
									final LinearLayout linearLayout = new LinearLayout(context);
									linearLayout.setFocusable(false);
									linearLayout.setOrientation(LinearLayout.VERTICAL);
									layoutParams = new RelativeLayout.LayoutParams(
											mDformPageItem.contenthtml.style.width,
											mDformPageItem.contenthtml.style.height);
									layoutParams.leftMargin = mDformPageItem.contenthtml.style.left;
									layoutParams.topMargin = mDformPageItem.contenthtml.style.top;
									linearLayout.setLayoutParams(layoutParams);

									if (mDformPageItem.contenthtml.style.border_width != 0) {
										if ((mDformPageItem.contenthtml.style.border_color != null)
												&& !"".equals(mDformPageItem.contenthtml.style.border_color)) {
											GradientDrawable gradientDrawable = new GradientDrawable();
											//设置矩形
											gradientDrawable.setShape(GradientDrawable.RECTANGLE);
											gradientDrawable.setStroke(mDformPageItem.contenthtml.style.border_width,Color.parseColor(mDformPageItem.contenthtml.style.border_color));
											linearLayout.setBackground(gradientDrawable);
											linearLayout.setPadding(
													mDformPageItem.contenthtml.style.border_width,
													mDformPageItem.contenthtml.style.border_width,
													mDformPageItem.contenthtml.style.border_width,
													mDformPageItem.contenthtml.style.border_width);
										}
									}

									if (mDformPageItem.contenthtml.style.transform != null && (!"0".equals(mDformPageItem.contenthtml.style.transform))
											&& !"360".equals(mDformPageItem.contenthtml.style.transform)) {
										linearLayout.setRotation(Float.valueOf(mDformPageItem.contenthtml.style.transform));
									}

									final LinearLayout contentLayout = new LinearLayout(context);
									contentLayout.setFocusable(false);
									if (!mDformPageItem.contenthtml.style.transparent) {
										if (mDformPageItem.contenthtml.style.bgimg != null
												&& !"".equals(mDformPageItem.contenthtml.style.bgimg)) {
											Glide.with(context).asBitmap()
													.load(mDformPageItem.contenthtml.style.bgimg)
													.into(new SimpleTarget<Bitmap>() {
														@Override
														public void onResourceReady(Bitmap resource,
																					Transition<? super Bitmap> transition) {
															BitmapDrawable bd = new BitmapDrawable(resource);
															contentLayout.setBackground(bd);
														}
													});
										} else if (mDformPageItem.contenthtml.style.bgcolor != null
												&& !"".equals(mDformPageItem.contenthtml.style.bgcolor)) {
											contentLayout.setBackgroundColor(Color.parseColor(mDformPageItem.contenthtml.style.bgcolor));
										}
									}
									contentLayout.setOrientation(LinearLayout.VERTICAL);
									LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.FILL_PARENT);
									linearLayout.setLayoutParams(layoutParams);
									contentLayout.setLayoutParams(layoutParams2);

									TextView textview = new TextView(context);
									if (mDformPageItem.contenthtml.style.font_style != null && mDformPageItem.contenthtml.style.font_style.size() > 0) {
										setFontStyle(mDformPageItem.contenthtml.style.font_style, textview);
									}
									textview.setFocusable(false);
									textview.setPadding(5, 5, 5, 5);
									textview.setText(mDformPageItem.dformpage_name);

									if (mDformPageItem.contenthtml.style.color != null && !"".equals(mDformPageItem.contenthtml.style.color)) {
										textview.setTextColor(Color.parseColor(mDformPageItem.contenthtml.style.color));
									} else {
										textview.setTextColor(Color.parseColor("#000000"));
									}

									textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//typeface=1
									textview.setTextSize(mDformPageItem.contenthtml.style.font_size/scaledDensity);

									RecyclerView rv_dform_box_list = new RecyclerView(context);
									rv_dform_box_list.setFocusable(false);
									rv_dform_box_list.setClickable(false);
									rv_dform_box_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.FILL_PARENT));

									rv_dform_box_list.setLayoutManager(new LinearLayoutManager(context));
									DformPageBlockAdapter adapter = new DformPageBlockAdapter(
											context,
											matterResponse.items);
									// Unlike the box adapter, the block adapter receives the size
									// already divided by scaledDensity: 30 px at 1.5 is passed as
									// 20.
									adapter.setTextAttr(mDformPageItem.contenthtml.style.color,
											mDformPageItem.contenthtml.style.font_size/scaledDensity,
											mDformPageItem.contenthtml.style.line_height,
											mDformPageItem.contenthtml.style.list_left,
											mDformPageItem.contenthtml.style.list_right);
									if (mDformPageItem.contenthtml.style.font_style != null && mDformPageItem.contenthtml.style.font_style.size() > 0) {
										adapter.setTextType(mDformPageItem.contenthtml.style.font_style);
									}
									rv_dform_box_list.setAdapter(adapter);
									linearLayout.addView(contentLayout);

									contentLayout.addView(textview);
									contentLayout.addView(rv_dform_box_list);

									rv_dform_main.addView(linearLayout);
								} else if (mDformPageItem.contenthtml.type.equals("block")) {
									final LinearLayout linearLayout = new LinearLayout(context);
									linearLayout.setFocusable(false);
									linearLayout.setOrientation(LinearLayout.VERTICAL);
									layoutParams = new RelativeLayout.LayoutParams(
											mDformPageItem.contenthtml.style.width,
											mDformPageItem.contenthtml.style.height);
									layoutParams.leftMargin = mDformPageItem.contenthtml.style.left;
									layoutParams.topMargin = mDformPageItem.contenthtml.style.top;
									linearLayout.setLayoutParams(layoutParams);

									if (mDformPageItem.contenthtml.style.border_width != 0) {
										if ((mDformPageItem.contenthtml.style.border_color != null)
												&& !"".equals(mDformPageItem.contenthtml.style.border_color)) {
											GradientDrawable gradientDrawable = new GradientDrawable();
											//设置矩形
											gradientDrawable.setShape(GradientDrawable.RECTANGLE);
											gradientDrawable.setStroke(mDformPageItem.contenthtml.style.border_width,Color.parseColor(mDformPageItem.contenthtml.style.border_color));
											linearLayout.setBackground(gradientDrawable);
											linearLayout.setPadding(
													mDformPageItem.contenthtml.style.border_width,
													mDformPageItem.contenthtml.style.border_width,
													mDformPageItem.contenthtml.style.border_width,
													mDformPageItem.contenthtml.style.border_width);
										}
									}

									if (mDformPageItem.contenthtml.style.transform != null && (!"0".equals(mDformPageItem.contenthtml.style.transform))
											&& !"360".equals(mDformPageItem.contenthtml.style.transform)) {
										linearLayout.setRotation(Float.valueOf(mDformPageItem.contenthtml.style.transform));
									}

									final LinearLayout contentLayout = new LinearLayout(context);
									contentLayout.setFocusable(false);
									if (!mDformPageItem.contenthtml.style.transparent) {
										if (mDformPageItem.contenthtml.style.bgimg != null
												&& !"".equals(mDformPageItem.contenthtml.style.bgimg)) {
											Glide.with(context).asBitmap()
													.load(mDformPageItem.contenthtml.style.bgimg)
													.into(new SimpleTarget<Bitmap>() {
														@Override
														public void onResourceReady(Bitmap resource,
																					Transition<? super Bitmap> transition) {
															BitmapDrawable bd = new BitmapDrawable(resource);
															contentLayout.setBackground(bd);
														}
													});
										} else if (mDformPageItem.contenthtml.style.bgcolor != null
												&& !"".equals(mDformPageItem.contenthtml.style.bgcolor)) {
											contentLayout.setBackgroundColor(Color.parseColor(mDformPageItem.contenthtml.style.bgcolor));
										}
									}
									contentLayout.setOrientation(LinearLayout.VERTICAL);
									LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.FILL_PARENT);
									linearLayout.setLayoutParams(layoutParams);
									contentLayout.setLayoutParams(layoutParams2);

									// A block panel shows only the list, with no title row.
									RecyclerView rv_dform_box_list = new RecyclerView(context);
									rv_dform_box_list.setFocusable(false);
									rv_dform_box_list.setClickable(false);
									rv_dform_box_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.FILL_PARENT));

									rv_dform_box_list.setLayoutManager(new LinearLayoutManager(context));
									DformPageBlockAdapter adapter = new DformPageBlockAdapter(
											context,
											matterResponse.items);
									adapter.setTextAttr(mDformPageItem.contenthtml.style.color,
											mDformPageItem.contenthtml.style.font_size/scaledDensity,
											mDformPageItem.contenthtml.style.line_height,
											mDformPageItem.contenthtml.style.list_left,
											mDformPageItem.contenthtml.style.list_right);
									if (mDformPageItem.contenthtml.style.font_style != null && mDformPageItem.contenthtml.style.font_style.size() > 0) {
										adapter.setTextType(mDformPageItem.contenthtml.style.font_style);
									}
									rv_dform_box_list.setAdapter(adapter);
									linearLayout.addView(contentLayout);

									contentLayout.addView(rv_dform_box_list);

									rv_dform_main.addView(linearLayout);
								}
							}
						} else {
							// With isSuccess false and status 4 or 6, the box shows the page name,
							// a blank line and the server's message, in bold, in place of the
							// list. For the name "Tasks" and the message "none", the text is
							// Tasks, an empty line, then none.
							if (matterResponse.status == 4 || matterResponse.status == 6) {
								final LinearLayout linearLayout = new LinearLayout(context);
								linearLayout.setFocusable(false);
								linearLayout.setOrientation(LinearLayout.VERTICAL);
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
										mDformPageItem.contenthtml.style.width,
										mDformPageItem.contenthtml.style.height);
								layoutParams.leftMargin = mDformPageItem.contenthtml.style.left;
								layoutParams.topMargin = mDformPageItem.contenthtml.style.top;
								linearLayout.setLayoutParams(layoutParams);

								if (mDformPageItem.contenthtml.style.border_width != 0) {
									if ((mDformPageItem.contenthtml.style.border_color != null)
											&& !"".equals(mDformPageItem.contenthtml.style.border_color)) {
										GradientDrawable gradientDrawable = new GradientDrawable();
										//设置矩形
										gradientDrawable.setShape(GradientDrawable.RECTANGLE);
										gradientDrawable.setStroke(mDformPageItem.contenthtml.style.border_width,Color.parseColor(mDformPageItem.contenthtml.style.border_color));
										linearLayout.setBackground(gradientDrawable);
										linearLayout.setPadding(
												mDformPageItem.contenthtml.style.border_width,
												mDformPageItem.contenthtml.style.border_width,
												mDformPageItem.contenthtml.style.border_width,
												mDformPageItem.contenthtml.style.border_width);
									}
								}

								if (mDformPageItem.contenthtml.style.transform != null && (!"0".equals(mDformPageItem.contenthtml.style.transform))
										&& !"360".equals(mDformPageItem.contenthtml.style.transform)) {
									linearLayout.setRotation(Float.valueOf(mDformPageItem.contenthtml.style.transform));
								}

								final LinearLayout contentLayout = new LinearLayout(context);
								contentLayout.setFocusable(false);
								if (!mDformPageItem.contenthtml.style.transparent) {
									if (mDformPageItem.contenthtml.style.bgimg != null
											&& !"".equals(mDformPageItem.contenthtml.style.bgimg)) {
										Glide.with(context).asBitmap()
												.load(mDformPageItem.contenthtml.style.bgimg)
												.into(new SimpleTarget<Bitmap>() {
													@Override
													public void onResourceReady(Bitmap resource,
																				Transition<? super Bitmap> transition) {
														BitmapDrawable bd = new BitmapDrawable(resource);
														contentLayout.setBackground(bd);
													}
												});
									} else if (mDformPageItem.contenthtml.style.bgcolor != null
											&& !"".equals(mDformPageItem.contenthtml.style.bgcolor)) {
										contentLayout.setBackgroundColor(Color.parseColor(mDformPageItem.contenthtml.style.bgcolor));
									}
								}
								contentLayout.setOrientation(LinearLayout.VERTICAL);
								// The inner box fills the outer box and holds only the message
								// text.
								contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.FILL_PARENT));

								TextView textview = new TextView(context);
								if (mDformPageItem.contenthtml.style.font_style != null && mDformPageItem.contenthtml.style.font_style.size() > 0) {
									setFontStyle(mDformPageItem.contenthtml.style.font_style, textview);
								}
								textview.setFocusable(false);
								textview.setPadding(5, 5, 5, 5);
								textview.setText(mDformPageItem.dformpage_name
										+ "\n\n" + matterResponse.message);

								if (mDformPageItem.contenthtml.style.color != null && !"".equals(mDformPageItem.contenthtml.style.color)) {
									textview.setTextColor(Color.parseColor(mDformPageItem.contenthtml.style.color));
								} else {
									textview.setTextColor(Color.parseColor("#000000"));
								}

								textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//typeface=1
								textview.setTextSize(mDformPageItem.contenthtml.style.font_size/scaledDensity);

								linearLayout.addView(contentLayout);

								contentLayout.addView(textview);

								rv_dform_main.addView(linearLayout);
							}

							// This check runs whether or not the status branch above drew a box,
							// so a -9 answer can add that box just before the activity is
							// finished.
							if (matterResponse.error == -9) {
								MyApplication.sessionId = null;
								session.logoutUser(false);
								getActivity().finish();
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// Request failures only show the error text in a toast; no panel is added
						// for this item.
						Toast.makeText(context,
								error.toString(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Entries are applied in list order, and each typeface call replaces the previous style. For
	 * example, ["bold","italic"] ends up italic only. "underline" and "line-through" each add one
	 * paint flag, so both can show together. Unknown entries are ignored.
	 */
	private void setFontStyle(List<String> style, TextView textview) {
		for (int n = 0; n < style.size(); n++) {
			String type = style.get(n);

			if ("bold".equals(type)) {
				// A null typeface with a style makes Android pick the default family in that
				// style.
				textview.setTypeface(null, Typeface.BOLD);
			} else if ("italic".equals(type)) {
				textview.setTypeface(null, Typeface.ITALIC);
			} else if ("underline".equals(type)) {
				// OR-ing into the current flags keeps flags already set, such as anti-aliasing or
				// an earlier underline.
				textview.setPaintFlags(textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			} else if ("line-through".equals(type)) {
				textview.setPaintFlags(textview.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
	}
}
