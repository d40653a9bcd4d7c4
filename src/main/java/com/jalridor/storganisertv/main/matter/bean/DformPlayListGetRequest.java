/*
 * Single public string field; the board id travels as text, not as a number.
 */
package com.jalridor.storganisertv.main.matter.bean;

/**
 * Request of getdformPlayList: the playlist's board id.
 */
public class DformPlayListGetRequest {
    public String dform_id;
}
