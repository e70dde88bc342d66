package com.obvalia.preview;

public final class BuildConfig {
}
