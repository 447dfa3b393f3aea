package com.microsoft.clarity.n

import android.os.Trace
import com.microsoft.clarity.e.r

// Runs code inside a named trace section and reports its duration to the listener.
object k {
    @JvmStatic
    inline fun <T> a(section: String, listener: r?, code: () -> T) =
        try {
            Trace.beginSection(section)
            val startTime = System.currentTimeMillis()
            code().also {
                val executionTime = System.currentTimeMillis() - startTime
                listener?.run { a(section, executionTime) }
            }
        } finally {
            // This runs even when code throws, so every begin has a matching end. A throwing call
            // reports no duration to the listener.
            Trace.endSection()
        }
}
