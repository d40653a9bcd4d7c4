/*
 * Shapes for fetching one meeting by channel and form document id. The response holds a single
 * Item, each Item lists its Users and the caller's own entry, and each User can carry one
 * HeartBeat and one StepCount reading. These are plain public fields with no behaviour, nested so
 * that MeetingAttend can reuse Item and User.
 */
package com.jalridor.storganisertv.main.bean;

import java.util.ArrayList;

public class MeetingGet
{
    public static class Request
    {
        public String channel;
        public String formdocid;
    }

    public static class Response extends BaseResponse
    {
        public Item item;
    }

    public static class Item
    {
        public int id;
        public String formdocid;
        public String roomid;
        public int meetstatus;
        public String start_date;
        public String end_date;
        public String meettype;
        public String userid;
        public ArrayList<String> userids;
        public String enterdate;
        /**
         * Kept apart from users, so the caller's own entry can be read without searching the list.
         */
        public User self_info;
        public ArrayList<User> users;
    }

    public static class User
    {
        public String id_user;
        public String icon;
        public int role_id;
        public String memappid;
        public boolean isCreater;
        public boolean isJoin;
        public String roomid;
        public String sex;
        public String age;
        public String goods_catid;
        public String cat_name;
        public String goods_name;
        public String enterdate;
        public String onlinetime;

        public String verify_url;

        public String pack_url;

        public String dform_id;

        public String distribute_url;

        public HeartBeat heartbeat;

        public StepCount stepcount;

        public boolean isChose;

        public String viewUserName;

    }

    public static class HeartBeat
    {
        public int id;
        public String memappid;
        public String enterdate;

        public String start_time;
        public String trandate;
        public String end_time;
        /**
         * Stored as a float, unlike the int step total in StepCount.
         */
        public float heartbeat;
    }

    public static class StepCount
    {
        public int id;
        public String memappid;
        public String enterdate;

        public String start_time;
        public String trandate;
        public String end_time;


        /**
         * Spelled with a capital S, and any code reading this field must use that exact spelling.
         */
        public int Stepcount;
    }
}
