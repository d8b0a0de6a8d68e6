/*
 * Holds the package-scoped C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.brasaria.ggplay.mmo.mobile.cbt;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.brasaria.ggplay.mmo.mobile.cbt.permission.C2D_MESSAGE";
    }
}
