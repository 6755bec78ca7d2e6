/*
 * Holds app-wide session state in one instance that is created as soon as the class loads. The
 * state covers the signed-in user model, the web server base URL, the two web view controllers,
 * app and build data, three display flags and a device token. Callers reach the instance through
 * getInstance and read or replace each value through its getter and setter. No method validates or
 * synchronizes, so every caller sees whichever value was set last. SwingVariable.getServerHttpUrl
 * reads the web server URL from here, so that URL must be set before those helpers build
 * addresses.
 */
package com.belvirio.swing_module.system.resource;

import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebViewControl;
import com.belvirio.swing.ui.control.webview.SwingWebViewControl;
import com.belvirio.swing_module.system.model.UserInfoModel;

public class SwingSingleton {
    /**
     * Created when the class is first loaded, so getInstance never returns null.
     */
    private static SwingSingleton		instance = new SwingSingleton();
    public static SwingSingleton getInstance() {return instance;}
    private UserInfoModel       userInfoModel;
    /**
     * Base address read by SwingVariable.getServerHttpUrl; it stays null until setWebServerUrl is
     * called.
     */
    private String		     	webServerUrl;
    private SwingWebViewControl   	webViewController;
    private SwingCkWebViewControl ckWebViewController;
    private AppData				appData;
    private BuildData			buildData;
    /**
     * Starts true; only setFirstHistory changes it.
     */
    private boolean				isFirstHistory = true;
    /**
     * Starts false; only setClearHistory changes it.
     */
    private boolean 			isClearHistory = false;
    private boolean				isShowImageBrowser = true;
    private String				deviceToken;

    /**
     * Private, so getInstance is the only way to reach the shared state.
     */
    private SwingSingleton() 	{
    }

    public UserInfoModel getUserInfoModel() {
        return userInfoModel;
    }

    public void 	setUserInfoModel(UserInfoModel userModel) {
        // Stored as given; passing null clears the current user.
        userInfoModel = userModel;
    }

    public String getWebServerUrl() {
        return webServerUrl;
    }

    public void setWebServerUrl(String url) {
        this.webServerUrl = url;
    }

    public AppData getAppData() {
        return appData;
    }

    public void setAppData(AppData shopData) {
        // The argument is stored as-is, so passing null clears the stored app data.
        this.appData = shopData;
    }

    public BuildData getBuildData() {
        return buildData;
    }

    public void setBuildData(BuildData buildData) {
        this.buildData = buildData;
    }

    public SwingWebViewControl getWebViewController() {
        return webViewController;
    }

    public SwingCkWebViewControl getCkWebViewController() {
        return ckWebViewController;
    }

    public void setCkWebViewController(SwingCkWebViewControl ckWebViewController) {
        this.ckWebViewController = ckWebViewController;
    }

    public void setWebViewController(SwingWebViewControl webViewController) {
        this.webViewController = webViewController;
    }

    public boolean isClearHistory() {
        return isClearHistory;
    }

    public void setClearHistory(boolean isClearHistory) {
        this.isClearHistory = isClearHistory;
    }

    public boolean isShowImageBrowser() {
        return isShowImageBrowser;
    }

    public void setShowImageBrowser(boolean isShowImageBrowser) {
        this.isShowImageBrowser = isShowImageBrowser;
    }

    public boolean isFirstHistory() {
        return isFirstHistory;
    }

    public void setFirstHistory(boolean isFirstHistory) {
        this.isFirstHistory = isFirstHistory;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
