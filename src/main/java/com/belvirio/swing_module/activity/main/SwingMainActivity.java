package com.belvirio.swing_module.activity.main;

import com.belvirio.swing_module.activity.common.CommonActivity;

/**
 * 웹뷰 메인 화면(MainActivity, MainCkActivity)의 공통 부모 클래스.
 */
public abstract class SwingMainActivity extends CommonActivity {

    /**
     * 메인 웹뷰에 url 을 로드한다.
     */
    public abstract void loadUrl(String url);

    /**
     * 미확인 알림 갯수를 요청한다.
     */
    public abstract void getNotificationCount();
}
