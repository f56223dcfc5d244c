package com.welrozo.run;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
