/*
 * Shows a four-column grid of form items fetched from the server for one parent item, and opens
 * the chosen item's screen on click. onCreateView builds a Retrofit service and reads the session
 * id, wires the grid adapter to a shared list, then calls dformGet, whose reply refills that list.
 * A click is routed by the to field: html items go straight to DformActivity, while java items
 * either open at once or first report device details through regularUpdate and open only after the
 * server accepts them. A reply with error -9 logs the user out and finishes the host activity.
 */
package com.jalridor.storganisertv.main.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bean.UserRegularUpdateRequest;
import bean.UserRegularUpdateResult;

import com.google.gson.Gson;
import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.DformActivity;
import com.jalridor.storganisertv.main.DformJavaActivity;
import com.jalridor.storganisertv.main.PlayListManagerActivity;
import com.jalridor.storganisertv.main.adapter.DformAdapter_two;
import com.jalridor.storganisertv.main.entity.DformGetRequest;
import com.jalridor.storganisertv.main.entity.DformGetResponse;
import com.jalridor.storganisertv.main.tcpserver.netty.NettyTcpServer;

import common.AndroidMethod;
import common.MyApplication;
import common.SessionManager;
import common.WPService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DformMenuTwoFragment extends Fragment {
    private RecyclerView rv_two;
    private DformAdapter_two dformAdapter_two;

    /**
     * The same list instance is handed to the adapter in initView, so dformGet changes what the
     * grid shows by mutating it in place and notifying, never by replacing it.
     */
    private List<DformGetResponse.Item> dformItems_two = new ArrayList<>();
    private Gson gson = new Gson();

    private View mView;
    /**
     * Built in initRestService and used by both dformGet and regularUpdate, so it must exist
     * before either runs.
     */
    private WPService restService;
    private String endpoint;
    private SessionManager session;
    /**
     * Read once from the stored user details and sent as the first argument of every request here.
     */
    private String sessionId;
    private DformGetResponse.Item item;
    /**
     * Compared against "html" and "java" in the click handler; any other value leaves a click
     * without effect.
     */
    private String to;

    private Context context;

    public DformMenuTwoFragment() {

    }

    /**
     * Only this constructor sets context, to and item. onCreateView, dformGet and the click
     * handler all read them. It also keeps to and item in the arguments, from which onCreateView
     * takes them back, with the activity as context, when the system recreates the fragment
     * through the no-arg constructor.
     */
    public DformMenuTwoFragment(Context context, String to, DformGetResponse.Item item) {
        this.context = context;
        this.to = to;
        this.item = item;
        Bundle args = new Bundle();
        args.putString("to", to);
        args.putSerializable("item", item);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tow_menu_fragment, container, false);
        if (item == null && getArguments() != null) { // recreated by the system
            context = getActivity();
            to = getArguments().getString("to");
            item = (DformGetResponse.Item) getArguments().getSerializable("item");
        }
        // The order matters: dformGet needs restService and sessionId from initRestService, and
        // its callback notifies the adapter created in initView. An exception in any step skips
        // the later ones, and the inflated view is still returned.
        try {
            initRestService();
            initView();
            dformGet(item);
        } catch (Exception e) {

        }

        return mView;
    }


    private void initRestService() {
        // The base URL is the two MyApplication strings joined as they are, with no separator
        // added.
        endpoint = MyApplication.hostRoot + MyApplication.endpoint;
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);

        session = new SessionManager(context);
        // Reads the "SessionId" entry of the stored user details; it is taken once here and not
        // refreshed later.
        sessionId = session.getUserDetails().get("SessionId");
    }

    private void initView() {

        rv_two = mView.findViewById(R.id.rv_two);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        rv_two.setLayoutManager(gridLayoutManager);

        dformAdapter_two = new DformAdapter_two(context, dformItems_two);
        dformAdapter_two.setDform(new DformAdapter_two.OnDformListener() {
            @Override
            public void onViewGone(boolean b) {

            }

            @Override
            public void onDform(final DformGetResponse.Item item) {
                if (to.equals("html")) {
                    Intent intent = new Intent(context, DformActivity.class);
                    intent.putExtra("currentDformItem", item);
                    context.startActivity(intent);
                } else if (to.equals("java")) {
                    // An item counts as bound to a store or project when either id is non-null and
                    // not exactly "0"; unlike dformGet, no trimming is done. For example store_id
                    // "12" with project_id "0" goes through regularUpdate, while store_id null
                    // with project_id "0" opens at once.
                    if ((item.store_id != null && !"0".equals(item.store_id)) ||
                            (item.project_id != null && !"0".equals(item.project_id))) {
                        regularUpdate(item);
                    } else {
                        // typeid 2 opens the playlist manager with the item's fields as separate
                        // extras; any other typeid opens DformJavaActivity with the whole item.
                        if (item.typeid == 2) {
                            Intent intent = new Intent(getActivity(), PlayListManagerActivity.class);
                            intent.putExtra("dform_id", item.dform_id);
                            intent.putExtra("project_id", item.project_id);
                            intent.putExtra("store_id", item.store_id);
                            intent.putExtra("alert_status", item.alert_status);
                            intent.putExtra("mutestatus", item.mutestatus);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, DformJavaActivity.class);
                            intent.putExtra("currentDformItem", item);
                            context.startActivity(intent);
                        }

                    }
                }

            }
        });
        rv_two.setAdapter(dformAdapter_two);
    }

    /**
     * Sends a device report tied to the item's project, store and form ids; only a successful
     * reply stores the item and opens its screen, mirroring the click handler's choice by typeid.
     */
    private void regularUpdate(final DformGetResponse.Item item) {
        UserRegularUpdateRequest userRegularUpdate = new UserRegularUpdateRequest();
        userRegularUpdate.appversion = AndroidMethod.getVersionCode(context);
        userRegularUpdate.scopeid = "8";

        // Joins the Android release and the device model, each ending with a semicolon.
        String deviceInfo = "获取版本号：" + Build.VERSION.RELEASE + ";"
                + "获取手机型号:" + Build.MODEL + ";";

        userRegularUpdate.device = deviceInfo;
        userRegularUpdate.sessionlanguage = AndroidMethod.getCurrentLanguage(context);
        userRegularUpdate.sourceipaddr = AndroidMethod.getDeviceIp(context);
        // Reports the port of the app's own TCP server alongside the device IP.
        userRegularUpdate.port_number = NettyTcpServer.PORT;
        // The timestamp uses the device's default time zone, formatted like 2024-01-31 08:05:09 in
        // this pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        userRegularUpdate.uploaddate = dateFormat.format(new Date());
        userRegularUpdate.wifi_name = AndroidMethod.getWifiId(context);


        userRegularUpdate.scaleddensity = getResources().getDisplayMetrics().scaledDensity;
        userRegularUpdate.densitydpi = getResources().getDisplayMetrics().densityDpi;


        userRegularUpdate.heightpixels = getResources().getDisplayMetrics().heightPixels;
        userRegularUpdate.widthpixels = getResources().getDisplayMetrics().widthPixels;
        userRegularUpdate.device_brand = Build.MODEL + " " + Build.VERSION.RELEASE;

        ActivityManager.MemoryInfo memManager = AndroidMethod.getMemoryInfo(context);
        if (memManager != null) {
            long memSize = memManager.totalMem;
            // Converts bytes to megabytes as a double; multiplying by 1.0 keeps the fraction, so
            // 3221225472 bytes gives 3072.0 and 1500000000 gives about 1430.51.
            double memSizeMB = memSize * 1.0 / (1024 * 1024);
            userRegularUpdate.device_memory = memSizeMB;
        } else {
            // A null memory result is reported as 0.0 rather than leaving the request without a
            // value.
            userRegularUpdate.device_memory = 0.0;
        }

        userRegularUpdate.project_id = item.project_id;
        userRegularUpdate.store_id = item.store_id;
        userRegularUpdate.dform_id = item.dform_id;

        restService.userRegularUpdate(sessionId, userRegularUpdate, new Callback<UserRegularUpdateResult>() {
            @Override
            public void success(UserRegularUpdateResult userRegularUpdateResult, Response response) {
                // A null body and a reply with isSuccess false show the same toast; in both cases
                // nothing is stored and no screen opens.
                if (userRegularUpdateResult != null) {
                    if (userRegularUpdateResult.isSuccess) {
                        // The item is saved as JSON under "dform_current" before navigation, so it
                        // is in the session when the next screen starts.
                        session.putSessionInfo("dform_current", gson.toJson(item));
                        if (item.typeid == 2) {
                            Intent intent = new Intent(context, PlayListManagerActivity.class);
                            intent.putExtra("dform_id", item.dform_id);
                            intent.putExtra("project_id", item.project_id);
                            intent.putExtra("store_id", item.store_id);
                            intent.putExtra("alert_status", item.alert_status);
                            intent.putExtra("mutestatus", item.mutestatus);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, DformJavaActivity.class);
                            intent.putExtra("currentDformItem", item);
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, "上传ip失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "上传ip失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or HTTP failure only shows a toast; there is no retry and nothing is
                // stored.
                Toast.makeText(context, "上传ip,请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns the parent item's type into request filters and replaces the grid's contents with the
     * server's answer.
     */
    private void dformGet(DformGetResponse.Item item) {
        DformGetRequest dformGet = new DformGetRequest();
        // A playlist parent sets only typeid 2 and no search type.
        if (item.itemType == DformGetResponse.DformItemType.Playlist) {
            dformGet.typeid = 2;
        } else if (item.itemType == DformGetResponse.DformItemType.Recent) {
            dformGet.search_type = "user";
            dformGet.search_part = "self";
            // The recent view asks for the user's own items, capped at 30, sent as a string.
            dformGet.itemsLimit = "30";
        } else if (item.itemType == DformGetResponse.DformItemType.Notice) {
            dformGet.search_type = "notice";
        } else if (item.itemType == DformGetResponse.DformItemType.Favourite) {
            dformGet.search_type = "fav";
        } else {
            dformGet.search_type = "user";

            // Project id wins over store id; each is trimmed, and blank or "0" counts as unset.
            // For example project_id " 0 " with store_id "15" sends store_id "15", and if both are
            // unset the search falls back to the personal part.
            if (item.project_id != null && item.project_id.trim().length() > 0 && !item.project_id.trim().equals("0")) {
                dformGet.project_id = item.project_id.trim();
            } else if (item.store_id != null && item.store_id.trim().length() > 0 && !item.store_id.trim().equals("0")) {
                dformGet.store_id = item.store_id.trim();
            } else {
                dformGet.search_part = "personal";
            }
        }

        restService.getDform(sessionId, dformGet, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetResponse, Response response) {
                // The list is cleared on every response, and the adapter is notified of what it
                // then holds.
                dformItems_two.clear();
                if (dformGetResponse.isSuccess) {
                    if (dformGetResponse.items != null && dformGetResponse.items.size() > 0) {
                        dformItems_two.addAll(dformGetResponse.items);
                    }
                } else {
                    // Error code -9 clears the global session id, logs the user out and closes the
                    // host activity; other error codes just leave the list empty.
                    if (dformGetResponse.error == -9) {
                        MyApplication.sessionId = null;
                        session.logoutUser(false);

                        ((Activity) context).finish();
                    }
                }
                dformAdapter_two.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                // On a request failure the list and grid are left as they were.
                Toast.makeText(context, "askFail", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
