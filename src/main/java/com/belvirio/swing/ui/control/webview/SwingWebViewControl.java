/*
 * Hosts a web browser inside a LinearLayout. init inflates the layout, creates the main
 * SwingWebView and wires the chrome client, page client, download handling and toolbar clicks, so
 * it must run before the other methods. mCurrentWebView points at whichever view is on screen.
 * Page popups arrive through createPopupWindow and addSubWebView, which swap a sub view into the
 * same container, and closeSubWebView swaps the main view back. The page client gets this control
 * as its change listener, so webViewChange can refresh the back and next icons, and JavaScript
 * bridge objects are kept in a map so each popup receives the same set.
 */
package com.belvirio.swing.ui.control.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvirio.swing.ui.control.webview.handler.WebViewChromeEventInterface;

import java.util.HashMap;
import java.util.Iterator;

public class SwingWebViewControl extends LinearLayout implements SwingWebViewChangeInterface, View.OnClickListener {

    private SwingWebChromeClient swingWebChromeClient;
    private SwingWebClient swingWebClient;

    private Activity mActivity;
    private Context mContext;

    private ViewGroup mControlLayout;

    private ViewGroup webViewLayout;
    private SwingWebView mMainWebView;
    /**
     * Whichever web view is on screen, the main one or the current popup; toolbar actions and
     * isPopupShowing read it.
     */
    private SwingWebView mCurrentWebView;
    /**
     * Most recent popup view. Closing does not destroy it; it is destroyed only when the next
     * popup replaces it in addSubWebView.
     */
    private SwingWebView mSubWebView;

    private ViewGroup popupViewGroup;
    private ImageButton popupcloseButton;

    private ProgressBar progressBar;

    private ImageView navBackButton;
    private ImageView navNextButton;
    private ImageView navHomeButton;
    private ImageView extMenuButton;
    private ImageView navRefreshButton;

    private WebChromeClient.CustomViewCallback mCustomViewCollback;
    private View mCustomView;
    private FullscreenHolder mFullscreenContainer;
    private int mOriginalOrientation;

    private boolean isCustomView=false;
    private boolean isShowImageDetail=false;


    /**
     * Bridge objects by JavaScript name, kept so addSubWebView can register the same set on every
     * popup; putting an existing key again replaces its object.
     */
    private HashMap<String, Object> javascriptInterfaceModules = new HashMap<String, Object>();


    private ViewGroup mToolBoxView;

    private String homeUrl;
    /**
     * True only when setToolBoxControl saw a homeUrl starting with "http"; the home click does
     * nothing otherwise.
     */
    private boolean isUseHome;

    public SwingWebViewControl(Context context) {
        super(context);
        mContext = context;
    }

    public SwingWebViewControl(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
    }

    public SwingWebViewControl(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
    }

    public boolean isCustomView(){
        return isCustomView;
    }

    public SwingWebChromeClient getSwingWebChromeClient() {
        return swingWebChromeClient;
    }

    public SwingWebClient getSwingWebClient() {
        return swingWebClient;
    }

    public void setSwingWebClient(SwingWebClient swingWebClient) {
        this.swingWebClient = swingWebClient;
    }

    public SwingWebView getMainWebView() {
        return mMainWebView;
    }

    public SwingWebView getCurrentWebView(){
        return mCurrentWebView;
    }

    public Activity getActivity(){
        return mActivity;
    }

