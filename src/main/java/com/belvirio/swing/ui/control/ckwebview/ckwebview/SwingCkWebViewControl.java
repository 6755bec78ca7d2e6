/*
 * Hosts a main Crosswalk web view with a toolbar (back, forward, home, share, refresh) and a popup
 * layer for windows that pages open. init(Activity) must run first, because it sets the global
 * XWalkPreferences, inflates the layout, fills the view fields and wires listeners, the clients,
 * downloads and the progress bar. A window request goes from UIClient.onCreateWindowRequested to
 * createPopupWindow and then addSubWebView, which puts the popup in place of the main view and
 * makes it mCurrentWebView; closeSubWebView destroys it and puts the main view back. Toolbar
 * actions always target mCurrentWebView. JavaScript interface objects given to
 * addJavascriptInterface are kept in a map and registered again on each new popup.
 */
package com.belvirio.swing.ui.control.ckwebview.ckwebview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvirio.swing.ui.control.webview.R;
import com.belvirio.swing.ui.control.webview.SwingWebViewChangeInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.xwalk.core.XWalkDownloadListener;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkCookieManagerInternal;

public class SwingCkWebViewControl extends LinearLayout implements
                                                        SwingWebViewChangeInterface, View.OnClickListener {


    private Context mContext;
    private Activity mActivity;

    private ViewGroup mControlLayout;
    private SwingCkWebView mMainWebView;
    /**
     * The view that toolbar actions act on: mMainWebView after init and while no popup is open,
     * otherwise mSubWebView.
     */
    private XWalkView mCurrentWebView;
    /**
     * Holds at most one popup at a time; it is null when none is open.
     */
    private XWalkView mSubWebView;

    /**
     * Holds the upload callback last captured by UIClient.openFileChooser, and is exposed to the
     * hosting code through the getter and setter.
     */
    private ValueCallback filePathCallback;

    private ImageView extMenuButton;
    private ImageView navBackButton;
    private ImageView navNextButton;
    private ImageView navHomeButton;
    private ImageView navRefreshButton;

    private ProgressBar progressBar;
    private ViewGroup mToolBoxView;
    private ViewGroup webViewLayout;
    private ViewGroup popupViewGroup;
    private ImageButton popupcloseButton;
    private FullscreenHolder mFullscreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCollback;

    /**
     * init adds the main view as the first entry.
     */
    private LinkedList<XWalkView> mXWalkViewHistory = new LinkedList<XWalkView>();

    /**
     * Loaded by the home button; it stays null until setToolBoxControl or setHomeUrl supplies a
     * value.
     */
    private String homeUrl;


    public SwingCkWebViewControl(Context context) {
        super(context);
        mContext = context;
    }

    public SwingCkWebViewControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SwingCkWebViewControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ValueCallback getFilePathCallback() {
        return filePathCallback;
    }

    public void setFilePathCallback(ValueCallback filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    public void destory() {
    }


    public Activity getActivity() {
        return mActivity;
    }

    public XWalkView getCurrentWebView() {
        return mCurrentWebView;
    }

    public SwingCkWebView getMainWebView() {
        return mMainWebView;
    }

    /**
     * Requires init first, because mToolBoxView is assigned there. It overwrites homeUrl even when
     * hiding the toolbox, so the call (false, null) at the end of init both hides the toolbox and
     * clears homeUrl.
     */
    public void setToolBoxControl(boolean isShowToolBox, String homeUrl) {
        if (!isShowToolBox) {
            mToolBoxView.setVisibility(View.GONE);
        } else {
            mToolBoxView.setVisibility(View.VISIBLE);
        }

        this.homeUrl = homeUrl;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public void init(Activity activity) {

        // These preferences are process-wide and are set before the view is used; any exception is
        // swallowed, so inflation and wiring below still happen.
        try{
            XWalkPreferences.setValue(XWalkPreferences.ENABLE_JAVASCRIPT, true);
            XWalkPreferences.setValue(XWalkPreferences.SUPPORT_MULTIPLE_WINDOWS, true);
            XWalkPreferences.setValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW, true);

            XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, false);
            //로컬 file의 다른 출처 접근 불허
            XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, false);
        }catch(Exception e){}

        mActivity = activity;

        // Inflating with this control as root attaches the layout to the control, and every
        // findViewById below searches inside it.
        mControlLayout = (ViewGroup) inflate(activity, R.layout.ckwebview_control_layout, this);
        mToolBoxView = (ViewGroup) mControlLayout.findViewById(R.id.webcontrol_toolbox_view);
        mMainWebView = (SwingCkWebView) mControlLayout.findViewById(R.id.swing_ckweb_view);
        progressBar = (ProgressBar) mControlLayout.findViewById(R.id.swing_web_view_loading_progressbar);
        webViewLayout = (ViewGroup) mControlLayout.findViewById(R.id.swing_main_webview_layout);
        popupViewGroup = (ViewGroup) mControlLayout.findViewById(R.id.swing_webview_popup_layout);
        // The popup layer starts hidden; addSubWebView shows it and closeSubWebView hides it.
        popupViewGroup.setVisibility(View.GONE);
        popupcloseButton = (ImageButton) mControlLayout.findViewById(R.id.swing_webview_popup_close_button);
        navBackButton = (ImageView) mControlLayout.findViewById(R.id.webcontrol_before_webview_navi_button);
        navNextButton = (ImageView) mControlLayout.findViewById(R.id.webcontrol_next_webview_navi_button);
        navHomeButton = (ImageView) mControlLayout.findViewById(R.id.webcontrol_navi_webview_home);
        extMenuButton = (ImageView) mControlLayout.findViewById(R.id.webcontrol_navi_extmenu_button);
        navRefreshButton = (ImageView) mControlLayout.findViewById(R.id.webcontrol_navi_refresh_button);
        LinearLayout backArea = (LinearLayout) mControlLayout.findViewById(R.id.webcontrol_navi_backbutton_area);
        LinearLayout nextArea = (LinearLayout) mControlLayout.findViewById(R.id.webcontrol_navi_nextbutton_area);
        LinearLayout homeArea = (LinearLayout) mControlLayout.findViewById(R.id.webcontrol_navi_homebutton_area);
        LinearLayout extArea = (LinearLayout) mControlLayout.findViewById(R.id.webcontrol_navi_extmenubutton_area);
        LinearLayout refreshArea = (LinearLayout) mControlLayout.findViewById(R.id.webcontrol_navi_refreshbutton_area);
    	// Click listeners go on the surrounding area layouts rather than on the icons, so onClick
    	// matches the area ids while animating the icons.
    	backArea.setOnClickListener(this);
    	nextArea.setOnClickListener(this);
    	homeArea.setOnClickListener(this);
    	extArea.setOnClickListener(this);
    	refreshArea.setOnClickListener(this);
        // Closing goes through closeSubWebView, so the popup is destroyed and the main view is put
        // back.
        popupcloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSubWebView();
            }
        });


        mCurrentWebView = mMainWebView;
        mXWalkViewHistory.add(mMainWebView);

        // The resource client gets this control, which implements SwingWebViewChangeInterface,
        // together with the activity.
        SwingCkWebClient resourceClient = new SwingCkWebClient(mMainWebView, getActivity(), this);
        mMainWebView.setResourceClient(resourceClient);
        // This UIClient sends window requests from the main page into createPopupWindow.
        mMainWebView.setUIClient(new UIClient(mMainWebView));
        mMainWebView.setZOrderOnTop(false);

        // Each download is handed to the system DownloadManager with the page's cookies and user
        // agent, so the request carries the same session as the page.
        mMainWebView.setDownloadListener(new XWalkDownloadListener(mMainWebView.getContext()) {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                try {
                    //code for downloading file
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimeType);

                    XWalkCookieManagerInternal cookieManager = new XWalkCookieManagerInternal();
                    String cookies = cookieManager.getCookie(url);

                    request.addRequestHeader("cookie", cookies);
                    // or use cookieManager to get cookie

                        request.addRequestHeader("User-Agent", userAgent);
                        request.setDescription("Downloading file...");

                        System.out.println(contentDisposition);

                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // The file name is guessed from the URL, Content-Disposition and MIME
                        // type. If the guessed name has no dot, lastIndexOf returns -1 and
                        // substring throws, which the catch below turns into a failure toast.
                        String fileOriginName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                        String ext = fileOriginName.substring(fileOriginName.lastIndexOf('.'));
                        String downloadName = "download" + ext;
                    // The saved file in the public Downloads directory keeps the guessed name.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
                        Context context = mMainWebView.getContext();
                        String service = mMainWebView.getContext().DOWNLOAD_SERVICE;
                        DownloadManager dm = (DownloadManager) context.getSystemService(service);
                        // The download runs in the system service;
                        // VISIBILITY_VISIBLE_NOTIFY_COMPLETED keeps a notification shown while it
                        // runs and after it completes.
                        dm.enqueue(request);
                        Toast.makeText(mMainWebView.getContext(), "Downloading File", //To notify the Client that the file is being downloaded
                                Toast.LENGTH_LONG).show();

                }catch(Exception e){
                    // Any exception, such as the IllegalArgumentException that
                    // DownloadManager.Request throws for a non-HTTP(S) URL, ends in a toast with
                    // its message instead of propagating.
                    Toast.makeText(mMainWebView.getContext(), "Download failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });


        resourceClient.setProgressChangeInterface(new SwingCkWebClient.SwingWebViewProgressChangeInterface() {
            @Override
            public void onProgressChanged(XWalkView view, int progressInPercent) {
                // Below 100 the bar is shown and set to the value; at 100 or more it is reset to 0
                // and hidden. For example, 40 shows the bar at 40 and a later 100 hides it, ready
                // for the next load.
                if (progressInPercent < 100)
                {
                    if (progressBar.getVisibility() == ProgressBar.INVISIBLE
                            || progressBar.getVisibility() == ProgressBar.GONE)
                    {
                        progressBar.setVisibility(ProgressBar.VISIBLE);
                    }
                    progressBar.setProgress(progressInPercent);
                }
                else if (progressInPercent >= 100)
                {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                }
            }
        });


        // By default the toolbox is hidden and homeUrl is cleared; the host calls
        // setToolBoxControl afterwards to show it.
        setToolBoxControl(false, null);
    }

    /**
     * Keyed by the JavaScript name, so registering the same name twice replaces the stored object;
     * addSubWebView reads this map to register every entry on each popup.
     */
    private HashMap<String, Object> javascriptInterfaceModules = new HashMap<String, Object>();
    public void addJavascriptInterface(Object interfaceModule, String key){
        javascriptInterfaceModules.put(key, interfaceModule);
        // Only the main view is registered here; popups receive the map's entries when
        // addSubWebView runs.
        mMainWebView.addJavascriptInterface(interfaceModule, key);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belvirio.swing.ui.control.webview.SwingWebViewChangeInterface#
     * webViewChange(android.view.View)
     */
    @Override
    public void webViewChange(View webview) {
        // The icons reflect the history of the view passed in, not necessarily mCurrentWebView,
        // and a view that is not an XWalkView fails this cast.
        XWalkView curWebView = (XWalkView) webview;

        if (curWebView.getNavigationHistory().canGoBack()) {
            navBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_webview_back));
        }
        else
        {
            navBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_webview_disable_back));
        }

        if (curWebView.getNavigationHistory().canGoForward()) {
            navNextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_webview_next));
        }
        else
        {
            navNextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_webview_disable_next));
        }
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The ids compared here are those of the area layouts that init registered, not the icon
		// images.
		if(v.getId() == R.id.webcontrol_navi_backbutton_area){
			// Go back
			AlphaAnimation buttonClickAni = new AlphaAnimation(1.0f, 0.3f);
			navBackButton.startAnimation(buttonClickAni);
			// Moves one step back in the current view, which is the popup whenever one is open.
			mCurrentWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
		}
		else if(v.getId() == R.id.webcontrol_navi_nextbutton_area){
			// Go fwd
			AlphaAnimation buttonClickAni = new AlphaAnimation(1.0f, 0.3f);
			navNextButton.startAnimation(buttonClickAni);
			mCurrentWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.FORWARD, 1);
		}
		else if(v.getId() == R.id.webcontrol_navi_homebutton_area){
			// Move Home.
			AlphaAnimation buttonClickAni = new AlphaAnimation(1.0f, 0.3f);
			navHomeButton.startAnimation(buttonClickAni);
            // The home page loads into whichever view is current, a popup included.
            mCurrentWebView.load(homeUrl, null);
		}
		else if(v.getId() == R.id.webcontrol_navi_extmenubutton_area){
			AlphaAnimation buttonClickAni = new AlphaAnimation(1.0f, 0.3f);
			extMenuButton.startAnimation(buttonClickAni);
			// call extern share function. when you select share menu ...
			
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET removes the share activity from the task when
			// the task is reset.
			share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			String shareUrl = mCurrentWebView.getUrl();
			String shareTitle =mCurrentWebView.getTitle();
			share.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
			share.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);
			
			// This uses mActivity, so it works only after init has stored it.
			mActivity.startActivity(Intent.createChooser(share,
			        mContext.getText(R.string.share_string)));			
		}
		else if(v.getId() == R.id.webcontrol_navi_refreshbutton_area){
			AlphaAnimation buttonClickAni = new AlphaAnimation(1.0f, 0.3f);
			navRefreshButton.startAnimation(buttonClickAni);
			// reload web webview
			mCurrentWebView.reload(XWalkView.RELOAD_NORMAL);
		}
	}

    /**
     * Builds the view for a new window with its own resource client, UIClient and download
     * listener, so a popup can itself request a window, which then replaces it. addSubWebView runs
     * before the callback, so the view is attached and has the JavaScript interfaces by the time
     * it is handed back.
     */
    public void createPopupWindow(XWalkView webview, ValueCallback<XWalkView> callback) {
        XWalkView toWebView = new XWalkView(mContext, mActivity);
        SwingCkWebClient subResourceClient = new SwingCkWebClient(toWebView, getActivity(), this);
        toWebView.setResourceClient(subResourceClient);
        toWebView.setUIClient(new UIClient(toWebView));

        toWebView.setDownloadListener(new XWalkDownloadListener(mContext) {
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                try {

                    //code for downloading file
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimeType);

                    XWalkCookieManagerInternal cookieManager = new XWalkCookieManagerInternal();
                    String cookies = cookieManager.getCookie(url);

                    request.addRequestHeader("cookie", cookies);
                    // or use cookieManager to get cookie

                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");

                    // When Content-Disposition has more than two ';' parts, only the first two are
                    // kept before guessing the name; for example, "attachment; filename=a.pdf;
                    // filename*=UTF-8''a.pdf" becomes "attachment; filename=a.pdf". A null header
                    // would throw here and end in the failure toast.
                    String[] strings =contentDisposition.split(";");
                    if(strings.length>2){
                        contentDisposition = strings[0] +";"+ strings[1];
                    }
                    // The title and the destination file use the same guessed name.
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));

                    System.out.println(contentDisposition);

                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
                    // Popup downloads use the control's context rather than the web view's.
                    Context context = mContext;
                    String service = mContext.DOWNLOAD_SERVICE;
                    DownloadManager dm = (DownloadManager) context.getSystemService(service);
                    dm.enqueue(request);
                    Toast.makeText(mContext, "Downloading File", //To notify the Client that the file is being downloaded
                            Toast.LENGTH_LONG).show();

                }catch(Exception e){
                    Toast.makeText(mContext, "Download failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        addSubWebView(toWebView);
        callback.onReceiveValue(toWebView);
    }

    /**
     * Destroying the old popup first keeps at most one alive. removeAllViewsInLayout also detaches
     * the main view without destroying it, and closeSubWebView adds it back.
     */
    public void addSubWebView(XWalkView webView) {
        if (mSubWebView != null) {
            mSubWebView.onDestroy();
        }
        mSubWebView = webView;
        webViewLayout.removeAllViewsInLayout();

        // FILL_PARENT makes the popup take the whole of webViewLayout, where the main view was.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        mSubWebView.setLayoutParams(layoutParams);
        mSubWebView.setVisibility(View.VISIBLE);
        popupViewGroup.setVisibility(View.VISIBLE);
        webViewLayout.addView(mSubWebView);
        // From here on, toolbar actions and the home button act on the popup.
        mCurrentWebView = mSubWebView;

        // Replays every stored JavaScript interface, so the popup exposes the same names as the
        // main view.
        Iterator<String> keys = javascriptInterfaceModules.keySet().iterator();
        while( keys.hasNext() ){
            String key = keys.next();
            mSubWebView.addJavascriptInterface(javascriptInterfaceModules.get(key), key);
        }

    }

    /**
     * Hides the popup layer in every case, but destroys a popup and restores the main view only
     * when one exists. It returns true only in that case, which onJavascriptCloseWindow uses to
     * choose the default handling otherwise.
     */
    public boolean closeSubWebView() {
        popupViewGroup.setVisibility(View.GONE);
        boolean closed = false;
        if(mSubWebView != null) {
            mSubWebView.onDestroy();
            // The popup is destroyed before it is removed, and the main view is added back to the
            // emptied layout.
            webViewLayout.removeAllViewsInLayout();
            webViewLayout.addView(mMainWebView);
            mCurrentWebView = mMainWebView;
            mSubWebView = null;
            closed = true;
        }
        return closed;
    }

    /**
     * Serves both the main view and the popups; apart from window creation, window closing and the
     * file chooser, each override only defers to XWalkUIClient.
     */
    class UIClient extends XWalkUIClient{

        public UIClient(XWalkView xwalkView) {
            super(xwalkView);

        }

        @Override
        public boolean onCreateWindowRequested(
                XWalkView view, InitiateBy initiator,
                ValueCallback<XWalkView> callback) {
            // Every window request, from the main view or a popup, becomes a popup here, and
            // returning true reports that the new view is delivered through callback.
            createPopupWindow(view, callback);
            return true;
        }

        @Override
        public void onIconAvailable(XWalkView view, String url,
                                    Message startDownload) {
            super.onIconAvailable(view, url, startDownload);
        }

        @Override
        public void onReceivedIcon(XWalkView view, String url, Bitmap icon) {
            super.onReceivedIcon(view, url, icon);
        }

        @Override
        public void onRequestFocus(XWalkView view) {
            super.onRequestFocus(view);
        }


        @Override
        public void onJavascriptCloseWindow(XWalkView view) {
            // A close request closes the open popup if there is one; otherwise, for example when
            // the main page calls window.close(), the default handling runs.
            if(!closeSubWebView()) {
                super.onJavascriptCloseWindow(view);
            }
        }


        @Override
        public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type,
                                               String url, String message, String defaultValue, XWalkJavascriptResult result) {
            return super.onJavascriptModalDialog(view, type, url, message,
                    defaultValue, result);
        }

        @Override
        public void onFullscreenToggled(XWalkView view,
                                        boolean enterFullscreen) {
            super.onFullscreenToggled(view, enterFullscreen);
        }

        @Override
        public void onScaleChanged(XWalkView view, float oldScale,
                                   float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
            super.onUnhandledKeyEvent(view, event);
        }

        @Override
        public boolean onConsoleMessage(XWalkView view, String message,
                                        int lineNumber, String sourceId, ConsoleMessageType messageType) {
            return super.onConsoleMessage(view, message, lineNumber, sourceId, messageType);
        }

        @Override
        public void onReceivedTitle(XWalkView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onPageLoadStarted(XWalkView view, String url) {
            super.onPageLoadStarted(view, url);
        }

        @Override
        public void onPageLoadStopped(XWalkView view, String url,
                                      LoadStatus status) {
            super.onPageLoadStopped(view, url, status);
        }

        @Override
        public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile,
                                    String acceptType, String capture) {
            super.openFileChooser(view, uploadFile, acceptType, capture);
            // Only the most recent chooser's callback is kept, replacing any earlier one.
            filePathCallback = uploadFile;
            Log.d("fchooser", "Opened file chooser.");
        }
    }


    /**
     * A black frame that consumes every touch event reaching it, so those touches do not pass to
     * the views behind it.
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
}
