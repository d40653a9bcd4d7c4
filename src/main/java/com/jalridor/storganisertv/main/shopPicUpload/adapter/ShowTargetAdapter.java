/*
 * Feeds the grid of pickable items for PhotoSelectActivity: each cell shows a ScannerBean's image
 * or video thumbnail in a square of imageSize pixels, darkened and ticked when checked. Tapping
 * the cell or its checkbox toggles selection, and the toggle updates state held in
 * PhotoSelectActivity's static fields: the open folder's selectedCount, the selected path and bean
 * lists, and the confirm and counter labels. Selection stops at ScannerUtils.KEY_MAX, and a toast
 * names the limit. Cells are recycled through a ViewHolder kept as the view tag.
 */
package com.jalridor.storganisertv.main.shopPicUpload.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ScannerBean;
import com.jalridor.storganisertv.main.shopPicUpload.PhotoSelectActivity;
import com.jalridor.storganisertv.main.shopPicUpload.util.ScannerItemType;
import com.jalridor.storganisertv.main.shopPicUpload.util.ScannerUtils;

import java.util.List;

/**
 * 选取图片项展示
 *
 */
public class ShowTargetAdapter extends BaseAdapter {
    private Intent intent;
    private Context context;
    private List<ScannerBean> beans;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Public; side length in px of each square cell.
     */
    public int imageSize;

    private int color;
    private String str_ge;
    private String str_more;
    private String str_sure;

    private String str_image;
    private String str_video;
    private String str_file_get_fail;

    /**
     * Splits the screen width into GV_COLUMS equal squares after leaving a 1dp gap on each side of
     * every column; for example, a width of 1080px, 4 columns and 1dp = 3px give (1080 - 3 * 5) /
     * 4 = 266 with integer division.
     */
    public ShowTargetAdapter(final Context context, List<ScannerBean> beans, int screenWidth) {
        this.context = context;
        this.beans = beans;
        imageSize = (screenWidth - ScannerUtils.dip2px(context, 1) * (ScannerUtils.GV_COLUMS + 1))
                / ScannerUtils.GV_COLUMS;
        // One LayoutParams instance, shared by the image view of every cell.
        layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        // ARGB with alpha 0x77: a translucent black laid over checked cells.
        color = Color.parseColor("#77000000");
        //点上限值提醒
        str_ge = context.getString(R.string.str_ge);
        str_more = context.getString(R.string.str_more);
        str_sure = context.getString(R.string.sure);
        str_image = context.getString(R.string.image);
        str_video = context.getString(R.string.record_camera_import_video);
        str_file_get_fail = context.getString(R.string.file_get_fail);

        // The limit toast ends with str_ge plus the image or video label, picked once here from
        // the item type at construction time.
        if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
            str_ge = str_ge + str_image;
        } else {
            str_ge = str_ge + str_video;
        }
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder of a recycled view, so the placeholder, check state, listeners and image
     * are all reset for this position on each call.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final ScannerBean bean;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_target, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_target = convertView.findViewById(R.id.iv_target);
            viewHolder.iv_isSelected = convertView.findViewById(R.id.iv_isSelected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.iv_target.setImageResource(R.drawable.no_pic);
        bean = beans.get(position);
        // Checked cells get the pressed box and the dark filter; unchecked cells clear the filter,
        // which a recycled view may still carry.
        if (bean.isChecked()) {
            viewHolder.iv_isSelected.setImageResource(R.drawable.ic_checkbox_pressed);
            viewHolder.iv_target.setColorFilter(color);
        } else {
            viewHolder.iv_isSelected.setImageResource(R.drawable.ic_checkbox_normal);
            viewHolder.iv_target.setColorFilter(null);
        }

        // Final copies for the listener below; they point at this cell's views, while the listener
        // reads the bean captured for this call.
        final ImageView iv_isSelected = viewHolder.iv_isSelected;
        final ImageView iv_target = viewHolder.iv_target;

        // A new listener is made on each bind, so a recycled cell always toggles the bean it
        // currently shows.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isChecked()) {


                    // The bean flag, the count of the open folder, strs_select and beans_select
                    // must change together. The count assumes the shown beans belong to the open
                    // folder.
                    bean.setIsChecked(false);
                    PhotoSelectActivity.dirs.get(PhotoSelectActivity.openDirIndex).selectedCount--;
                    PhotoSelectActivity.strs_select.remove(bean.getPath());
                    PhotoSelectActivity.beans_select.remove(bean);

                    iv_isSelected.setImageResource(R.drawable.ic_checkbox_normal);
                    iv_target.setColorFilter(null);

                } else {
                    // The guard runs only when adding: with KEY_MAX at 9 and 9 paths already
                    // selected, the tap shows the toast and leaves all state unchanged. Removing
                    // is never limited.
                    if (ScannerUtils.KEY_MAX <= PhotoSelectActivity.strs_select.size()) {
                        Toast.makeText(context, str_more + ScannerUtils.KEY_MAX + str_ge, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 如果改变了状态，选中、取消选中
                    bean.setIsChecked(true);
                    PhotoSelectActivity.dirs.get(PhotoSelectActivity.openDirIndex).selectedCount++;
                    PhotoSelectActivity.strs_select.add(bean.getPath());
                    PhotoSelectActivity.beans_select.add(bean);

                    iv_isSelected.setImageResource(R.drawable.ic_checkbox_pressed);
                    iv_target.setColorFilter(color);
                }
                // Both branches refresh the confirm label and the counter; for example, the
                // counter reads "(4)" after a fourth item is checked.
                PhotoSelectActivity.tv_sure.setText(str_sure);
                PhotoSelectActivity.tv_number.setText("("+PhotoSelectActivity.strs_select.size()+")");

            }
        };
        // Returning true consumes the long press, so the click listener does not also fire for it.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (PhotoSelectActivity.strs_all.size() > 0) {
                    // 长按不做处理，仅消费事件
                }

                return true;
            }
        };

        viewHolder.iv_isSelected.setOnClickListener(onClickListener);
        // The position is stored on the image view as its tag; this adapter does not read it back.
        viewHolder.iv_target.setTag(position);
        viewHolder.iv_target.setOnClickListener(onClickListener);
        viewHolder.iv_target.setOnLongClickListener(onLongClickListener);

        // Applies the shared square size on every bind.
        viewHolder.iv_target.setLayoutParams(layoutParams);
        // Use ImageLoader to show the bitmap in ImageView
        if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
            if (ScannerUtils.imageLoader == null) {
                ScannerUtils.initImageLoader(context);
            }
            ScannerUtils.imageLoader.displayImage("file:///" + bean.getPath(),
                    viewHolder.iv_target, ScannerUtils.options, null, null);
        } else {
            if (ScannerUtils.thumbLoaderUtils == null) {
                ScannerUtils.initThumbLoaderUtils(context);
            }
            ScannerUtils.thumbLoaderUtils.showVideoThumbByAsyncTask(bean.getPath(), viewHolder.iv_target);
        }

        return convertView;

    }

    /**
     * Holds the cell's picture and checkbox so they are looked up once per inflated cell.
     */
    class ViewHolder {
        public ImageView iv_target;
        public ImageView iv_isSelected;
    }


}
