/*
 * Plain data holder. typeid is an int, while dform_id and dform_send are strings.
 */
package com.jalridor.storganisertv.main.matter.bean;

/**
 * A LAN command read by the playlist: typeid 1 opens a board, otherwise it loads playlist
 * dform_id; dform_send "rotate" also turns the screen.
 */
public class PlayListTCPBean {
    public int typeid;
    public String dform_send;
    public String dform_id;
}
