/*
 * Wraps a three-argument Kotlin function so it can serve as an OnApplyInsetsListener, with
 * onApplyInsets passing view, insets and initial state straight to it, and equality and hashing
 * following the wrapped function.
 */
package dev.chrisbanes.insetter

import android.view.View
import androidx.core.view.WindowInsetsCompat
import kotlin.jvm.internal.FunctionAdapter

// An adapter class that allows a lambda to be used as
// an OnApplyInsetsListener
internal class `InsetterKtxKt$sam$dev_chrisbanes_insetter_OnApplyInsetsListener$0`(private val `function`: Function3<View, WindowInsetsCompat, ViewState, Unit>): OnApplyInsetsListener, FunctionAdapter  {

    override fun equals(other: Any?): Boolean {
        // Two adapters are equal when they wrap equal functions, which keeps equals consistent
        // with hashCode.
        return other is OnApplyInsetsListener && other is FunctionAdapter
                && `function` == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return `function`
    }

    override fun hashCode(): Int {
        return `function`.hashCode()
    }

    override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState): Unit {
        `function`.invoke(view, insets, initialState)
    }
}
