/*
 * Holds this package's custom permission name as a string constant for code to reference.
 */
package com.belvirio.swing.p3f23723d745f4c35b5e05db7bda0147b;

public final class Manifest {
    public static final class permission {
        /**
         * The value is this package's name plus ".permission.C2D_MESSAGE", so renaming the package
         * changes it.
         */
        public static final String C2D_MESSAGE = "com.belvirio.swing.p3f23723d745f4c35b5e05db7bda0147b.permission.C2D_MESSAGE";
    }
}
