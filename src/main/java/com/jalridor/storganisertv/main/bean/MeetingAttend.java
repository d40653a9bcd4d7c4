/*
 * Request and response shapes for listing meetings. The request carries role, channel, project,
 * category and search filters. The response adds lists of meeting items and users to the shared
 * status fields, reusing MeetingGet's Item and User types.
 */
package com.jalridor.storganisertv.main.bean;

import java.util.ArrayList;
import java.util.List;

public class MeetingAttend {
    public static class Request
    {
        public String  role_id;
        public String channel;
        public int meetstatus = 1;
        public String project_id;
        public List<String> category_ids;
        public String search_type;
        public String search_part;
        public String meettype;
    }

    public static class Response extends BaseResponse
    {
        public ArrayList<MeetingGet.Item> items;
        public ArrayList<MeetingGet.User> members;
        public ArrayList<MeetingGet.User> nurses;
        public String itemCount;
        public int itemIndexMax;
        public int itemIndexMin;
        public int error;
        public MeetingGet.User self_info;
    }
}
