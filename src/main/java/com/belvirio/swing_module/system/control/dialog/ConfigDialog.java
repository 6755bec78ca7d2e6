/*
 * Full-screen translucent settings dialog whose checkbox mirrors the "push" boolean in the app's
 * private SharedPreferences file, which is named after the package. The setting defaults to true
 * when it was never stored. Toggling the box writes the new value at once. Repeated taps on the
 * push label open a hidden alert showing the device token from SwingSingleton. Tapping the
 * background view dismisses the dialog.
 */
package com.belvirio.swing_module.system.control.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.system.resource.SwingSingleton;

public class ConfigDialog extends Dialog {

    private ViewHolder viewHolder = null;

    /**
     * Counts taps on the push label. It is never reset while this dialog instance lives.
     */
    private int debugModeCount = 0;

    public ConfigDialog(final Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setContentView(R.layout.dialog_config);

        // Must follow setContentView, because findViewById only finds the views once the layout is
        // set.
        initLayout();

        //--- Initializing
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        //--- Push On/Off
        Boolean isPush = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("push",true);

        if(isPush) {
            viewHolder.pushCheckBox.setChecked(true);
        } else {
            viewHolder.pushCheckBox.setChecked(false);
        }

        viewHolder.pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                if(isChecked) {
                    editor.putBoolean("push",true);
                } else {
                    editor.putBoolean("push", false);
                }
                // commit writes to disk synchronously before returning, so the value is stored
                // even if the dialog closes right away.
                editor.commit();
            }
        });

        //--- Debug Mode(HIDDEN)
        viewHolder.pushLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first three taps raise the count from 0 to 3. The fourth and every later tap
                // show the token alert.
                if(debugModeCount >= 3) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("device info").setMessage(SwingSingleton.getInstance().getDeviceToken());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    debugModeCount++;
                }

            }
        });

    }

    private void initLayout() {
        viewHolder = new ViewHolder();
        viewHolder.pushCheckBox = findViewById(R.id.push_checkbox);
        viewHolder.pushLabel = findViewById(R.id.push_label);

        //--- Dismiss
        findViewById(R.id.dialog_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigDialog.this.dismiss();
            }
        });
    }

    private class ViewHolder {
        CheckBox pushCheckBox;
        TextView pushLabel;
    }

}
