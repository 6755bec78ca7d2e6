/*
 * Each instance takes its user agent from SwingVariable and keeps cookies through the application
 * context, so the cookie store never holds the caller's activity.
 */
package com.belvirio.swing_module.system.httpclient;

import android.content.Context;

import com.belvirio.swing_module.system.resource.SwingVariable;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

/**
 * 앱의 User-Agent 와 앱에 저장되는 쿠키(로그인 상태)를 쓰는 HTTP 클라이언트.
 */
public class SwingAsyncHttpClient extends AsyncHttpClient {

    public SwingAsyncHttpClient(Context context) {
        super();
        setUserAgent(SwingVariable.getUserAgent());
        setCookieStore(new PersistentCookieStore(context.getApplicationContext()));
    }
}
