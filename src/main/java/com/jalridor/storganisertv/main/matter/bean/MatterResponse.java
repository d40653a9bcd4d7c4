/*
 * The outer reply carries the success flag, status, error code, total count and item list. Only
 * Matter is Serializable; the reply itself is not.
 */
package com.jalridor.storganisertv.main.matter.bean;

import com.jalridor.storganisertv.main.bean.shopPicUpload.CollectResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the todo list calls. error -9: session expired.
 */
public class MatterResponse {
    public boolean isSuccess;
    public int status;
    public int error;
    public String message;
    public int itemCount;
    public ArrayList<Matter> items;

    /**
     * One todo item ("matter"). Dates are "yyyy-MM-dd HH:mm:ss", "0000-00-00 00:00:00" for none.
     * completed: 0 done, 4 refused.
     */
    public static class Matter implements Serializable {
        public String formdocid;
        public String workerid;
        public String userName;
        public String msubject;
        public String message_body;
        /**
         * Dates stay strings; consumers parse them. In the week view, a date that fails to parse
         * makes the item disappear.
         */
        public String date_created;
        public String start_date;
        public String due_date;
        /**
         * Only 0 and 4 have a named meaning; the week view treats every other value as in
         * progress.
         */
        public int completed;
        public int commentCount;
        public boolean is_iframe;
        public ArrayList<Member> members;
        public ArrayList<Member> absentMembers;
        public CollectResult.Item collections;
        public int itemWidth, itemHeight, itemWidth2, itemHeight2, itemWidthL, itemHeightL;
        public ArrayList<String> urls;
    }
}
