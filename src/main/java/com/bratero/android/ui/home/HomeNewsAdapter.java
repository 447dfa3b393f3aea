package com.bratero.android.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.bratero.android.R;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for home news items. It stays empty until update supplies them, and "see more" clicks go
 * to the listener given at construction.
 */
public class HomeNewsAdapter extends RecyclerView.Adapter<HomeNewsAdapter.ViewHolder> {

    private static final String TAG = "HomeNewsAdapter";

    private final OnHomeNewsClickedListener listener;
    private final List<PoiData> news = new ArrayList<>();

    public HomeNewsAdapter(OnHomeNewsClickedListener listener) {
        Logger.log(Logger.Level.DEBUG, TAG, "HomeNewsAdapter");

        this.news.clear();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return news.size();
    }
    
    public void update(List<PoiData> list) {
        // The caller's list is sorted in place before being copied. Every row is then redrawn.
        news.clear();
        try {
            // An icon text that does not parse as an integer makes the sort throw. The exception
            // is dropped and the items are still shown, in whatever order the sort left them.
            Collections.sort(list, (a, b) -> compareByIconText(a, b));
        } catch (Exception ignored) {
        }
        news.addAll(list);
        notifyDataSetChanged();
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");

        holder.bind(news.get(pos), listener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");

        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(
                                R.layout.home_news_item,
                                parent,
                                false
                        )
        );
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");

        super.onViewRecycled(holder);

        holder.recycle();
    }

    // --------------------------------------------------------------------
    // SORT
    // --------------------------------------------------------------------

    public static int compareByIconText(@NonNull PoiData poi1, @NonNull PoiData poi2) {
        return parseIconTextDiff(poi1, poi2);
    }

    /**
     * Numeric order of icon texts: "3" against "10" gives 3 - 10 = -7, so "3" comes first, unlike
     * string order.
     */
    private static int parseIconTextDiff(@NonNull PoiData poi1, @NonNull PoiData poi2) {
        return Integer.parseInt(poi1.getIconText()) - Integer.parseInt(poi2.getIconText());
    }

    /**
     * Cached views for each item of the list.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /** The news picture */
        private final AppCompatImageView picture;

        /** The news title */
        private final AppCompatTextView title;

        /** Link to the detail */
        private final MaterialButton action;

        public ViewHolder(View view) {
            super(view);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");

            picture = view.findViewById(R.id.home_news_item_picture);
            title = view.findViewById(R.id.home_news_item_title);
            action = view.findViewById(R.id.home_news_item_see_more);
        }

        // --------------------------------------------------------------------
        // MANAGE CLICKS
        // --------------------------------------------------------------------

        /**
         * Handle a see more click.
         *
         * @param listener The listener to inform
         * @param poi The POI linked to the news
         * @param view the more button
         */
        public static void onSeeMoreClick(@NonNull OnHomeNewsClickedListener listener,
                                          @NonNull PoiData poi,
                                          View view) {
            dispatchSeeMore(listener, poi, view);
        }

        /**
         * Handle a see more click.
         *
         * @param listener The listener to inform
         * @param poi The POI linked to the news
         * @param view the more button
         */
        private static void dispatchSeeMore(@NonNull OnHomeNewsClickedListener listener,
                                            @NonNull PoiData poi,
                                            @SuppressWarnings("unused") View view) {
            listener.onHomeNewsClicked(poi);
        }

        /**
         * Binds the view with the given values.
         *
         * @param item the news POI
         * @param listener The listener to inform of a click
         */
        public void bind(@NonNull PoiData item,
                         @NonNull OnHomeNewsClickedListener listener) {
            Logger.log(Logger.Level.DEBUG, TAG, "bind");

            // The picture is scaled to fill the view and cropped.
            PicassoInjector.picassoSafeLoad(item.getPicture()).fit().centerCrop().into(picture);

            title.setText(HtmlUtils.htmlToSpanned(item.getTitle()));

            // The button label is read from the "home.article.more" setting on every bind.
            action.setText(CalvazaUi.calvazaUiRetriever().getText("home.article.more"));
            // This captures the current item and listener. Recycle removes it so a reused holder
            // keeps neither.
            action.setOnClickListener(view -> onSeeMoreClick(listener, item, view));
        }

        public void recycle() {
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");

            action.setOnClickListener(null);
        }
    }

    /**
     * Listener informed when a news item is clicked.
     */
    public interface OnHomeNewsClickedListener {

        /**
         * Inform the listener that the user clicked a news item.
         *
         * @param poi The POI to display
         */
        void onHomeNewsClicked(PoiData poi);
    }
}
