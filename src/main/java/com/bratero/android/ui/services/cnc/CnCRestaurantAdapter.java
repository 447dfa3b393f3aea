/*
 * Shows a list of click-and-collect restaurants in a RecyclerView, each row filled from a PoiData
 * and then completed by two asynchronous CnC API calls. When a row is bound, the holder puts its
 * order button in a loading state, asks whether the restaurant is open and fetches its timetable,
 * then switches the button to order or unavailable and shows or hides the minimum amount. Because
 * rows are reused, each holder remembers the item it is bound to and drops any reply that arrives
 * for an earlier item. Taps on the row or on its button are forwarded to the listener given at
 * construction.
 */
package com.bratero.android.ui.services.cnc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.api.cnc.RestaurantTimetable;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.injectors.RxInjector;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter in charge of displaying the restaurants' list.
 */
public class CnCRestaurantAdapter extends RecyclerView.Adapter<CnCRestaurantAdapter.ViewHolder> {
    private static final String TAG = "CnCRestaurantAdapter";

    /**
     * Receives the two kinds of row tap: the whole row opens the point of interest, the action
     * button opens the restaurant for ordering.
     */
    public interface OnCnCRestaurantClickedListener {
        /**
         * One of the restaurants have been clicked.
         *
         * @param poiId The unique ID of the opened {@link PoiData restaurant}.
         */
        void onPoiOpened(String poiId);

        /**
         * One of the restaurants' "Order" have been clicked.
         *
         * @param poiId The unique ID of the opened {@link PoiData restaurant}.
         * @param cncId The {@link PoiData#getSpatial() spatial} value of the opened restaurant.
         */
        void onRestaurantOpened(String poiId, String cncId);
    }

    /**
     * Owned by the adapter; it is replaced in full by update and emptied by clear, never edited
     * item by item.
     */
    private final List<PoiData> restaurants = new ArrayList<>();
    /**
     * Shared by every holder; it is handed to bind on each binding rather than stored in the
     * holder.
     */
    private final OnCnCRestaurantClickedListener listener;

    public CnCRestaurantAdapter(@NonNull OnCnCRestaurantClickedListener listener) {
        this.listener = listener;
    }

