package com.garmenia.muniu.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (replies come back on it), failing after 10 s. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time. The looper is idled every 10 ms because replies
        // are posted to it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for this long in real time, for replies that change nothing on screen. */
    public static void forMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        // This goes through until, so any wait over 10 s times out: forMillis(12000) fails.
        until(() -> System.currentTimeMillis() > end);
    }
}
