/*
 * Result of a QR code login step holding a success flag, status, message, error, a session id and
 * a LoginMsg, whose other field holds the login body. Accessors read or write fields directly.
 */
package com.jalridor.storganisertv.main.login.entity;

public class QRCodeResult {

    /**
     * A primitive, so isSuccess() reads false when never set.
     */
    private boolean isSuccess;
    private String status;
    private String message;
    private String error;
    /**
     * Null until setLogin runs; it wraps the LoginResultBody instead of holding it directly.
     */
    private LoginMsg login;
    private String sessionid;

    public String getError() {
        return error;
    }

    public LoginMsg getLogin() {
        return login;
    }

    public String getMessage() {
        return message;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setLogin(LoginMsg login) {
        this.login = login;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
