/*
 * Full-screen pager over a list of local image paths passed in the starting Intent. Each page is a
 * PhotoPreview created on demand and removed when the pager discards it. A counter label tracks
 * the current page. Tapping an image slides the top bar away or back, and the back button closes
 * the screen.
 */
package com.jalridor.storganisertv.main.photoselectornew;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.photoselectornew.util.AnimationUtil;

import java.util.ArrayList;

public class PreviewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{
	protected ArrayList<String> strs;
	private ViewPager viewPager;
	private TextView tv_current;
	private RelativeLayout re_top;
	protected boolean isShow = true;

	private ImageView iv_back;

	private int position;

	private void initView() {
		viewPager = findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(this);

		re_top = findViewById(R.id.re_top);
		iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(onClickListener);
		
		tv_current = findViewById(R.id.tv_percent_app);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_new);
		initView();

		// Paths come from the "strs_select" extra. They must be set before the adapter is
		// attached, because getCount reads this field.
		strs = getIntent().getStringArrayListExtra("strs_select");
		viewPager.setAdapter(mPagerAdapter);

		position = getIntent().getIntExtra("position", 0);
		// The pager already starts at item 0, so only a later start page needs a jump.
		if (position > 0) {
			viewPager.setCurrentItem(position);
		}

		// The label is one-based, so start position 2 with 5 paths shows "3/5".
		tv_current.setText((position + 1) + "/" + strs.size());

	}

	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			if (strs == null) {
				return 0;
			} else {
				return strs.size();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The position parameter shadows the activity's field of the same name. Each page gets
			// a new view built with the application context.
			PhotoPreview view = new PhotoPreview(getApplicationContext());
			container.addView(view);
			view.loadImage(strs.get(position));
			view.setOnClickListener(photoItemClickListener);
			return view;
		}
	};

	// Toggles the top bar by sliding it up or back down
	private View.OnClickListener photoItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 if(isShow){
				 // isShow records which slide runs next. Fill-after keeps the bar where the
				 // animation ends rather than snapping back.
				 new AnimationUtil(getApplicationContext(),R.anim.translate_up).setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(re_top);
				 isShow = false;
				 re_top.setClickable(false);
			 }else{
				 new AnimationUtil(getApplicationContext(),R.anim.translate_down_current).setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(re_top);
				 isShow = true;
				 re_top.setClickable(true);
			 }
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

			}
		}
	};
//----------------------------------------回调方法-----------------------------------

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Same one-based label as in onCreate, refreshed for each newly selected page.
		tv_current.setText((position + 1) + "/" + strs.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


}
