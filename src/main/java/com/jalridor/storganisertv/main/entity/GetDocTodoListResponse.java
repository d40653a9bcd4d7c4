/*
 * Models the reply to the to-do list query: success flag, message, count, status and error codes,
 * and a list of Matter entries, each with member lists.
 */
package com.jalridor.storganisertv.main.entity;

import java.util.ArrayList;

public class GetDocTodoListResponse {
    public boolean isSuccess;
    public String message;
    public int itemCount;
    public int status;
    public int error;
    public ArrayList<Matter> items;

    /**
     * Separate from MatterResponse.Matter; the ids and state numbers here are ints.
     */
    public static class Matter{
        public int formdocid;
        public int appid;
        public String msubject;
        public int wfstateseq;
        public String wfcolor;

        public String date_created;
        public String last_save_date;
        public String last_comment_date;
        public int workerid;
        public int completed;
        public ArrayList<Member> members;
        public String message_body;
        public ArrayList<Member> tagMembers;
        public String userName;
        public int bubbleText;

        public boolean favouriteCheck;
        public boolean muteStatus;

    }

    /**
     * Member is an inner class, so it is created through an enclosing response instance, while the
     * static Matter is not; both members and tagMembers hold Member objects.
     */
    public class Member{
        public String scopeid;
        public String userid;
        public String project_id;
        public String id_user;
        public String project_name;
        public String stores_id;
        public String stores_name;
        public String stores_rmk_name;
        public String icon;
        public int isadmin;
        public String flag_push;
        public int completed;
        public String viewUserName;
        public String completed_date;
    }
}
