/*
 * Main activity that hosts a Crosswalk-based web view control, loads a start URL, and wires
 * optional navigation buttons to it. onCreate picks a layout, checks the app version with the API
 * server, and requests storage and vibrate permissions. It then binds views and loads the URL
 * before attaching click listeners, so setLayoutItem must run before any code that uses
 * mCkWebViewControl. The web view control calls webViewChange to update the back and forward icons
 * and supplies the file chooser callback used in onActivityResult. Notifications appear as a
 * fragment that slides in over a frame layout and is removed by popping the back stack.
 */
package com.belvirio.swing_module.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebView;
import com.belvirio.swing.ui.control.ckwebview.ckwebview.SwingCkWebViewControl;
import com.belvirio.swing.ui.control.webview.SwingWebViewChangeInterface;
import com.belvirio.swing_module.R;
import com.belvirio.swing_module.fragment.NotificationFragment;
import com.belvirio.swing_module.system.control.ckwebview.javascript.SwingCkJavascriptModule;
import com.belvirio.swing_module.system.control.dialog.ConfigDialog;
import com.belvirio.swing_module.system.httpclient.SwingAsyncHttpClient;
import com.belvirio.swing_module.system.network.CommonClientResponseHandler;
import com.belvirio.swing_module.system.network.NotificationClient;
import com.belvirio.swing_module.system.network.NotificationClientResponseHandler;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;
import com.belvirio.swing_module.system.utils.SwingGooglePlayMarketUpdateModule;
import com.belvirio.swing_module.system.utils.SwingUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkNavigationHistory;

public class MainCkActivity extends SwingMainActivity implements SwingWebViewChangeInterface {
    /**
     * Refreshed from the control only inside onActivityResult and set back to null there, so
     * outside that method it is normally null.
     */
    ValueCallback mFilePathCallback;
    private ImageView webViewBackImage;
    private ImageView webViewNextImage;

    private SwingCkWebViewControl mCkWebViewControl;
    private View navigationHomeButton;
    private View navigationRefreshButton;
    private View navigationNotificationButton;
    private View navigationMenuButton;
    private View navigationShareButton;
    private View navigationConfigButton;

    private ViewGroup navigationLayout;

    private ViewGroup webViewBackButton;
    private ViewGroup webViewNextButton;

    /**
     * Replaced with a new dialog on each config button click; it stays null until the first click.
     */
    private ConfigDialog configDialog = null;

    /**
     * Built when the field is initialised and used only when the version check reports a newer
     * Play Store build.
     */
    private SwingGooglePlayMarketUpdateModule swingGooglePlayMarketUpdateModule = new SwingGooglePlayMarketUpdateModule(MainCkActivity.this);

