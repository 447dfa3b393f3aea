/*
 * Lists the service sections returned by ServiceSection.serviceSections(), fetched once in the
 * constructor. Each bind sets the section's icon and title and installs a
 * ServiceSectionClickListener. A click goes through the static onSectionClick and
 * notifySectionClicked to the OnServiceItemClickedListener given to the constructor, with the
 * bound section as argument. Recycling a row removes its click handler.
 */
package com.bratero.android.ui.services;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.navigation.ServiceSection;
import com.bratero.android.utils.log.Logger;

import java.util.List;

/**
 * An adapter to display service sections
 */
public class ServiceItemAdapter extends RecyclerView.Adapter<ServiceItemAdapter.ViewHolder> {
    private static final String TAG = ServiceItemAdapter.class.getSimpleName();

    /**
     * All sections
     */
    private final List<ServiceSection> sections;

    /**
     * Receives every section click and is passed to each holder on bind. It must not be null,
     * because notifySectionClicked calls it without a check.
     */
    private final OnServiceItemClickedListener listener;

    public ServiceItemAdapter(final OnServiceItemClickedListener listener) {
        Logger.log(Logger.Level.DEBUG, TAG, "ServiceItemAdapter");
        this.listener = listener;
        // The item count and the section at each position are both read from this list.
        this.sections = ServiceSection.serviceSections();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return this.sections.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        // The position selects the section, e.g. position 0 binds the first section in the list.
        holder.bind(this.sections.get(position), this.listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                         final int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewRecycled(@NonNull final ViewHolder holder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(holder);
        // The holder removes its click handler, so a recycled view does not report its previous
        // section.
        holder.recycle();
    }

    /**
     * The listener when a service is clicked
     */
    public interface OnServiceItemClickedListener {
        /**
         * Called when one of the item is clicked
         * @param serviceSection The relative service section
         */
        void onServiceItemClicked(ServiceSection serviceSection);
    }

    /**
     * The holder of one of our view
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The picture associated to the service item
         */
        private final AppCompatImageView picture;

        /**
         * The title
         */
        private final AppCompatTextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
            this.picture = itemView.findViewById(R.id.service_item_picture);
            this.title = itemView.findViewById(R.id.service_item_title);
        }

        /**
         * Static entry point used by ServiceSectionClickListener; the view is passed on but not
         * used.
         */
        public static void onSectionClick(final ServiceItemAdapter.OnServiceItemClickedListener listener,
                                          final ServiceSection serviceSection,
                                          final View view) {
            notifySectionClicked(listener, serviceSection, view);
        }

        /**
         * Called when the section is clicked
         * @param listener Our listener
         * @param serviceSection The relative service section
         * @param ignored_ Ignored parameter
         */
        private static void notifySectionClicked(final ServiceItemAdapter.OnServiceItemClickedListener listener,
                                                 final ServiceSection serviceSection,
                                                 final View ignored_) {
            // Called without a null check, so a null listener throws here on the first click.
            listener.onServiceItemClicked(serviceSection);
        }

        /**
         * Bind a view to a service section
         * @param serviceSection The relative service section
         * @param listener Our listener
         */
        public void bind(final ServiceSection serviceSection,
                         final ServiceItemAdapter.OnServiceItemClickedListener listener) {
            // The icon is set as an image resource and the title as text, both taken from the
            // section itself. The click handler captures this section, so each rebind replaces it
            // with the new row's section.
            Logger.log(Logger.Level.DEBUG, TAG, "bind " + serviceSection.name());
            this.picture.setImageResource(serviceSection.icon());
            this.title.setText(serviceSection.title());
            itemView.setOnClickListener(new ServiceSectionClickListener(serviceSection, listener));
        }

        /**
         * Called from onViewRecycled, and undoes the click handler set in bind.
         */
        public void recycle() {
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
            itemView.setOnClickListener(null);
        }
    }
}
