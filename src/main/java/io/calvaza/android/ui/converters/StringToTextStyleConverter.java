/*
 * Parses a free-form style string such as "bold italic rgb(0,0,0)" into a TextStyle. convert
 * strips each recognized keyword in turn and sets the matching builder flag. Whatever text remains
 * goes to the injected color converter. If that converter rejects the leftover, the whole style is
 * null, not just its color.
 */
package io.calvaza.android.ui.converters;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.ui.Logger;
import io.calvaza.android.ui.models.Alignment;
import io.calvaza.android.ui.models.TextStyle;

public class StringToTextStyleConverter implements Converter<String, TextStyle> {

    public static final String BOLD = "bold";
    public static final String ITALIC = "italic";
    public static final String UPPERCASE = "uppercase";

    @NonNull
    private final Converter<String, Integer> stringToColorConverter;

    @NonNull
    private final Logger logger;

    public StringToTextStyleConverter(@NonNull Converter<String, Integer> stringToColorConverter, @NonNull Logger logger) {
        this.stringToColorConverter = stringToColorConverter;
        this.logger = logger;
    }

    /**
     * Checks every Alignment constant by its lower-cased name. If the input names several, the
     * last match in enum order wins, and all of them are removed.
     */
    private String processAlignment(String input, TextStyle.Builder builder) {
        String result = input;

        for(Alignment alignment : Alignment.values()) {
            String name = alignment.name().toLowerCase();
            if(result.contains(name)) {
                builder.withAlignment(alignment);
                result = result.replace(name, "");
            }
        }

        return result;
    }

    private String processItalic(String input, TextStyle.Builder builder) {
        String result = input;

        // Matching is by substring, so the keyword is found even inside a longer word, and every
        // occurrence is removed.
        if(result.contains(ITALIC)) {
            builder.withIsItalic(true);
            result = result.replace(ITALIC, "");
        }

        return result;
    }

    private String processStyle(String input, TextStyle.Builder builder) {
        String result = input;

        if(result.contains(UPPERCASE)) {
            builder.withIsUppercase(true);
            result = result.replace(UPPERCASE, "");
        }

        return result;
    }

    private String processWeight(String input, TextStyle.Builder builder) {
        String result = input;

        if(result.contains(BOLD)) {
            builder.withIsBold(true);
            result = result.replace(BOLD, "");
        }

        return result;
    }

    @Override
    public TextStyle convert(String input) {
        if(StringUtils.isEmptyOrNull(input)) {
            logger.debug("Not a valid text style: " + input);
            return null;
        }

        TextStyle.Builder builder = TextStyle.Builder.textStyle();
        String result = input;

        // All keywords are stripped before the color step. Any keyword still in the string would
        // reach the color converter and make it fail.
        result = processWeight(result, builder);
        result = processItalic(result, builder);
        result = processStyle(result, builder);
        result = processAlignment(result, builder);

        // Remove remaining spaces (ie: failed parsing or color description)
        result = result.trim();

        // With nothing left, the color stays null. For example, "bold" gives a bold, left-aligned
        // style with no color.
        if(StringUtils.isNotEmpty(result)) {
            Integer color = stringToColorConverter.convert(result);

            if(color == null) {
                logger.debug("Not a valid text style color: " + result);
                return null;
            }

            builder.withColor(color);
        }

        return builder.build();
    }
}
