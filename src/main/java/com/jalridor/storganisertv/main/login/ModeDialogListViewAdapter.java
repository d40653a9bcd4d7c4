/*
 * Feeds a ListView with server mode entries and shows each entry's mode name. A null list counts
 * as empty. Each row inflates item_recyleview once and keeps its TextView in a ViewHolder tag, so
 * a reused row only gets its text reset.
 */
package com.jalridor.storganisertv.main.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.login.entity.EmptyResponse;

import java.util.List;

public class ModeDialogListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<EmptyResponse.ModelEntity> list;
    private Context context;

    public ModeDialogListViewAdapter(Context context, List<EmptyResponse.ModelEntity> list) {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public EmptyResponse.ModelEntity getItem(int position) {
        // Performs no bounds check; the ListView asks only for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already holds its ViewHolder, so inflate and findViewById run once for
        // each row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_recyleview, null);
            holder = new ViewHolder();
            holder.tv_version = convertView.findViewById(R.id.tv_version);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EmptyResponse.ModelEntity info = getItem(position);

        // Rows show only the mode name; the rest of the entry stays unused here.
        holder.tv_version.setText(info.getModename());

        return convertView;
    }

    public class ViewHolder {
        TextView tv_version;
    }
}
