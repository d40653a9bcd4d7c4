/*
 * Public-field holder for session creation inputs; every field is a String and starts null.
 */
package com.jalridor.storganisertv.main.login.entity;

public class CreateSessionRequest {
    public String clientid;

    public String deviceTime;

    public String IMEI;

    public String device_agent;

    public String sessionlanguage;

    public String scopeid;

    public String login_time_stamp;

    public String typeid;
}
