package com.belvirio.swing_module.system.network;

/**
 * 서버 요청 결과 콜백 (결과 값이 없는 요청).
 */
public class CommonClientResponseHandler {

    public void onSuccess() {
    }

    public void onFailure(String errorMessage) {
    }
}
