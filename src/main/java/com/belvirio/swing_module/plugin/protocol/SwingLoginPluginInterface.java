package com.belvirio.swing_module.plugin.protocol;

import android.content.Context;

/**
 * 웹 페이지의 사용자로 앱에 로그인/로그아웃 하는 플러그인.
 */
public interface SwingLoginPluginInterface {

    void loginExternalUser(Context context, String userId, String userName, String appId);

    void logoutExternalUser(Context context, String userId, String appId);
}
