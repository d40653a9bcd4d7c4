package com.jalridor.storganisertv.main.login.entity;

/**
 * Adds session_id, user_login_sn and scopeid to the fields inherited from BaseResult.
 */
public class CreateSessionResult extends BaseResult {
    public String session_id;
    public String user_login_sn;

    public String scopeid;
}
