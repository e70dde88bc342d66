package com.obvalia.settings;

public final class BuildConfig {
}
