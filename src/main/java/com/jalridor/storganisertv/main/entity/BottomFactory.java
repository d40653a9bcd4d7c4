/*
 * Builds the list of bottom bar entries from a comma-separated string of numeric codes, turning
 * each known code into a BottomItem with its type, a localized title and normal and pressed icons.
 * One shared instance holds that list and the three items that callers reach directly. Each build
 * clears and refills the same list in the order the codes appear.
 */
package com.jalridor.storganisertv.main.entity;

import android.content.Context;

import com.jalridor.storganisertv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BottomFactory {

    private static BottomFactory bottomFactory;
    private static Context context;
    private ArrayList<BottomItem> bottomItems = new ArrayList<>();
    public BottomItem bottomItemSendMsg;
    public BottomItem bottomItemPlatForm;
    public BottomItem bottomItemStore;


    private BottomFactory() {
    }

    public static BottomFactory getInstance(Context c) {
        // The context is replaced on every call, even when the instance already exists, so titles
        // are read from the most recently passed context.
        context = c;
        if (bottomFactory == null) {
            bottomFactory = new BottomFactory();
        }
        return bottomFactory;
    }

    // sessionBarStr is a comma-separated list of bar codes: 1, 2, 3, 4, 6, 10, 100
    public ArrayList<BottomItem> getBottomItemsDefineWithSessionBarStr(String sessionBarStr) {
        // Clearing reuses the list object, so a list returned by an earlier call changes along
        // with this one.
        bottomItems.clear();
        String[] barValues = sessionBarStr.split(",");
        for (String barValue : barValues) {
            // Each code must be a bare integer: "1,2" works, but "1, 2" or an empty string makes
            // parseInt throw NumberFormatException. Codes with no case, such as 5, are skipped,
            // and a repeated code adds a second item.
            switch (Integer.parseInt(barValue)) {
                case 1:
                    BottomItem bottomItemCalendar = new BottomItem(ItemType.CALENDAR, context.getString(R.string.CALENDAR), R.drawable.m_work, R.drawable.m_work_push); // 日历
                    bottomItems.add(bottomItemCalendar);
                    break;
                case 2:
                    BottomItem bottomItemChat = new BottomItem(ItemType.CHAT, context.getString(R.string.MSG), R.drawable.mmsg, R.drawable.mmsg_push);  // 聊天会话
                    bottomItems.add(bottomItemChat);
                    break;
                case 3:
                    BottomItem bottomItemTodo = new BottomItem(ItemType.TODO, context.getString(R.string.TODO), R.drawable.mtodo, R.drawable.mtodo_push);  // 待办
                    bottomItems.add(bottomItemTodo);
                    break;
                case 4:
                    BottomItem bottomItemCompany = new BottomItem(ItemType.COMPANY, context.getString(R.string.COMPANY), R.drawable.mcompany, R.drawable.mcompany_push);   // 公司
                    bottomItems.add(bottomItemCompany);
                    break;
                case 6:
                    // This field, like the platform and send-message fields, is only assigned when
                    // its code appears and is never reset, so it may still hold an item from an
                    // earlier call.
                    bottomItemStore = new BottomItem(ItemType.STORE, context.getString(R.string.STORE), R.drawable.mstore, R.drawable.mstore_push);   // 门店
                    bottomItems.add(bottomItemStore);
                    break;
                case 10:
                    bottomItemPlatForm = new BottomItem(ItemType.PLATFORM, context.getString(R.string.PLATFORM), R.drawable.mplatform, R.drawable.mplatform_push);  //平台
                    bottomItems.add(bottomItemPlatForm);
                    break;
                case 100:
                    bottomItemSendMsg = new BottomItem(ItemType.SENDMSG, context.getString(R.string.send_msg), R.drawable.mmsg, R.drawable.mmsg_push);  // 发送消息
                    bottomItems.add(bottomItemSendMsg);
                    break;
            }
        }

        Date dateNow = new Date();
        SimpleDateFormat  sdf  = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

        return bottomItems;
    }

    public ArrayList<BottomItem> getBottomItems() {
        return bottomItems;
    }

    /**
     * After a replacement, the next build clears and fills the list passed here.
     */
    public void setBottomItems(ArrayList<BottomItem> bottomItems) {
        this.bottomItems = bottomItems;
    }
}
