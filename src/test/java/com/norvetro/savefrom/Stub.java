/*
 * Test helpers. start() launches the stub server on a free port the first time, keeps its address
 * in stub.page, and points base.page and lookup.page at it. waitFor() repeatedly sleeps and idles
 * Robolectric's main looper until a condition holds, failing after about 10 seconds.
 */
package com.norvetro.savefrom;

import static org.junit.Assert.assertTrue;

import com.norvetro.stubs.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class Stub {

    public static synchronized String start() throws IOException {
        // Once stub.page is set, later calls reuse the running server; synchronized keeps two
        // first calls from starting two.
        if (System.getProperty("stub.page") == null) {
            System.setProperty("stub.page", "http://127.0.0.1:" + StubServer.start(0));
        }
        String base = System.getProperty("stub.page");
        // Reset on every call, since PageSearchEngineTest points base.page at a file: directory.
        System.setProperty("base.page", base);
        System.setProperty("lookup.page", base + "/");
        return base;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The body runs before the first check, so waitFor(() -> true) amounts to one sleep and
        // one looper idle.
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        } while (!condition.call());
    }
}
