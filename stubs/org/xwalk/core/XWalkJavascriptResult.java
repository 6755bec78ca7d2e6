/* Stand-in for Crosswalk's XWalkJavascriptResult: the answer to a page's alert/confirm/prompt (nothing here calls its members). */
package org.xwalk.core;

public interface XWalkJavascriptResult {
}
