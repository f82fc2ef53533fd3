package com.fennenia.limitextender2;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
