/*
 * Shows R.layout.progress_dialog_swing with no title; the user cannot cancel it, so the code that
 * shows it has to dismiss it.
 */
package com.belvirio.swing_module.system.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.belvirio.swing_module.R;

/**
 * 진행 중임을 보여주는 Dialog.
 */
public class SwingProgressDialog extends Dialog {

    public SwingProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog_swing);
        setCancelable(false);
    }
}
