package com.tellato.emoticonmaker;

/**
 * Holds permission names as string constants based on the package name.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission required to receive GCM push and must be unique to this application.
         */
        public static final String C2D_MESSAGE = "com.tellato.emoticonmaker.permission.C2D_MESSAGE";
    }
}
