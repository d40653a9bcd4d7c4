/*
 * Binds a list of MeetingGet.User entries into rows built from layout_meeting_elder_item. The
 * constructor sets up avatar loading options, initialises the shared ImageLoader singleton and
 * reads two display strings once. getView reuses each row through a ViewHolder kept in the row's
 * tag. It first hides every action view, then shows either join/ignore buttons with an invitation
 * text (flag 0) or the handle area with a time text and call label (any other flag). The handle
 * area and both buttons receive the bound User as their tag.
 */
package com.jalridor.storganisertv.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.MeetingGet;

import java.util.List;

public class ElderAdapter extends BaseAdapter {

	private List<MeetingGet.User> list;
	private Context context;
    private LayoutInflater inflater;
	
	/**
	 * Overwritten on every getView call, so it only ever holds the User of the row bound most
	 * recently.
	 */
	private MeetingGet.User item;
	
	/**
	 * Fixed for the adapter's life: 0 selects the invitation layout in getView, and any other
	 * value selects the handle-area layout.
	 */
	private int flag;
	

	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;
	// 声明ImageLoader对象
	private ImageLoader imageLoader;
	private int color_E02020;
	private int color_F0999999;
	private String str_call;
	private String str_invite_video_call;

	public ElderAdapter(Context context, List<MeetingGet.User> list, int flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;

		inflater = LayoutInflater.from(context);

		// 配置ImageLoader
		configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20 * 1024 * 1024) // 20 Mb
				.discCacheSize(100 * 1024 * 1024) // 100 Mb
				.build();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)          // resource or drawable
				.showImageOnFail(R.drawable.default_avatar)           // resource or drawable
				.showImageForEmptyUri(R.drawable.default_avatar)          // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// imageLoader is a fresh instance field and is still null here, so init runs with this
		// configuration on every construction of the adapter.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}

		str_call = context.getString(R.string.str_call);
		str_invite_video_call = context.getString(R.string.str_invite_video_call);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public MeetingGet.User getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_meeting_elder_item, parent, false);
			holder.iv_icon = convertView.findViewById(R.id.iv_icon);
			holder.tv_username = convertView.findViewById(R.id.tv_username);
			holder.btn_join = convertView.findViewById(R.id.btn_join);
			holder.btn_ignore = convertView.findViewById(R.id.btn_ignore);
			holder.tv_content = convertView.findViewById(R.id.tv_content);
			holder.tv_call = convertView.findViewById(R.id.tv_call);
			holder.ll_handle = convertView.findViewById(R.id.ll_handle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row keeps the visibility it had for its last User and mode, so every optional
		// view is hidden before the current mode turns on the ones it needs.
		holder.btn_join.setVisibility(View.GONE);
		holder.btn_ignore.setVisibility(View.GONE);
		holder.ll_handle.setVisibility(View.GONE);
		holder.tv_call.setVisibility(View.GONE);

		item = getItem(position);
			if (item != null) {
				int role_id = item.role_id;
				// For role_id 0 the name is followed by cat_name and goods_name joined in
				// parentheses, e.g. "Ann" with "Fruit" and "Apple" shows "Ann(FruitApple)".
				if(role_id == 0) {
					holder.tv_username.setText(item.viewUserName + "("+item.cat_name + item.goods_name+")");
				} else {
					holder.tv_username.setText(item.viewUserName);
				}

				// The options show default_avatar while loading, on failure and when icon is
				// empty, so a recycled row never keeps another user's picture.
				imageLoader.displayImage(item.icon, holder.iv_icon, options, null, null);

				if (flag == 0) {
					holder.btn_join.setVisibility(View.VISIBLE);
					holder.btn_ignore.setVisibility(View.VISIBLE);
					holder.tv_content.setText(str_invite_video_call);
				} else {
					holder.ll_handle.setVisibility(View.VISIBLE);
					// Keeps the characters from index 10 onward, so an 18-character enterdate
					// shows only its last 8.
					holder.tv_content.setText(item.enterdate.substring(10));
					holder.tv_call.setVisibility(View.VISIBLE);
				}

				// All three views carry the current User even where they are hidden, so their tags
				// always match the row's data.
				holder.ll_handle.setTag(item);
				holder.btn_join.setTag(item);
				holder.btn_ignore.setTag(item);
			}
		return convertView;
	}

	class ViewHolder {
		private ImageButton btn_join;
		private ImageButton btn_ignore;
		private TextView tv_username;
		private TextView tv_content;
		private ImageView iv_icon;
		private TextView tv_call;
		private LinearLayout ll_handle;
	}
}
