package com.obvalia.login;

public final class BuildConfig {
}
