package com.obvalia.log;

public final class BuildConfig {
}
