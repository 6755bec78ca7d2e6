/*
 * Base activity that keeps the shared SwingSingleton filled from the package-named
 * SharedPreferences, loading only the parts that are still null, on create and on every resume,
 * and sending the user to SplashActivity when no preferences are stored. Push intents, whether
 * they arrive through onNewIntent or through onNewPush(), are reported to NotificationClient and
 * then open either MessageActivity or a URL in a main activity. refreshDeviceToken checks Play
 * Services, registers with GCM on a background task, stores the token in the singleton and uploads
 * it. FullscreenHolder is a black frame that swallows every touch.
 */
package com.belvirio.swing_module.activity.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.activity.message.MessageActivity;
import com.belvirio.swing_module.activity.splash.SplashActivity;
import com.belvirio.swing_module.plugin.module.SwingLoginPluginModule;
import com.belvirio.swing_module.system.gcm.MyBroadcastReceiver;
import com.belvirio.swing_module.system.model.UserInfoModel;
import com.belvirio.swing_module.system.network.CommonClientResponseHandler;
import com.belvirio.swing_module.system.network.NotificationClient;
import com.belvirio.swing_module.system.resource.AppData;
import com.belvirio.swing_module.system.resource.BuildData;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;

import java.io.IOException;

public class CommonActivity extends FragmentActivity {
    static final String DISPLAY_MESSAGE_ACTION = "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";
    /**
     * Unregistered in onDestroy.
     */
    private final MyBroadcastReceiver broadcastReceiver = new MyBroadcastReceiver();
    public static final String FRAGMENT_NOTIFICATION_TAG = "FRAGMENT_NOTIFICATION_TAG";
    /**
     * Cached GCM client, set in refreshDeviceToken and, if still null, on the background thread in
     * registerInBackground.
     */
    private GoogleCloudMessaging mGcm;
    /**
     * Both ids start as empty strings, so the getters return null only after a setter was given
     * null.
     */
    private String mAppId = "";
    public String mId = "";

