package com.obvalia.report;

public final class BuildConfig {
}
