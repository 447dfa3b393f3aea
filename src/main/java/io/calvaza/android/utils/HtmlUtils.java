/*
 * Converts HTML strings into styled text using the tag handler registered in CalvazaUtils,
 * treating null as empty. Every public conversion goes through htmlToTrimmedSpanned, which strips
 * leading and trailing newline characters while keeping spans. htmlToString then trims surrounding
 * whitespace from the plain text, and joinHtml places the non-empty converted pieces one per line.
 */
package io.calvaza.android.utils;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HtmlUtils {

    @NonNull
    private static Spanned htmlToRawSpanned(@Nullable final String text) {
        if (text == null) {
            return new SpannedString("");
        }

        // From API 24 a mode flag is required, and FROM_HTML_MODE_LEGACY keeps the block spacing
        // of the older overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null, CalvazaUtils.htmlCustomTagHandler());
        } else {
            return Html.fromHtml(text, null, CalvazaUtils.htmlCustomTagHandler());
        }
    }

    @NonNull
    public static Spanned htmlToSpanned(@Nullable final String text) {
        return htmlToTrimmedSpanned(text);
    }

    @NonNull
    public static String htmlToString(@Nullable final String text) {
        return htmlToSpanned(text).toString().trim();
    }

    @NonNull
    public static Spanned htmlToTrimmedSpanned(@Nullable final String text) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(htmlToRawSpanned(text));
        String spanned = builder.toString();
        // Newlines are counted on a plain String copy and then deleted from the builder, so the
        // spans survive. For example, text with two leading newlines and one trailing newline
        // gives leadingTrim 2 and trailingTrim 1.
        int leadingTrim = 0;
        int trailingTrim = 0;

        while (spanned.length() > 0 && spanned.startsWith("\n")) {
            spanned = spanned.substring(1);
            leadingTrim++;
        }

        while (spanned.length() > 0 && spanned.endsWith("\n")) {
            spanned = spanned.substring(0, spanned.length() - 1);
            trailingTrim++;
        }

        builder.delete(0, leadingTrim);
        // The builder is already shorter by leadingTrim here. An all-newline text is counted
        // wholly as leading, so trailingTrim is 0 and the two deletions never overlap.
        builder.delete(builder.length() - trailingTrim, builder.length());

        return builder;
    }

    public static SpannableStringBuilder joinHtml(final String... texts) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        for (String text : texts) {
            final Spanned asSpanned = htmlToSpanned(text);
            if (asSpanned.length() > 0) {
                // A newline goes only between non-empty pieces, so null or empty inputs leave no
                // blank lines.
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(asSpanned);
            }
        }

        return builder;
    }
}
