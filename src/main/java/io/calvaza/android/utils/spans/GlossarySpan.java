/*
 * Each span holds one GlossaryTag and one listener, both fixed at construction. Taps reach onClick
 * only when the TextView's movement method handles clickable spans, for example
 * LinkMovementMethod.
 */
package io.calvaza.android.utils.spans;

import android.view.View;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

import io.calvaza.android.utils.handlers.tags.GlossaryTag;

/**
 * A tappable glossary word: a tap hands its tag to the listener.
 */
public class GlossarySpan extends ClickableSpan {

    @NonNull
    private final OnGlossarySpanClickListener listener;
    @NonNull
    private final GlossaryTag glossaryTag;

    public GlossarySpan(@NonNull OnGlossarySpanClickListener listener, @NonNull GlossaryTag glossaryTag) {
        this.listener = listener;
        this.glossaryTag = glossaryTag;
    }

    @Override
    public void onClick(@NonNull View widget) {
        listener.onGlossarySpanClicked(glossaryTag);
    }
}
