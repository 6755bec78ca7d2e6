package com.belvirio.swing.p6b586414817f45c395a14f23cf40fe03;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
