/*
 * Shows a page's to-do items as groups, each with its own list. onCreateView builds a Retrofit
 * service from the stored session and binds a RecyclerView adapter to the shared matterTags list.
 * Each onResume sends the page item's selectjson filters to the group endpoint. Groups that have
 * items become tags. For each tag a second request fetches up to ten items and appends them to
 * that tag. An error code of -9 from either request clears the session and logs the user out,
 * while other failures only show a message in tv_ask_fail.
 */
package com.jalridor.storganisertv.main.matter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.entity.DformPageGetResponse;
import com.jalridor.storganisertv.main.matter.adapter.DfromPageTodoStatusAdapter;
import com.jalridor.storganisertv.main.matter.bean.MatterResponse;
import com.jalridor.storganisertv.main.matter.bean.MatterTagResponse;
import com.jalridor.storganisertv.main.matter.bean.TodoGroup;
import com.jalridor.storganisertv.main.matter.bean.TodoInner;

import common.MyApplication;
import common.SessionManager;
import common.WPService;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StatusTodoFragment extends Fragment {
    private View mView;
    private RecyclerView rv_status_main;
    private TextView tv_ask_fail;

    private Activity context;
    /**
     * The adapter holds this same list object, so it is always cleared and refilled in place and
     * never replaced, followed by notifyDataSetChanged.
     */
    private ArrayList<MatterTagResponse.MatterTag> matterTags = new ArrayList<>();
    /**
     * Kept across view recreation by the null check in initView, so the adapter keeps the page
     * item it received when first built.
     */
    private DfromPageTodoStatusAdapter dfromPageTodoStatusAdapter;

    private SessionManager session;
    private WPService restService;
    private String sessionId;
    private String endpoint;

    DformPageGetResponse.Items dformPageItem;
    public StatusTodoFragment() {
    }

    /**
     * The Activity passed here is used for strings, the session and the layout manager; without it
     * onCreateView falls back to getActivity().
     */
    public StatusTodoFragment(Activity context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.status_todo_fragment, container, false);
        // The context must be resolved before initService, which hands it to SessionManager.
        if (context == null) {
            context = getActivity();
        }
        initService();
        initView();
        return mView;
    }
    private void initView(){
        rv_status_main = mView.findViewById(R.id.rv_status_main);
        tv_ask_fail = mView.findViewById(R.id.tv_ask_fail);

        rv_status_main.setLayoutManager(new LinearLayoutManager(context));
        if (dfromPageTodoStatusAdapter == null) {
            dfromPageTodoStatusAdapter = new DfromPageTodoStatusAdapter(context,matterTags,dformPageItem);
        }
        rv_status_main.setAdapter(dfromPageTodoStatusAdapter);


        // The padding string is parsed as a whole number and applied as pixel margins on all four
        // sides, so "12" gives a 12 px margin on each side. The cast requires the RecyclerView's
        // parent to be a LinearLayout, and contenthtml and style must be non-null whenever an item
        // is set.
        if (dformPageItem!=null&&dformPageItem.contenthtml.style.padding!=null&&!"".equals(dformPageItem.contenthtml.style.padding)){
            LinearLayout.LayoutParams scrollViewLayoutParams = (LinearLayout.LayoutParams) rv_status_main.getLayoutParams();
            int padding = Integer.parseInt(dformPageItem.contenthtml.style.padding);
            scrollViewLayoutParams.setMargins(padding, padding, padding, padding);
            rv_status_main.setLayoutParams(scrollViewLayoutParams);
        }
    }
    private void initService(){

        session = new SessionManager(context);
        HashMap<String, String> user = session.getUserDetails();
        endpoint = MyApplication.hostRoot + MyApplication.endpoint;
        sessionId = user.get("SessionId");
        // Full HTTP logging is enabled only in debug builds.
        RestAdapter adapter=new RestAdapter.Builder()
                .setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService=adapter.create(WPService.class);

    }


    @Override
    public void onResume() {
        super.onResume();

        // The groups are requested again every time the fragment resumes. A fragment that the
        // system recreated has no page item and requests nothing.
        if (dformPageItem != null) {
            getDocTodoGroup();
        }
    }
    /**
     * Copies the page item's filter fields into the group request one by one, then posts the
     * request with the session id.
     */
    private void getDocTodoGroup() {
        TodoGroup.TodoGroupRequest_other otherRequest
                = new TodoGroup.TodoGroupRequest_other();
        otherRequest.search_type=dformPageItem.contenthtml.selectjson.search_type;
        otherRequest.order_type=dformPageItem.contenthtml.selectjson.order_type;
        try {
            // Any parse failure, such as null or non-numeric text, sends tag id 0; "15" sends 15
            // and "abc" sends 0.
            otherRequest.tagid = Integer.valueOf(dformPageItem.contenthtml.selectjson.tagid);
        }catch (Exception e){
            otherRequest.tagid = 0;
        }

        otherRequest.todo_status = dformPageItem.contenthtml.selectjson.todo_status;
        otherRequest.todo_status_is
                = dformPageItem.contenthtml.selectjson.todo_status_is;
        otherRequest.senderids = dformPageItem.contenthtml.selectjson.senderids;
        otherRequest.sender_is = dformPageItem.contenthtml.selectjson.sender_is;
        otherRequest.workerids = dformPageItem.contenthtml.selectjson.workerids;
        otherRequest.worker_is
                = dformPageItem.contenthtml.selectjson.worker_is;
        otherRequest.search_keyword = dformPageItem.contenthtml.selectjson.search_keyword;
        otherRequest.keyword_is = dformPageItem.contenthtml.selectjson.keyword_is;

        // Retrofit 1 delivers Callback results on the Android main thread, which is why the views
        // are updated directly here.
        restService.getDocTodoGroup(sessionId, otherRequest, new Callback<TodoGroup.TodoGroupResponse>() {
            @Override
            public void success(TodoGroup.TodoGroupResponse model, Response response) {
                if (model != null) {

                    int errorCode = model.error;
                    // -9 is handled as an expired session: the global id is cleared and the user
                    // is logged out, and the current list is left untouched.
                    if (errorCode == -9) {
                        MyApplication.sessionId = null;
                        session.logoutUser(false);
                    } else {

                        // A status of 0 marks success; any other status shows the server's message
                        // without changing the list.
                        if (model.status == 0) {

                            ArrayList<TodoGroup.TodoGroupBean> itemListNormal_temp = new ArrayList<>();
                            if (model.items != null
                                    && model.items.size() > 0) {
                                for (TodoGroup.TodoGroupBean todoGroupBean : model.items) {
                                    // Only groups with a positive count and a non-null json are
                                    // kept, because getDocTodoList reads its filters from that
                                    // json. For example, groups with counts 3, 0 and 5 give two
                                    // tags.
                                    if (todoGroupBean.count > 0 && todoGroupBean.json!=null) {
                                        itemListNormal_temp.add(todoGroupBean);
                                    }
                                }
                            }
                            if (itemListNormal_temp.size() > 0) {
                                tv_ask_fail.setVisibility(View.GONE);
                                initTodoItems_group(itemListNormal_temp);

                            } else {
                                // An empty result clears the groups from an earlier resume so that
                                // stale entries do not stay on screen.
                                matterTags.clear();
                                dfromPageTodoStatusAdapter.notifyDataSetChanged();
                                tv_ask_fail.setVisibility(View.VISIBLE);
                                tv_ask_fail.setText(context.getString(R.string.str_no_more_data));
                            }
                        } else {
                            tv_ask_fail.setVisibility(View.VISIBLE);
                            tv_ask_fail.setText(model.message);
                        }
                    }
                } else {
                    // A null body is treated the same as an empty result.
                    tv_ask_fail
                            .setVisibility(View.VISIBLE);
                    tv_ask_fail.setText(context
                            .getString(R.string.str_no_more_data));
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Network or conversion failures leave the previous list in place and only show
                // the failure text.
                tv_ask_fail
                        .setVisibility(View.VISIBLE);
                tv_ask_fail.setText(context.getString(R.string.ask_failure));
            }
        });
    }

    /**
     * Rebuilds the tag list with one new tag per group, in server order, carrying the group's
     * name, count and filter json. It then fires one list request per tag, and the responses may
     * arrive in any order.
     */
    private void initTodoItems_group(ArrayList<TodoGroup.TodoGroupBean> data) {
        matterTags.clear();
        // This notifies while the list is empty; the adapter is next notified when a list response
        // arrives.
        dfromPageTodoStatusAdapter.notifyDataSetChanged();

        for (int i = 0; i < data.size(); i++) {//分類
            TodoGroup.TodoGroupBean todoGroupBean = data.get(i);
            MatterTagResponse.MatterTag groupTag_temp = new MatterTagResponse.MatterTag();

            groupTag_temp.keywordcaption = todoGroupBean.name;
            groupTag_temp.itemCount_server_normal = todoGroupBean.count;
            groupTag_temp.jsonBean = todoGroupBean.json;
            matterTags.add(groupTag_temp);
        }

        for (int i = 0; i < matterTags.size(); i++) {
            MatterTagResponse.MatterTag tagTemp = matterTags.get(i);
            getDocTodoList(tagTemp);
        }
    }
    /**
     * Builds a list request from the tag's own json filters. The tag id, however, comes from the
     * page item, so every tag shares the same tag id.
     */
    private void getDocTodoList(MatterTagResponse.MatterTag tagTemp) {
        TodoInner.TodoInnerRequest_status params
                = new TodoInner.TodoInnerRequest_status();
        params.search_type = tagTemp.jsonBean.search_type;
        params.todo_status = tagTemp.jsonBean.todo_status;
        params.todo_status_is = tagTemp.jsonBean.todo_status_is;
        params.search_todo_status = tagTemp.jsonBean.search_todo_status;
        params.senderids = tagTemp.jsonBean.senderids;
        params.sender_is = tagTemp.jsonBean.sender_is;
        params.workerids = tagTemp.jsonBean.workerids;
        params.worker_is = tagTemp.jsonBean.worker_is;
        params.search_keyword = tagTemp.jsonBean.search_keyword;
        params.keyword_is = tagTemp.jsonBean.keyword_is;
        params.search_duedate = tagTemp.jsonBean.search_duedate;
        params.order_type = tagTemp.jsonBean.order_type;
        params.search_id_user = tagTemp.jsonBean.search_id_user;
        params.search_part = tagTemp.jsonBean.search_part;

        try {
            params.tagid=Integer.valueOf(dformPageItem.contenthtml.selectjson.tagid);
        }catch (Exception e){
            params.tagid = 0;
        }

        // Only the first ten items of each group are requested.
        params.itemsLimit = 10;

        restService.getDocTodoList_landscape(sessionId, params, new Callback<MatterResponse>() {
            @Override
            public void success(MatterResponse model, Response response) {

                if (model != null) {
                    int errCode = model.error;

                    if (errCode == -9) {
                        MyApplication.sessionId = null;
                        session.logoutUser(false);
                    } else {
                        if (model.isSuccess) {

                            // The group's count is replaced by the count the list query reports.
                            // Tags are new objects after each rebuild, so the item list starts as
                            // null and holds just this response.
                            tagTemp.itemCount_server_normal = model.itemCount;
                            if (tagTemp.matters_normal == null) {
                                tagTemp.matters_normal = new ArrayList<>();
                            }
                            tagTemp.matters_normal.addAll(model.items);
                        }
                    }
                    // The refresh runs for every non-null body, even after logout or an
                    // unsuccessful result.
                    dfromPageTodoStatusAdapter.notifyDataSetChanged();
                }

            }

            // A failed list request is ignored, so its tag keeps the group count but has no items.
            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    /**
     * Must be called before onCreateView and onResume, since both read this value; without it the
     * fragment shows nothing.
     */
    public void setCurrentDformPage(DformPageGetResponse.Items dformPageItem) {
        // Stores the reference as given; initView and onResume read its fields later.
        this.dformPageItem = dformPageItem;
    }
}
