package com.obvalia.autotracker;

public final class BuildConfig {
}
