/*
 * Request carrying one collection id, with a getter, a setter and a toString for logging.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

public class CollectRequest {
    public String collect_id;

    /**
     * Labels its output AlbumRequest, so logs show that name and not CollectRequest.
     */
    @Override
    public String toString() {
        return "AlbumRequest [collect_id=" + collect_id + "]";
    }

    public String getCollect_id() {
        return collect_id;
    }


    public void setCollect_id(String collect_id) {
        this.collect_id = collect_id;
    }
}
