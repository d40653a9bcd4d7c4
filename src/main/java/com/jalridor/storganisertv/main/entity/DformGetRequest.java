/*
 * Carries the store, project and search parameters for fetching form items, with typeid preset to
 * 1.
 */
package com.jalridor.storganisertv.main.entity;

public class DformGetRequest {

    public String store_id;
    public String project_id;
    public String search_type;
    public String search_part;
    public String itemsLimit;
    public int typeid = 1;

}
