/*
 * Keeps the pause between two sending rounds behind one call that can be replaced.
 */
package io.calvaza.android.statistics.sleepers;

/**
 * Waits before the next sending of events.
 */
public interface Sleeper {
    void sleep();
}
