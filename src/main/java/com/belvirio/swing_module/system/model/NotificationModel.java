/*
 * Holds one notification's id, type, link, text, read flag and registration time as given; only
 * the read flag can change after construction.
 */
package com.belvirio.swing_module.system.model;

/**
 * 메세지(알림) 한 건.
 */
public class NotificationModel {
    private String notifyId;
    private String notifyObjectType;
    private String notifyLinkUrl;
    private String content;
    private boolean read;
    /**
     * Kept as the string it was given; nothing here parses or checks its format.
     */
    private String registrationDateTime;

    public NotificationModel(String notifyId, String notifyObjectType, String notifyLinkUrl, String content,
                             boolean read, String registrationDateTime) {
        this.notifyId = notifyId;
        this.notifyObjectType = notifyObjectType;
        this.notifyLinkUrl = notifyLinkUrl;
        this.content = content;
        this.read = read;
        this.registrationDateTime = registrationDateTime;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public String getNotifyObjectType() {
        return notifyObjectType;
    }

    public String getNotifyLinkUrl() {
        return notifyLinkUrl;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getRegistrationDateTime() {
        return registrationDateTime;
    }
}
