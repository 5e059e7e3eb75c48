/*
 * Base class for Robolectric tests that talk to BackendStub on its fixed port: a new server starts
 * before each test and stops after it, so no test sees drivers or requests from another; waitFor
 * lets tests wait for replies.
 */
package com.ixrolia.driver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.BackendStub;

/**
 * Starts the backend stand-in, fresh from its seed, around each test, and creates the manifest's
 * Picasso provider as a device does at start (Robolectric leaves that out).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start(BackendStub.PORT);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixrolia.driver.com.squareup.picasso");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: replies and background work arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls for at most 10 seconds: each round runs the queued main-looper work, where
        // APIService_Retrofit_JSON delivers replies, checks the condition, then sleeps 20 ms so
        // other threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
