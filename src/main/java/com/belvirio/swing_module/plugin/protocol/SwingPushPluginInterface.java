/*
 * Declares the push calls SwingPushPluginModule implements: a text-only push, or one with an image
 * and a link.
 */
package com.belvirio.swing_module.plugin.protocol;

import android.content.Context;

/**
 * 웹 페이지에서 사용자들에게 푸시를 보내는 플러그인.
 */
public interface SwingPushPluginInterface {

    void sendTextPush(Context context, String userList, String content);

    void sendImagePush(Context context, String userList, String content, String imageUrl, String linkUrl);
}
