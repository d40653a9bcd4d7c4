/*
 * Carries a search type, a tag id and a limit flag for the to-do list query.
 */
package com.jalridor.storganisertv.main.entity;

public class GetDocTodoListRequest {

    public String search_type;

    public String tagid;
    public boolean limit;

}
