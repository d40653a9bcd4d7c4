/*
 * Names the form, by its dform_id, whose pages are requested.
 */
package com.jalridor.storganisertv.main.entity;

public class DformPageGetRequest {
    public String dform_id;
}
