/*
 * Shows a SwingDialog about a new version, whose update button opens this app's Play Store page.
 * Flag O also adds a later button that only closes the dialog. Any other flag gives a single
 * button, and since SwingDialog cannot be cancelled, the only way out is the store.
 */
package com.belvirio.swing_module.system.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.system.control.dialog.SwingDialog;

/**
 * 구글 플레이 마켓으로 새 버전 업데이트를 안내하는 모듈.
 * "M" 필수 업데이트, "O" 선택 업데이트(나중에 가능).
 */
public class SwingGooglePlayMarketUpdateModule {

    private Activity activity;

    public SwingGooglePlayMarketUpdateModule(Activity activity) {
        this.activity = activity;
    }

    public void doCheckUpdate(String updateFlag) {
        final SwingDialog dialog = new SwingDialog(activity);
        dialog.setContentText(activity.getString(R.string.come_out_new_version));
        dialog.setConfirmButtonText(activity.getString(R.string.update));
        dialog.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the running app's package name, so the link always points at this app's own
                // listing.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            }
        });
        // Only the exact string O adds the later button; null and M both give the update button
        // alone.
        if ("O".equals(updateFlag)) {
            dialog.setCancelButtonText(activity.getString(R.string.later));
            dialog.setCancelButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
}
