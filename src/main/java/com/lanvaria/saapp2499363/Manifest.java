/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package com.lanvaria.saapp2499363;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lanvaria.saapp2499363.permission.C2D_MESSAGE";
  }
}
