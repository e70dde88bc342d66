package com.rendavel.web;

public final class BuildConfig {
}
