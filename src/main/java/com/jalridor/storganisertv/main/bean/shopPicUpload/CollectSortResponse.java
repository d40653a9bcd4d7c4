/*
 * Response to a collection sort: status fields plus an Item listing the collection's fields and
 * its wfcollectelems.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

import java.util.ArrayList;

public class CollectSortResponse {
    public int status;
    public Item item;
    public boolean isSuccess;
    public String message;

    /**
     * A null item prints as the text null.
     */
    @Override
    public String toString() {
        return "CollectSortResponse [status=" + status + ", item=" + item
                + ", isSuccess=" + isSuccess + ", message=" + message + "]";
    }

    /**
     * Non-static and package-private. Each Item holds a hidden reference to an enclosing
     * CollectSortResponse, and code outside this package cannot name the type.
     */
    class Item {

        public int collect_id;
        public String col_subject;
        public String col_body;
        public Object to_ref_url;
        public int creatoruserid;
        public String enterdate;
        public int wfemltableid;
        public ArrayList<Element> wfcollectelems;

        @Override
        public String toString() {
            return "Item [collect_id=" + collect_id + ", col_subject="
                    + col_subject + ", col_body=" + col_body + ", to_ref_url="
                    + to_ref_url + ", creatoruserid=" + creatoruserid
                    + ", enterdate=" + enterdate + ", wfemltableid="
                    + wfemltableid + ", wfcollectelems=" + wfcollectelems + "]";
        }
    }
}
