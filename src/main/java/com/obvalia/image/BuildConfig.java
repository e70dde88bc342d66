package com.obvalia.image;

public final class BuildConfig {
}
