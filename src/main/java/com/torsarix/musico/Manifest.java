/*
 * Holds the app-scoped C2D_MESSAGE permission string as a compile-time constant.
 */
package com.torsarix.musico;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.torsarix.musico.permission.C2D_MESSAGE";
    }
}
