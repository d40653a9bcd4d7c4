/*
 * Serializable data holder. userid is a string, and it serves as the group name when viewUserName
 * is null.
 */
package com.jalridor.storganisertv.main.matter.bean;

import java.io.Serializable;

/**
 * A member of a todo item. completed: 0 done, 4 refused or absent, otherwise in progress.
 */
public class Member implements Serializable {
    public String id_user;
    public String userid;
    public String icon;
    public String viewUserName;
    public int completed;
}
