/*
 * Supplies the filter screen's list with one row per entry of the selected filter, each row
 * showing the category icon and title plus one chip for every sub-filter the category offers. The
 * row data is a snapshot taken from FilterRepository at construction and again in update, which
 * the screen calls during refresh. Chip taps do not edit the snapshot: they read the repository's
 * current filter, adjust that category's sub-filters and store the result back through
 * selectFilter, so the rows change after the screen's next refresh.
 */
package com.bratero.android.ui.map;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.SubFilter;
import com.bratero.android.core.data.filters.UserFilter;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.repositories.filters.FilterRepository;
import com.bratero.android.utils.log.Logger;

import java.util.List;

public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.ViewHolder>
{
    private final static String TAG = "FiltersAdapter";

    private final FilterRepository filterRepository = RepositoriesInjector.filterRepository();

    /**
     * Each pair holds a category and the sub-filters currently selected in it, in the order
     * returned by UserFilter.toList.
     */
    private List<Pair<QuickFilter, List<SubFilter>>> filters;

    public FiltersAdapter()
    {
        super();
        Logger.log(Logger.Level.DEBUG, TAG, "FiltersAdapter");

        filters = RepositoriesInjector.filterRepository().getSelectedFilter().toList();
    }

    @Override
    public int getItemCount()
    {
        return filters.size();
    }

    public void update()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "update");

        // notifyDataSetChanged rebinds every row, since the new list is not compared with the old
        // one.
        filters = RepositoriesInjector.filterRepository().getSelectedFilter().toList();

        // refreshes the full view
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");

        holder.bind(filters.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");

        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filters_item, parent, false));
    }

    /**
     * Called when the view is recycled.
     * The Holder must reset its state to be able to reuse the instance.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(holder);

        holder.recycle();
    }

    /**
     * Row views are looked up once here and reused across binds, while the chips are rebuilt on
     * each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final AppCompatImageView icon;
        private final AppCompatTextView title;
        private final ChipGroup subfilters;

        public ViewHolder(View view)
        {
            super(view);

            icon = view.findViewById(R.id.filters_item_icon);
            title = view.findViewById(R.id.filters_item_title);
            subfilters = view.findViewById(R.id.filters_item_subfilters_layout);
        }

        public void bind(final Pair<QuickFilter, List<SubFilter>> filter)
        {
            icon.setImageResource(filter.first.icon());
            title.setText(filter.first.title());

            // remove all views from layout
            subfilters.removeAllViews();

            final LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            // re-add subfilters view and style them appropriately
            for (final SubFilter subfilter : filter.first.subfilters())
            {
                // Chips are inflated with the group as parent only for layout parameters and are
                // added explicitly at the end of the loop.
                final Chip chip = (Chip) inflater.inflate(R.layout.filters_subfilter_chip, subfilters, false);
                // A sub-filter with an empty or null label shows the category title instead.
                chip.setText(TextUtils.isEmpty(subfilter.label()) ? filter.first.title() : subfilter.label());
                chip.setTag(subfilter);
                // The initial mark comes from the snapshot pair, while the click handler below
                // works on the live filter from the repository.
                chip.setSelected(filter.second.contains(subfilter));
                chip.setOnClickListener(view ->
                                        {
                                            // Tap rules, for a category with default sub-filter D
                                            // and others A and B: tapping an unselected D clears
                                            // the category and then adds D alone, so {A, B}
                                            // becomes {D}; tapping an unselected A drops D and
                                            // adds A, so {D} becomes {A}; tapping a selected chip
                                            // removes only that sub-filter.
                                            final boolean wasSelected = view.isSelected();
                                            final boolean willBeSelected = !wasSelected;

                                            final boolean isDefaultSubfilter = subfilter == filter.first.defaultSubFilter();

                                            final UserFilter filters = filterRepository.getSelectedFilter();
                                            // The chip flips at once, so feedback does not wait
                                            // for the list to be rebuilt.
                                            view.setSelected(willBeSelected);
                                            // selecting the default sub filter
                                            if (isDefaultSubfilter && !wasSelected)
                                            {
                                                // remove parent
                                                filters.remove(filter.first);
                                            }
                                            // selecting another sub filter
                                            else if (!isDefaultSubfilter && !wasSelected)
                                            {
                                                // remove the default sub filter
                                                filters.remove(filter.first, filter.first.defaultSubFilter());
                                            }
                                            if (!willBeSelected)
                                            {
                                                // remove sub filter if we want to unselect it
                                                filters.remove(filter.first, subfilter);
                                            }
                                            else
                                            {
                                                // add sub filter if we want to select it
                                                filters.add(filter.first, subfilter);
                                            }

                                            // When the category is left with no sub-filters, it is
                                            // removed and re-added through add(QuickFilter), so
                                            // deselecting the last chip, for example A in {A},
                                            // keeps the category in the filter instead of dropping
                                            // it.
                                            if (filters.isEmpty(filter.first))
                                            {
                                                // ensure parent if all subfilters have been deselected
                                                filters.remove(filter.first);
                                                filters.add(filter.first);
                                            }

                                            // disable the AROUND ME state
                                            filterRepository.setAroundMe(false);
                                            // reload the filters
                                            filterRepository.selectFilter(filters);

                                            // The event carries the tapped sub-filter's tag
                                            // whether the chip was selected or deselected.
                                            ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_SUBFILTERS, subfilter.tag());
                                        });
                subfilters.addView(chip);
            }
        }

        public void recycle()
        {
            // Clearing the chips drops their click listeners, which capture the old pair, before
            // the holder is bound to another row.
            subfilters.removeAllViews();
        }
    }
}
