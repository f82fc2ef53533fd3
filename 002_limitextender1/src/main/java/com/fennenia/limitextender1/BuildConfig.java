package com.fennenia.limitextender1;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
