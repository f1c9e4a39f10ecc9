package com.gm.myChevroletIndiaV2.nomad.ownership;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
