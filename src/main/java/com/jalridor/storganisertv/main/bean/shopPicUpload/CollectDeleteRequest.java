/*
 * Request naming a collection by string id and one of its elements by int id.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

public class CollectDeleteRequest {
    public String collect_id;
    public int wfcollectelem_id;
}
