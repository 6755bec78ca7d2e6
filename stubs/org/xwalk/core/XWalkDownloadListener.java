/* Stand-in for Crosswalk's XWalkDownloadListener: told when a page link leads to a download. */
package org.xwalk.core;

import android.content.Context;

public abstract class XWalkDownloadListener {

    public XWalkDownloadListener(Context context) {
    }

    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition,
                                         String mimeType, long contentLength);
}
