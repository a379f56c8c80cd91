package com.evnozo.zhongben;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evnozo.zhongben.server.LiveServer;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the server replacement, the signed-in user, and waiting for callbacks. */
public final class LiveTestSupport {
    public static final String VIEWER = "viewer-token-1";
    public static final String ANCHOR = "anchor-token-2";
    public static final String ADMIN = "admin-token-3";

    private LiveTestSupport() {
    }

    /** Starts (once) and reseeds the server; call it before anything touches NetUrlUtils. */
    public static LiveServer server() {
        LiveServer server = LiveServer.shared();
        server.reset();
        return server;
    }

    public static void signIn(String uid, String name, String token) {
        MyApplication.mPreferenceProvider.setUId(uid);
        MyApplication.mPreferenceProvider.setUserName(name);
        MyApplication.mPreferenceProvider.setToken(token);
    }

    /** A loopback URL that refuses connections: a network failure for the request sent to it. */
    public static String refusedUrl() throws java.io.IOException {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    /** Runs the main looper until the condition holds (HTTP and socket answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending work settle for the given time while the main looper runs. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
