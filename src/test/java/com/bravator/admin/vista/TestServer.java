package com.bravator.admin.vista;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in on a free port and points the JVM's http proxy at it. */
public final class TestServer {

    public static Backend backend;

    public static void start() throws IOException {
        backend = new Backend(0).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    public static void stop() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds; requests answer on other threads in real time. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
