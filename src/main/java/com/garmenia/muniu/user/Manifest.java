/*
 * Holds the app's custom push-message permission name as a compile-time string constant.
 */
package com.garmenia.muniu.user;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.garmenia.muniu.user.permission.JPUSH_MESSAGE";
  }
}
