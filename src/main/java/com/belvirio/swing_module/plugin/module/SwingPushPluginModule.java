/*
 * Posts push requests from a web page to the app server's /push/send-push endpoint as form fields.
 * The answer is delivered on the main looper. Success is ignored, and only a failure with no HTTP
 * status shows a dialog.
 */
package com.belvirio.swing_module.plugin.module;

import android.content.Context;
import android.os.Looper;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.plugin.protocol.SwingPushPluginInterface;
import com.belvirio.swing_module.system.httpclient.SwingAsyncHttpClient;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 웹 페이지가 요청한 푸시를 앱 서버로 보낸다 (userList: 쉼표로 구분한 사용자 아이디).
 */
public class SwingPushPluginModule implements SwingPushPluginInterface {

    public void sendTextPush(Context context, String userList, String content) {
        // A text push is sent as an image push with a null image and link.
        sendImagePush(context, userList, content, null, null);
    }

    public void sendImagePush(final Context context, String userList, String content, String imageUrl, String linkUrl) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_list", userList);
        requestParams.put("content", content);
        requestParams.put("image_url", imageUrl);
        requestParams.put("link_url", linkUrl);

        // The main looper makes the callbacks run on the UI thread, which showing a dialog needs.
        new SwingAsyncHttpClient(context).post(SwingVariable.getServerHttpUrl("/push/send-push"), requestParams, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Status 0 means no HTTP answer came back at all, such as when the server cannot
                // be reached; error statuses from the server show nothing.
                if (statusCode == 0) {
                    SwingAndroidUtils.showSwingDialog(context.getString(R.string.disconnect_server), context);
                }
            }
        });
    }
}
