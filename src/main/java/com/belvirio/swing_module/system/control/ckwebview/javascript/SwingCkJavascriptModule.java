/*
 * Exposes native actions to page scripts through methods marked with the Crosswalk
 * JavascriptInterface annotation. Login and logout go to a login plugin, and push sending goes to
 * a push plugin. Sharing and opening external links are done here with Android intents. The
 * constructor stores the context and creates a default instance of each plugin. The setters can
 * replace either plugin, and setting one to null makes its bridge calls do nothing.
 */
package com.belvirio.swing_module.system.control.ckwebview.javascript;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvirio.swing_module.plugin.module.SwingLoginPluginModule;
import com.belvirio.swing_module.plugin.module.SwingPushPluginModule;
import com.belvirio.swing_module.plugin.protocol.SwingLoginPluginInterface;
import com.belvirio.swing_module.plugin.protocol.SwingPushPluginInterface;
import com.belvirio.swing_module.system.control.webview.javascript.protocol.SwingJavascriptInterface;

import org.xwalk.core.JavascriptInterface;

/**
 * Javascript Module
 *
 */
public class SwingCkJavascriptModule implements SwingJavascriptInterface {

    /**
     * Context used for every startActivity call and passed to every plugin call, so it must stay
     * valid for as long as scripts can call in.
     */
    private Context webViewContext = null;
    private SwingLoginPluginInterface loginPluginInterface = null;
    private SwingPushPluginInterface pushPluginInterface = null;

    public SwingCkJavascriptModule(Context context) {
        webViewContext = context;
        loginPluginInterface = new SwingLoginPluginModule();
        pushPluginInterface = new SwingPushPluginModule();
    }

    public SwingLoginPluginInterface getLoginPluginInterface() {
        return loginPluginInterface;
    }

    public void setLoginPluginInterface(SwingLoginPluginInterface loginPluginInterface) {
        this.loginPluginInterface = loginPluginInterface;
    }

    public SwingPushPluginInterface getPushPluginInterface() {
        return pushPluginInterface;
    }

    public void setPushPluginInterface(SwingPushPluginInterface pushPluginInterface) {
        this.pushPluginInterface = pushPluginInterface;
    }

    /**
     * Forwards id and userName, plus a fixed project id string, to the login plugin. A null plugin
     * skips the call, and any exception is caught and only prints text.
     */
    @JavascriptInterface
    @Override
    public void doLogin(String id, String userName) {
        try {
            if(loginPluginInterface != null){
                loginPluginInterface.loginExternalUser(webViewContext, id, userName, "YOUR_PROJECT_ID");
            }
        } catch (Exception e) {
            System.out.print("test");
        }
    }

    /**
     * Sends the URL as the text and shareName as the subject of a plain-text ACTION_SEND, wrapped
     * in a chooser so the user picks the target app each time. A launch failure is caught.
     */
    @JavascriptInterface
    @Override
    public void doShare(String url, String shareName) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Keeps the launched share activity out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareName);
            intent.putExtra(Intent.EXTRA_TEXT, url);

            webViewContext.startActivity(Intent.createChooser(intent, "공유하기"));
        } catch (Exception e) {
            System.out.print("test");
        }
    }

    @JavascriptInterface
    @Override
    public void doLogout(String id) {
        try {
            if(loginPluginInterface != null){
                loginPluginInterface.logoutExternalUser(webViewContext, id, "YOUR_PROJECT_ID");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lets the system choose a handler for the URL through ACTION_VIEW. A URL that no app can open
     * throws inside the try and is dropped silently.
     */
    @JavascriptInterface
    @Override
    public void doExternalOpen(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            webViewContext.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the login and share calls, this has no try block, so an exception from the push
     * plugin reaches the script bridge call.
     */
    @JavascriptInterface
    @Override
    public void sendImagePush(String userList, String content, String pushImageURL, String pushLink) {
        if(pushPluginInterface != null){
            pushPluginInterface.sendImagePush(webViewContext, userList, content, pushImageURL, pushLink);
        }
    }

    @JavascriptInterface
    @Override
    public void sendTextPush(String userList, String content) {
        if(pushPluginInterface != null){
            pushPluginInterface.sendTextPush(webViewContext, userList, content);
        }
    }
}
