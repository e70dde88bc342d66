package com.obvalia.padmain;

public final class BuildConfig {
}
