package com.fennenia.limitextender3;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
