/*
 * Hosts the app's main WebView screen, the in-app notification panel and the app-update check.
 * onCreate picks a layout, asks for storage and vibrate permissions, and binds the views and the
 * web view control through setLayoutItem. It then picks a start URL from the launching intent and
 * wires the navigation buttons. The version check runs only on a fresh start: an update goes
 * either to the Play market module or to a DownloadManager download that launches the package
 * installer. The lifecycle and back-key methods drive the current WebView, and the notification
 * panel is a back-stack fragment toggled by the bell button and closed by Back.
 */
package com.belvirio.swing_module.activity.main;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belvirio.swing.ui.control.webview.SwingWebChromeClient;
import com.belvirio.swing.ui.control.webview.SwingWebClient;
import com.belvirio.swing.ui.control.webview.SwingWebViewChangeInterface;
import com.belvirio.swing.ui.control.webview.SwingWebViewControl;
import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.common.CommonActivity;
import com.belvirio.swing_module.fragment.NotificationFragment;
import com.belvirio.swing_module.system.control.dialog.ConfigDialog;
import com.belvirio.swing_module.system.control.webview.javascript.SwingJavascriptModule;
import com.belvirio.swing_module.system.httpclient.SwingAsyncHttpClient;
import com.belvirio.swing_module.system.network.CommonClientResponseHandler;
import com.belvirio.swing_module.system.network.NotificationClient;
import com.belvirio.swing_module.system.network.NotificationClientResponseHandler;
import com.belvirio.swing_module.system.network.SwingCommonClient;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;
import com.belvirio.swing_module.system.utils.SwingGooglePlayMarketUpdateModule;
import com.belvirio.swing_module.system.utils.SwingUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen that also receives runtime-permission results so they can be handed on to the web
 * chrome client's permission callback.
 */
