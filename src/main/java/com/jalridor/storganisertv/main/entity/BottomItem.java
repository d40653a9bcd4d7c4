/*
 * Holds one bottom bar entry: its ItemType, title, icon resources for the normal and pressed
 * states, and a numeric type derived from the ItemType.
 */
package com.jalridor.storganisertv.main.entity;

import androidx.fragment.app.Fragment;

public class BottomItem {


    public Fragment fragment;
    public int type; // 业务类型 1 日历   2 聊天  3 待办   4公司
    public String title;
    public int iv_normal;
    public int iv_pressed;
    public boolean isPressed;
    public int position;
    public ItemType itemType;

    /**
     * Only the two type fields, the title and the icons are set here; fragment, isPressed and
     * position start as null, false and 0.
     */
    public BottomItem(ItemType type, String title, int iv_normal, int iv_pressed) {
        itemType = type;
        this.title = title;
        this.iv_normal = iv_normal;
        this.iv_pressed = iv_pressed;
        setType(type);
    }

    /**
     * STORE, PLATFORM and SENDMSG reach the default branch, leaving type at 0.
     */
    private void setType(ItemType type) {
        switch (type) {
            case CALENDAR:
                this.type = 1;
                break;
            case CHAT:
                this.type = 2;
                break;
            case TODO:
                this.type = 3;
                break;
            case COMPANY:
                this.type = 4;
                break;
            default:
                break;
        }
    }
}
