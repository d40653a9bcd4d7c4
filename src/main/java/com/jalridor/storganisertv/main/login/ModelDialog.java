/*
 * Shows a dialog listing selectable modes fetched from the server, and applies the one the user
 * taps to the login screen. onCreate builds a Retrofit service from MyApplication.hostRoot plus
 * MyApplication.endpoint, binds the list view to the shared list, then starts the fetch. When the
 * response arrives, its items are appended to that list and the adapter is notified. Tapping an
 * item saves its domain name as the "practice" preference, changes MyApplication.hostRoot and
 * hands the entity to LoginActivity.initRestService before closing. showDialog is the intended
 * entry point: it shows the window, which triggers onCreate, then widens it to the display width.
 */
package com.jalridor.storganisertv.main.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.login.entity.EmptyRequest;
import com.jalridor.storganisertv.main.login.entity.EmptyResponse;

import common.MyApplication;
import common.Preference;
import common.WPService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ModelDialog extends Dialog implements View.OnClickListener {
    private TextView tv_left, tv_right;
    private ListView model_listview;
    private Context context = null;

    private String endpoint;
    private WPService restService;
    private Preference pf;
    private ImageView iv_pb;
    /**
     * Backing list shared by reference with the adapter, so items appended in the fetch callback
     * appear once notifyDataSetChanged runs.
     */
    private List<EmptyResponse.ModelEntity> list = new ArrayList<EmptyResponse.ModelEntity>();
    private String sessionId;
    private ModeDialogListViewAdapter adapter;

    /**
     * The context must be a LoginActivity: the item click casts it to LoginActivity, and
     * showDialog casts it to Activity.
     */
    public ModelDialog(Context context, String sessionId) {
        super(context);
        this.context = context;
        this.sessionId=sessionId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_dialog);
        // Must run before getAppModel, which needs restService, and before any item click, which
        // writes through pf.
        initRestService();
        model_listview = findViewById(R.id.model_listview);
        adapter = new ModeDialogListViewAdapter(context,list);
        model_listview.setAdapter(adapter);
        iv_pb = findViewById(R.id.iv_lx_pb);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        model_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so it maps directly to the
                // tapped entity.
                EmptyResponse.ModelEntity model = list.get(position);
                String domainname=model.getDomainname();
                // The domain name is persisted under "practice" and also set as the live host
                // root, so later code that reads MyApplication.hostRoot sees the new server.
                pf.putString("practice", domainname);
                MyApplication.hostRoot = domainname;
                ((LoginActivity)context).initRestService(model);
                dismiss();
            }
        });
        try {
            // getIdentifier returns 0 when no such id exists, findViewById then yields null, and
            // the resulting exception is caught, so a missing title divider leaves the dialog
            // unchanged.
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the asynchronous fetch; the list stays empty and the progress image visible until
        // a callback arrives.
        getAppModel();
    }

    private void getAppModel() {
        restService.getAppMode(new EmptyRequest(), new Callback<EmptyResponse>() {
            @Override
            public void success(EmptyResponse emptyResponse, Response response) {
                // The progress image is hidden on every outcome, including an unsuccessful flag.
                iv_pb.setVisibility(View.GONE);
                // Items are appended only when the response flag is true; otherwise the list stays
                // as it was.
                if (emptyResponse.isSuccess()) {
                    List<EmptyResponse.ModelEntity> items = emptyResponse.getItems();
                    list.addAll(items);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or conversion failure only hides the progress image and leaves the
                // list empty.
                iv_pb.setVisibility(View.GONE);
            }
        });
    }


    /**
     * The endpoint is read once here, so a later change to MyApplication.hostRoot does not affect
     * this dialog's service.
     */
    private void initRestService() {
        endpoint = MyApplication.hostRoot + MyApplication.endpoint;
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint);
        restService = builder.build().create(WPService.class);
        // pf writes to the "sendMsg" preference store, which is where the item click saves the
        // "practice" value.
        pf = new Preference(context, "sendMsg");
    }


    public void showDialog() {

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);

        // show() runs onCreate the first time, and the width below is applied after it, to the
        // window that is already showing.
        this.show();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // For example, on a display 1920 pixels wide the dialog is given a width of 1920.
        p.width = d.getWidth(); // 宽度设置为全屏
        this.getWindow().setAttributes(p); // 设置生效


        dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only dismiss; neither saves a mode or changes the host root.
        switch (v.getId()) {
            case R.id.tv_left:
                dismiss();
                break;
            case R.id.tv_right:
                dismiss();
                break;
        }
    }




}
