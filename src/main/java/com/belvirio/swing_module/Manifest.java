/*
 * Declares an empty final class holding only a no-argument constructor.
 */
package com.belvirio.swing_module;

public final class Manifest {
    public Manifest() {
    }
}
