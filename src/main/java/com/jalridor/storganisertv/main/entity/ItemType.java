/*
 * Names the seven kinds of bottom bar entry that BottomFactory can build.
 */
package com.jalridor.storganisertv.main.entity;

public enum ItemType {
    CHAT,  //聊天
    COMPANY,
    CALENDAR,
    TODO,
    STORE,
    PLATFORM,
    SENDMSG;
}
