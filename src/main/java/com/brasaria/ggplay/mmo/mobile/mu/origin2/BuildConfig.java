package com.brasaria.ggplay.mmo.mobile.mu.origin2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
