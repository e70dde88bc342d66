package com.rendavel.rating;

public final class BuildConfig {
}
