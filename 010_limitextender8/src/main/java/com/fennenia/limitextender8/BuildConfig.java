package com.fennenia.limitextender8;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
