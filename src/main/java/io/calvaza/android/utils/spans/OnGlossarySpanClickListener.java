/*
 * GlossarySpan calls this with the tag it was built with, once per tap.
 */
package io.calvaza.android.utils.spans;

import io.calvaza.android.utils.handlers.tags.GlossaryTag;

/**
 * Told when the user taps a glossary word.
 */
public interface OnGlossarySpanClickListener {

    void onGlossarySpanClicked(GlossaryTag glossaryTag);
}
