package com.microsoft.clarity.e;

/**
 * Told how long a traced section took (com.microsoft.clarity.n.k).
 */
public interface r {

    void a(String section, long durationMs);
}
