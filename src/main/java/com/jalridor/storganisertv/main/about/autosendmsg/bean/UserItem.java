/*
 * Persistable record of one contact to message, mapped for OrmLite with a generated key,
 * per-channel send flags for mail, SMS and WhatsApp, contact details, message text and result
 * fields.
 */
package com.jalridor.storganisertv.main.about.autosendmsg.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class UserItem implements Serializable {
    /**
     * Generated key assigned on insert, separate from the string id field.
     */
    @DatabaseField(generatedId = true)
    private int set_id;
    @DatabaseField
    public boolean isSendMAIL;
    @DatabaseField
    public boolean isSendSMS;
    @DatabaseField
    public boolean isSendWHATSAPP;
    @DatabaseField
    public String countrycode;
    @DatabaseField
    public String e_mail;
    @DatabaseField
    public String id;
    @DatabaseField
    public String mobilenum;
    @DatabaseField
    public String msg;
    @DatabaseField
    public String msgtype;
    @DatabaseField
    public String send_flag;
    @DatabaseField
    public String sendresulttype;
    @DatabaseField
    public String project_name;
    @DatabaseField
    public String contactrmk;
    @DatabaseField
    public String pulldate;
    @DatabaseField
    public String pid;
}
