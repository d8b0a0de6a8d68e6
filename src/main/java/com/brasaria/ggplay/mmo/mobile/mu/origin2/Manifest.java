/*
 * Holds this package's C2D_MESSAGE permission name as a compile-time string constant, with the
 * same shape as the other package's copy.
 */
package com.brasaria.ggplay.mmo.mobile.mu.origin2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.brasaria.ggplay.mmo.mobile.mu.origin2.permission.C2D_MESSAGE";
    }
}
