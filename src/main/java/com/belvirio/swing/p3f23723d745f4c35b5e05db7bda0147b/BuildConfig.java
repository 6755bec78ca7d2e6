package com.belvirio.swing.p3f23723d745f4c35b5e05db7bda0147b;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
