/*
 * Plain request holder carrying an id, a send result type and a user id.
 */
package com.jalridor.storganisertv.main.about.autosendmsg.bean;

public class SendmailStatusRequest {
    public String id;
    public String sendresulttype;
    public String userid;
}
