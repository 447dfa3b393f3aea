/*
 * Shows the entries of one FAQ category in a RecyclerView, one row per child POI ID held by the
 * FAQContent. Each bind gives the holder the category's parent POI ID and the row's child ID. The
 * holder then asks the POI data repository for a light POI record, and a PoiBindAction of type 1
 * writes its title and subtitle into the row when it arrives. Clicks go through a
 * FaqItemClickListener back to the holder's static onItemClick, which passes both IDs to the
 * FAQAdapter.Listener. Recycling a row removes its click handler.
 */
package com.bratero.android.ui.services;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.navigation.faq.FAQContent;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.utils.HtmlUtils;

/**
 * An adapter to display the contents of the "FAQ" section
 */
public class FaqItemAdapter extends RecyclerView.Adapter<FaqItemAdapter.ViewHolder> {
    /**
     * Log tag shared by the adapter and its nested holder.
     */
    private static final String TAG = FaqItemAdapter.class.getSimpleName();

    /**
     * The FAQ contents category
     */
    private final FAQContent faqContent;

    /**
     * The listener when one of the card is clicked
     */
    private final FAQAdapter.Listener listener;


    /**
     * The content must not be null, because getItemCount and onBindViewHolder read from it without
     * a check; the listener may be null, since clicks are then dropped.
     */
    public FaqItemAdapter(final FAQContent content,
                          final FAQAdapter.Listener listener) {
        Logger.log(Logger.Level.DEBUG, TAG, "FaqItemAdapter");
        this.faqContent = content;
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        // The row count is the number of child POI IDs, so an empty child list gives an empty
        // list.
        return this.faqContent.getChildPoiIds().size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        // Every row gets the same category ID, the parent POI, and the child ID at its own
        // position, e.g. position 2 binds getChildPoiIds().get(2).
        holder.bind(this.faqContent.getParentPoiId(),
                this.faqContent.getChildPoiIds().get(position),
                listener);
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
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.faq_content_item, parent, false));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewRecycled(@NonNull final ViewHolder holder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(holder);
        // Removing the click handler keeps a recycled view from reporting the IDs of its previous
        // row before it is bound again.
        holder.recycle();
    }

    /**
     * The holder of our view
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView title;
        private final AppCompatTextView category;


        public ViewHolder(View itemView) {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
            this.title = itemView.findViewById(R.id.faq_content_item_title);
            this.category = itemView.findViewById(R.id.faq_content_item_category);
        }

        /**
         * Static entry point used by PoiBindAction to hand loaded PoiData to the private
         * applyPoiData.
         */
        public static void bindPoiData(final ViewHolder holder, final PoiData poiData) {
            holder.applyPoiData(poiData);
        }

        /**
         * Static entry point used by FaqItemClickListener; the view is passed on but not used.
         */
        public static void onItemClick(final FAQAdapter.Listener listener,
                                       final String categoryId,
                                       final String itemId,
                                       final View view) {
            notifyItemClicked(listener, categoryId, itemId, view);
        }

        /**
         * Title and subtitle are converted from HTML to styled text. The subtitle row is hidden
         * when the subtitle is null or empty and shown otherwise, e.g. "" gives GONE.
         */
        private void applyPoiData(final PoiData poiData) {
            /** Title */
            this.title.setText(HtmlUtils.htmlToSpanned(poiData.getTitle()));
            /** Subtitle */
            final String subtitle = poiData.getSubtitle();
            this.category.setText(HtmlUtils.htmlToSpanned(subtitle));
            this.category.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        }

        private static void notifyItemClicked(final FAQAdapter.Listener listener,
                                              final String categoryId,
                                              final String itemId,
                                              final View ignored) {
            // With no listener the click is ignored.
            if (listener != null) {
                listener.onFaqItemClicked(categoryId, itemId);
            }
        }

        /**
         * The POI lookup is asynchronous, so the text appears only when the observable emits. Type
         * 1 makes PoiBindAction take its FaqItemAdapter branch. The click handler is installed at
         * once, with the IDs of this bind.
         */
        @SuppressLint("SetTextI18n")
        public void bind(final String categoryId,
                         final String itemId,
                         final FAQAdapter.Listener listener) {
            Logger.log(Logger.Level.DEBUG,
                    TAG,
                    "bind " + categoryId + " " + itemId);
            RepositoriesInjector.poiDataRepository()
                    .getLightPoi(itemId)
                    .compose(RxInjector.observableSchedulers())
                    .subscribe(new PoiBindAction(this, 1));
            itemView.setOnClickListener(new FaqItemClickListener(categoryId, itemId, listener));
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