public class MainActivity extends SwingMainActivity implements SwingWebViewChangeInterface
                                                            ,ActivityCompat.OnRequestPermissionsResultCallback
{

    /**
     * Request codes that onActivityResult compares against to choose between the single-Uri and
     * the Uri-array file-chooser callbacks.
     */
    private final static int FILECHOOSER_NORMAL_REQ_CODE = 1;
    private final static int FILECHOOSER_LOLLIPOP_REQ_CODE = 2;

    /**
     * Activity-held copies of the chooser callbacks, reachable through the accessors below;
     * onActivityResult itself reads and clears the callbacks held by the control's
     * SwingWebChromeClient.
     */
    private ValueCallback<Uri> filePathCallbackNormal;
    private ValueCallback<Uri[]> filePathCallbackLollipop;

    public ValueCallback<Uri> getFilePathCallbackNormal ()
    {
        return filePathCallbackNormal;
    }

    public void setFilePathCallbackNormal (ValueCallback<Uri> filePathCallbackNormal)
    {
        this.filePathCallbackNormal = filePathCallbackNormal;
    }

    public ValueCallback<Uri[]> getFilePathCallbackLollipop ()
    {
        return filePathCallbackLollipop;
    }

    public void setFilePathCallbackLollipop (ValueCallback<Uri[]> filePathCallbackLollipop)
    {
        this.filePathCallbackLollipop = filePathCallbackLollipop;
    }

    public File mTempFile;

    private ValueCallback<Uri> mUploadMessage;
    private View mCustomView;
    private CommonActivity.FullscreenHolder mFullscreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCollback;
    private int mOriginalOrientation;

    /**
     * Bound in setLayoutItem; onResume, onPause, onDestroy, onBackPressed and the state callbacks
     * all dereference it, so it must be set in onCreate before any of them runs.
     */
    private SwingWebViewControl mainWebViewControl; //기본 Webview

    private ViewGroup webviewLayout;

    private View navigationHomeButton;
    private View navigationShareButton;
    private Button navigationNotificationButton;
    private View navigationConfigButton;
    private View webViewBackButton;
    private View webViewNextButton;
    private ViewGroup navigationLayout;

    /** Change Version Module **/
    private SwingGooglePlayMarketUpdateModule swingGooglePlayMarketUpdateModule
                                                = new SwingGooglePlayMarketUpdateModule(this);

    public FrameLayout fragmentContentView;

    /**
     * Save Instance State
     * @param outState
     */
    @Override
    protected void onSaveInstanceState (Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the main WebView's back/forward history in the bundle so onRestoreInstanceState
        // can rebuild it after the activity is recreated.
        this.mainWebViewControl.getMainWebView().saveState(outState);
    }

    /**
     * Restore Instance State
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the history restored here replaces what onCreate's initial load
        // put in the main WebView.
        this.mainWebViewControl.getMainWebView().restoreState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult (int requestCode
                                            , @NonNull String[] permissions
                                            , @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback is a static field on SwingWebChromeClient; when nothing is registered the
        // result is only passed to the superclass.
        if (SwingWebChromeClient.permissionCallBackInterface != null) {
            SwingWebChromeClient.permissionCallBackInterface.doResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns false at the first permission not granted. A null context, a null array or an empty
     * array all give true, so the caller then skips the request.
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

    /**
     * Web Layout View 및 변수 기본 세팅
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 웹뷰 전용 확인 ( 기본앱 사용시 이용 )
        if(SwingVariable.IS_WEBVIEW_ONLY){
            setContentView(R.layout.main_empty); //액티비티 메인 화면은 비어있음. 웹뷰를 통채로 덮을것임.
        }
        else {
            setContentView(R.layout.main); //액티비티 메인 화면 네비게이션바를 보여줌.
        }

        // All three permissions go in one request with code 1; whichever are already granted are
        // simply included again.
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.VIBRATE,
        };

        if(!hasPermissions(this, PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        // Must run before setWebViewSetting, which loads a URL through the control bound here.
        this.setLayoutItem ();

        // A non-null bundle means the activity is being recreated, for example after rotation, so
        // the server version check is not repeated.
        if(savedInstanceState == null){

            try {
                // 버전 확인 및 업데이트
                if(SwingVariable.IS_WEBVIEW_ONLY == false){
                    this.onNewVersion();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        String initUrl = null;
        if(this.getIntent() != null && this.getIntent().getData() != null ){
            initUrl = this.getIntent().getData().toString();
            if(initUrl.indexOf("http") < 0){
                initUrl = null;
            }
        }

        // A non-empty "link_url" extra overrides the data URI. When both are absent,
        // setWebViewSetting falls back to the "url" extra and then to the home URL.
        if(this.getIntent() != null){
            String linkUrl = this.getIntent().getStringExtra("link_url");
            if(linkUrl != null && !linkUrl.equals("")){
                initUrl = linkUrl;
            }
        }

        this.setWebViewSetting (initUrl);

        this.webviewLayout = (ViewGroup) this.findViewById(R.id.swing_main_webview_layout);

        // The back button doubles as a marker for the full navigation layout; if it is missing,
        // none of the button listeners are attached.
        if(this.webviewLayout != null && this.webViewBackButton != null){

            /**
             * 이전 다음  버튼 이벤트  (WebView history)
             * **/
            this.webViewBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    // Navigates the WebView currently in front, which may be a sub web view, not
                    // the main one.
                    mainWebViewControl.getCurrentWebView().goBack();
                    webViewChange(mainWebViewControl.getCurrentWebView());
                }
            });
            if(this.webViewNextButton != null) {
                this.webViewNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        mainWebViewControl.getCurrentWebView().goForward();
                        webViewChange(mainWebViewControl.getCurrentWebView());
                    }
                });
            }
            /**
             * 앱 메뉴  홈버튼 이벤트 (모든 팝업 WebView Close , History remove )
             * **/
            if(this.navigationHomeButton != null){
                this.navigationHomeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick (View view)
                    {
                        // Closes any sub web views, loads the home URL and then clears the main
                        // WebView's history, so Back does not return to the earlier pages.
                        mainWebViewControl.closeSubWebView();
                        mainWebViewControl.getMainWebView().loadUrl (SwingSingleton.getInstance().getAppData().getUrl());
                        mainWebViewControl.getMainWebView().clearHistory();
                    }
                });
            }

            /**
             * 공유하기 이벤트
             */
            if(this.navigationShareButton != null) {
                this.navigationShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        // Shares the main WebView's current URL as text with its page title as the
                        // subject, through a system chooser.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        String shareUrl = mainWebViewControl.getMainWebView().getUrl();
                        String shareTitle = mainWebViewControl.getMainWebView().getTitle();
                        share.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                        share.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        startActivity(Intent.createChooser(share, getText(R.string.share_string)));
                    }
                });
            }

            /**
             * 알림 버튼 클릭 이벤트
             * 알림 Fragment 열기/닫기.
             */
            if(this.navigationNotificationButton != null){
                this.navigationNotificationButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick (View view)
                    {
                        // Finds the panel by the same tag slidingFragmentAdd uses: if it is
                        // present, the top back-stack entry is popped; otherwise a new panel is
                        // added.
                        NotificationFragment notificationFragment =
                            (NotificationFragment) getSupportFragmentManager().findFragmentByTag("FRAGMENT_NOTIFICATION_TAG");
                        if ( notificationFragment != null )
                        {
                            slidingFragmentRemove();
                        }
                        else
                        {
                            slidingFragmentAdd (new NotificationFragment (), "FRAGMENT_NOTIFICATION_TAG");
                        }
                    }
                });
            }

            /** Config button Action 설정 Dialog 표시 **/
            if(this.navigationConfigButton != null){
                this.navigationConfigButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick (View view)
                    {
                        // ConfigDialog is built with this activity as its context and shown at
                        // once.
                        ConfigDialog configDialog = new ConfigDialog (MainActivity.this);
                        configDialog.show ();
                    }
                });
            }
        }

        // Notification Count Call
        this.onUserRefresh();

        // New Push Received
        this.onNewPush();
    }

    /**
     * 서버에 최신 버전을 조회하고 필요하면 업데이트를 진행
     */
    private void onNewVersion() throws PackageManager.NameNotFoundException
    {
        // Reads the installed versionName and sends it with the platform and app id to the
        // version-check endpoint. The response decides between no update, a Play market update,
        // and a direct APK download. A NameNotFoundException from the package lookup goes to
        // onCreate's catch block.
        final SwingAsyncHttpClient client = new SwingAsyncHttpClient(this);
        RequestParams requestParams = new RequestParams();

        final PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        final String versionName = info.versionName;

        requestParams.add("platform", "AND");
        requestParams.add("currentVersion", versionName);
        requestParams.add("appId", "YOUR_APP_ID");

        client.get(SwingVariable.getSwingAPIServerHttpUrl("/mobile/version-check"), requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // The response is turned into a map and its "version" entry is read as a
                    // JSONObject; a missing key in it raises JSONException, which is printed and
                    // ignores the update.
                    Map responseMap = SwingUtils.jsonObjectToMap(response);
                    JSONObject versionModel = (JSONObject) responseMap.get("version");

                    final String lastestVersion = versionModel.getString("version_value");

                    // Acts only when compareVersion returns a positive value for the server
                    // version against the installed one.
                    if(SwingAndroidUtils.compareVersion(lastestVersion, versionName) > 0)
                    {
                        final String updateFlag = versionModel.getString("update_flag");

                        // The literal comparison makes this branch the one taken: every update
                        // flag except "I" is handed to the Play market update module.
                        if("P".equals("P")){ //구글 마켓으로 업데이트
                            if("I".equals(updateFlag) == false){
                                swingGooglePlayMarketUpdateModule.doCheckUpdate(updateFlag);
                            }
                        }
                        else { // 사설 마켓으로 업데이트

                            // The APK file name joins a fixed prefix and the server version; for
                            // example version 1.2.0 gives "temp_1.2.0.apk" in the public Downloads
                            // folder.
                            final String appName = "temp";
                            final String downloadUrl = SwingVariable.getSwingAPIServerHttpUrl("/maker/version-download-apk?versionCode=" + versionModel.getString("version_id"));
                            final String fileName = appName + "_" + lastestVersion + ".apk";

                            // "M" shows a notice and starts the download straight away; "O"
                            // downloads only after the user confirms; any other flag does nothing.
                            if ("M".equals(updateFlag)) {
                                SwingAndroidUtils.showSwingDialog("필수 업데이트 버전이 존재합니다. 업데이트를 진행하겠습니다.", MainActivity.this);
                                MainActivity.this.downloadUpdate(MainActivity.this, fileName, downloadUrl);
                            } else if ("O".equals(updateFlag)) {
                                SwingAndroidUtils.showSwingDialog("신규 업데이트 버전(" + lastestVersion + ")이 있습니다, 업데이트 하시겠습니까?", "확인"
                                                                , "취소", MainActivity.this, new CommonClientResponseHandler() {
                                        @Override
                                        public void onSuccess () {
                                            super.onSuccess();

                                            MainActivity.this.downloadUpdate(MainActivity.this, fileName, downloadUrl);
                                        }

                                        @Override
                                        public void onFailure (String errorMessage) {
                                            super.onFailure(errorMessage);
                                        }
                                    });
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                SwingAndroidUtils.showSwingDialog(getResources().getString(R.string.disconnect_server), MainActivity.this);
            }
        });
    }

    /**
     * Downloads the APK into the public Downloads folder and opens the package installer when that
     * exact download completes. Any file already at that path is deleted first, and the completion
     * receiver unregisters itself after launching the installer.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void downloadUpdate(final Context context, String fileName, String url)
    {
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        String destination = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS) + "/";

        destination += fileName;
        final Uri uri = Uri.parse("file://" + destination);

        //Delete update file if exists
        final File file = new File(destination);
        if (file.exists()) {
            file.delete();
        }
        //set downloadmanager
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(uri);

        // The id returned by enqueue is captured by the receiver to tell this download apart from
        // others.
        final long downloadId = dm.enqueue(request);

        BroadcastReceiver onComplete = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so a broadcast with a
                // different id, or none (-1), is ignored and the receiver stays registered.
                if(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    Uri contentUri = FileProvider.getUriForFile(ctxt, context.getPackageName()+".provider",file);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    MainActivity.this.startActivity(install);
                    MainActivity.this.unregisterReceiver(this);
                }
                else {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    MainActivity.this.startActivity(install);
                    MainActivity.this.unregisterReceiver(this);
                }
            }
        };
        //register receiver for when .apk download is compete
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public Uri getFileUri(Context context, File file){
        // Builds a content URI with a different authority from the one downloadUpdate uses; a
        // provider must be declared for this authority too, or getUriForFile fails.
        Uri uri = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() +
                    ".HelperClasses.GenericFileProvider",
                    file);
        return uri;
    }

    @Override
    public void onUserRefresh()
    {
        // The badge count is fetched only when the navigation layout is in use.
        if(SwingVariable.IS_WEBVIEW_ONLY == false){
            super.onUserRefresh();

            // 알림 카운트 호출.
            this.getNotificationCount ();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Only RESULT_OK results are routed by request code; a chooser whose callback has already
        // been cleared returns early.
        if(resultCode == RESULT_OK) {
            if (requestCode == FILECHOOSER_NORMAL_REQ_CODE) {
                if (mainWebViewControl.getSwingWebChromeClient().getFilePathCallbackNormal() == null) return;

                Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();

                mainWebViewControl.getSwingWebChromeClient().getFilePathCallbackNormal().onReceiveValue(result);
                mainWebViewControl.getSwingWebChromeClient().setFilePathCallbackNormal(null);
            }
            else if (requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE) {
                if (mainWebViewControl.getSwingWebChromeClient().getFilePathCallbackLollipop() == null) return;

                // parseResult turns the chooser's result intent into the Uri array the page
                // expects.
                mainWebViewControl.getSwingWebChromeClient().getFilePathCallbackLollipop().onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                mainWebViewControl.getSwingWebChromeClient().setFilePathCallbackLollipop(null);
            }
        } else {
            // On cancel the Lollipop-style callback gets null and is cleared, so the page is told
            // no file was chosen and the next chooser request can be taken.
            if (mainWebViewControl.getSwingWebChromeClient().getFilePathCallbackLollipop() != null) {
                mainWebViewControl.getSwingWebChromeClient().getFilePathCallbackLollipop().onReceiveValue(null);
                mainWebViewControl.getSwingWebChromeClient().setFilePathCallbackLollipop(null);
            }

            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    /** notification, subWindow back action **/
    @Override
    public void onBackPressed()
    {
        // An open notification panel is closed first; otherwise Back is applied to the WebView
        // currently in front.
        Fragment fragment = getTopStackFragment();
        if ( fragment != null && fragment instanceof NotificationFragment )
        {
            slidingFragmentRemove(); //알림창 제거.
        }
        else
        {

            WebView view = mainWebViewControl.getCurrentWebView();
            WebBackForwardList mWebBackForwardList = view.copyBackForwardList();

            // At the start of history an open sub web view is closed and the method returns; with
            // no sub web view the default Back handling runs.
            if (mWebBackForwardList.getCurrentIndex() <= 0) {
                // 서브 웹뷰가 띄어져 있는 상태라면 서브 웹뷰 종료
                if(mainWebViewControl.isPopupShowing()) {
                    mainWebViewControl.closeSubWebView();
                    return;
                }
                super.onBackPressed();
            }

            // A fullscreen custom view is hidden through the chrome client; otherwise the current
            // WebView goes back one page when it can.
            if (mCustomView != null) {
                mainWebViewControl.getSwingWebChromeClient().onHideCustomView();
            } else {
                boolean canBack = mainWebViewControl.getCurrentWebView().canGoBack();

                if (canBack)
                    mainWebViewControl.getCurrentWebView().goBack();
            }
        }
    }

    @Override
    protected void onResume()
    {
        // resumeTimers and pauseTimers act on every WebView in the process, not only the current
        // one.
        this.mainWebViewControl.getCurrentWebView().resumeTimers();
        this.mainWebViewControl.getCurrentWebView().onResume();
        super.onResume();
    }

    /**
     *  @MethodName   : onPause
     *  @Description  : 웹뷰 backgournd 완전이동
     */
    @Override
    protected void onPause()
    {
        this.mainWebViewControl.getCurrentWebView().pauseTimers();
        this.mainWebViewControl.getCurrentWebView().onPause();
        super.onPause();

        try {
            // Calls WebView.onPause a second time through reflection; any exception is printed and
            // ignored.
            Class.forName("android.webkit.WebView")
                .getMethod("onPause", (Class[]) null)
                .invoke(this.mainWebViewControl.getCurrentWebView(), (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  @MethodName   : onDestroy
     *  @Description  : 웹뷰 종료 status
     */
    @Override
    protected void onDestroy()
    {
        // The decor view tree is passed to recursiveRecycle before the current WebView is
        // destroyed and the superclass shuts down.
        SwingUtils.recursiveRecycle(getWindow().getDecorView());

        System.gc ();

        this.mainWebViewControl.getCurrentWebView().destroy ();
        super.onDestroy();
    }

    /**
     * Walks the fragment list from the end and returns the last non-null entry; for example [A,
     * null] gives A. A null or empty list gives null.
     */
    protected Fragment getTopStackFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments == null) return null;
        for(int i = fragments.size()-1; i >= 0; i--){
            if(fragments.get(i) != null) return fragments.get(i);
        }
        return null;
    }


    /**
     * Looks up the navigation views, which stay null in the webview-only layout, then initialises
     * the web view control. The control is cast without a null check, so both layouts must contain
     * main_webview_control.
     */
    public void setLayoutItem(){
        this.navigationLayout = (ViewGroup) findViewById(R.id.navi_layout);
        this.webViewBackButton = findViewById(R.id.before_webview_navi_button);
        this.webViewNextButton = findViewById(R.id.next_webview_navi_button);
        this.navigationLayout = (ViewGroup) findViewById(R.id.navi_layout);
        this.navigationHomeButton = findViewById(R.id.navi_webview_home);
        this.navigationNotificationButton = (Button) findViewById(R.id.navi_notify_button);
        this.navigationShareButton = findViewById(R.id.navi_share_button);
        this.navigationConfigButton = findViewById(R.id.navi_config_button);

        mainWebViewControl = (SwingWebViewControl) findViewById(R.id.main_webview_control);

        mainWebViewControl.init(this);
        // Every page start is reported to SwingCommonClient.insertWebRouteLog with its URL.
        mainWebViewControl.getSwingWebClient().setWebClientInterface(new SwingWebClient.SwingWebClientInterface() {

            @Override
            public void onPageStarted (WebView view, String url, Bitmap favicon)
            {
                SwingCommonClient.insertWebRouteLog(MainActivity.this, url);
            }
        });

        // Pages reach the Java bridge through the global name "SwingJavascriptInterface".
        mainWebViewControl.addJavascriptInterface(new SwingJavascriptModule(this), "SwingJavascriptInterface");
        mainWebViewControl.setHomeUrl(SwingSingleton.getInstance().getAppData().getUrl());
    }

    /**
     *  setWebViewSetting
     */
    public void setWebViewSetting(String initUrl){

        // Hardware acceleration is enabled for the window from Honeycomb on.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // Load order: the URL picked in onCreate, then the "url" intent extra, then the app's home
        // URL. Sub web views are closed in every case, so the main WebView is in front.
        if(initUrl == null) {
            String loadUrl = this.getIntent().getStringExtra("url");

            if(loadUrl == null) {

                this.mainWebViewControl.closeSubWebView();
                this.mainWebViewControl.getMainWebView().loadUrl(SwingSingleton.getInstance().getAppData().getUrl());
            }
            else {

                this.mainWebViewControl.closeSubWebView();
                this.mainWebViewControl.getMainWebView().loadUrl(loadUrl);
            }
        }
        else {
            this.mainWebViewControl.closeSubWebView();
            this.mainWebViewControl.getMainWebView().loadUrl(initUrl);
        }
    }

    /**
     * @Description  loadUrl
     * @param url
     */
    @Override
    public void loadUrl(String url)
    {
        // Closes sub web views first so the newly loaded page in the main WebView is the one
        // shown.
        this.mainWebViewControl.closeSubWebView();
        this.mainWebViewControl.getMainWebView().loadUrl(url);
    }

    /**
     * @Description getNotificationCount
     */
    @Override
    public void getNotificationCount ()
    {
        // Asks the server for the unread count and shows it on the notification button text.
        NotificationClient.getNotificationCount(this, new NotificationClientResponseHandler() {
            @Override
            public void onSuccess (final int statusCode, final String resultStr) {
                // The response handler may run off the main thread, and the button may only be
                // changed on the UI thread.
                MainActivity.this.runOnUiThread (new Runnable () {
                    @Override
                    public void run () {
                        if ( navigationNotificationButton != null ) {
                            // Strings longer than two characters are shown as "N"; for example "7"
                            // and "42" are shown as they are, while "128" becomes "N".
                            if(resultStr.length() > 2) {
                                navigationNotificationButton.setText("N");
                            } else {
                                navigationNotificationButton.setText(resultStr);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     *  slidingFragmentAdd
     *
     * @param newFragment
     * @param fragmentTag
     */
    public void slidingFragmentAdd (Fragment newFragment, String fragmentTag)
    {
        // The fragment is added to the main_notification_layout container under the given tag and
        // put on the back stack. This lets slidingFragmentRemove and the Back key close it with
        // one pop.
        FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
        FrameLayout slidingView = (FrameLayout) findViewById (R.id.main_notification_layout);
        transaction.add(slidingView.getId (), newFragment, fragmentTag);
        transaction.addToBackStack(null);
        transaction.setCustomAnimations(R.anim.slide_down_object_animator,
                R.anim.slide_up_object_animator,
                R.anim.slide_down_object_animator,
                R.anim.slide_up_object_animator);
        transaction.show(newFragment);
        transaction.commit();
    }

    /**
     *  slidingFragmentRemove
     *
     */
    public void slidingFragmentRemove ()
    {
        // Pops the most recent back-stack entry, whatever fragment it added; with an empty back
        // stack nothing happens.
        getSupportFragmentManager ().popBackStack ();
    }

    /**
     *  webViewChange
     *
     * @param webview
     */
    @Override
    public void webViewChange(View webview)
    {
        // Fetches the current WebView from the control and does not read the argument.
        this.mainWebViewControl.getCurrentWebView();
    }
}
