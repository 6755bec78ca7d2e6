package com.belvirio.swing_module.system.control.webview.javascript.protocol;

/**
 * SWING JavaScript Interface Class
 */
public interface SwingJavascriptInterface {


    /**
     * Login javascript interface.
     */
    public void doLogin(String userId,String deviceToken);

    /**
     * Logout javascript interface.
     */
    public void doLogout(String deviceToken);

    /**
     * External Browser Open javascript interface.
     */
    public void doExternalOpen(String reqUrl);

    /**
     * Send Text Push
     */
    public void sendTextPush(String title,String message);

    /**
     * Send Image Push
     */
    public void sendImagePush(String title,String message,String image,String linkUrl);

    /**
     * Share
     */
    public void doShare(String title,String linkUrl);




}
