package com.obvalia.account;

public final class BuildConfig {
}
