/*
 * Two private string fields with setters and no getters. time is a string, so a 30-second wait is
 * set as "30".
 */
package com.jalridor.storganisertv.main.login.entity;

/**
 * Body of loginQRCodeVerify: type "get" (poll the scan) or "login", time the poll wait in seconds.
 */
public class QRCodeRequest {
    private String type;
    private String time;

    public void setType(String type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
