package dev.chrisbanes.insetter

// Applies system window insets to the view's padding and sets whether insets are consumed.
class `InsetterKtxKt$applySystemWindowInsetsToPadding$1`(private val left: Boolean, private val top: Boolean, private val right: Boolean, private val bottom: Boolean, private val consume: Boolean): Function1<InsetterDsl, Unit>  {

    override fun invoke(dsl: InsetterDsl): Unit {
        // The first three type flags are set together, and the fourth and later ones stay off.
        dsl.type(true, true, true, false, false, false, false, false) {
            padding(left, top, right, bottom)
        }
        dsl.consume(consume)
    }
}
