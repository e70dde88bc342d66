package com.alvevel.reading;

public final class BuildConfig {
}
