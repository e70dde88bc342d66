package com.obvalia.junior.badge;

public final class BuildConfig {
}
