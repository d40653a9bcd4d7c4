/*
 * Holds a paged list response of SMS and e-mail records: status, error and message strings, a
 * success flag, the item count and min/max index, and the item list. Each item is a nested
 * SmsEmail record whose fields carry OrmLite @DatabaseField, so the same class maps to a database
 * row and also serves as a response element. All access goes through plain getters and setters
 * that store and return references unchanged, with no parsing or checks.
 */
package com.jalridor.storganisertv.main.about.autosendmsg.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class SmsEmailResponse {
    private String error;
    /**
     * Count and index bounds are kept as strings, so callers must parse them before any
     * arithmetic; each is null until set.
     */
    private String itemCount;
    private String itemIndexMax;
    private String itemIndexMin;
    /**
     * May be null when not set; setItems stores the caller's list reference, not a copy.
     */
    private List<SmsEmail> items;
    private String message;
    private String status;
    /**
     * Read through isSuccess() and written through setSuccess(boolean); the setter's parameter is
     * named success, so it assigns the field without a this prefix.
     */
    private boolean isSuccess;


    public String getError() {
        return error;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getItemIndexMax() {
        return itemIndexMax;
    }

    public String getItemIndexMin() {
        return itemIndexMin;
    }

    public List<SmsEmail> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemIndexMax(String itemIndexMax) {
        this.itemIndexMax = itemIndexMax;
    }

    public void setItemIndexMin(String itemIndexMin) {
        this.itemIndexMin = itemIndexMin;
    }

    public void setItems(List<SmsEmail> items) {
        this.items = items;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * One message record; it is Serializable for Java serialization, and every field is an OrmLite
     * column.
     */
    public static class SmsEmail implements Serializable {
        /**
         * Generated primary key assigned by OrmLite on insert; it has no accessor here, so nothing
         * in this class reads or sets it outside the ORM.
         */
        @DatabaseField(generatedId = true)
        private int set_id;
        @DatabaseField
        private String countrycode;
        @DatabaseField
        private String e_mail;
        /**
         * enterdate, pulldate and sentdate are plain strings, so their format is whatever the
         * source supplies and no date parsing happens here.
         */
        @DatabaseField
        private String enterdate;
        /**
         * The record's own identifier from the response, separate from the generated set_id key.
         */
        @DatabaseField
        private String id;
        @DatabaseField
        private String mobilenum;
        @DatabaseField
        private String msg;
        @DatabaseField
        private String msgtype;
        @DatabaseField
        private String msubject;
        @DatabaseField
        private String pulldate;
        @DatabaseField
        private String scopeid;
        /**
         * A string rather than a boolean, and its values are not checked here.
         */
        @DatabaseField
        private String send_flag;
        @DatabaseField
        private String sentdate;

        public String getCountrycode() {
            return countrycode;
        }

        public String getE_mail() {
            return e_mail;
        }

        public String getEnterdate() {
            return enterdate;
        }

        public String getId() {
            return id;
        }

        public String getMobilenum() {
            return mobilenum;
        }

        public String getMsg() {
            return msg;
        }

        public String getMsgtype() {
            return msgtype;
        }

        public String getMsubject() {
            return msubject;
        }

        public String getPulldate() {
            return pulldate;
        }

        public String getScopeid() {
            return scopeid;
        }

        public String getSend_flag() {
            return send_flag;
        }

        public String getSentdate() {
            return sentdate;
        }

        public void setCountrycode(String countrycode) {
            this.countrycode = countrycode;
        }

        public void setE_mail(String e_mail) {
            this.e_mail = e_mail;
        }

        public void setEnterdate(String enterdate) {
            this.enterdate = enterdate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMobilenum(String mobilenum) {
            this.mobilenum = mobilenum;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setMsgtype(String msgtype) {
            this.msgtype = msgtype;
        }

        public void setMsubject(String msubject) {
            this.msubject = msubject;
        }

        public void setPulldate(String pulldate) {
            this.pulldate = pulldate;
        }

        public void setScopeid(String scopeid) {
            this.scopeid = scopeid;
        }

        public void setSend_flag(String send_flag) {
            this.send_flag = send_flag;
        }

        public void setSentdate(String sentdate) {
            this.sentdate = sentdate;
        }
    }


}
