package com.obvalia.junior;

public final class BuildConfig {
}
