package com.jalridor.storganisertv.main.login.entity;

/**
 * One tab-bar entry of the login reply; the app reads none of its fields.
 */
public class TabbarObject {
}
