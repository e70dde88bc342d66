package com.obvalia.pay;

public final class BuildConfig {
}
