package com.ralsanex.specialhouse.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
