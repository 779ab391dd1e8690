/*
 * Holds the name of a package-specific permission as a compile-time constant.
 */
package com.welbeno.tank7;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.welbeno.tank7.openadsdk.permission.TT_PANGOLIN";
  }
}
