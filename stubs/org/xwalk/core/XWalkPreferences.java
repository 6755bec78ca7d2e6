/* Stand-in for Crosswalk's XWalkPreferences: the engine-wide settings. The stand-in renders nothing,
 * so no setting changes what it does. */
package org.xwalk.core;

public class XWalkPreferences {

    public static final String ENABLE_JAVASCRIPT = "enable-javascript";
    public static final String SUPPORT_MULTIPLE_WINDOWS = "support-multiple-windows";
    public static final String JAVASCRIPT_CAN_OPEN_WINDOW = "javascript-can-open-window";
    public static final String ANIMATABLE_XWALK_VIEW = "animatable-xwalk-view";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";

    /**
     * Unknown keys pass here; Crosswalk throws.
     */
    public static void setValue(String key, boolean enabled) {
    }
}
