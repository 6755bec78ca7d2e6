/*
 * Static helpers for the app server's notification, device token and push receipt endpoints, each
 * sent through SwingAsyncHttpClient with a SwingCommonClient.JsonHandler so results arrive on the
 * main thread. The two reads, unread count and one page of the list, send a GET with the device
 * token and user id and parse the JSON into a count string or a NotificationModel list for
 * NotificationClientResponseHandler. The three writes POST through update() and report only
 * success or an error message. Every request first goes through serverHttpUrl, which restores the
 * server URL from preferences when SwingSingleton has none.
 */
package com.belvirio.swing_module.system.network;

import android.content.Context;

import com.belvirio.swing_module.system.httpclient.SwingAsyncHttpClient;
import com.belvirio.swing_module.system.model.NotificationModel;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 알림(푸시 메세지) 요청. 이 디바이스와 로그인 사용자의 알림을 다룬다.
 */
public class NotificationClient {

    /**
     * Rows per server page, used only to turn a row index into a page number.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * 마지막으로 요청한 페이지 (1부터).
     */
    public static int notificationPageIdx = 1;

    /**
     * 읽지 않은 알림 갯수 (문자열로).
     */
    public static void getNotificationCount(Context context, final NotificationClientResponseHandler handler) {
        // userParams adds the device token and, after login, the user id, so the count is for this
        // device and user.
        new SwingAsyncHttpClient(context).get(serverHttpUrl(context, "/notification/get-count-unread"), SwingCommonClient.userParams(), new SwingCommonClient.JsonHandler() {
            void onJson(int statusCode, JSONObject response) throws JSONException {
                // The server sends an int and the handler gets it as a string; a missing "count"
                // throws, and JsonHandler passes that to onFailure.
                handler.onSuccess(statusCode, String.valueOf(response.getInt("count")));
            }

            void onError(int statusCode, String errorMessage) {
                handler.onFailure(errorMessage);
            }
        });
    }

    /**
     * index 번째 알림부터의 한 페이지 (10개, 최신순).
     */
    public static void getNotificationListOperation(int index, Context context, final NotificationClientResponseHandler handler) {
        // Integer division maps a row index to a 1-based page, for example index 0 or 9 gives page
        // 1, 10 gives page 2 and 25 gives page 3; the result overwrites the shared static field.
        notificationPageIdx = index / PAGE_SIZE + 1;
        RequestParams requestParams = SwingCommonClient.userParams();
        requestParams.put("page", String.valueOf(notificationPageIdx));
        new SwingAsyncHttpClient(context).get(serverHttpUrl(context, "/notification/get-list"), requestParams, new SwingCommonClient.JsonHandler() {
            void onJson(int statusCode, JSONObject response) throws JSONException {
                // A missing "list" array throws, so the whole request is reported through
                // onFailure.
                JSONArray items = response.getJSONArray("list");
                List<NotificationModel> resultList = new ArrayList<NotificationModel>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Only notifyLinkUrl is optional and becomes null when absent; any other
                    // missing field in any item fails the whole page.
                    resultList.add(new NotificationModel(item.getString("notifyId"), item.getString("notifyObjectType"),
                            item.optString("notifyLinkUrl", null), item.getString("content"),
                            item.getBoolean("read"), item.getString("registrationDateTime")));
                }
                // The List overload of onSuccess is called, not the String one used for the count.
                handler.onSuccess(statusCode, resultList);
            }

            void onError(int statusCode, String errorMessage) {
                handler.onFailure(errorMessage);
            }
        });
    }

    /**
     * 알림을 읽음으로 표시.
     */
    public static void updateNotificationStatOperation(String notifyId, Context context, CommonClientResponseHandler handler) {
        // Unlike the other writes, this sends only notify_id, with no device token or user id.
        RequestParams requestParams = new RequestParams();
        requestParams.put("notify_id", notifyId);
        update(context, "/notification/update-stat", requestParams, handler);
    }

    /**
     * 이 디바이스의 토큰을 현재 사용자에게 등록.
     */
    public static void updateDeviceTokenOperation(String token, Context context, CommonClientResponseHandler handler) {
        RequestParams requestParams = SwingCommonClient.userParams();
        requestParams.put("device_token", token);
        update(context, "/device/update-device-token", requestParams, handler);
    }

    /**
     * 푸시 수신 확인.
     */
    public static void updateNotifyReceiveSuccessOperation(String receiveId, Context context, CommonClientResponseHandler handler) {
        RequestParams requestParams = SwingCommonClient.userParams();
        requestParams.put("receive_id", receiveId);
        update(context, "/push/update-receive-success", requestParams, handler);
    }

    /**
     * 앱 서버 주소. 푸시로 시작된 프로세스처럼 SwingSingleton 에 없으면 CommonActivity 처럼 설정의 server_url 을 쓴다.
     */
    private static String serverHttpUrl(Context context, String path) {
        if (SwingSingleton.getInstance().getWebServerUrl() == null) {
            SwingSingleton.getInstance().setWebServerUrl(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("server_url", null));
        }
        return SwingVariable.getServerHttpUrl(path);
    }

    /**
     * All three writes POST here. Any JSON object body counts as success without its content being
     * read; a body that is not a JSON object is passed to onFailure.
     */
    private static void update(Context context, String path, RequestParams requestParams, final CommonClientResponseHandler handler) {
        new SwingAsyncHttpClient(context).post(serverHttpUrl(context, path), requestParams, new SwingCommonClient.JsonHandler() {
            void onJson(int statusCode, JSONObject response) {
                handler.onSuccess();
            }

            void onError(int statusCode, String errorMessage) {
                handler.onFailure(errorMessage);
            }
        });
    }
}
