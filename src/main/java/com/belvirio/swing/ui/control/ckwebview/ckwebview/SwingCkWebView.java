/*
 * Wraps a Crosswalk XWalkView so that every instance, from either constructor, gets an
 * app-specific user agent and scrollbars that do not fade, and passes each scroll change on to an
 * optional listener. Both constructors store the context before calling setWebViewSetting, which
 * needs it to look up the package version.
 */
package com.belvirio.swing.ui.control.ckwebview.ckwebview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;

import com.belvirio.swing.ui.control.webview.OnScrollChangedListener;

import org.xwalk.core.XWalkView;

public class SwingCkWebView extends XWalkView {

	/**
	 * The first %s takes the Android release and the second takes "SwingAndroid " plus the app
	 * version name; for example, release 9 and version 1.2.0 give "...Android 9; ko-kr;
	 * SwingAndroid 1.2.0)...".
	 */
	private static final String SWING_USERAGENT = "Mozilla/5.0 (Linux; U; Android %s; ko-kr; %s) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30/";

	private Context mContext;
	private OnScrollChangedListener mOnScrollChangedListener;

	private boolean mScrollChangedSinceLastIdle;


	public SwingCkWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// This must be assigned before setWebViewSetting runs, because that method reads mContext.
		mContext = context;
		setWebViewSetting();
	}

	public SwingCkWebView(Context context, Activity activity) {
		super(context, activity);
		mContext = context;
		setWebViewSetting();
		
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		mScrollChangedSinceLastIdle = true;

		// The listener is optional; while it is null, scroll changes reach only the superclass.
		if(null != mOnScrollChangedListener)
		{
			mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener)
	{
		this.mOnScrollChangedListener = onScrollChangedListener;
	}

	public void onDestroy() {
		super.onDestroy();


	}
	
	@SuppressWarnings("deprecation")
	private void setWebViewSetting()
	{
		String versionValue = null;
		try {
			PackageInfo packageInfo = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getApplicationContext().getPackageName(), 0);
			versionValue = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        String userAgentStr = String.format(SWING_USERAGENT, Build.VERSION.RELEASE, "SwingAndroid " + versionValue);
		this.setUserAgentString(userAgentStr);
		this.setScrollbarFadingEnabled(false);

	}

}
