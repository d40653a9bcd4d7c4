/*
 * Supplies list rows for a folder picker: each row shows a ScannerFolder's name, directory,
 * selected-over-total count, a choice marker when isShowing is set, and a preview of the folder's
 * first item. Rows are recycled through a ViewHolder stored as the view tag. The preview comes
 * from the shared image loader or the video thumbnail loader in ScannerUtils, chosen by the global
 * ScannerUtils.itemType, and that loader is created on first use.
 */
package com.jalridor.storganisertv.main.shopPicUpload.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.ScannerFolder;
import com.jalridor.storganisertv.main.shopPicUpload.util.ScannerItemType;
import com.jalridor.storganisertv.main.shopPicUpload.util.ScannerUtils;

import java.util.List;

/**
 * 文件夹列表适配器
 *
 */
public class ShowDirAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; the count, the items and every row are read from this list.
     */
    private List<ScannerFolder> folders;
    private Context context;
    private int green;
    private int white;

    public ShowDirAdapter(Context context, List<ScannerFolder> folderList) {
        this.context = context;
        this.folders = folderList;
        green = Color.rgb(0, 255, 0);
        white = Color.rgb(255, 255, 255);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates layout_album_new only when no recycled view is passed in; otherwise it reuses the
     * holder from the tag, so every field below must be reset for the current position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_album_new, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_show = convertView.findViewById(R.id.iv_show);
            viewHolder.iv_choice = convertView.findViewById(R.id.iv_choice);
            viewHolder.tv_count = convertView.findViewById(R.id.tv_count);
            viewHolder.tv_dir = convertView.findViewById(R.id.tv_dir);
            viewHolder.tv_path = convertView.findViewById(R.id.tv_path);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Placeholder first, so a recycled row does not keep the previous folder's preview while
        // the new one loads.
        viewHolder.iv_show.setImageResource(R.drawable.no_pic);
        ScannerFolder folder = folders.get(position);

        viewHolder.tv_dir.setText(folder.folderName);
        viewHolder.tv_path.setText(folder.folderDir);
        // A count of zero or below is shown as 0; for example, 3 selected of 12 gives "3 / 12".
        if (folder.selectedCount > 0) {
            viewHolder.tv_count.setText(folder.selectedCount + " / " + folder.totalCount);
        } else {
            viewHolder.tv_count.setText("0 / " + folder.totalCount);
        }
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // when it toggles.
        if (folder.isShowing) {
            viewHolder.iv_choice.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_choice.setVisibility(View.INVISIBLE);
        }



        // 览主要照片 Use ImageLoader to show the bitmap in ImageView

        if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
            // Loaders are static in ScannerUtils and are created here with this adapter's context
            // if no earlier caller created them.
            if (ScannerUtils.imageLoader == null) {
                ScannerUtils.initImageLoader(context);
            }
            // The path gets a file scheme prefix to form a file URI; the two trailing nulls pass
            // no listeners.
            ScannerUtils.imageLoader.displayImage("file:///" + folder.firstItemPath,
                    viewHolder.iv_show, ScannerUtils.options, null, null);
        } else {
            if (ScannerUtils.thumbLoaderUtils == null) {
                ScannerUtils.initThumbLoaderUtils(context);
            }
            ScannerUtils.thumbLoaderUtils.showVideoThumbByAsyncTask(folder.firstItemPath, viewHolder.iv_show);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row.
     */
    class ViewHolder {
        public ImageView iv_show;
        public ImageView iv_choice;

        public TextView tv_count;
        public TextView tv_dir;
        public TextView tv_path;
    }

}
