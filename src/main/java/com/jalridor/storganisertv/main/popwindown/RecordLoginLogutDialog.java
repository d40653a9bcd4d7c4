/*
 * Lists stored login and logout records, newest first, in a dialog and lets the user close it or
 * clear every record. On create it queries the record table through the shared database helper and
 * binds the rows to the list view; the clear button empties both the shown list and the table.
 * Cancel and confirm listeners are told before the dialog closes or clears.
 */
package com.jalridor.storganisertv.main.popwindown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.db.DataBaseHelper;
import com.jalridor.storganisertv.main.db.table.LoginLogoutInfo;
import com.jalridor.storganisertv.main.popwindown.adapter.LoginLogoutInfoAdapter;

import java.sql.SQLException;
import java.util.List;

/**
 * The context must be an Activity, because showDialog casts it to reach the window manager.
 */
public class RecordLoginLogutDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private Dao<LoginLogoutInfo, Integer> loginLogoutInfoDao;
    private List<LoginLogoutInfo> list;

    private LoginLogoutInfoAdapter adapter;

    private LinearLayout ll_clear;
    private LinearLayout ll_close;
    private ListView listview_db;

    private OnConfirmListener onConfirmListener = null;
    private OnCancelListener onCancelListener = null;

    public RecordLoginLogutDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_dialog);
        ll_clear = findViewById(R.id.ll_clear);
        ll_close = findViewById(R.id.ll_close);

        //去数据库中查询数据
        try {
            loginLogoutInfoDao = DataBaseHelper.getInstance(context).getLoginLogoutInfoDao();
            QueryBuilder<LoginLogoutInfo, Integer> queryBuilder = loginLogoutInfoDao.queryBuilder();
            // The false flag orders by changeTime descending, so the most recent record comes
            // first.
            queryBuilder.orderBy("changeTime", false);
            list = queryBuilder.query();
        } catch (SQLException e) {
            // On a query failure the error is printed and list keeps its prior value, null on the
            // first create.
            e.printStackTrace();
        }

        //适配器
        listview_db = findViewById(R.id.listview_db);
        // The adapter holds this same list object, so clearing the list and notifying it empties
        // the view.
        adapter = new LoginLogoutInfoAdapter(context,list);
        listview_db.setAdapter(adapter);

        //取消标题栏底部的黑线
        try {
            // Any exception, such as the divider not being found, is caught and printed so the
            // dialog still opens.
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ll_clear.setOnClickListener(this);
        ll_close.setOnClickListener(this);
    }

    public void showDialog() {

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Shown first so the window exists before its size is changed.
        show();//必须先show,展示出来才有宽高
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = d.getWidth();    // 宽度
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // Height is the screen height in pixels less 250, e.g. 1080 becomes 830.
        lp.height = dm.heightPixels - 250;  //高度为屏幕高度减250
        this.getWindow().setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    //监听
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_close://关闭dialog
                if (onCancelListener != null)
                    onCancelListener.cancel();
                dismiss();
                break;
            case R.id.ll_clear://清空
                // The confirm listener runs before anything is removed, even when there is nothing
                // to clear.
                if (onConfirmListener != null)
                    onConfirmListener.confirm();

                //清空 ListView中的所有数据
                if (list != null && list.size() > 0) {
                    list.clear();
                    adapter.notifyDataSetChanged();

                    //清空数据库中的所有数据
                    try {
                        // Removes every row of the table with one raw statement; the shown list
                        // was already cleared, so a failure here only prints.
                        loginLogoutInfoDao.executeRaw("delete from LoginLogoutInfo");
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }

                break;
        }
    }

    //取消Dialog的监听对象
    public interface OnCancelListener{
        void cancel();
    }
    public void setOnCancelListener(OnCancelListener onCancelListener){
        this.onCancelListener = onCancelListener;
    }

    //确定Dialog的监听对象
    public interface OnConfirmListener{
        void confirm();
    }
    public void setOnConfirmListener(OnConfirmListener onConfirmListener){
        this.onConfirmListener = onConfirmListener;
    }
}
