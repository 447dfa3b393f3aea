package dev.chrisbanes.insetter

// Applies system gesture insets to the view's margins and sets whether insets are consumed.
class `InsetterKtxKt$applySystemGestureInsetsToMargin$1`(private val left: Boolean, private val top: Boolean, private val right: Boolean, private val bottom: Boolean, private val consume: Boolean): Function1<InsetterDsl, Unit>  {

    override fun invoke(dsl: InsetterDsl): Unit {
        // Only the fourth type flag is set, so just that inset type drives these margins.
        dsl.type(false, false, false, true, false, false, false, false) {
            margin(left, top, right, bottom)
        }
        // consume is set after the type block and applies whatever the flags select.
        dsl.consume(consume)
    }
}
