package com.rendavel.tecnentaidialog;

public final class BuildConfig {
}
