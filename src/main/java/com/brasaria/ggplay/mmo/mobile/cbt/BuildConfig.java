package com.brasaria.ggplay.mmo.mobile.cbt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
