/*
 * Looks up UI values by key through a CalvazaUiRetriever and applies them to Android views. Every
 * setter does nothing for a null view. The color, font and text-style setters also skip the view
 * when the retriever returns null for the key, so the view keeps its current value. setText passes
 * on whatever text comes back, including null.
 */
package io.calvaza.android.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.ui.models.Alignment;
import io.calvaza.android.ui.models.TextStyle;

import org.jetbrains.annotations.Nullable;

/**
 * Applies the UI values retrieved by a {@link CalvazaUiRetriever} to views.
 */
public class CalvazaUiApplier {

	/**
	 * The CalvazaUiRetriever.
	 */
	@NonNull
	private final CalvazaUiRetriever calvazaUiRetriever;

	/**
	 * Turns a TextStyle's alignment into the value given to TextView.setGravity.
	 */
	@NonNull
	private final Converter<Alignment, Integer> alignmentToGravityConverter;

	/**
	 * Constructor.
	 *
	 * @param calvazaUiRetriever            The CalvazaUiRetriever.
	 * @param alignmentToGravityConverter Converts an alignment to a gravity value.
	 */
	public CalvazaUiApplier(@NonNull final CalvazaUiRetriever calvazaUiRetriever,
	                      @NonNull final Converter<Alignment, Integer> alignmentToGravityConverter) {
		this.calvazaUiRetriever = calvazaUiRetriever;
		this.alignmentToGravityConverter = alignmentToGravityConverter;
	}

	public void setBackgroundColor(@Nullable final View view,
	                               @NonNull final String key) {
		Integer color = calvazaUiRetriever.getColor(key);

		if (color != null && view != null) {
			view.setBackgroundColor(color);
		}
	}

	public void setFont(@Nullable final TextView view,
	                    @NonNull final String key) {
		Typeface typeface = calvazaUiRetriever.getTypeface(key);

		if (typeface != null && view != null) {
			view.setTypeface(typeface);
		}
	}

	public void setText(@Nullable final TextView view,
	                    @NonNull final String key) {
		if (view != null) {
			view.setText(calvazaUiRetriever.getText(key));
		}
	}

	public void setTextStyle(@Nullable final TextView view,
	                         @NonNull final String key) {
		TextStyle textStyle = calvazaUiRetriever.getTextStyle(key);

		if (textStyle != null && view != null) {
			Integer color = textStyle.getColor();

			if (color != null) {
				view.setTextColor(color);
			}

			// Bold is added on top of the view's current typeface. A style that is not bold leaves
			// the typeface unchanged and does not clear an earlier bold.
			if (textStyle.isBold()) {
				view.setTypeface(view.getTypeface(), Typeface.BOLD);
			}

			// Gravity and all-caps are set for every style that is applied, so a style that is not
			// uppercase turns all-caps off.
			view.setGravity(alignmentToGravityConverter.convert(textStyle.getAlignment()));
			view.setAllCaps(textStyle.isUppercase());
		}
	}
}
