package com.rendavel.classroom;

public final class BuildConfig {
}