    /**
     * Needs init first, since mToolBoxView and navHomeButton are null before it. For example, a
     * homeUrl beginning with https shows and enables the home button, while null or a file URL
     * hides and disables it.
     */
    public void setToolBoxControl(boolean isShowToolBox, String homeUrl) {
        if(!isShowToolBox){
            mToolBoxView.setVisibility(View.GONE);
        } else {
            mToolBoxView.setVisibility(View.VISIBLE);
        }

        this.homeUrl = homeUrl;

        if(this.homeUrl != null && (this.homeUrl.startsWith("http") || this.homeUrl.startsWith("https") )) {
            navHomeButton.setVisibility(View.VISIBLE);
            isUseHome = true;
        } else {
            navHomeButton.setVisibility(View.GONE);
            isUseHome = false;
        }
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    /**
     * Only replaces the stored URL; isUseHome and the home button keep whatever state the last
     * setToolBoxControl gave them.
     */
    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    /**
     * Must run once before the control is used. activity serves the main web view, fullscreen
     * window flags and permission requests, while the page client is built from the constructor's
     * context, so that context has to be an Activity too.
     */
    public void init(Activity activity){
        mActivity = activity;

        // Inflating with this as root attaches the layout to the control, so mControlLayout is
        // this view and the lookups below search it.
        mControlLayout = (ViewGroup) inflate(getContext(), R.layout.webview_control_layout, this);

        mToolBoxView = (ViewGroup) mControlLayout.findViewById(R.id.webcontrol_toolbox_view);

        popupcloseButton = (ImageButton)mControlLayout.findViewById(R.id.swing_webview_popup_close_button);
        progressBar = (ProgressBar) mControlLayout.findViewById(R.id.swing_web_view_loading_progressbar);

        webViewLayout = (ViewGroup)mControlLayout.findViewById(R.id.swing_main_webview_layout);
        mMainWebView = new SwingWebView(mActivity);
        webViewLayout.addView(mMainWebView);
        mMainWebView.setScrollBarStyle(R.style.scrollbar_shape_style);
        mMainWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupViewGroup = (ViewGroup)mControlLayout.findViewById(R.id.swing_webview_popup_layout);
        // The popup bar with its close button stays hidden until addSubWebView shows it.
        popupViewGroup.setVisibility(View.GONE);

        navBackButton = (ImageView) mControlLayout.findViewById(R.id.webcontrol_before_webview_navi_button);
        navNextButton = (ImageView) mControlLayout.findViewById(R.id.webcontrol_next_webview_navi_button);
        navHomeButton = (ImageView) mControlLayout.findViewById(R.id.webcontrol_navi_webview_home);
        extMenuButton = (ImageView) mControlLayout.findViewById(R.id.webcontrol_navi_extmenu_button);
        navRefreshButton = (ImageView) mControlLayout.findViewById(R.id.webcontrol_navi_refresh_button);

        // The layout may lack the navigation toolbar. When the back icon is absent, no click areas
        // are wired, and webViewChange skips its icon updates.
        if( navBackButton != null) {
            LinearLayout backArea = (LinearLayout)mControlLayout.findViewById(R.id.webcontrol_navi_backbutton_area);
            LinearLayout nextArea = (LinearLayout)mControlLayout.findViewById(R.id.webcontrol_navi_nextbutton_area);
            LinearLayout homeArea = (LinearLayout)mControlLayout.findViewById(R.id.webcontrol_navi_homebutton_area);
            LinearLayout extArea = (LinearLayout)mControlLayout.findViewById(R.id.webcontrol_navi_extmenubutton_area);
            LinearLayout refreshArea = (LinearLayout)mControlLayout.findViewById(R.id.webcontrol_navi_refreshbutton_area);

            backArea.setOnClickListener(this);
            nextArea.setOnClickListener(this);
            homeArea.setOnClickListener(this);
            extArea.setOnClickListener(this);
            refreshArea.setOnClickListener(this);
        }

        popupcloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubWebView();
            }
        });

        // Starts with the main view current, so isPopupShowing reads false until a popup is added.
        mCurrentWebView = mMainWebView;

        // 다른 페이지로 이동했을 때 로딩바를 실행시켜준다.
        swingWebChromeClient = new SwingWebChromeClient(this, new WebViewChromeEventInterface() {
            protected FrameLayout mContentView;
            public void onProgressChanged(WebView main_view, int progress) {
                // Any value below 100 shows the bar and sets it, so 40 shows it at 40. A value of
                // 100 or more resets it to 0 and hides it, so the next page starts from an empty
                // bar.
                if(progress < 100){
                    if(progressBar.getVisibility() == View.INVISIBLE || progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                } else if( progress >= 100) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                }
            }

            public void onReceivedTitle(WebView view, String title) {

            }

            public WebChromeClient.CustomViewCallback mCustomViewCallback;


        });

        swingWebChromeClient.setOnToggledFullscreen(new SwingWebViewControl.ToggledFullscreenCallback() {

            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering adds the fullscreen and keep-screen-on window flags and, from Ice Cream
                // Sandwich on, dims the system bars. Leaving clears both flags and restores normal
                // system UI.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = mActivity.getWindow()
                            .getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    mActivity.getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        mActivity.getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = mActivity.getWindow()
                            .getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    mActivity.getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        mActivity.getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            }

        });

        // The main view and every popup share this one chrome client and the page client below, so
        // progress and fullscreen handling apply to whichever view is showing.
        mMainWebView.setWebChromeClient(swingWebChromeClient);

        // The cast needs the constructor's context to be an Activity; otherwise init throws
        // ClassCastException here.
        swingWebClient = new SwingWebClient((Activity) mContext);
        // Registering this control as the change listener is how webViewChange receives views
        // whose history drives the back and next icons.
        swingWebClient.setWebViewChangeInterface(this);
        mMainWebView.setWebViewClient(swingWebClient);

        mMainWebView.setDownloadListener(new DownloadListener() {
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {


                final int PERMISSION_ALL = 1;
                try {
                    final String[] PERMISSIONS = {
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                    };

                    // requestPermissions returns at once without waiting for the user's answer, so
                    // on Q and later the download continues in the same call whatever the answer
                    // turns out to be.
                    if (!hasPermissions(activity, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_ALL);
                        // Q 이전에는 저장 권한이 있어야 받을 수 있다: 허용한 뒤 다시 받는다.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            return;
                        }
                    }


                    // The cookies for this URL and the web view's user agent are forwarded, so the
                    // download manager's request carries the same session as the page.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");

                    request.allowScanningByMediaScanner();
                    // The system notification stays visible during the download and after it
                    // completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    String fileOriginName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    String ext = fileOriginName.substring(fileOriginName.lastIndexOf('.'));
                    String tempFileName = "download"+ext;
                    // The file goes to the public Downloads folder under the name guessed from the
                    // URL, Content-Disposition and MIME type.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                    DownloadManager dm = (DownloadManager) mMainWebView.getContext().getSystemService(mMainWebView.getContext().DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                    Toast.makeText(mMainWebView.getContext(), "Downloading File", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(mMainWebView.getContext(), "Download failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });



        if(navBackButton != null) {
            setToolBoxControl(false, null);
        }
    }

    /**
     * Returns false at the first permission not granted. A null context, a null array or an empty
     * array all yield true, since nothing is checked.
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
    public void onClick(View view) {
        // Each branch fades the tapped icon from full to 30 percent opacity and acts on
        // mCurrentWebView, so while a popup is open the toolbar drives the popup rather than the
        // main page.
        if(view.getId() == R.id.webcontrol_navi_backbutton_area){
            AlphaAnimation buttonClickAni = new AlphaAnimation(1.0F, 0.3F);
            navBackButton.startAnimation(buttonClickAni);
            mCurrentWebView.goBack();
        } else if(view.getId() == R.id.webcontrol_navi_nextbutton_area){
            AlphaAnimation buttonClickAni = new AlphaAnimation(1.0F, 0.3F);
            navNextButton.startAnimation(buttonClickAni);
            mCurrentWebView.goForward();
        } else if(view.getId() == R.id.webcontrol_navi_homebutton_area){
            // Ignored unless setToolBoxControl enabled home with a URL starting with "http".
            if(isUseHome) {
                AlphaAnimation buttonClickAni = new AlphaAnimation(1.0F, 0.3F);
                navHomeButton.startAnimation(buttonClickAni);
                mCurrentWebView.loadUrl(homeUrl);
            }
        } else if(view.getId() == R.id.webcontrol_navi_extmenubutton_area){
            AlphaAnimation buttonClickAni = new AlphaAnimation(1.0F, 0.3F);
            extMenuButton.startAnimation(buttonClickAni);

            // Shares the current page as plain text, with the title as subject and the URL as
            // body, through a chooser titled by share_string.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            String shareUrl = mCurrentWebView.getUrl();
            String shareTitle = mCurrentWebView.getTitle();

            share.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            share.putExtra(Intent.EXTRA_TEXT, shareUrl);

            mActivity.startActivity(Intent.createChooser(share, mContext.getText(R.string.share_string)));
        } else if(view.getId() == R.id.webcontrol_navi_refreshbutton_area) {
            AlphaAnimation buttonClickAni = new AlphaAnimation(1.0F, 0.3F);
            navRefreshButton.startAnimation(buttonClickAni);
            mCurrentWebView.reload();
        }
    }

    /**
     * msg.obj must hold a WebViewTransport. The new view is placed in the transport before
     * sendToTarget so that the new window's content loads into it.
     */
    public void createPopupWindow(WebView webview, boolean dialog, Message msg){
        BrowserWebViewFactory browserWebViewFactory = new BrowserWebViewFactory(this);
        WebView toWebView = browserWebViewFactory.createSubWebView(false);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) msg.obj;
        transport.setWebView( toWebView );
        // With multiple windows off, window.open from the popup does not create further windows
        // through onCreateWindow.
        toWebView.getSettings().setSupportMultipleWindows(false);

        toWebView.setWebChromeClient(swingWebChromeClient);
        toWebView.setWebViewClient(swingWebClient);

        msg.sendToTarget();
        addSubWebView(toWebView);
    }

    /**
     * Requires a SwingWebView, since the argument is cast below. Only one popup is kept: the main
     * view is detached but kept, the new view fills the container, and the previous popup is
     * destroyed afterwards.
     */
    public void addSubWebView(WebView webView){

        final WebView oldWebView = mSubWebView;
        mSubWebView = (SwingWebView)webView;

        // Detaches the main view or an earlier popup without destroying it, so closeSubWebView can
        // re-add the same main view with its history intact.
        webViewLayout.removeAllViewsInLayout();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSubWebView.setLayoutParams(layoutParams);

        popupViewGroup.setVisibility(View.VISIBLE);

        webViewLayout.addView( mSubWebView );
        mCurrentWebView = mSubWebView;


        // Registers every bridge object added so far on the popup, so its pages see the same
        // JavaScript names as the main view.
        Iterator<String> keys = javascriptInterfaceModules.keySet().iterator();
        while (keys.hasNext()){
            final String key = keys.next();
            final Object obj = javascriptInterfaceModules.get(key);
            mSubWebView.addJavascriptInterface(obj, key);
        }

        // The old popup is destroyed only after the new one is attached, and any exception from
        // destroy is ignored.
        if (oldWebView !=null) {
            try {
                oldWebView.destroy();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Compares references, so it is true whenever a popup rather than the main view is current.
     */
    public boolean isPopupShowing(){
        return mCurrentWebView != mMainWebView;
    }

    /**
     * Asks the popup page to close via window.close(), ignoring failures, then puts the main view
     * back. The popup stays referenced by mSubWebView until the next popup replaces it. With no
     * popup open, this just re-adds the main view.
     */
    public void closeSubWebView(){
        if (isPopupShowing()) {

            try {
                mCurrentWebView.evaluateJavascript("window.close()", null);
            } catch (Exception e) {
            }
        }

        popupViewGroup.setVisibility(View.GONE);

        webViewLayout.removeAllViewsInLayout();
        webViewLayout.addView( mMainWebView );
        mCurrentWebView = mMainWebView;
    }

    /**
     * Adds the object to the main view now and records it for later popups; a popup that is
     * already open does not receive it.
     */
    public void addJavascriptInterface(Object interfaceModule, String key) {
        javascriptInterfaceModules.put(key, interfaceModule);
        mMainWebView.addJavascriptInterface(interfaceModule, key);
    }

    /**
     * v must be a WebView, as it is cast. Its back and forward history picks the enabled or
     * disabled icon for each button, so a first page with no history shows both as disabled.
     */
    @Override
    public void webViewChange(View v) {
        if( navBackButton != null) {
            WebView curWebView = (WebView) v;
            if (curWebView.canGoBack()) {
                navBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_webview_back));
            } else {
                navBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_webview_disable_back));
            }

            if (curWebView.canGoForward()) {
                navNextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_webview_next));
            } else {
                navNextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_webview_disable_next));
            }
        }
    }

    /**
     * Black container whose onTouchEvent consumes every touch, so touches that reach it are not
     * passed to views behind it.
     */
    protected static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    /**
     * Match-parent size in both directions, for a view that must fill its parent.
     */
    protected final static FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Receives true when entering fullscreen and false when leaving; init registers an
     * implementation on the chrome client.
     */
    public interface ToggledFullscreenCallback {

        void toggledFullscreen(boolean fullscreen);

    }
}
