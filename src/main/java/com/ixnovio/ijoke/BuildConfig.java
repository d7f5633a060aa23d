package com.ixnovio.ijoke;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
