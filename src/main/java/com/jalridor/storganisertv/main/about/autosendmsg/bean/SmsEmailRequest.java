/*
 * Mutable request bean for fetching SMS or e-mail records, with one getter and setter per field
 * and no validation or defaults beyond Java's field defaults.
 */
package com.jalridor.storganisertv.main.about.autosendmsg.bean;

import java.util.List;

public class SmsEmailRequest {
    private String a;
    private String countrycode;
    /**
     * Stays false until setIs_email is called; the boolean getter adds an "is" prefix to the field
     * name, giving isIs_email.
     */
    private boolean is_email;
    private String msgtype;
    private String search_type;
    /**
     * The setter stores the caller's list reference and the getter returns it unchanged, so both
     * sides share one list instance.
     */
    private List<String> sent_ids;

    public String getA() {
        return a;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public String getSearch_type() {
        return search_type;
    }

    public List<String> getSent_ids() {
        return sent_ids;
    }

    public boolean isIs_email() {
        return is_email;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public void setIs_email(boolean is_email) {
        this.is_email = is_email;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public void setSent_ids(List<String> sent_ids) {
        this.sent_ids = sent_ids;
    }
}
