/*
 * Inflates R.layout.dialog_simple with no title and looks up its text and two buttons once, in the
 * constructor; the setters only change those views. The dialog cannot be cancelled with back or an
 * outside touch, so callers close it from a button listener.
 */
package com.belvirio.swing_module.system.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belvirio.swing_module.R;

/**
 * 확인(및 취소) 버튼이 있는 간단한 Dialog.
 */
public class SwingDialog extends Dialog {

    private TextView contentTextView;
    private Button confirmButton;
    private Button cancelButton;

    public SwingDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_simple);
        setCancelable(false);
        contentTextView = (TextView) findViewById(R.id.dialog_content_textview);
        confirmButton = (Button) findViewById(R.id.dialog_confirm_button);
        cancelButton = (Button) findViewById(R.id.dialog_cancel_button);
    }

    public void setContentText(String text) {
        contentTextView.setText(text);
    }

    public void setConfirmButtonText(String text) {
        confirmButton.setText(text);
    }

    public void setConfirmButtonListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelButtonText(String text) {
        cancelButton.setText(text);
        // Showing the cancel button is tied to setting its text, so a caller that never sets it
        // gets the layout's own visibility for that button.
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setCancelButtonListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
