/*
 * Single-method callback that receives a view and four int arguments.
 */
package com.belvirio.swing.ui.control.webview;

import android.view.View;

public interface OnScrollChangedListener {
    void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}
