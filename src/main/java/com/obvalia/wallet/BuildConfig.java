package com.obvalia.wallet;

public final class BuildConfig {
}
