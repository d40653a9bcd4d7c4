/*
 * Adapts a list of LoginLogoutInfo records for a list widget: getCount gives the size, and getView
 * inflates or reuses a row and fills six text fields from the record at that position.
 */
package com.jalridor.storganisertv.main.popwindown.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.db.table.LoginLogoutInfo;

import java.util.List;

/**
 * Rows of the login/logout record: time, login or logout, how, user, session and remark.
 * Shows the caller's list as it changes; a null list shows nothing.
 */
public class LoginLogoutInfoAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept by reference, so its later changes show once the adapter is
     * notified.
     */
    private final List<LoginLogoutInfo> list;

    public LoginLogoutInfoAdapter(Context context, List<LoginLogoutInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow the rows' order, not the records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row still holds the last record's text; every field is set below, so all of it
        // is overwritten.
        View view = convertView != null ? convertView
                : View.inflate(context, R.layout.item_login_logout_info, null);
        // A change state of "1" shows record_login; any other value, null included, shows
        // record_logout, because equals is called on the literal.
        LoginLogoutInfo info = list.get(position);
        ((TextView) view.findViewById(R.id.tv_change_time)).setText(info.getChangeTime());
        ((TextView) view.findViewById(R.id.tv_change_state)).setText(
                "1".equals(info.getChangeState()) ? R.string.record_login : R.string.record_logout);
        ((TextView) view.findViewById(R.id.tv_change_way)).setText(info.getChangeWay());
        ((TextView) view.findViewById(R.id.tv_userid)).setText(info.getUserid());
        ((TextView) view.findViewById(R.id.tv_session_id)).setText(info.getSessionId());
        ((TextView) view.findViewById(R.id.tv_remark)).setText(info.getRemark());
        return view;
    }
}
