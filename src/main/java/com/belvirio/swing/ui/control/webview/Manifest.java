/*
 * Empty final class with no members or behavior of its own.
 */
package com.belvirio.swing.ui.control.webview;

public final class Manifest {
}
