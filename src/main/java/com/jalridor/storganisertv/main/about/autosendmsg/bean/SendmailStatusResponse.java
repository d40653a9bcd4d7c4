/*
 * Plain response holder with a success flag and a message text.
 */
package com.jalridor.storganisertv.main.about.autosendmsg.bean;

public class SendmailStatusResponse {
    public boolean isSuccess;
    public String msg;
}
