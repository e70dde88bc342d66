package com.obvalia.intensive_reading;

public final class BuildConfig {
}