    public String getId() {
        return this.mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getAppId() {
        return this.mAppId;
    }

    public void setAppId(String app_id) {
        this.mAppId = app_id;
    }

    /**
     * initApplication also runs in onResume; because each step is null-guarded, repeat calls only
     * refill what is missing, for example after the singleton was cleared.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onFailure", "onCreate");
        this.initApplication();
        Log.d("onFailure", "onNewPush call");
    }

    public void onUserRefresh() {
        this.refreshDeviceToken();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        Log.d("onFailure", "onResume");
        super.onResume();
        this.initApplication();
    }

    protected void onPause() {
        super.onPause();

        // Any failure while dismissing the dialog is ignored so that pausing always completes.
        try {
            SwingAndroidUtils.dismissSwingDialog();
        } catch (Exception e) {
            ;
        }

    }

    protected void onDestroy() {
        // The catch lets a failed unregister, such as for a receiver that was never registered,
        // still reach super.onDestroy.
        try {
            this.unregisterReceiver(this.broadcastReceiver);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        Log.d("onFailure", "onNewIntent");
        super.onNewIntent(intent);
        // The new intent goes straight to onNewPush; setIntent is not called, so getIntent still
        // returns the launch intent.
        this.onNewPush(intent);
    }

    private void initApplication() {
        Log.d("onFailure", "initApplication");
        SharedPreferences pref = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        // Empty preferences mean no saved setup, so the splash screen is started; the method then
        // goes on and fills the singleton with null values read from the empty store.
        if(pref.getAll() == null || pref.getAll().size() == 0) {
            this.restartApplication();
            Log.d("onFailure", "restartApplication");
        }

        if(SwingSingleton.getInstance().getWebServerUrl() == null) {
            this.initWebServerUrl();
        }

        if(SwingSingleton.getInstance().getAppData() == null) {
            this.initShopData();
            Log.d("onFailure", "initShopData");
        }

        if(SwingSingleton.getInstance().getUserInfoModel() == null) {
            this.initUserData();
        }

        if(SwingSingleton.getInstance().getBuildData() == null) {
            this.initBuildData();
            Log.d("onFailure", "initBuildData");
        }

    }

    private void restartApplication() {
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP plus NEW_TASK brings the splash screen to the front of the task, removing
        // activities above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    private void initUserData() {
        SwingLoginPluginModule module = new SwingLoginPluginModule();
        module.initCookie(this);
        SharedPreferences pref = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        UserInfoModel userData = new UserInfoModel();
        // Missing keys give null ids, and the model is still stored, so later calls do not reload
        // it.
        userData.setUserId(pref.getString("user_id", null));
        userData.setUserDbId(pref.getString("user_db_id", null));
        SwingSingleton.getInstance().setUserInfoModel(userData);
    }

    private void initWebServerUrl() {
        SharedPreferences pref = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        SwingSingleton.getInstance().setWebServerUrl(pref.getString("server_url", null));
    }

    private void initShopData() {
        SharedPreferences pref = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        AppData shopData = new AppData();
        shopData.setName(pref.getString("app_name", null));
        // In webview-only mode the fixed SwingVariable.WEBVIEW_LOAD_SRC replaces the stored
        // "app_url".
        if(SwingVariable.IS_WEBVIEW_ONLY) {
            shopData.setUrl(SwingVariable.WEBVIEW_LOAD_SRC);
        } else {
            shopData.setUrl(pref.getString("app_url", null));
        }

        SwingSingleton.getInstance().setAppData(shopData);
    }

    private void initBuildData() {
        SharedPreferences pref = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        BuildData buildData = new BuildData();
        buildData.setAdminImageUrl(pref.getString("admin_image_url", null));
        SwingSingleton.getInstance().setBuildData(buildData);
    }

    /**
     * Passing null makes the handler read the activity's own launch intent.
     */
    public void onNewPush() {
        this.onNewPush(null);
    }

    public void onNewPush(Intent intent) {
        Log.d("onFailure", "onNewPush");
        if(!SwingVariable.IS_WEBVIEW_ONLY) {
            Intent i = intent;
            if(intent == null) {
                i = this.getIntent();
                // Only for the launch intent: the first call whose intent has no "notify_type"
                // just clears the first-history flag and returns, so a plain launch is not handled
                // as a push. A later call with the same intent goes on, reports a null notify_id
                // and opens nothing, because "message" is null.
                if(i.getStringExtra("notify_type") == null && SwingSingleton.getInstance().isFirstHistory()) {
                    SwingSingleton.getInstance().setFirstHistory(false);
                    return;
                }
            }

            String notifyType = i.getStringExtra("notify_type");
            String message = i.getStringExtra("message");
            String linkUrl = i.getStringExtra("link_url");
            String notifyId = i.getStringExtra("notify_id");
            // The stat update is sent before "message" is checked, so every call that gets past
            // the guard reports, even when nothing is opened.
            NotificationClient.updateNotificationStatOperation(notifyId, this, new CommonClientResponseHandler());
            if(message != null) {
                Intent nextIntent;
                // "MSG" opens MessageActivity with the text; "LINK" loads the URL in place when
                // this is already a main activity, otherwise it starts the one chosen by
                // IS_CKWEBVIEW; any other type opens nothing.
                if(notifyType.equals("MSG")) {
                    nextIntent = new Intent(this, MessageActivity.class);
                    nextIntent.putExtra("message", message);
                    this.startActivity(nextIntent);
                    Log.d("onFailure", "start Message Activity : ");
                } else if(notifyType.equals("LINK")) {
                    if(this instanceof MainActivity) {
                        ((MainActivity)this).loadUrl(linkUrl);
                    } else if(this instanceof MainCkActivity) {
                        ((MainCkActivity)this).loadUrl(linkUrl);
                    } else {
                        if(SwingVariable.IS_CKWEBVIEW) {
                            nextIntent = new Intent(this, MainCkActivity.class);
                        } else {
                            nextIntent = new Intent(this, MainActivity.class);
                        }

                        nextIntent.putExtra("url", linkUrl);
                        this.startActivity(nextIntent);
                    }
                }
            }
        }

    }

    private void registerInBackground() {
        (new AsyncTask<Void, Void, String>() {
            // Runs on a worker thread because register blocks on the network; an IOException
            // leaves the result as an empty string.
            protected String doInBackground(Void... params) {
                String regid = "";

                try {
                    if(CommonActivity.this.mGcm == null) {
                        CommonActivity.this.mGcm = GoogleCloudMessaging.getInstance(CommonActivity.this);
                    }

                    regid = CommonActivity.this.mGcm.register("YOUR_GCM_SENDER_ID");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return regid;
            }

            protected void onPostExecute(String msg) {
                // An empty token means registration failed, so nothing is stored or uploaded.
                if(msg.isEmpty()) {
                    return;
                }
                // The token is kept in the singleton before the upload, so it is stored even if
                // the server call fails.
                SwingSingleton.getInstance().setDeviceToken(msg);
                NotificationClient.updateDeviceTokenOperation(msg, CommonActivity.this, new CommonClientResponseHandler() {
                    public void onSuccess() {
                    }
                });
            }
        }).execute(null, null, null);
    }

    private boolean checkPlayServices() {
        // A result code of 0 is ConnectionResult.SUCCESS; any other code, such as a missing or
        // outdated Play Services, gives false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean result = true;
        if(resultCode != 0) {
            Log.e("SwingApp", "GooglePlayService not availabel");
            result = false;
        }

        return result;
    }

    /**
     * Reached through onUserRefresh; any exception during the check or the start of registration
     * is printed and swallowed.
     */
    protected void refreshDeviceToken() {
        try {
            if(this.checkPlayServices()) {
                this.mGcm = GoogleCloudMessaging.getInstance(this);
                this.registerInBackground();
            } else {
                Log.i("ERROR", "No valid Google Play Services APK found.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Black full-screen container; onTouchEvent returning true consumes every touch, so touches do
     * not fall through to the views beneath it.
     */
    public static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            this.setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
