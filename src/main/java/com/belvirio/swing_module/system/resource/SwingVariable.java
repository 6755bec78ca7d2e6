package com.belvirio.swing_module.system.resource;

public class SwingVariable {

    /**
     * 수정이 되어야 하는 상수
     */
    public static final String APP_ID 			= "YOUR_APP_ID"; 	 						// APP ID
    public static String WEBVIEW_LOAD_SRC 			= "http://m.customer.example"; 								// 웹서버 경로
    public static boolean IS_PERMERNENT			= false;																	// 영구적 사용 여부
    public static boolean IS_WEBVIEW_ONLY		= true;																	// 웹뷰 전용 여부

    /**
     * Not final, and the URL helpers read it on each call, so a new value applies to every address
     * built afterwards.
     */
    public static String MOBILE_CONTEXT_SERVER_URL = "www.appbuilder.example";
    public static final String MOBILE_CONTEXT_SERVER_CONTEXT_PATH = "/mobile/mobile_context_path";
    public static final String SERVER_URL_PROPERTY 			= "server_url";
    public static final String ID_PROPERTY 					= "user_id";
    public static final String ID_DB_ID_PROPERTY            = "user_db_id";
    public static final String ADMIN_IMAGE_URL_PROPERTY     = "admin_image_url";
    public static final String APP_URL_PROPERTY            	= "app_url";
    public static final String APP_NAME_PROPERTY 			= "app_name";
    public static final String APP_INSTALL_DATE_PROPERTY 	= "app_install_date";
    public static final String PUSH_PROPERTY 				= "push"; // 푸시 알람 Y or N
    /**
     * Evaluates to false as written; it is not final, so it can still be set later.
     */
    public static boolean IS_CKWEBVIEW					= ("false".equals("false") ? false : true); 	// CK웹뷰 사용 여부
    public static int IS_SIGNED							= 1; 									// 서명 여부
    public static boolean IS_BADGE						= true; 								// 배지 여부

    public static final String DEVICE_TOKEN  			= "";
    public static final String PROJECT_ID 				= "YOUR_PROJECT_ID";
    public static final String BODY_COLOR 				= "#35B575";
    public static final String PT_TYPE 					= "M_pt_pushOnly";
    public static final String TMP_PW					= "@wd";
    public static final String DEFAULT_IDTYPE 			= "I";
    public static final String PRODUCT_TYPE 			= "P";
    public static final String GUEST_ID 				= "GUEST";
    public static final String GUEST_NICK 				= "손님";
    public static final String GUEST_PW 				= "password";
    /**
     * getUserAgent appends "." and APP_ID, giving "/Belvirio.Swing.AND.YOUR_APP_ID" with the
     * current values.
     */
    public static final String USER_AGENT 				= "/Belvirio.Swing.AND";
    public static String getMobileContextServerHttpUrl()
    {
        return "http://" + MOBILE_CONTEXT_SERVER_URL + MOBILE_CONTEXT_SERVER_CONTEXT_PATH;
    }

    public static String getSwingAPIServerHttpUrl(String strProgUrl)
    {
        return "http://" + MOBILE_CONTEXT_SERVER_URL + strProgUrl;
    }

    public static String getServerHttpUrl()
    {
        return SwingSingleton.getInstance().getWebServerUrl();
    }

    public static String getUserAgent()
    {
        return USER_AGENT + "." + APP_ID;
    }

    public static String getServerHttpUrl(String strProgUrl)
    {
        if (strProgUrl.charAt(0) == '/')
            return  getServerHttpUrl() + strProgUrl;
        else
            return  getServerHttpUrl() + "/" + strProgUrl;
    }
}
