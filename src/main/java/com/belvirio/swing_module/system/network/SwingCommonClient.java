/*
 * Static helpers for the app server's user and logging endpoints, plus the shared pieces
 * NotificationClient reuses: userParams for the device token and user id, and JsonHandler, which
 * parses every answer as a JSON object on the main thread. makeUserToLogin creates a user with the
 * temporary password and, on success, calls loginToUser. loginToUser stores the returned user in
 * SwingSingleton and preferences and tells a CommonActivity context to refresh. Errors from both
 * go through showError, which decides between the disconnect dialog, the server's message or
 * silence.
 */
package com.belvirio.swing_module.system.network;

import android.content.Context;
import android.os.Looper;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.common.CommonActivity;
import com.belvirio.swing_module.system.httpclient.SwingAsyncHttpClient;
import com.belvirio.swing_module.system.model.UserInfoModel;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 앱 서버 공통 요청 (웹 경로 로그, 사용자 생성/로그인).
 */
public class SwingCommonClient {

    /**
     * 웹 경로 로그 (페이지가 열릴 때마다).
     */
    public static void insertWebRouteLog(Context context, String url) {
        // The visited url is sent along with the device token and current user id.
        RequestParams requestParams = userParams();
        requestParams.put("url", url);
        // Both callbacks are empty, so a failed log is dropped without notice and the caller never
        // waits on it.
        new SwingAsyncHttpClient(context).post(SwingVariable.getServerHttpUrl("/log/insert-web-route-log"), requestParams, new JsonHandler() {
            void onJson(int statusCode, JSONObject response) {
            }

            void onError(int statusCode, String errorMessage) {
            }
        });
    }

    /**
     * 임시 비밀번호로 사용자를 만들고 로그인.
     * @param isShowMessage 서버가 거절한 이유를 대화상자로 보여줄지 여부
     */
    public static void makeUserToLogin(final Context context, final String userId, String userName, final boolean isShowMessage) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_string_id", userId);
        requestParams.put("user_name", userName);
        // The same fixed temporary password is used again for the login chained below.
        requestParams.put("password", SwingVariable.TMP_PW);
        requestParams.put("app_id", SwingVariable.PROJECT_ID);
        new SwingAsyncHttpClient(context).post(SwingVariable.getServerHttpUrl("/user/create-client-user"), requestParams, new JsonHandler() {
            void onJson(int statusCode, JSONObject response) {
                // Creating the user only succeeds as a first step; the login that follows sends
                // the same id with TMP_PW and PROJECT_ID, and passes isShowMessage on, so its
                // errors follow the same rule.
                loginToUser(context, userId, SwingVariable.TMP_PW, SwingVariable.PROJECT_ID, isShowMessage);
            }

            void onError(int statusCode, String errorMessage) {
                showError(context, statusCode, errorMessage, isShowMessage);
            }
        });
    }

    /**
     * 로그인: 사용자를 SwingSingleton 과 설정에 저장하고 디바이스 토큰을 다시 등록.
     * @param isShowMessage 서버가 거절한 이유를 대화상자로 보여줄지 여부
     */
    public static void loginToUser(final Context context, String userId, String password, String appId, final boolean isShowMessage) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_string_id", userId);
        requestParams.put("password", password);
        requestParams.put("app_id", appId);
        new SwingAsyncHttpClient(context).post(SwingVariable.getServerHttpUrl("/user/login-client-user"), requestParams, new JsonHandler() {
            void onJson(int statusCode, JSONObject response) throws JSONException {
                // user_info and its userStringId are required, so a missing one throws and ends in
                // onError; db id and name fall back to null.
                JSONObject userInfo = response.getJSONObject("user_info");
                UserInfoModel userInfoModel = new UserInfoModel();
                userInfoModel.setUserId(userInfo.getString("userStringId"));
                userInfoModel.setUserDbId(userInfo.optString("userDbId", null));
                userInfoModel.setUserName(userInfo.optString("userName", null));
                // The singleton is set first, so later userParams calls already carry the new user
                // id.
                SwingSingleton.getInstance().setUserInfoModel(userInfoModel);

                // Only the id and db id are saved, not the name; SharedPreferences treats
                // putString with a null value as a remove, so a missing db id deletes the saved
                // one.
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                        .putString(SwingVariable.ID_PROPERTY, userInfoModel.getUserId())
                        .putString(SwingVariable.ID_DB_ID_PROPERTY, userInfoModel.getUserDbId())
                        .apply();

                // Only a CommonActivity context is told about the new user; any other context gets
                // no callback.
                if (context instanceof CommonActivity) {
                    ((CommonActivity) context).onUserRefresh();
                }
            }

            void onError(int statusCode, String errorMessage) {
                showError(context, statusCode, errorMessage, isShowMessage);
            }
        });
    }

    private static void showError(Context context, int statusCode, String errorMessage, boolean isShowMessage) {
        // Status 0 means the server could not be reached, and this dialog is shown even when
        // isShowMessage is false; for example a 401 with isShowMessage false shows nothing.
        if (statusCode == 0) {
            SwingAndroidUtils.showSwingDialog(context.getString(R.string.disconnect_server), context);
        } else if (isShowMessage) {
            SwingAndroidUtils.showSwingDialog(errorMessage, context);
        }
    }

    /**
     * 디바이스 토큰과 사용자 아이디 (로그인 전이면 토큰만).
     */
    static RequestParams userParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("device_token", SwingSingleton.getInstance().getDeviceToken());
        UserInfoModel user = SwingSingleton.getInstance().getUserInfoModel();
        // Before login only device_token is sent.
        if (user != null) {
            requestParams.put("user_id", user.getUserId());
        }
        return requestParams;
    }

    /**
     * JSON 응답 핸들러. 어느 스레드에서 요청해도 결과는 메인 스레드로 온다.
     * onError 의 statusCode 0 은 서버에 연결할 수 없음.
     */
    static abstract class JsonHandler extends AsyncHttpResponseHandler {
        JsonHandler() {
            // Binding to the main looper makes the callbacks run on the main thread even when the
            // request is started from a worker thread.
            super(Looper.getMainLooper());
        }

        abstract void onJson(int statusCode, JSONObject response) throws JSONException;

        abstract void onError(int statusCode, String errorMessage);

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // A null body becomes an empty string, which fails to parse, so an empty 200
                // answer reaches onError with status 200 and the parser's message.
                onJson(statusCode, new JSONObject(new String(responseBody == null ? new byte[0] : responseBody, StandardCharsets.UTF_8)));
            } catch (JSONException e) {
                onError(statusCode, e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The throwable's text is the fallback message, and it is "null" when no throwable is
            // given.
            String errorMessage = String.valueOf(error);
            try {
                // A JSON body with an "error" string replaces the fallback; a null body throws
                // inside the String constructor, which the broad catch also absorbs.
                errorMessage = new JSONObject(new String(responseBody, StandardCharsets.UTF_8)).getString("error");
            } catch (Exception e) {
                // 서버가 이유를 보내지 않음
            }
            // The status code is passed through unchanged, including 0 when no connection was
            // made.
            onError(statusCode, errorMessage);
        }
    }
}
