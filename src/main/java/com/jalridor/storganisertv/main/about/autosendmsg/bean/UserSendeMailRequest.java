/*
 * Request body carrying a single pid value, public and null until set.
 */
package com.jalridor.storganisertv.main.about.autosendmsg.bean;

public class UserSendeMailRequest{
   public String pid;
}
