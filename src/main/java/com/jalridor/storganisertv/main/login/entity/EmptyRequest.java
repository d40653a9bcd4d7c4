package com.jalridor.storganisertv.main.login.entity;

/**
 * Carries no fields; ModelDialog passes a new instance to getAppMode.
 */
public class EmptyRequest {
}
