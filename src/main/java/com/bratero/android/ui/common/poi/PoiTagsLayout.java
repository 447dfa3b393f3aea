/*
 * Shows a horizontally scrolling row of tag items for a poi. Each tag string is mapped to a
 * SubFilter, and unknown or unavailable filters are dropped. Each remaining filter becomes an
 * inflated item with an icon, an optional label and a divider. All items go into one horizontal
 * LinearLayout made in the constructor, and bind clears it first, so repeated binds replace the
 * row instead of adding to it.
 */
package com.bratero.android.ui.common.poi;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.filters.SubFilter;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.utils.BuildUtils;
import com.bratero.android.utils.log.Logger;

import java.util.ArrayList;

public class PoiTagsLayout extends HorizontalScrollView {

    public enum LayoutMode { MINI, FULL }

    private static final String TAG = PoiTagsLayout.class.getSimpleName();

    /**
     * The scroll view's only direct child; every tag item is added here instead.
     */
    private final LinearLayout container;

    public PoiTagsLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public PoiTagsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiTagsLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.log(Logger.Level.DEBUG, TAG, "PoiTagsLayout");
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than the view so it can scroll; the height
        // fills the parent.
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void bind(PoiData poi, LayoutMode mode) {
        Logger.log(Logger.Level.DEBUG, TAG, "bind");

        container.removeAllViews();

        ArrayList<SubFilter> filters = new ArrayList<>();
        for (String tag : poi.getTags()) {
            SubFilter filter = SubFilter.from(tag);
            // Tags whose SubFilter.from returns null or whose filter is not available are skipped;
            // for example tags a, b, c with b unknown give two items.
            if (filter != null && filter.isAvailable()) {
                filters.add(filter);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // MINI and FULL differ only in the item layout inflated, and both layouts must contain the
        // icon, title and divider ids.
        for (SubFilter f : filters) {
            // Create each tag layout
            View tagItem = inflater.inflate(mode == LayoutMode.MINI
                    ? R.layout.poi_tag_item_mini
                    : R.layout.poi_tag_item_full, container, false);

            // Bind tag's icon
            ImageView icon = tagItem.findViewById(R.id.poi_tag_item_icon);
            icon.setImageResource(f.icon());
            // Tint non-price icons: white for the Espana build, secondary accent otherwise
            int color = getContext().getResources().getColor(
                    BuildUtils.isEspana()
                            ? android.R.color.white
                            : R.color.brandSecondaryAccent);
            // The three price filters keep their own icon colours; every other icon gets the tint.
            if (!f.equals(SubFilter.LOW_PRICE)
                    && !f.equals(SubFilter.MID_PRICE)
                    && !f.equals(SubFilter.HIGH_PRICE)) {
                icon.setImageTintList(ColorStateList.valueOf(color));
            }

            // Set text name and color
            TextView text = tagItem.findViewById(R.id.poi_tag_item_title);
            // The label takes the same colour as the icon tint, and this applies to price filters
            // too.
            if (f.label() != null && !f.label().isEmpty()) {
                text.setText(f.label());
                text.setTextColor(color);
            } else {
                // A tag without a label shows its icon alone, and the next tags still follow.
                text.setVisibility(GONE);
            }

            // Hide divider if first child
            if (container.getChildCount() == 0) {
                // The count is checked before addView, so zero means this item will be first; with
                // three items, only the first has its divider hidden.
                View divider = tagItem.findViewById(R.id.poi_tag_item_divider);
                divider.setVisibility(GONE);
            }

            container.addView(tagItem);
        }
    }

    public boolean isEmpty() {
        // True before any bind, and after a bind where no tag mapped to an available filter.
        return container.getChildCount() == 0;
    }
}
