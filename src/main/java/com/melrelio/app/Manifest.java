/*
 * Declares the app's custom permission name as a string constant.
 */
package com.melrelio.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.melrelio.app.permission.JPUSH_MESSAGE";
  }
}
