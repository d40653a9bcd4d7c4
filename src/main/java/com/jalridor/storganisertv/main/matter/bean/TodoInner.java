/*
 * The outer class holds no state; it only encloses the request type.
 */
package com.jalridor.storganisertv.main.matter.bean;

import java.util.ArrayList;

/**
 * Request of getDocTodoList_landscape: the items of one todo group.
 */
public class TodoInner {

    /**
     * Fields left unset stay null or 0. The week view fills only search_type, tagid and
     * itemsLimit.
     */
    public static class TodoInnerRequest_status {
        public String search_type;
        public ArrayList<Integer> todo_status;
        public String todo_status_is;
        public ArrayList<Integer> search_todo_status;
        public ArrayList<String> senderids;
        public String sender_is;
        public ArrayList<String> workerids;
        public String worker_is;
        public String search_keyword;
        public String keyword_is;
        public String search_duedate;
        public String order_type;
        public int search_id_user;
        public String search_part;
        public int tagid;
        /**
         * Upper bound on the items returned; the week view sets it to 200.
         */
        public int itemsLimit;
    }
}
