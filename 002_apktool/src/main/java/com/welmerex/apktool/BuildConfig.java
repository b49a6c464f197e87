package com.welmerex.apktool;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
