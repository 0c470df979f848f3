package com.zt.e2g.sx;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
