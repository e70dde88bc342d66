package com.obvalia.network;

public final class BuildConfig {
}
