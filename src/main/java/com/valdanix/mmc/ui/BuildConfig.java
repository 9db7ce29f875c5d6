package com.valdanix.mmc.ui;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
