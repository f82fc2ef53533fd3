package com.fennenia.limitextender9;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
