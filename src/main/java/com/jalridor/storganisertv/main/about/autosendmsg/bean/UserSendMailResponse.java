/*
 * Response holding a success flag, a message and a list of Items, each with a contact's details,
 * message text, project and per-channel send flags; all fields are public and unvalidated.
 */
package com.jalridor.storganisertv.main.about.autosendmsg.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserSendMailResponse implements Serializable {

    public boolean isSuccess;
    public String message;
    public ArrayList<Items> items;

    public static class Items implements Serializable {
        public String countrycode;
        public String e_mail;
        public String id;
        public String mobilenum;
        public String msg;
        public String msgtype;
        public String projectid;
        public String project_name;
        public String sendresulttype;
        public boolean isSendMAIL;
        public boolean isSendSMS;
        public boolean isSendWHATSAPP;
        public String contactrmk;
    }
}
