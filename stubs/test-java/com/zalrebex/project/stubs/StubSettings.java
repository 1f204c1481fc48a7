package com.zalrebex.project.stubs;

/**
 * STAND-IN SETTINGS: where the stand-ins of the app's outside servers listen. Every server
 * address the app asks the engine for points here, at this machine (127.0.0.1 by default); the
 * port is the system property "stub.server.port" (default 18480).
 */
public final class StubSettings {

    private StubSettings() {
    }

    public static String host() {
        return System.getProperty("stub.server.host", "127.0.0.1");
    }

    public static int port() {
        return Integer.getInteger("stub.server.port", 18480);
    }

    /**
     * For example "http://127.0.0.1:18480".
     */
    public static String baseUrl() {
        return "http://" + host() + ":" + port();
    }
}
