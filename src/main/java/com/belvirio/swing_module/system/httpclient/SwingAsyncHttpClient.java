package com.belvirio.swing_module.system.httpclient;

import android.content.Context;

import com.belvirio.swing_module.system.resource.SwingVariable;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

/**
 * 앱을 밝히는 요청 헤더와 앱 전체에서 유지되는 쿠키(로그인 상태)를 쓰는 HTTP 클라이언트.
 */
public class SwingAsyncHttpClient extends AsyncHttpClient {
    private static Context cookieContext;
    private static PersistentCookieStore cookieStore;

    public SwingAsyncHttpClient(Context context) {
        super();
        setUserAgent(SwingVariable.getUserAgent());
        synchronized (SwingAsyncHttpClient.class) {
            if (cookieStore == null || cookieContext != context.getApplicationContext()) {
                cookieContext = context.getApplicationContext();
                cookieStore = new PersistentCookieStore(cookieContext);
            }
            setCookieStore(cookieStore);
        }
    }
}
