/*
 * Prepares task and matter items for display. Each getImageViewSize overload first calls
 * doTaskMembers, which merges the item's members and absentMembers into one de-duplicated set and
 * splits it again by the completed flag. It then fills the item's square thumbnail sizes and
 * rebuilds its urls list from the photo collection. The task overload computes the static task
 * grid widths from the screen size on its first call and reuses them afterwards. The matter
 * overload reads the matter grid width fields as they stand, and every field here is static, so
 * all callers in the process share it.
 */
package common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectResult;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.matter.bean.DocTaskItem;
import com.jalridor.storganisertv.main.matter.bean.MatterResponse;
import com.jalridor.storganisertv.main.matter.bean.Member;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class WorkUitls {

    public static final String INTENT_POSITION = "PosiTion";
    public static final int MAX_COUNT_9=9;


    public static final String INTENT_DOCTASKITEM = "DocTaskItem";

    public static final String INTENT_FROM_CALENDAR = "Calendar_Date";
    public static final String INTENT_FROM_CALENDAR_ADD = "intent_from_calendar_add";
    public static final String IS_FROM_TODO = "is_from_todo_page";
    //原样上传
    public static final int SEND_TYPE = 1;


    public static final int MAX_COUNT = 3;//最多放图片的张数
    public static final int MAX_COUNT_LIST = 4;//最多放图片的张数
    /**
     * 15 * 60 = 900, a span of fifteen minutes expressed in seconds.
     */
    public static final int SEC_TAKEN = 15 * 60;//多长时间显示数据

    public static final boolean isTask = false;

    private static final int GRIDVIEW_SPACING = 6;//GRIDVIEW_SPACING 间隔

    /**
     * Zero means not yet computed. The task overload of getImageViewSize fills
     * task_gridview_maxWidth and task_gridview_maxWidthL once, and every later call reuses them,
     * even after the screen rotates.
     */
    public static int task_gridview_maxWidth = 0;
    public static int task_gridview_maxWidthL = 0;
    /**
     * Read by the matter overload of getImageViewSize. Nothing in this class assigns them, so they
     * hold 0 until set from outside.
     */
    public static int matter_gridview_maxWidth = 0;
    public static int matter_gridview_maxWidthL = 0;


    /**
     * Possible roles of a user in an item; getMemeberDegree only ever yields creator or no.
     */
    public enum TaskDegree {creator, executor, cc, no}


    public static HashMap<String, GradientDrawable> layerDrawableHashMap_hotkey = new HashMap<String, GradientDrawable>();

    public static HashMap<String, LayerDrawable> layerDrawableHashMap_matter = new HashMap<String, LayerDrawable>();
    public static HashMap<String, LayerDrawable> layerDrawableHashMap_matter2 = new HashMap<String, LayerDrawable>();

    public static HashMap<String, LayerDrawable> layerDrawableHashMap = new HashMap<String, LayerDrawable>();
    public static String THEME_COLOR = "#3a87ad";


    public static ArrayList<String> currentTaskIds = new ArrayList<>();


    /**
     * 得到加载图片的Imageview的应该显示的大小
     *
     * @param taskItem
     * @return
     */
    public static DocTaskItem getImageViewSize(Context ctx, DocTaskItem taskItem, String shape) {
        // Members are normalized before sizing, so the item comes back with both member lists
        // rebuilt even when it has no photos.
        WorkUitls.doTaskMembers(taskItem);
        // Runs only while the cached width is unset. The screen size is fetched first if
        // CommonField has none yet.
        if (task_gridview_maxWidth <= 0) {
            if (CommonField.deviceWidth <= 0) {
                AndroidMethod.setScreenSizeToGloble(ctx);
            }
            int max = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
            int min = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
            // Both branches give the same result, each side minus a 40dp margin. For example, with
            // a 1080x1920 screen and dip2px(ctx, 40) = 120, task_gridview_maxWidth = 1080 - 120 =
            // 960 and task_gridview_maxWidthL = 1920 - 120 = 1800.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//相反
                task_gridview_maxWidth = min - AndroidMethod.dip2px(ctx, 40);
                task_gridview_maxWidthL = max - (min - task_gridview_maxWidth);
            } else {
                task_gridview_maxWidthL = max - AndroidMethod.dip2px(ctx, 40);
                task_gridview_maxWidth = min - (max - task_gridview_maxWidthL);
            }
        }

        // Two thirds of each screen side; max below picks the smaller one. For example, 1920x1080
        // gives dWidth 1280, dHeight 720 and max 720.
        int dWidth = CommonField.deviceWidth * 2 / 3;
        int dHeight = CommonField.deviceHeight * 2 / 3;
        //也要除以3
        int max = dHeight > dWidth ? dWidth : dHeight;


        // With no photos every size is zeroed and the method returns without touching urls, so a
        // list from an earlier call stays in place.
        if (taskItem.collections == null || taskItem.collections.wfcollectelems == null || taskItem.collections.wfcollectelems.size() == 0) {
            taskItem.itemWidth = 0;
            taskItem.itemHeight = 0;
            taskItem.itemWidthL = 0;
            taskItem.itemHeightL = 0;
            taskItem.itemWidth2 = 0;
            taskItem.itemHeight2 = 0;
            return taskItem;
        } else {
            CollectResult.Item collectresult = taskItem.collections;


            // The cached width minus an 18dp margin, split into 4 columns with integer division.
            // For example, (960 - 54) / 4 = 226 when dip2px(ctx, 18) is 54; height equals width,
            // so cells are square.
            taskItem.itemWidth = (task_gridview_maxWidth - AndroidMethod.dip2px(ctx, 18)) / MAX_COUNT_LIST;
            taskItem.itemHeight = taskItem.itemWidth;

            // Shape "0" bases the second size on the shorter two-thirds side, and any other shape
            // on two thirds of the width. On 1920x1080 with a 36px margin that gives (720 - 36) /
            // 3 = 228 versus (1280 - 36) / 3 = 414.
            if ("0".equals(shape)) {
                taskItem.itemWidth2 = (max - AndroidMethod.dip2px(ctx, 12)) / MAX_COUNT;
            } else {
                taskItem.itemWidth2 = (dWidth - AndroidMethod.dip2px(ctx, 12)) / MAX_COUNT;
            }
            taskItem.itemHeight2 = taskItem.itemWidth2;


            // Same division as itemWidth, but from the landscape width task_gridview_maxWidthL.
            taskItem.itemWidthL = (task_gridview_maxWidthL - AndroidMethod.dip2px(ctx, 18)) / MAX_COUNT_LIST;
            taskItem.itemHeightL = taskItem.itemWidthL;

            // urls is rebuilt from scratch, with one entry per collection element in collection
            // order.
            taskItem.urls = new ArrayList<>();
            for (Element ele : collectresult.wfcollectelems) {
                // An element whose url is missing or lacks CommonField.endpoint is rewritten in
                // place to endpoint + "/image.php?sn=" + fileSn. The element therefore keeps the
                // new url after this call.
                if (ele.url == null || !ele.url.contains(CommonField.endpoint)) {
                    ele.url = CommonField.endpoint + "/" + "image.php?sn=" + ele.fileSn;

                }
                taskItem.urls.add(ele.url);
            }

            return taskItem;
        }
    }

    /**
     * 得到加载图片的Imageview的应该显示的大小
     *
     * @param matter
     * @return
     */
    public static MatterResponse.Matter getImageViewSize(Context ctx, MatterResponse.Matter matter) {
        // Same steps as the task overload, except that no widths are computed here and all three
        // sizes use 3 columns with a 12dp margin.
        WorkUitls.doTaskMembers(matter);

        int dWidth = CommonField.deviceWidth * 2 / 3;
        int dHeight = CommonField.deviceHeight * 2 / 3;

        if (matter.collections == null || matter.collections.wfcollectelems == null || matter.collections.wfcollectelems.size() == 0) {
            matter.itemWidth = 0;
            matter.itemHeight = 0;
            matter.itemWidth2 = 0;
            matter.itemHeight2 = 0;
            matter.itemWidthL = 0;
            matter.itemHeightL = 0;
            return matter;
        } else {
            CollectResult.Item collectresult = matter.collections;

            matter.itemWidth = (matter_gridview_maxWidth - AndroidMethod.dip2px(ctx, 12)) / MAX_COUNT;
            matter.itemHeight = matter.itemWidth;


            matter.itemWidth2 = (dWidth - AndroidMethod.dip2px(ctx, 12)) / MAX_COUNT;
            matter.itemHeight2 = matter.itemWidth2;

            matter.itemWidthL = (matter_gridview_maxWidthL - AndroidMethod.dip2px(ctx, 12)) / MAX_COUNT;
            matter.itemHeightL = matter.itemWidthL;

            matter.urls = new ArrayList<>();
            for (Element ele : collectresult.wfcollectelems) {
                if (ele.url == null || !ele.url.contains(CommonField.endpoint)) {
                    ele.url = CommonField.endpoint + "/" + "image.php?sn=" + ele.fileSn;

                }
                matter.urls.add(ele.url);
            }

            return matter;
        }
    }

    public static void setRecyclerViewOrientation(Context ctx, RecyclerView rv, int orientation) {
        // Each call installs a fresh LinearLayoutManager; orientation takes RecyclerView.VERTICAL
        // or RecyclerView.HORIZONTAL. setHasFixedSize(true) tells the RecyclerView that adapter
        // changes do not alter its own size.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctx);
        mLayoutManager.setOrientation(orientation);
        rv.setLayoutManager(mLayoutManager);
        rv.setHasFixedSize(true);
    }

    /**
     * 判断某个用户处在某个Matter当中得地位
     *
     * @param uid
     * @param matter
     * @return
     */
    public static TaskDegree getMemeberDegree(String uid, MatterResponse.Matter matter) {
        // Only the creator case is tested, and uid must be non-null. workerid is turned into a
        // string first, so a numeric 42 matches uid "42" and a null workerid becomes "null"; every
        // other user gets no.
        TaskDegree degree = TaskDegree.no;

        if (uid.equals("" + matter.workerid)) {
            degree = TaskDegree.creator;
        }
        //不再解析其他成员了
        return degree;
    }

    /**
     * Rebuilds the two member lists of a Matter or DocTaskItem; null or any other object is left
     * untouched. Members are keyed by id_user, else by userid: a member with neither is dropped,
     * and a later duplicate key overwrites an earlier one.
     */
    public static void doTaskMembers(Object  obj) {
        if(obj==null){
            return;
        }
        HashMap<String, Member> groupMemberIdMap = new HashMap<>();
        if(obj instanceof  MatterResponse.Matter){
            MatterResponse.Matter matter = (MatterResponse.Matter)obj;
            if (matter.members != null && matter.members.size() > 0) {
                for (Member mem : matter.members) {
                    if (mem.id_user != null) {
                        groupMemberIdMap.put(mem.id_user, mem);
                    } else if (mem.userid != null) {
                        groupMemberIdMap.put(mem.userid, mem);
                    }
                }
            }

            // absentMembers is created empty when null, so the split below can always add to it.
            if (matter.absentMembers == null) {
                matter.absentMembers = new ArrayList<>();
            } else {
                if (matter.absentMembers.size() > 0) {
                    for (Member mem : matter.absentMembers) {
                        // An absent entry whose id_user or userid is already a key is skipped, so
                        // the copy from members wins. absentMembers is then cleared, since every
                        // entry worth keeping is in the map.
                        if (groupMemberIdMap.get(mem.id_user) != null || groupMemberIdMap.get(mem.userid) != null) {
                            //一个人在两个里面出现了，只保留一个
                            continue;
                        } else {
                            if (mem.id_user != null) {
                                groupMemberIdMap.put(mem.id_user, mem);
                            } else if (mem.userid != null) {
                                groupMemberIdMap.put(mem.userid, mem);
                            }
                        }

                    }
                }
                //以新的为基础
                matter.absentMembers.clear();
            }

            // When no member had a usable id the map is empty. In that case members is left as it
            // was, while absentMembers stays empty.
            Collection<Member> mms = groupMemberIdMap.values();
            if (mms.size() > 0) {
                if (matter.members == null) {
                    matter.members = new ArrayList<>();
                }
                matter.members.clear();
                for (Member mem : mms) {
                    // completed == 4 sends a member to absentMembers and any other value to
                    // members. The resulting order follows HashMap iteration, not the input order.
                    if (mem.completed == 4) {//不在职
                        matter.absentMembers.add(mem);
                    } else {
                        matter.members.add(mem);
                    }
                }
            }
        }else if(obj instanceof  DocTaskItem){
            // Same merge and split as the Matter branch, applied to the DocTaskItem fields.
            DocTaskItem matter = (DocTaskItem)obj;
            if (matter.members != null && matter.members.size() > 0) {
                for (Member mem : matter.members) {
                    if (mem.id_user != null) {
                        groupMemberIdMap.put(mem.id_user, mem);
                    } else if (mem.userid != null) {
                        groupMemberIdMap.put(mem.userid, mem);
                    }
                }
            }

            if (matter.absentMembers == null) {
                matter.absentMembers = new ArrayList<>();
            } else {
                if (matter.absentMembers.size() > 0) {
                    for (Member mem : matter.absentMembers) {
                        if (groupMemberIdMap.get(mem.id_user) != null || groupMemberIdMap.get(mem.userid) != null) {
                            //一个人在两个里面出现了，只保留一个
                            continue;
                        } else {
                            if (mem.id_user != null) {
                                groupMemberIdMap.put(mem.id_user, mem);
                            } else if (mem.userid != null) {
                                groupMemberIdMap.put(mem.userid, mem);
                            }
                        }

                    }
                }
                //以新的为基础
                matter.absentMembers.clear();
            }

            Collection<Member> mms = groupMemberIdMap.values();
            if (mms.size() > 0) {
                if (matter.members == null) {
                    matter.members = new ArrayList<>();
                }
                matter.members.clear();
                for (Member mem : mms) {
                    if (mem.completed == 4) {//不在职
                        matter.absentMembers.add(mem);
                    } else {
                        matter.members.add(mem);
                    }
                }
            }

        }


    }

}
