/*
 * Holds one admin image URL string, which stays null until its setter runs.
 */
package com.belvirio.swing_module.system.resource;

public class BuildData {
    private String adminImageUrl;

    public String getAdminImageUrl() {
        return adminImageUrl;
    }

    public void setAdminImageUrl(String adminImageUrl) {
        this.adminImageUrl = adminImageUrl;
    }
}
