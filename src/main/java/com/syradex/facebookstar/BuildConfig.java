package com.syradex.facebookstar;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
