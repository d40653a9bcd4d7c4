/*
 * Serves only as the enclosing class of MatterTag; it has no fields of its own.
 */
package com.jalridor.storganisertv.main.matter.bean;

import com.jalridor.storganisertv.main.entity.DformPageGetResponse;

import java.util.ArrayList;

public class MatterTagResponse {

    /**
     * A tag or group of todo items: its filter (jsonBean), the server count and the items loaded.
     */
    public static class MatterTag {
        public int keywordtagid;
        public String keywordcaption;
        /**
         * Shown as the caption count, whatever number of items matters_normal holds.
         */
        public int itemCount_server_normal;
        public DformPageGetResponse.Selectjson jsonBean;
        /**
         * Null means nothing was loaded, and the status adapter then shows only the caption.
         */
        public ArrayList<MatterResponse.Matter> matters_normal;
    }
}
