/*
 * Result holder with public fields; CreateSessionResult extends it.
 */
package com.jalridor.storganisertv.main.login.entity;

public class BaseResult {

    public String status;

    public String message;

    public int error;

    /**
     * A Boxed Boolean that stays null when no value is set.
     */
    public Boolean isSuccess;

    public LoginResult login;
}
