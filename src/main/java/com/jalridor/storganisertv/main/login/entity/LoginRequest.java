package com.jalridor.storganisertv.main.login.entity;

/**
 * Credentials and device fields for a login call. The constructor fixes the layout numbers and
 * hideHeader, while every other field except the two credentials starts null until its setter
 * runs.
 */
public class LoginRequest {
    private String userName;
    private String password;
    private String hideHeader;
    /**
     * wh, ww, bh and bw are never null; they default to 800, 480, 800 and 480 from the
     * constructor.
     */
    private int wh;
    private int ww;
    private int bh;
    private int bw;

    /**
     * capcha and the fields after it start null and stay null unless the caller sets them.
     */
    private String capcha;
    private String clientid;
    private String deviceTime;
    private String IMEI;
    private String device_agent;
    private String sessionlanguage;
    private String scopeid;
    private String login_time_stamp;
    private String typeid;


    /**
     * Fills only the credentials and the fixed defaults; for example, new LoginRequest("a", "b")
     * yields userName "a", password "b", hideHeader "true", wh and bh 800, ww and bw 480.
     */
    public LoginRequest(String userName, String password) {
        // hideHeader is a String, not a boolean, so its default is the text "true".
        hideHeader = "true";
        wh = 800;
        ww = 480;
        bh = 800;
        bw = 480;
        this.userName = userName;
        this.password = password;

    }

    /**
     * Each getter and setter reads or writes one field directly, with no checks or conversion.
     */
    public int getBh() {
        return bh;
    }

    public int getBw() {
        return bw;
    }

    public String getCapcha() {
        return capcha;
    }

    public String getClientid() {
        return clientid;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public String getDevice_agent() {
        return device_agent;
    }

    public String getHideHeader() {
        return hideHeader;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getLogin_time_stamp() {
        return login_time_stamp;
    }

    public String getPassword() {
        return password;
    }

    public String getScopeid() {
        return scopeid;
    }

    public String getSessionlanguage() {
        return sessionlanguage;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getUserName() {
        return userName;
    }

    public int getWh() {
        return wh;
    }

    public int getWw() {
        return ww;
    }

    /**
     * Setters can overwrite the constructor defaults, for example setWh(1080) replaces 800.
     */
    public void setBh(int bh) {
        this.bh = bh;
    }

    public void setBw(int bw) {
        this.bw = bw;
    }

    public void setCapcha(String capcha) {
        this.capcha = capcha;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public void setDevice_agent(String device_agent) {
        this.device_agent = device_agent;
    }

    public void setHideHeader(String hideHeader) {
        this.hideHeader = hideHeader;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setLogin_time_stamp(String login_time_stamp) {
        this.login_time_stamp = login_time_stamp;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setScopeid(String scopeid) {
        this.scopeid = scopeid;
    }

    public void setSessionlanguage(String sessionlanguage) {
        this.sessionlanguage = sessionlanguage;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWh(int wh) {
        this.wh = wh;
    }

    public void setWw(int ww) {
        this.ww = ww;
    }
}
