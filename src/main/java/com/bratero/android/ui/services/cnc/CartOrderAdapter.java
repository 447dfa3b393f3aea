/*
 * Lists cart orders paired with their status, keeping only orders whose isToday() returns true.
 * update copies the current list into oldItems and rebuilds newItems. It then signals an inserted
 * range on the first fill, or calls AnimatedAdapter.notifyUpdate otherwise. getItemCount and
 * getItem read only newItems. Each bound row takes its colour from the status, loads the sale
 * point title asynchronously and formats the order date; its action button passes the order to the
 * listener.
 */
package com.bratero.android.ui.services.cnc;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.core.data.api.cnc.CartOrderStatus;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.AnimatedAdapter;
import com.bratero.android.ui.common.CompoundButton;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.time.FastDateFormat;

public  class CartOrderAdapter extends AnimatedAdapter<CartOrderAdapter.ViewHolder, Pair<CartOrder, CartOrderStatus>> {

    //region inner

    public interface OnCartOrderClickedListener {
        void onCartOrderLocalizeClicked(CartOrder order);
    }

    /**
     * boundOrder records which order the row currently shows, so that a late sale point result for
     * an earlier order can be recognised and ignored.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final View orderContainer;
        private final AppCompatTextView code, name, salepoint, date;
        private final CompoundButton action;
        private CartOrder boundOrder;

        public ViewHolder(View view) {
            super(view);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
            orderContainer = view.findViewById(R.id.cnc_order_item_info);
            code = view.findViewById(R.id.cnc_order_item_number);
            name = view.findViewById(R.id.cnc_order_item_name);
            salepoint = view.findViewById(R.id.cnc_order_item_salepoint);
            date = view.findViewById(R.id.cnc_order_item_date);
            action = view.findViewById(R.id.cnc_order_item_localize);
        }

        @SuppressLint("SetTextI18n")
        public void bind(Pair<CartOrder,CartOrderStatus> pair, OnCartOrderClickedListener listener)
        {
            Logger.log(Logger.Level.DEBUG, TAG, "bind");

            final CartOrder order = pair.first;
            CartOrderStatus status = pair.second;
            orderContainer.setBackgroundColor(status.getColor());

            code.setText(order.code);
            name.setText(order.readableName());
            boundOrder = order;
            // The title arrives asynchronously. If the holder has been rebound or recycled
            // meanwhile, boundOrder no longer refers to this order and the result is dropped.
            // Failures are only logged.
            RepositoriesInjector.poiDataRepository()
                    .getLightPoi(order.poiId)
                    .compose(RxInjector.observableSchedulers())
                    .subscribe(poi -> {
                        if (boundOrder == order) salepoint.setText(HtmlUtils.htmlToSpanned(poi.getTitle()));
                    }, throwable -> Logger.log(Logger.Level.DEBUG, TAG, "getLightPoi failed: " + throwable));

            // The template's first "%s" receives the date as dd/MM/yyyy and the second receives
            // the time as HH'h'mm; for example, a time of 14:05 becomes "14h05". Both use the
            // locale from the locale repository. An empty template skips formatting and is set as
            // is.
            String dateString = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.order.date");
            if (!TextUtils.isEmpty(dateString)) {
                final Locale locale = LocaleUtils.toLocale(RepositoriesInjector.localeRepository().getSafeLocale());
                dateString = dateString.replaceFirst("%s", FastDateFormat.getInstance("dd/MM/yyyy", locale).format(order.date))
                        .replaceFirst("%s", FastDateFormat.getInstance("HH'h'mm", locale).format(order.date));
            }
            date.setText(dateString);

            // The listener is checked for null at click time, so the adapter may be built without
            // one.
            action.setOnClickListener(v -> {
                if (listener != null) listener.onCartOrderLocalizeClicked(order);
            });
        }

        public void recycle() {
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
            itemView.setOnClickListener(null);
            // Clearing boundOrder makes a pending title lookup for the previous order discard its
            // result.
            boundOrder = null;
        }
    }

    //endregion

    //region static

    private static final String TAG = CartOrderAdapter.class.getSimpleName();

    //endregion

    private final OnCartOrderClickedListener listener;

    public CartOrderAdapter(OnCartOrderClickedListener listener) {
        super();
        Logger.log(Logger.Level.DEBUG, TAG, "CartOrderAdapter");
        this.listener = listener;
        // Both lists start empty, so getItemCount is 0 until the first update.
        oldItems = new ArrayList<>();
        newItems = new ArrayList<>();
        updateComparator = null;
    }

    public void update(@NonNull List<Pair<CartOrder, CartOrderStatus>> orders) {
        Logger.log(Logger.Level.DEBUG, TAG, "update");
        // oldItems receives a copy of the previous newItems before newItems is cleared in place,
        // so notifyUpdate has both the before and after lists.
        oldItems = new ArrayList<>(newItems);
        newItems.clear();


        // Only today's orders become rows; for example, five orders of which two are from today
        // give two rows.
        for (Pair<CartOrder,CartOrderStatus> pair : orders) {
            if (pair.first.isToday()) {
                newItems.add(pair);
            }
        }

        // If the previous list was empty, every row is reported as inserted; otherwise
        // AnimatedAdapter.notifyUpdate handles the change.
        if (this.oldItems.size() == 0) {
            notifyItemRangeInserted(0, getItemCount());
        }
        else {
            notifyUpdate();
        }
    }

    public void clear() {
        Logger.log(Logger.Level.DEBUG, TAG, "clear");
        // Unlike update, this replaces newItems with a fresh list and refreshes the whole view
        // instead of animating.
        this.oldItems = new ArrayList<>(newItems);
        this.newItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    public Pair<CartOrder, CartOrderStatus> getItem(int position) {
        // Positions at or past the item count give null instead of throwing.
        if (position > getItemCount() - 1) return null;
        return newItems.get(position);
    }

    //region AnimatedAdapter

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cnc_order_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        viewHolder.bind(getItem(position), listener);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder viewHolder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        // The superclass handles the view first, then the holder drops its bound order.
        super.onViewRecycled(viewHolder);
        viewHolder.recycle();
    }

    @Override
    public int getItemCount() {
        return newItems.size();
    }

    //endregion
}
