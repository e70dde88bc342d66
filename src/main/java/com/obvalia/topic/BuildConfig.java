package com.obvalia.topic;

public final class BuildConfig {
  public BuildConfig() {}
}
