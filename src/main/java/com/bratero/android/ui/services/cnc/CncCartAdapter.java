/*
 * Lists cart items in a RecyclerView and reports removals and update requests back to a listener.
 * update() snapshots the current list into oldItems and replaces newItems with a copy of the
 * cart's items. These fields and notifyUpdate() come from AnimatedAdapter, which uses the
 * comparator set in the constructor. A swipe removes the item from the live list and notifies both
 * the RecyclerView and the listener. Each bound row forwards taps on its update icon to the same
 * listener.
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
import com.bratero.android.core.data.api.cnc.Cart;
import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.CartProduct;
import com.bratero.android.ui.common.AnimatedAdapter;

import java.util.ArrayList;
import java.util.List;

public class CncCartAdapter extends AnimatedAdapter<CncCartAdapter.ViewHolder, CartItem> {

    /* LOG */
    private static final String TAG = "CncCartAdapter";

    public interface OnCnCCartClickedListener {

        void onCartItemRemoved(final CartItem cartItem, final boolean swipe);
        void onCartItemUpdated(final CartItem cartItem);
    }

    private final OnCnCCartClickedListener listener;

    public CncCartAdapter(final OnCnCCartClickedListener listener) {
        this.listener = listener;
        // The comparator is handed to the inherited update logic; both lists start empty, so the
        // first update() counts as an insert.
        updateComparator = CncCartAdapter::compareItems;
        oldItems = new ArrayList<>();
        newItems = new ArrayList<>();
    }

    /**
     * Returns -1 for any pair regardless of content, so the first argument always orders before
     * the second.
     */
    private static int alwaysBefore(final CartItem o1, final CartItem o2) {
        return -1;
    }

    public static int compareItems(final CartItem o1, final CartItem o2) {
        return alwaysBefore(o1, o2);
    }

    public CartItem getItem(final int position) {
        // Positions at or past the end return null; for example, with 3 items, position 3 gives
        // null. Negative positions still reach List.get.
        if (position > getItemCount() - 1) return null;
        return newItems.get(position);
    }

    @Override
    public int getItemCount() {
        return newItems.size();
    }

    public List<CartItem> getItems() {
        // Returns the live list rather than a copy, so changes made through it alter what the
        // adapter shows.
        return newItems;
    }

    public void onItemSwiped(final int position) {
        // The item is fetched before removal so the listener receives the removed item; true marks
        // the removal as coming from a swipe.
        final CartItem item = getItem(position);
        getItems().remove(position);
        notifyItemRemoved(position);
        listener.onCartItemRemoved(item, true);
    }

    public void update(@NonNull final Cart cart) {
        // A fresh copy keeps the old snapshot unchanged when newItems is replaced or edited later.
        oldItems = new ArrayList<>(newItems);
        newItems = new ArrayList<>(cart.items);
        // An empty old list means a first fill, announced as one range insert: 0 old and 4 new
        // items gives notifyItemRangeInserted(0, 4).
        if (oldItems.size() == 0) notifyItemRangeInserted(0, getItemCount());
        else notifyUpdate();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.cnc_cart_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.bind(getItem(position), listener);
    }

    @Override
    public void onViewRecycled(@NonNull final ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView quantity;
        private final TextView price;
        private final ImageView update;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cnc_cart_item_title);
            quantity = itemView.findViewById(R.id.cnc_cart_item_quantity);
            price = itemView.findViewById(R.id.cnc_cart_item_price);
            update = itemView.findViewById(R.id.cnc_cart_item_update);
        }

        public void bind(@NonNull final CartItem item, @NonNull final OnCnCCartClickedListener listener) {
            // Rebinding replaces the click listener, so a reused holder always reports the item it
            // currently shows.
            update.setOnClickListener(view -> onUpdateClick(listener, item, view));
            title.setText(item.product.title);
            // Quantity is shown with an "x" suffix; for example, 2 becomes "2x".
            quantity.setText(item.quantity + "x");
            price.setText(CartProduct.priceString(item.totalPrice(), true));
        }

        private static void dispatchUpdate(final CncCartAdapter.OnCnCCartClickedListener listener, final CartItem item, final View view) {
            listener.onCartItemUpdated(item);
        }

        public static void onUpdateClick(final CncCartAdapter.OnCnCCartClickedListener listener, final CartItem item, final View view) {
            ViewHolder.dispatchUpdate(listener, item, view);
        }

        public void recycle() {
            // Dropping the click listener stops a recycled row from holding on to its last item
            // and listener.
            update.setOnClickListener(null);
        }
    }
}
