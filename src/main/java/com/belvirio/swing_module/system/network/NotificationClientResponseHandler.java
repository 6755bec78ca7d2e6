package com.belvirio.swing_module.system.network;

import java.util.List;

/**
 * 알림 요청 결과 콜백 (알림 갯수 또는 알림 목록).
 */
public class NotificationClientResponseHandler {

    public void onSuccess(int statusCode, String result) {
    }

    public void onSuccess(int statusCode, List<?> resultList) {
    }

    public void onFailure(String errorMessage) {
    }
}
