package com.spark.word.application;

/**
 * Build switches: whether the app logs (DEBUG) and which API host SparkClient uses.
 */
public class Version {

    public enum DebugOrRelease {
        DEBUG, RELEASE
    }

    public enum ApiSource {
        // 内网
        INTRANET,
        // 外网
        EXTRANET
    }

    /**
     * A constant, so switching between debug and release means editing this line and rebuilding.
     */
    private static final DebugOrRelease DEBUG_OR_RELEASE = DebugOrRelease.DEBUG;

    /**
     * Also fixed at build time.
     */
    private static final ApiSource API_SOURCE = ApiSource.EXTRANET;

    public static DebugOrRelease getDebugOrRelease() {
        return DEBUG_OR_RELEASE;
    }

    public static ApiSource getApiSource() {
        return API_SOURCE;
    }
}
