package com.microsoft.clarity.n

// Masks any value containing '@' as a fixed-length run of asterisks.
class j(@JvmField val a: Int): Function1<String, String>  {
    override fun invoke(it: String): String {
        // The mask length comes from a and not from the input, so masking hides the value's
        // length.
        return if (it.contains("@")) "*".repeat(a) else it
    }
}
