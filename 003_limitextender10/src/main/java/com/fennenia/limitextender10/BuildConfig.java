package com.fennenia.limitextender10;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
