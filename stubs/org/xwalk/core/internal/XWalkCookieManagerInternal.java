/* Stand-in for Crosswalk's XWalkCookieManagerInternal: reads the cookies the app keeps in Android's CookieManager. */
package org.xwalk.core.internal;

import android.webkit.CookieManager;

public class XWalkCookieManagerInternal {

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
