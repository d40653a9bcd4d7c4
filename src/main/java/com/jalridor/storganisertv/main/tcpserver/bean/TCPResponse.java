/*
 * Plain holder with two public fields and no accessors.
 */
package com.jalridor.storganisertv.main.tcpserver.bean;

/**
 * The reply to a LAN command: the board now shown.
 */
public class TCPResponse {
    public String dform_id;
    public boolean isSuccess;
}
