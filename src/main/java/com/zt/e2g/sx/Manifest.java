/*
 * Holds two permission name strings as constants for code that checks or requests them.
 */
package com.zt.e2g.sx;

public final class Manifest {
  public static final class permission {
    public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    public static final String JPUSH_MESSAGE = "com.zt.e2g.sx.permission.JPUSH_MESSAGE";
  }
}
