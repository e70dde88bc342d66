package com.obvalia.data;

public final class BuildConfig {
}
