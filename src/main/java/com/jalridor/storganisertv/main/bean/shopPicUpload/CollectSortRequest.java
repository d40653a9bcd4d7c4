/*
 * Request pairing a collection id with an ordered list of sn strings.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

import java.util.ArrayList;

public class CollectSortRequest {
    public String collect_id;
    public ArrayList<String> sn_orders;

}
