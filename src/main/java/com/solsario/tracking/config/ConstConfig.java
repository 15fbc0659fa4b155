package com.solsario.tracking.config;

/**
 * Static settings read at each use, so a change applies from the next request; server_url must end
 * with "/" as the api is appended straight to it.
 */
public class ConstConfig {
    /**
     * Turns LogUtil's output on; Tracking.init sets it.
     */
    public static boolean DebugMode = false;

    /**
     * The tracking server's base address, the apis are appended to it. The real server's address
     * is set by the game; the default is this machine.
     */
    public static String server_url = "http://127.0.0.1:8086/";

    public static final String os = "android";
    public static final String lib_version = "1.0.0";
    public static final String lib_name = "tracking";
}
