/*
 * Every sleep call blocks for the same number of milliseconds, fixed at construction.
 */
package io.calvaza.android.statistics.sleepers;

/**
 * Sleeper that blocks the calling thread for a fixed time.
 */
public class ThreadSleeper implements Sleeper {

    private final long millis;

    public ThreadSleeper(long millis) {
        this.millis = millis;
    }

    @Override
    public void sleep() {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the caller still see the interrupt after the early
            // wake-up.
            Thread.currentThread().interrupt();
        }
    }
}
