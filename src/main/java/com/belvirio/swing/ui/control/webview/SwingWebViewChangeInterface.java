/*
 * Single callback contract taking a View, implemented by SwingWebViewControl.
 */
package com.belvirio.swing.ui.control.webview;

import android.view.View;

public interface SwingWebViewChangeInterface {
    public void webViewChange(View view);
}
