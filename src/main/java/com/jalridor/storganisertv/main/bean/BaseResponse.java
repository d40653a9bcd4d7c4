/*
 * Common status fields, a success flag and several message slots, inherited by response types such
 * as MeetingAttend.Response.
 */
package com.jalridor.storganisertv.main.bean;

public class BaseResponse {
    public int status;
    public String message;
    public String msg;
    public boolean isSuccess;
    public String msg0;
    public String msg1;
    public String msg2;
    public String msg3;
}
