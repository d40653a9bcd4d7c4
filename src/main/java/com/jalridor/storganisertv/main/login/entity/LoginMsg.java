/*
 * Wrapper whose single field other holds a LoginResultBody; QRCodeResult carries it as login.
 */
package com.jalridor.storganisertv.main.login.entity;

public class LoginMsg {

    private LoginResultBody other;

    public LoginResultBody getOther() {
        return other;
    }

    public void setOther(LoginResultBody other) {
        this.other = other;
    }
}
