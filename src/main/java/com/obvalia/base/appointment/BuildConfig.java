package com.obvalia.base.appointment;

public final class BuildConfig {
}
