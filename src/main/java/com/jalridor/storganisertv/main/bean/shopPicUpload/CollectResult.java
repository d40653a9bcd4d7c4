/*
 * Response for one collection: status fields plus an Item holding its subject, body, creator,
 * links and two lists of Element records. Both classes are Serializable. Their toString methods
 * expand into every Element, so a large collection produces long log lines.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectResult implements Serializable {
    public int status;
    public boolean isSuccess;
    public String message;
    /**
     * Created eagerly, so item is non-null after construction unless it is reassigned.
     */
    public Item item = new Item();

    @Override
    public String toString() {
        return "CollectResult [status=" + status + ", isSuccess=" + isSuccess
                + ", message=" + message + ", item=" + item + "]";
    }

    public static class Item implements Serializable {
        public int collect_id;
        public String col_subject;
        public String col_body;
        /**
         * Typed as Object, so its content can be of any type and must be cast before use.
         */
        public Object to_ref_url;
        public int creatoruserid;
        public String enterdate;
        public int wfemltableid;
        public String wfemltablesn;
        public String url;
        public String wfeml_url;
        public ArrayList<Element> elems;// 贴子
        public ArrayList<Element> wfcollectelems;// 相册

        @Override
        public String toString() {
            return "Item{" +
                    "collect_id=" + collect_id +
                    ", col_subject='" + col_subject + '\'' +
                    ", col_body='" + col_body + '\'' +
                    ", to_ref_url=" + to_ref_url +
                    ", creatoruserid=" + creatoruserid +
                    ", enterdate='" + enterdate + '\'' +
                    ", wfemltableid=" + wfemltableid +
                    ", wfemltablesn='" + wfemltablesn + '\'' +
                    ", url='" + url + '\'' +
                    ", wfeml_url='" + wfeml_url + '\'' +
                    ", elems=" + elems +
                    ", wfcollectelems=" + wfcollectelems +
                    '}';
        }
    }
}
