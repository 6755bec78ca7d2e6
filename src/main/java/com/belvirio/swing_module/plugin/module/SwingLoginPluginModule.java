/*
 * Lets an external app drive this app's user session. initCookie writes a login cookie for the app
 * URL. loginExternalUser acts only when a user model is already stored and its id differs from the
 * given one; it then asks the server whether that user exists and either logs in with the fixed
 * EXT_TEMP_PW password or creates the user. logoutExternalUser ignores its ids, calls the logout
 * endpoint and stores the user_info it returns as the current user. Each request replaces the
 * static client with a new SwingAsyncHttpClient, and failures are reported through dialogs.
 */
package com.belvirio.swing_module.plugin.module;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.plugin.protocol.SwingLoginPluginInterface;
import com.belvirio.swing_module.system.httpclient.SwingAsyncHttpClient;
import com.belvirio.swing_module.system.model.UserInfoModel;
import com.belvirio.swing_module.system.network.SwingCommonClient;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SwingLoginPluginModule implements SwingLoginPluginInterface {
    /**
     * Static, so every instance shares it; each request below reassigns it before use.
     */
    private	static AsyncHttpClient client = new AsyncHttpClient();
    private static String EXT_TEMP_PW = "@wd";

    public void initCookie( Context context ) {

        try {

            // The sync manager must exist before CookieSyncManager.getInstance().sync() below can
            // be called.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            // 로그인 쿠키 생성   Swing 통합로그인 용도.
            cookieManager.setCookie(SwingSingleton.getInstance().getAppData().getUrl(), "swing_login=I");

            // Any exception while setting the cookie is caught and ignored, so the caller gets no
            // sign that the cookie was not written.
            CookieSyncManager.getInstance().sync();
        }catch(Exception e) {
        }
    }

    // 플러그인으로 사용자 로그인
    public void loginExternalUser(Context context, String userId, String userName, String appId) {
        // Check to Swing User Login Status
        if( SwingSingleton.getInstance().getUserInfoModel() != null )
        {
            // A null stored user model, or one whose id already matches, means no request is made;
            // userId must be non-null because equals is called on it.
            if(!userId.equals(SwingSingleton.getInstance().getUserInfoModel().getUserId())) {
                checkToLogin(context, userId, EXT_TEMP_PW, userName, appId);
            }
        }
    }

    // 플러그인으로 사용자 로그아웃
    public void logoutExternalUser(Context context, String userId, String appId) {
        // The userId and appId arguments are not sent; the logout request carries no parameters.
        logoutToApp(context);
    }

    private void logoutToApp(final Context context)
    {
        client = new SwingAsyncHttpClient(context);
        RequestParams requestParams = new RequestParams();

        client.get(SwingVariable.getServerHttpUrl("/user/logout-client-user"), requestParams, new JsonHttpResponseHandler()
        {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);

                // A missing or empty JSON body shows the finishing variant of the server-error
                // dialog and leaves the stored user unchanged.
                if (response == null || response.length() == 0) {
                    SwingAndroidUtils.showFinishSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
                    return;
                }

                try
                {
                    // After logout the server's user_info replaces the stored user model, so the
                    // session then holds whatever user the server reports.
                    JSONObject userInfo = response.getJSONObject("user_info");
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.setUserId(userInfo.getString("userStringId"));
                    userInfoModel.setUserName(userInfo.getString("userName"));

                    SwingSingleton.getInstance().setUserInfoModel(userInfoModel);
                }
                catch (JSONException e)
                {
                    // A missing user_info, userStringId or userName key lands here; the stored
                    // user model is left as it was.
                    e.printStackTrace();
                    SwingAndroidUtils.showSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                SwingAndroidUtils.showSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
            }
        });
    }

    private void checkToLogin(final Context context, final String userId, final String password, final String userName, final String appId)
    {
        client = new SwingAsyncHttpClient(context);
        RequestParams requestParams = new RequestParams();

        // The server is asked how many users match this id within the given app.
        requestParams.add("user_string_id", userId);
        requestParams.add("app_id", appId);

        client.get(SwingVariable.getServerHttpUrl("/user/get-count-user"), requestParams, new JsonHttpResponseHandler()
        {

            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {

                super.onSuccess(statusCode, headers, response);

                if(response == null || response.length() == 0)
                {
                    SwingAndroidUtils.showFinishSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
                    return;
                }

                try
                {
                    // A missing or non-integer "count" key throws JSONException and leads to the
                    // error dialog below.
                    Integer userCount = response.getInt("count");

                    // Any count above zero means the user already exists, e.g. count 1 logs in
                    // while count 0 creates the user.
                    if (userCount.intValue() > 0)
                    {
                        // An existing user logs in with the password passed to checkToLogin, which
                        // loginExternalUser always sets to EXT_TEMP_PW.
                        SwingCommonClient.loginToUser(context, userId, password, appId, false);
                    }
                    else
                    {
                        // A new user is created from the id and display name only; the password is
                        // not passed on this path.
                        SwingCommonClient.makeUserToLogin(context, userId, userName, false);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    SwingAndroidUtils.showSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // HTTP or network failures show the server-error dialog and make no login or
                // creation call.
                SwingAndroidUtils.showSwingDialog(context.getResources().getString(R.string.disconnect_server), context);
            }
        });
    }
}
