/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.fenlelio.ngemart.shop;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.fenlelio.ngemart.shop.permission.C2D_MESSAGE";
    }
}
