/*
 * Mutable bean of three user strings. SwingCommonClient.loginToUser fills it from the login answer
 * and stores it in SwingSingleton, leaving userDbId and userName null when the answer lacks them.
 */
package com.belvirio.swing_module.system.model;

/**
 * 로그인 사용자 정보.
 */
public class UserInfoModel {
    private String userId;
    private String userDbId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserDbId() {
        return userDbId;
    }

    public void setUserDbId(String userDbId) {
        this.userDbId = userDbId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
