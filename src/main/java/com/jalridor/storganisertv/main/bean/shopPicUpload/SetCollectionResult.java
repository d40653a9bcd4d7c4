/*
 * Holds the outcome of a set-collection call: a status code, a success flag, a message, and an
 * Item describing the collection, whose wfcollectelems list holds Element entries. The outer class
 * and Item expose every field through getters and setters. Each toString nests Item's text, which
 * in turn includes the list's own string form. Item is an inner class, so every Item is tied to an
 * enclosing SetCollectionResult instance.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

import java.util.ArrayList;

//result
public class SetCollectionResult {

    private int status;
    /**
     * The initializer creates an Item bound to this result, so getItem is non-null until setItem
     * replaces it.
     */
    private Item item = new Item();
    private boolean isSuccess;
    private String message;

    public Item getItem() {
        return item;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String toString() {
        return "SetCollectionResult [status=" + status + ", item=" + item
                + ", isSuccess=" + isSuccess + ", message=" + message + "]";
    }

    /**
     * Declared without static, so code outside this class must build one as result.new Item() from
     * an existing SetCollectionResult; unlike the static nested Item classes of the request and
     * element beans, it cannot be created on its own.
     */
    public class Item {
        private int collect_id;
        private String col_subject;
        private String col_body;
        private String to_ref_url;
        private int creatoruserid;
        private String enterdate;
        private int wfemltableid;
        /**
         * Has no initializer and stays null until setWfcollectelems runs; getWfcollectelems hands
         * out the stored list itself, so changes made through the getter show up in this Item.
         */
        private ArrayList<Element> wfcollectelems;

        public String getCol_body() {
            return col_body;
        }

        public String getCol_subject() {
            return col_subject;
        }

        public int getCollect_id() {
            return collect_id;
        }

        public int getCreatoruserid() {
            return creatoruserid;
        }

        public String getEnterdate() {
            return enterdate;
        }

        public String getTo_ref_url() {
            return to_ref_url;
        }

        public ArrayList<Element> getWfcollectelems() {
            return wfcollectelems;
        }

        public int getWfemltableid() {
            return wfemltableid;
        }

        public void setCol_body(String col_body) {
            this.col_body = col_body;
        }

        public void setCol_subject(String col_subject) {
            this.col_subject = col_subject;
        }

        public void setCollect_id(int collect_id) {
            this.collect_id = collect_id;
        }

        public void setCreatoruserid(int creatoruserid) {
            this.creatoruserid = creatoruserid;
        }

        public void setEnterdate(String enterdate) {
            this.enterdate = enterdate;
        }

        public void setTo_ref_url(String to_ref_url) {
            this.to_ref_url = to_ref_url;
        }

        public void setWfcollectelems(ArrayList<Element> wfcollectelems) {
            this.wfcollectelems = wfcollectelems;
        }

        public void setWfemltableid(int wfemltableid) {
            this.wfemltableid = wfemltableid;
        }

        public String toString() {
            return "Item [collect_id=" + collect_id + ", col_subject="
                    + col_subject + ", col_body=" + col_body + ", to_ref_url="
                    + to_ref_url + ", creatoruserid=" + creatoruserid
                    + ", enterdate=" + enterdate + ", wfemltableid="
                    + wfemltableid + ", wfcollectelems=" + wfcollectelems + "]";
        }
    }

}
