package com.norvetro.savefrom;

import static org.junit.Assert.fail;

import com.norvetro.stubs.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stub server once a test run and points the settings at it; runs the main looper
 * until a condition holds.
 */
public final class Stub {

    public static synchronized String start() throws IOException {
        if (System.getProperty("base.page") == null) {
            String base = "http://127.0.0.1:" + StubServer.start(0);
            System.setProperty("base.page", base);
            System.setProperty("lookup.page", base + "/");
        }
        return System.getProperty("base.page");
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }
}
