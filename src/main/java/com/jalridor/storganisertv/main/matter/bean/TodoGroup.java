/*
 * The outer class holds no state; it only groups the request body, the reply and the group entry
 * type.
 */
package com.jalridor.storganisertv.main.matter.bean;

import com.jalridor.storganisertv.main.entity.DformPageGetResponse;

import java.util.ArrayList;

/**
 * Request and reply of getDocTodoGroup: the todo groups of a status widget.
 */
public class TodoGroup {

    public static class TodoGroupRequest_other {
        public String search_type;
        public String order_type;
        public int tagid;
        public ArrayList<Integer> todo_status;
        public String todo_status_is;
        public ArrayList<String> senderids;
        public String sender_is;
        public ArrayList<String> workerids;
        public String worker_is;
        public String search_keyword;
        public String keyword_is;
    }

    public static class TodoGroupResponse {
        /**
         * Unlike MatterResponse, this reply has no isSuccess flag, so a caller has only error and
         * status to go by.
         */
        public int error;
        public int status;
        public String message;
        public ArrayList<TodoGroupBean> items;
    }

    /**
     * A group: its name, its item count and the filter that lists its items.
     */
    public static class TodoGroupBean {
        public String name;
        public int count;
        public DformPageGetResponse.Selectjson json;
    }
}
