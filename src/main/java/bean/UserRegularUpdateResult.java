/*
 * Adds two flags to BaseResponse. isscopeadmin is a string, so a test must compare it with "0" and
 * cannot read it as a boolean.
 */
package bean;

import com.jalridor.storganisertv.main.bean.BaseResponse;

/**
 * Reply of userRegularUpdate: whether the user runs a store and whether he is a scope admin ("0" = not).
 */
public class UserRegularUpdateResult extends BaseResponse {
    public boolean ismerchant;
    public String isscopeadmin;
}