    /**
     * The holder for a single CnC restaurant item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView picture;
        private final TextView title;
        private final TextView subtitle;
        private final TextView minAmount;
        /**
         * The order button; loadAction drives its enabled state and colour, while the label,
         * spinner and icon inside it swap visibility.
         */
        private final View action;
        private final TextView actionLabel;
        private final View actionLoading;
        private final View actionPicture;
        /**
         * The item most recently bound, or null after recycle; the API callbacks compare against
         * it by identity so a late reply for a previous item does not overwrite this row.
         */
        private PoiData boundItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.picture = itemView.findViewById(R.id.cnc_restaurant_item_picture);
            this.title = itemView.findViewById(R.id.cnc_restaurant_item_title);
            this.subtitle = itemView.findViewById(R.id.cnc_restaurant_item_subtitle);
            this.minAmount = itemView.findViewById(R.id.cnc_restaurant_item_min_amount);
            this.action = itemView.findViewById(R.id.cnc_restaurant_item_action);
            this.actionLabel = itemView.findViewById(R.id.cnc_restaurant_item_action_label);
            this.actionLoading = itemView.findViewById(R.id.cnc_restaurant_item_action_loading);
            this.actionPicture = itemView.findViewById(R.id.cnc_restaurant_item_action_picture);
        }

        private static void openPoiOnClick(OnCnCRestaurantClickedListener listener, PoiData restaurantItem, View v) {
            // Forwards a whole-row tap as the item's POI id.
            listener.onPoiOpened(restaurantItem.getPoiId());
        }

        private static void openRestaurantOnClick(OnCnCRestaurantClickedListener listener, PoiData restaurantItem, View v) {
            // Passes the spatial value as the second argument, which the listener receives as the
            // CnC id.
            listener.onRestaurantOpened(restaurantItem.getPoiId(), restaurantItem.getSpatial());
        }

        private void resetActionOnOpenStatus(Boolean isOpen) {
            // Ends the loading state with the reported status: true enables ordering, false shows
            // the unavailable label.
            loadAction(false, isOpen);
        }

        private void resetActionOnOpenError(Throwable error) {
            // A failed status check is shown the same way as a closed restaurant, so the button
            // stays disabled.
            loadAction(false, false);
        }

        private void showMinAmount(RestaurantTimetable timetable) {
            minAmount.setVisibility(View.VISIBLE);
            minAmount.setText(timetable.minAmount());
        }

        private void hideMinAmountOnError(Throwable error) {
            // INVISIBLE keeps the space the amount would take, so the row layout does not shift.
            minAmount.setVisibility(View.INVISIBLE);
        }

        private void loadAction(boolean isLoading, boolean isOpen) {
            // Three states follow from the flags: loading (true, false) is disabled but keeps the
            // accent colour with only the spinner showing; open (false, true) is enabled,
            // accent-coloured and labelled order; closed (false, false) is disabled, uses the
            // quarternary colour and is labelled unavailable.
            action.setEnabled(!isLoading && isOpen);
            action.setBackgroundResource(isLoading || isOpen ? R.color.brandPrimaryAccent : R.color.brandQuarternary);
            // The key suffix depends on isOpen alone, so while loading the label reads unavailable
            // but is hidden two lines below.
            actionLabel.setText(CalvazaUi.calvazaUiRetriever().getText("clickandcollect.home.pointofsale." + (isOpen ?
                    "order" :
                    "unavailable")));
            actionLabel.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            actionLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            actionPicture.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }

        public void bind(@NonNull PoiData item, @NonNull OnCnCRestaurantClickedListener listener) {
            itemView.setOnClickListener(v -> openPoiOnClick(listener, item, v));
            PicassoInjector.picassoSafeLoad(item.getRefPicture(), true).into(this.picture);
            this.title.setText(HtmlUtils.htmlToSpanned(item.getTitle()));
            this.subtitle.setText(HtmlUtils.htmlToSpanned(item.getSubtitle()));
            // The button is reset to loading and boundItem is set before either request is
            // subscribed, so the identity checks in the callbacks compare against the current
            // item.
            loadAction(true, false);
            this.boundItem = item;
            this.action.setOnClickListener(v -> openRestaurantOnClick(listener, item, v));
            // Each callback acts only if this holder is still bound to the same PoiData instance;
            // otherwise the reply belongs to a row that has since been reused and is dropped.
            ApiInjector.cncApi()
                    .isOpen(item.getPoiId())
                    .compose(RxInjector.singleSchedulers())
                    .subscribe(isOpen -> {
                        if (boundItem == item) resetActionOnOpenStatus(isOpen);
                    }, error -> {
                        if (boundItem == item) resetActionOnOpenError(error);
                    });
            // Runs independently of the open check, so the minimum amount and the button may
            // update in either order.
            ApiInjector.cncApi()
                    .getRestaurantTimetable(item.getPoiId())
                    .compose(RxInjector.singleSchedulers())
                    .subscribe(timetable -> {
                        if (boundItem == item) showMinAmount(timetable);
                    }, error -> {
                        if (boundItem == item) hideMinAmountOnError(error);
                    });
        }

        public void recycle() {
            // Called from onViewRecycled: removing both listeners and clearing boundItem means
            // pending replies for this row are ignored.
            itemView.setOnClickListener(null);
            this.action.setOnClickListener(null);
            this.boundItem = null;
        }
    }

    /**
     * Load the full list of {@link PoiData restaurants} to display.
     *
     * @param update The new {@link PoiData restaurants} list.
     */
    public void update(List<PoiData> update) {
        // clear first announces removal of the old rows, then the new items are added and
        // announced as one range from 0; replacing 4 rows with 6 gives a removal of 4, then an
        // insertion of 6.
        clear();
        this.restaurants.addAll(update);
        notifyItemRangeInserted(0, getItemCount());
    }

    /**
     * Clear the full list of {@link PoiData restaurants} to display and update the layout accordingly.
     */
    public void clear() {
        // Notifies with the current size before emptying, since getItemCount reads the list and
        // would give 0 afterwards.
        notifyItemRangeRemoved(0, getItemCount());
        this.restaurants.clear();
    }

    //
    // RecyclerView
    //

    @Override
    public int getItemCount() {
        return restaurants.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each binding starts two network requests for the row.
        holder.bind(restaurants.get(position), listener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.cnc_restaurant_item, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops listeners and the bound item after the framework's own recycling step.
        holder.recycle();
    }
}
