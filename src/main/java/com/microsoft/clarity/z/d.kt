/*
 * Holds helpers that add SurfaceConfig entries and collect finished combinations into a list,
 * append values to a prefix or an existing StringBuilder, log a warning, or log a list before
 * fetching one element.
 */
package com.microsoft.clarity.z

import androidx.camera.core.impl.SurfaceCombination
import androidx.camera.core.impl.SurfaceConfig

import com.google.android.exoplayer2.util.Log
import com.google.android.gms.internal.measurement.zzbk
import com.google.android.gms.internal.measurement.zzh
import com.google.android.gms.internal.measurement.zzlm

// Small shared helpers for surface combinations, string building and logging.
object d {
    @JvmStatic
    fun a(a: Int, b: Int, c: Int): Int {
        return zzlm.zzz(a) + b + c
    }

    @JvmStatic
    fun b(a: CharSequence, b: String, c: kotlin.jvm.functions.Function1<Any,Any?>, check: String): Int {
        return a.length
    }

    @JvmStatic
    fun c(
        origin: SurfaceConfig.ConfigType, size: SurfaceConfig.ConfigSize,
        builder: SurfaceCombination, initialCombinations: ArrayList<SurfaceCombination>, pendingCombination: SurfaceCombination
    ): SurfaceCombination {
        // builder gets the new config, but pendingCombination is what joins the list, and the
        // caller gets a fresh empty SurfaceCombination back.
        builder.addSurfaceConfig(SurfaceConfig.create(origin, size))
        initialCombinations.add(pendingCombination)
        return SurfaceCombination()
    }

    @JvmStatic
    fun d(
        initialCombinations: ArrayList<SurfaceCombination>,
        builder: SurfaceCombination
    ): SurfaceCombination {
        // Stores builder and returns an empty SurfaceCombination in its place.
        initialCombinations.add(builder)
        return SurfaceCombination()
    }

    @JvmStatic
    fun e(
        logEnum: zzbk,
        a: Int,
        logMe: List<*>,
        b: Int
    ): Any? {
        // Logging runs before the lookup, so an out-of-range b still logs and then throws
        // IndexOutOfBoundsException.
        zzh.zza(logEnum.name, a, logMe)
        return logMe[b]
    }

    @JvmStatic
    fun f(a: CharSequence, b: Int, c: kotlin.jvm.functions.Function1<Any,Any?>): Any? = c(a[b])

    /**
     * A null suffix is appended as the text null; for example g(5, "w=", "px") gives "w=5px".
     */
    @JvmStatic
    fun g(value: Int, prefix: String, suffix: String?): String =
        StringBuilder(prefix).append(value).append(suffix).toString()

    @JvmStatic
    fun h(builder: StringBuilder, suffix: String?, value: Float): String {
        // Appends to the caller's builder, so the result also holds whatever it contained before.
        builder.append(value).append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun i(builder: StringBuilder, first: String?, second: String?, third: String?): String {
        builder.append(first).append(second).append(third)
        return builder.toString()
    }

    @JvmStatic
    fun j(value: Int, message: String, tag: String): Unit {
        // The value follows the message, so message "retry " with value 3 logs "retry 3".
        Log.w(tag, StringBuilder(message).append(value).toString())
    }

    @JvmStatic
    fun k(type: SurfaceConfig.ConfigType, size: SurfaceConfig.ConfigSize, combination: SurfaceCombination, secondType: SurfaceConfig.ConfigType, secondSize: SurfaceConfig.ConfigSize) {
        combination.addSurfaceConfig(SurfaceConfig.create(type, size))
        combination.addSurfaceConfig(SurfaceConfig.create(secondType, secondSize))
    }
}
