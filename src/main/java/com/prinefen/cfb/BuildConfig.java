package com.prinefen.cfb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
