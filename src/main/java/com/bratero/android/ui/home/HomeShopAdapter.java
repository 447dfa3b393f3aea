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
import java.util.List;

/**
 * <p>
 * Home item shop recycler view adapter.
 * </p>
 */
public class HomeShopAdapter extends RecyclerView.Adapter<HomeShopAdapter.ViewHolder> {
    /*- STATIC MEMBERS -*/
    /** Logcat tag. */
    private static final String TAG = HomeShopAdapter.class.getSimpleName();

    /*- MEMBERS -*/
    /** Adapter items. */
    @NonNull
    private final List<PoiData> shopItems = new ArrayList<>();

    /** Item click listener. */
    private final OnHomeShopItemClickedListener listener;

    /**
     * <p>
     * Constructor - Home shop adapter.
     * </p>
     *
     * @param listener shop item click listener
     */
    public HomeShopAdapter(final OnHomeShopItemClickedListener listener) {
        Logger.log(Logger.Level.DEBUG, TAG, "HomeShopAdapter");

        this.shopItems.clear();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return shopItems.size();
    }

    /**
     * <p>
     * Update adapter with new shop shop items.
     * </p>
     *
     * @param items items to fill the adapter with
     */
    public void update(final List<PoiData> items) {
        // Replaces the whole content with a copy of the given items. A null list throws on addAll.
        // Every row is rebound, since no per-item change is reported.
        shopItems.clear();
        shopItems.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");

        PoiData item = shopItems.get(position);
        // The same listener is handed to every row. It is called without a null check, so it must
        // be non-null whenever a see more button can be tapped.
        holder.bind(item, listener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_shop_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull final ViewHolder holder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");

        super.onViewRecycled(holder);
        holder.recycle();
    }

    /**
     * <p>
     * <b>Callback</b> - On {@link HomeShopAdapter} item clicked callback.
     * </p>
     */
    public interface OnHomeShopItemClickedListener {
        /**
         * <p>
         * On item clicked callback.
         * </p>
         *
         * @param poi clicked item poi
         */
        void onHomeShopItemClicked(final PoiData poi);
    }

    /**
     * <p>
     * Home shop view holder class, provides view items cache mechanism.
     * </p>
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /*- MEMBERS -*/
        /** Picture. */
        @NonNull
        private final AppCompatImageView picture;

        /** Title. */
        @NonNull
        private final AppCompatTextView title;

        /** See more button. */
        @NonNull
        private final MaterialButton action;

        /**
         * <p>
         * Constructor - Home shop view holder.
         * </p>
         *
         * @param itemView item view to be cached by the view holder
         */
        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");

            picture = itemView.findViewById(R.id.home_shop_item_picture);
            title = itemView.findViewById(R.id.home_shop_item_title);
            action = itemView.findViewById(R.id.home_shop_item_see_more);
        }

        /**
         * <p>
         * Bind shop item to view holder.
         * </p>
         *
         * @param shopItem shop item to bind
         * @param listener item click listener
         */
        public void bind(
                @NonNull final PoiData shopItem,
                final OnHomeShopItemClickedListener listener
        ) {
            Logger.log(Logger.Level.DEBUG, TAG, "bind");

            // 0.: load the poi picture.
            PicassoInjector.picassoSafeLoad(shopItem.getPicture()).fit().centerCrop().into(picture);

            // 1st.: set the title.
            title.setText(HtmlUtils.htmlToSpanned(shopItem.getTitle()));

            // 2nd.: set the button title.
            action.setText(CalvazaUi.calvazaUiRetriever().getText("home.article.more"));

            // Kind 2 falls to the dispatcher's default branch, which sends the tap to
            // onSeeMoreClick and from there to the listener with this shop item.
            action.setOnClickListener(new HomeClickDispatcher(listener, shopItem, 2));
        }

        public static void onSeeMoreClick(HomeShopAdapter.OnHomeShopItemClickedListener listener, PoiData poi, View view) {
            notifyItemClicked(listener, poi, view);
        }

        private static void notifyItemClicked(HomeShopAdapter.OnHomeShopItemClickedListener listener, PoiData poi, View view) {
            listener.onHomeShopItemClicked(poi);
        }

        /**
         * <p>
         * Recycle. Manage data resources.
         * </p>
         */
        public void recycle() {
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");

            // Drops the click listener and the item it captured, so a recycled view cannot report
            // the previous item. bind sets a new one.
            action.setOnClickListener(null);
        }
    }
}
