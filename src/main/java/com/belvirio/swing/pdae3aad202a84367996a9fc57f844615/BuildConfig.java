package com.belvirio.swing.pdae3aad202a84367996a9fc57f844615;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
