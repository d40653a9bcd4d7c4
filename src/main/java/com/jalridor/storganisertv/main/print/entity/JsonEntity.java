/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalridor.storganisertv.main.print.entity;

public class JsonEntity {
}
