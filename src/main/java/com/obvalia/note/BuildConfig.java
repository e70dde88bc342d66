package com.obvalia.note;

public final class BuildConfig {
}
