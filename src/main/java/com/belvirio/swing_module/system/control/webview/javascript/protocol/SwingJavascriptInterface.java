package com.belvirio.swing_module.system.control.webview.javascript.protocol;

/**
 * SWING JavaScript Interface Class
 */
public interface SwingJavascriptInterface {


    /**
     * Login javascript interface.
     */
    public void doLogin(String id,String userName);

    /**
     * Logout javascript interface.
     */
    public void doLogout(String id);

    /**
     * External Browser Open javascript interface.
     */
    public void doExternalOpen(String url);

    /**
     * Send Text Push
     */
    public void sendTextPush(String userList,String content);

    /**
     * Send Image Push
     */
    public void sendImagePush(String userList,String content,String pushImageURL,String pushLink);

    /**
     * Share
     */
    public void doShare(String url,String shareName);




}
