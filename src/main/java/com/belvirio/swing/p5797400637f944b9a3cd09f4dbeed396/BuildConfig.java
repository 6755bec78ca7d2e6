package com.belvirio.swing.p5797400637f944b9a3cd09f4dbeed396;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
