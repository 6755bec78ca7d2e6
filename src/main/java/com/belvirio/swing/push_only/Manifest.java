/*
 * Holds one custom permission name as a string constant, exposed through a nested permission
 * class.
 */
package com.belvirio.swing.push_only;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.belvirio.swing.push_only.permission.C2D_MESSAGE";
    }
}