    /**
     * Stores the main web view's navigation state in the same bundle, so onRestoreInstanceState
     * can hand it back to restoreState after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCkWebViewControl.getMainWebView().saveState(outState);
    }

    /**
     * closeSubWebView returning false means no sub web view was closed, and only then does the
     * default back handling run, which may finish the activity.
     */
    @Override
    public void onBackPressed(){
        if(!mCkWebViewControl.closeSubWebView()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCkWebViewControl.getMainWebView().restoreState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Returns false at the first permission not granted. It returns true when context or
     * permissions is null, and also for an empty array, because the loop never runs.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In web-view-only mode the empty layout is used, so later findViewById calls may return
        // null, and every button setup below is null-checked.
        if(SwingVariable.IS_WEBVIEW_ONLY){
            setContentView(R.layout.ck_main_empty);
        }else{
            setContentView(R.layout.ck_main);
        }

        try{
            // Skipped when the activity is recreated from saved state, so a rotation does not
            // repeat the server version check or its dialogs.
            if(savedInstanceState == null && !SwingVariable.IS_WEBVIEW_ONLY){
                onNewVersion();
            }
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.VIBRATE
        };

        // One request covers all three permissions; request code 1 is not handled anywhere in this
        // class.
        if(!hasPermissions(this, PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        // Must come before setWebViewSetting and the listeners, because it assigns
        // mCkWebViewControl and the button views they use.
        setLayoutItem();

        String initUrl = null;

        if(getIntent() != null && getIntent().getData() != null) {
            initUrl = getIntent().getData().toString();
            if (initUrl.indexOf("http") < 0) {
                initUrl = null;
            }
        }
        if(getIntent() != null) {
            String linkUrl = getIntent().getStringExtra("link_url");
            if (linkUrl != null && !linkUrl.equals("")) {
                initUrl = linkUrl;
            }
        }

        setWebViewSetting(initUrl);

        if(webViewBackButton != null){
            webViewBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCkWebViewControl.getMainWebView().getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                }
            });
        }

        if(webViewNextButton != null){
            webViewNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCkWebViewControl.getMainWebView().getNavigationHistory().navigate(XWalkNavigationHistory.Direction.FORWARD, 1);
                }
            });
        }

        if(navigationHomeButton != null){
            navigationHomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads the app's configured home URL and then clears the navigation
                    // history, so the back arrow cannot return to pages viewed before going home.
                    mCkWebViewControl.getMainWebView().load(SwingSingleton.getInstance().getAppData().getUrl(), null);
                    mCkWebViewControl.getMainWebView().getNavigationHistory().clear();
                }
            });
        }

        if(navigationNotificationButton != null){
            navigationNotificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts as a toggle: if the tagged fragment exists it is removed by popping the
                    // back stack, otherwise a new one is added under the same tag.
                    NotificationFragment notificationFragment = (NotificationFragment) getSupportFragmentManager().findFragmentByTag("FRAGMENT_NOTIFICATION_TAG");
                    if (notificationFragment != null) {
                        slidingFragmentRemove();
                    } else {
                        slidingFragmentAdd(new NotificationFragment(), "FRAGMENT_NOTIFICATION_TAG");
                    }
                }
            });
        }

        if(navigationShareButton != null){
            navigationShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    // Shares the current URL as the text and the page title as the subject through
                    // the system chooser.
                    String shareUrl = mCkWebViewControl.getMainWebView().getUrl();
                    String shareTitle = mCkWebViewControl.getMainWebView().getTitle();
                    share.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                    share.putExtra(Intent.EXTRA_TEXT, shareUrl);
                    startActivity(Intent.createChooser(share, getText(R.string.share_string)));
                }
            });
        }

        if(navigationConfigButton != null){
            navigationConfigButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    configDialog = new ConfigDialog(MainCkActivity.this);
                    configDialog.show();
                }
            });
        }

        // Refreshes the notification count (unless in web-view-only mode) and then calls the
        // inherited onNewPush.
        onUserRefresh();
        onNewPush();
    }

    /**
     * Sends the installed versionName with a platform and app id to the version-check endpoint;
     * the response is handled asynchronously in the callbacks below.
     */
    private void onNewVersion() throws PackageManager.NameNotFoundException {
        //최신버전 확인
        SwingAsyncHttpClient client = new SwingAsyncHttpClient(this);
        RequestParams requestParams = new RequestParams();
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        final String versionName = packageInfo.versionName;
        requestParams.add("platform", "AND");
        requestParams.add("currentVersion", versionName);
        requestParams.add("appId", "YOUR_APP_ID");
        client.get(SwingVariable.getSwingAPIServerHttpUrl("/mobile/version-check"), requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // The response must contain a version object holding version_value,
                    // update_flag, product_type and version_id; a missing key throws
                    // JSONException, which is only printed.
                    Map responseMap = SwingUtils.jsonObjectToMap(response);
                    final JSONObject versionModel = (JSONObject) responseMap.get("version");
                    final String lastestVersion = versionModel.getString("version_value");

                    // Nothing happens unless compareVersion returns a positive value for the
                    // server version against the installed one.
                    if(SwingAndroidUtils.compareVersion(lastestVersion, versionName) > 0){
                        String updateFlag = versionModel.getString("update_flag");
                        String productType = versionModel.getString("product_type");

                        // For product type P the Play Store module handles the update, except when
                        // the flag is I, in which case nothing is done.
                        if(productType != null && "P".equals(productType)){
                            //플레이스토어 업데이트
                            if(!"I".equals(updateFlag)) {
                                swingGooglePlayMarketUpdateModule.doCheckUpdate(updateFlag);
                            }
                        }else{
                            //커스텀 버전
                            PackageManager pm = MainCkActivity.this.getApplicationContext().getPackageManager();
                            ApplicationInfo ai;
                            try {
                                ai = pm.getApplicationInfo(MainCkActivity.this.getPackageName(), 0);
                            } catch (final PackageManager.NameNotFoundException e) {
                                ai = null;
                            }
                            // The APK file name is the app label, an underscore, the server
                            // version and .apk, for example Label_1.3.0.apk; "(unknown)" is used
                            // as the label if the package lookup fails.
                            final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

                            // For flag M the download starts right after the notice dialog, with
                            // no chance to decline; flag O asks first, and any other flag does
                            // nothing.
                            if("M".equals(updateFlag)){
                                SwingAndroidUtils.showSwingDialog("필수 업데이트 버전이 존재합니다. 업데이트를 진행하겠습니다.",MainCkActivity.this);
                                String downloadUrl = SwingVariable.getSwingAPIServerHttpUrl("/maker/version-download-apk?versionCode=" + versionModel.getString("version_id"));
                                SwingAndroidUtils.downloadUrl(true, downloadUrl, applicationName+"_"+lastestVersion+".apk", MainCkActivity.this);
                            }else if("O".equals(updateFlag)){

                                SwingAndroidUtils.showSwingDialog("신규 업데이트 버전("+lastestVersion + ")이 있습니다, " +
                                        "업데이트 하시겠습니까?", "확인", "취소", MainCkActivity.this, new CommonClientResponseHandler(){
                                    @Override
                                    public void onSuccess() {
                                        super.onSuccess();

                                        String downloadUrl = null;
                                        try {
                                            // If version_id cannot be read here, downloadUrl stays
                                            // null and is still passed to downloadUrl.
                                            downloadUrl = SwingVariable.getSwingAPIServerHttpUrl("/maker/version-download-apk?versionCode="+versionModel.getString("version_id"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        SwingAndroidUtils.downloadUrl(true, downloadUrl, applicationName+"_"+lastestVersion+ ".apk", MainCkActivity.this);
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        super.onFailure(errorMessage);
                                    }
                                });
                            }
                        }
                    }
                }catch(JSONException json){
                    json.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Any request failure, including HTTP errors, shows the disconnect-server message.
                SwingAndroidUtils.showSwingDialog(getResources().getString(R.string.disconnect_server),MainCkActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUserRefresh(){
        // In web-view-only mode both the inherited refresh and the notification count request are
        // skipped.
        if(!SwingVariable.IS_WEBVIEW_ONLY){
            super.onUserRefresh();
            getNotificationCount();
        }
    }

    @Override
    public void loadUrl(String url){
        // Guards against calls made before setLayoutItem has assigned the control, or while it has
        // no main web view.
        if(mCkWebViewControl != null && mCkWebViewControl.getMainWebView() != null) {
            mCkWebViewControl.getMainWebView().load(url, null);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        // Recycles the view tree's resources before super.onDestroy, while the decor view is still
        // attached.
        SwingUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Scans the fragment list from the end and returns the last non-null entry. It returns null
     * when the list is null or holds only nulls.
     */
    protected Fragment getTopStackFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();

        List<Fragment> fragments =  fragmentManager.getFragments();
        if(fragments != null){
            for (int i = fragments.size()-1; i >= 0; i--){
                if(fragments.get(i) != null)
                    return fragments.get(i);
            }
            return null;
        }
        else{
            return null;
        }
    }

    public void setLayoutItem(){
        // navi_layout is looked up twice; the second assignment gives the same result.
        navigationLayout = (ViewGroup)findViewById(R.id.navi_layout);
        webViewBackButton = (ViewGroup)findViewById(R.id.before_webview_area);
        webViewNextButton = (ViewGroup)findViewById(R.id.next_webview_area);
        webViewBackImage = (ImageView)findViewById(R.id.before_webview_navi_button);
        webViewNextImage = (ImageView)findViewById(R.id.next_webview_navi_button);

        navigationLayout = (ViewGroup)findViewById(R.id.navi_layout);
        navigationHomeButton = findViewById(R.id.navi_webview_home);
        navigationNotificationButton = findViewById(R.id.navi_notify_button);
        navigationShareButton = findViewById(R.id.navi_share_button);
        navigationConfigButton = findViewById(R.id.navi_config_button);
        mCkWebViewControl = (SwingCkWebViewControl)findViewById(R.id.main_ckwebview_control);
        // The control must be initialised with the activity before the JavaScript bridge is added,
        // and pages reach it under the name SwingJavascriptInterface.
        mCkWebViewControl.init(MainCkActivity.this);
        mCkWebViewControl.addJavascriptInterface(new SwingCkJavascriptModule(MainCkActivity.this), "SwingJavascriptInterface");
        // Clears the web view cache on every creation, so start pages are fetched fresh.
        mCkWebViewControl.getMainWebView().clearCache(true);
    }

    public void setWebViewSetting(String initUrl){
        // Hardware acceleration for the window is requested only on API 11 and later, where the
        // flag exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // A null initUrl means neither intent source gave a usable URL, so the app's configured
        // home URL is loaded instead.
        if(initUrl == null){
            mCkWebViewControl.getMainWebView().load(SwingSingleton.getInstance().getAppData().getUrl(),null);
        }else{
            mCkWebViewControl.getMainWebView().load(initUrl, null);
        }
    }

    @Override
    public void getNotificationCount(){
        // The count arrives off the UI thread, so the button text is set through runOnUiThread.
        // The notification view must be a Button for the cast to work.
        NotificationClient.getNotificationCount(this, new NotificationClientResponseHandler(){
            @Override
            public void onSuccess(int statusCode, final String resultStr) {
                MainCkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(navigationNotificationButton != null) {
                            // Results longer than two characters show N instead of the number, for
                            // example "123" shows N, while "42" and "7" show as they are.
                            if(resultStr.length() > 2){
                                ((Button) navigationNotificationButton).setText("N");
                            }else{
                                ((Button) navigationNotificationButton).setText(resultStr);
                            }
                        }
                    }
                });
            }
        });
    }

    public void slidingFragmentAdd(Fragment newFragment, String fragmentTag){
        // The fragment is placed in main_notification_layout and added to the back stack, which is
        // what lets slidingFragmentRemove and the back key remove it again.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FrameLayout slidingView = (FrameLayout)findViewById(R.id.main_notification_layout);
        ft.add(slidingView.getId(), newFragment,fragmentTag);
        ft.addToBackStack(null);
        ft.setCustomAnimations(R.anim.slide_down_object_animator, R.anim.slide_up_object_animator, R.anim.slide_down_object_animator, R.anim.slide_up_object_animator);
        ft.show(newFragment);
        ft.commit();
    }

    /**
     * Pops the top back stack entry, which undoes the most recent slidingFragmentAdd transaction.
     */
    public void slidingFragmentRemove(){
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void webViewChange(View webview){
        // Called by the control when the shown web view changes. It sets the back and forward
        // icons to their enabled or disabled drawables from that view's history.
        SwingCkWebView ckWebView = (SwingCkWebView)webview;
        try{
            if(ckWebView.getNavigationHistory().canGoBack()){
                webViewBackImage.setBackgroundResource(R.drawable.ico_webview_back);
            }else{
                webViewBackImage.setBackgroundResource(R.drawable.ico_webview_disable_back);
            }
            if(ckWebView.getNavigationHistory().canGoForward()){
                webViewNextImage.setBackgroundResource(R.drawable.ico_webview_next);
            }else{
                webViewNextImage.setBackgroundResource(R.drawable.ico_webview_disable_next);
            }
        }catch(Exception e){

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // The result is forwarded to the current web view only while the control holds a pending
        // file path callback; the field is cleared afterwards either way.
        if(mCkWebViewControl.getCurrentWebView() != null){
            mFilePathCallback = mCkWebViewControl.getFilePathCallback();
            if(mFilePathCallback != null){
                mCkWebViewControl.getCurrentWebView().onActivityResult(requestCode, resultCode, intent);
            }
            mFilePathCallback = null;
        }
    }
}
