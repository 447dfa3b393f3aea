/*
 * Groups unrelated helpers; @JvmStatic makes each one a plain static method for Java callers. They
 * keep no state, but A, B, l, r, s, t, u and v change the map or StringBuilder they are given.
 * StringBuilder appends a null string as the text "null", which holds for every builder helper
 * below.
 */
package com.bratero.android.utils

import android.content.Context
import android.content.Intent
import com.bratero.android.utils.log.Logger
import kotlin.math.sin

// Small shared helpers for maps, iteration, arithmetic, logging and string building.
object SharedHelpers {
    @JvmStatic
    fun <K, V> A(keys: LinkedHashMap<K, ArrayList<V>>, key: K): ArrayList<V> {
        val result = ArrayList<V>()
        // This always stores a new empty list, replacing any list already held under key.
        keys[key] = result
        return result
    }

    /**
     * Same as A, but for any MutableMap; the previous list under the key is replaced, not
     * returned.
     */
    @JvmStatic
    fun <K, V> B(keys: MutableMap<K, ArrayList<V>>, key: K): ArrayList<V> {
        val result = ArrayList<V>()
        keys[key] = result
        return result
    }

    /**
     * Returns a fresh iterator over the iterable on each call; D does the same for a sequence.
     */
    @JvmStatic
    fun <T> C(iterable: Iterable<T>, a: String, b: kotlin.jvm.functions.Function1<T, Unit>, check: String): Iterator<T> {
        return iterable.iterator()
    }

    @JvmStatic
    fun <T> D(seq: Sequence<T>, a: String, b: kotlin.jvm.functions.Function1<T, Unit>, check: String): Iterator<T> {
        return seq.iterator()
    }

    /**
     * The angle is in radians: a(PI / 2, 2.0, 1.0) gives 1 * 2 + 1 = 3.
     */
    @JvmStatic
    fun a(angle: Double, scale: Double, offset: Double): Double = sin(angle) * scale + offset

    /**
     * Shifts by origin, then scales, then adds offset: interpolate(5, 1, 2, 3) gives (5 - 1) * 2 +
     * 3 = 11.
     */
    @JvmStatic
    fun interpolate(value: Float, origin: Float, scale: Float, offset: Float): Float = (value - origin) * scale + offset

    // A null string counts as "null".
    @JvmStatic
    fun c(a: String?, b: Int): Int = a.toString().length + b

    /**
     * Unsigned arithmetic wraps around: -1 becomes 4294967295, so d(5u, -1) gives 4u.
     */
    @JvmStatic
    fun d(a: UInt, b: Int) = a + b.toUInt()

    /**
     * Uses the range's last value even when the range is empty, and Int overflow wraps.
     */
    @JvmStatic
    fun e(a: IntRange, b: Int): Int = a.last + b

    /**
     * Logs the message, then returns an explicit intent for the class without starting it.
     */
    @JvmStatic
    fun loggedIntent(level: Logger.Level, tag: String, message: String, context: Context, activity: Class<*>): Intent {
        Logger.log(level, tag, message)
        return Intent(context, activity)
    }

    /**
     * Counts from the end: key 1 gives the last element. Key must be between 1 and the list's
     * size, or the index is out of bounds.
     */
    @JvmStatic
    fun <T> g(list: List<T>, key: Int): T = list[list.size - key]

    /**
     * The byte is read as unsigned, so -1 reaches c as 255; i, j and k do the same for their
     * types.
     */
    @JvmStatic
    fun h(a: ByteArray, b: Int, c: (UByte) -> Any?): Any? = c(a[b].toUByte())

    @JvmStatic
    fun i(a: IntArray, b: Int, c: (UInt) -> Any?): Any? = c(a[b].toUInt())

    @JvmStatic
    fun j(a: LongArray, b: Int, c: (ULong) -> Any?): Any? = c(a[b].toULong())

    @JvmStatic
    fun k(a: ShortArray, b: Int, c: (UShort) -> Any?): Any? = c(a[b].toUShort())

    /**
     * For example, l("x", 3, builder holding "a") gives "a3x" and leaves the builder holding it.
     */
    @JvmStatic
    fun l(suffix: String?, a: Int, b: StringBuilder): String {
        // b is mutated in place. A null suffix is appended as the text "null".
        b.append(a).append(suffix)
        return b.toString()
    }

    @JvmStatic
    fun concat(first: String, second: String?): String =
        StringBuilder(first).append(second).toString()

    @JvmStatic
    fun n(a: String, b: String?, c: String?): String =
        StringBuilder(a).append(b).append(c).toString()

    @JvmStatic
    fun o(a: String, b: String?, c: String?, d: String?): String =
        StringBuilder(a).append(b).append(c).append(d).toString()

    @JvmStatic
    fun p(a: String, b: String?, c: String?, d: String?, e: String?): String =
        StringBuilder(a).append(b).append(c).append(d).append(e).toString()

    /**
     * Copies b's contents into a new builder, so b itself is left unchanged.
     */
    @JvmStatic
    fun q(a: String, b: StringBuilder?): String = StringBuilder(a).append(b).toString()

    /**
     * Like s, t and v, it appends to a itself and returns the new whole text, so a keeps the
     * additions.
     */
    @JvmStatic
    fun r(a: StringBuilder, b: Int, c: Char): String {
        a.append(b).append(c)
        return a.toString()
    }

    @JvmStatic
    fun s(a: StringBuilder, b: Long, c: String?): String {
        a.append(b).append(c)
        return a.toString()
    }

    @JvmStatic
    fun t(a: StringBuilder, b: String?, c: String?): String {
        a.append(b).append(c)
        return a.toString()
    }

    @JvmStatic
    fun u(a: StringBuilder, b: String?, c: Boolean): String {
        // c is appended before b, unlike the parameter order. For example, ("x", "y", true) gives
        // "xtruey".
        a.append(c).append(b)
        return a.toString()
    }

    @JvmStatic
    fun v(a: StringBuilder, b: List<*>?, c: String?): String {
        a.append(b).append(c)
        return a.toString()
    }

    @JvmStatic
    fun w(a: String, b: Int, c: Int, d: String?, e: String?): StringBuilder {
        // The order is a, b, d, c, e, so w("w=", 3, 4, "x", ";") gives "w=3x4;".
        return StringBuilder(a).append(b).append(d).append(c).append(e)
    }

    @JvmStatic
    fun x(a: String?, b: String?): StringBuilder {
        // With both arguments null, this yields "nullnull".
        return StringBuilder().append(a).append(b)
    }

    /**
     * Returns the builder rather than a string, so callers can keep appending; z does the same
     * with more parts.
     */
    @JvmStatic
    fun y(a: String, b: String?, c: String?): StringBuilder {
        return StringBuilder(a).append(b).append(c)
    }

    @JvmStatic
    fun z(a: String, b: String?, c: String?, d: String?, e: String?): StringBuilder {
        return StringBuilder(a).append(b).append(c).append(d).append(e)
    }

}
