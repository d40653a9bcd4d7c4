/*
 * Login response holding a success flag, message, error, a LoginResultBody, tab bar list, a file
 * value and the nested Icloris credentials. Each accessor reads or writes its field directly.
 */
package com.jalridor.storganisertv.main.login.entity;

import java.util.List;

public class LoginResult {

    /**
     * A boxed Boolean, so it is null when never set; unboxing getIsSuccess() in a condition then
     * throws a NullPointerException.
     */
    private Boolean isSuccess;
    private String user_login_sn;
    private String message;
    private String error;
    private LoginResultBody other;
    private List<TabbarObject> tabbars;
    private String file;
    /**
     * A primitive, so isActionRuned() reads false when never set.
     */
    private boolean isActionRuned;

    /**
     * Public and also exposed through getIcloris and setIcloris, so both paths reach the same
     * field.
     */
    public Icloris icloris;
    /**
     * A non-static inner class, so an instance exists only inside an enclosing LoginResult.
     */
    public class Icloris{
        public String username;
        public String password;
    }

    public String getError() {
        return error;
    }

    public String getFile() {
        return file;
    }

    public Icloris getIcloris() {
        return icloris;
    }

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public LoginResultBody getOther() {
        return other;
    }

    public List<TabbarObject> getTabbars() {
        return tabbars;
    }

    public String getUser_login_sn() {
        return user_login_sn;
    }

    public boolean isActionRuned() {
        return isActionRuned;
    }

    public void setActionRuned(boolean actionRuned) {
        isActionRuned = actionRuned;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setIcloris(Icloris icloris) {
        this.icloris = icloris;
    }

    public void setIsSuccess(Boolean success) {
        isSuccess = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOther(LoginResultBody other) {
        this.other = other;
    }

    public void setTabbars(List<TabbarObject> tabbars) {
        this.tabbars = tabbars;
    }

    public void setUser_login_sn(String user_login_sn) {
        this.user_login_sn = user_login_sn;
    }
}
