/*
 * Startup screen that sends APP_ID to the mobile context server and opens the main screen from the
 * JSON it gets back. On success it saves the server URL and app info to the package's shared
 * preferences, clears SwingSingleton's cached app and build data, and starts MainCkActivity or
 * MainActivity. A failed request or an unusable answer shows the dialog that finishes the app.
 */
package com.belvirio.swing_module.activity.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.system.httpclient.SwingAsyncHttpClient;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 시작 화면: Swing API 서버에서 앱 정보를 받아 저장하고 메인 화면을 연다.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        RequestParams requestParams = new RequestParams();
        requestParams.put("app_id", SwingVariable.APP_ID);
        new SwingAsyncHttpClient(this).get(SwingVariable.getMobileContextServerHttpUrl(), requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // String.valueOf turns a null body into "null", which JSONObject rejects with
                    // a JSONException, so an empty answer takes the failure path instead of
                    // throwing a NullPointerException.
                    startMain(new JSONObject(String.valueOf(responseString)));
                } catch (JSONException e) {
                    // Bad JSON and a missing server URL field (from startMain) both end in the
                    // same disconnect dialog.
                    onFailure(statusCode, headers, responseString, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                SwingAndroidUtils.showFinishSwingDialog(getString(R.string.disconnect_server), SplashActivity.this);
            }
        });
    }

    private void startMain(JSONObject mobileContext) throws JSONException {
        // getString throws when the key is absent, so nothing is saved without a server URL; the
        // other three use optString, so a missing one is stored as an empty string.
        String serverUrl = mobileContext.getString(SwingVariable.SERVER_URL_PROPERTY);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the main screen started below already reads the new values.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                .putString(SwingVariable.SERVER_URL_PROPERTY, serverUrl)
                .putString(SwingVariable.APP_NAME_PROPERTY, mobileContext.optString(SwingVariable.APP_NAME_PROPERTY))
                .putString(SwingVariable.APP_URL_PROPERTY, mobileContext.optString(SwingVariable.APP_URL_PROPERTY))
                .putString(SwingVariable.ADMIN_IMAGE_URL_PROPERTY, mobileContext.optString(SwingVariable.ADMIN_IMAGE_URL_PROPERTY))
                .apply();

        // CommonActivity 가 새 앱 정보를 설정에서 다시 읽도록 한다.
        SwingSingleton.getInstance().setWebServerUrl(serverUrl);
        SwingSingleton.getInstance().setAppData(null);
        SwingSingleton.getInstance().setBuildData(null);

        // The build constant IS_CKWEBVIEW picks which main screen class opens.
        Intent intent = new Intent(this, SwingVariable.IS_CKWEBVIEW ? MainCkActivity.class : MainActivity.class);
        // Extras are copied only when the launching intent has any.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent());
        }
        // The launch data URI is passed on as is, even when it is null, so a link that opened the
        // app reaches the main screen.
        intent.setData(getIntent().getData());
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
