/*
 * Feeds a RecyclerView with a flat list of cart products grouped by category or menu section,
 * where each group is a header row, its product cells and, when the group has an odd number of
 * products, a filler cell. setupWithCategories or setupWithMenu rebuild newItems from server data,
 * copying the previous rows into oldItems first, and then either announce a plain insertion or
 * call the inherited notifyUpdate. getItemViewType picks one of five view holders from the header,
 * empty and fromMenu flags, and each holder's bind draws the product and routes taps to the
 * OnCartProductClickedListener. A separate selected list, changed through addSelectedItem, is
 * handed to bind as a per-row flag.
 */
package com.bratero.android.ui.services.cnc;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bratero.android.R;
import com.bratero.android.core.data.api.cnc.CartMenuItem;
import com.bratero.android.core.data.api.cnc.CartProduct;
import com.bratero.android.core.data.api.cnc.CartProductCategory;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.ui.common.AnimatedAdapter;

import io.calvaza.android.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.List;

public class CncProductAdapter
        extends AnimatedAdapter<CncProductAdapter.ViewHolder, CartProduct> {

    // ====================
    // = Public interface =
    // ====================

    public static int compareByCount(CartProduct p1, CartProduct p2) {
        // Public entry point used as the inherited update comparator; it only delegates to
        // compareCounts.
        return compareCounts(p1, p2);
    }

    public CncProductAdapter(OnCartProductClickedListener listener) {
        this.listener = listener;
        // oldItems and newItems are inherited and must be non-null before any setup or count call,
        // so both start empty here.
        updateComparator = CncProductAdapter::compareByCount;
        oldItems = new ArrayList<>();
        newItems = new ArrayList<>();
    }

    /**
     * Keeps one selected product per tag when items are added through here: a selected product
     * with the same tag but another id is unselected first, and a product whose id is already
     * selected is left alone. For example, with A (tag "Drinks", id 1) selected, adding B (tag
     * "Drinks", id 2) unselects A and selects B; adding A afterwards unselects B again.
     */
    public void addSelectedItem(CartProduct p) {
        for (CartProduct p2select : selected) {
            if (TextUtils.equals(p.tag, p2select.tag) && !TextUtils.equals(p.id, p2select.id)) {
                // unselect removes from the list being iterated, so the loop must stop right after
                // it to avoid a ConcurrentModificationException.
                unselect(p2select);
                break;
            }
            if (TextUtils.equals(p.id, p2select.id))
                return;
        }
        // select ignores products that are not in newItems, so a product from an earlier list is
        // not recorded.
        select(p);
    }

    /*
     * MUST be called from UI.
     */
    public void clear() {
        // The removed range is read from getItemCount before the list is emptied; swapping the two
        // lines would report zero removed rows. oldItems is left as it was.
        notifyItemRangeRemoved(0, getItemCount());
        newItems.clear();
    }

    public int getFirstItemFrom(String category) {
        // Linear scan in display order; the result is the index of the first row whose tag
        // matches, and TextUtils.equals lets a null category match a null tag.
        for (int i = 0; i < newItems.size(); i++)
            if (TextUtils.equals(newItems.get(i).tag, category))
                return i;

        return -1;
    }

    public CartProduct getItem(int position) {
        // Positions past the end give null instead of throwing; only that upper bound is checked.
        if (position > getItemCount() - 1)
            return null;

        return newItems.get(position);
    }

    public String getItemCategory(int position) {
        if (position > getItemCount() - 1)
            return null;

        return newItems.get(position).tag;
    }

    @Override
    public int getItemCount() {
        return newItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        CartProduct product = getItem(position);

        // Headers are tested first, so the empty and fromMenu flags of a header row never change
        // its type.
        if (product.isHeader)
            return ITEM_HEADER;

        // The combined empty-and-menu case must come before the single-flag cases, otherwise the
        // plain isEmpty branch would take it.
        if (product.isEmpty && product.fromMenu)
            return ITEM_EMPTY_FROM_MENU;
        else if (product.isEmpty)
            return ITEM_EMPTY;
        else if (product.fromMenu)
            return ITEM_PRODUCT_FROM_MENU;
        else
            return ITEM_PRODUCT;
    }

    public List<CartProduct> getSelectedItems() {
        // Returns the adapter's own list, so changes made by callers change what bind reports as
        // selected.
        return selected;
    }

    /**
     * Rebuilds rows per category: header, then products with a non-zero count in their given
     * order, then the out-of-stock ones, then a filler when the category's product count,
     * out-of-stock ones included, is odd. For example, products [A count 0, B count 3, C count 1]
     * in "Pizza" give header, B, C, A, filler. It also writes the category name into each
     * product's tag, which addSelectedItem and getFirstItemFrom rely on.
     */
    public void setupWithCategories(List<CartProductCategory> categories) {
        // The previous rows are copied out because newItems is cleared and refilled in place
        // rather than replaced.
        oldItems = new ArrayList<>(newItems);
        newItems.clear();
        for (CartProductCategory category : categories) {
            newItems.add(CartProduct.headerProduct(category.name));
            // Out-of-stock products are held back here so they land after all available ones of
            // the same category.
            ArrayList<CartProduct> empty = new ArrayList<>();
            for (CartProduct product : category.products) {
                product.tag = category.name;
                if (product.count == 0) {
                    empty.add(product);
                } else {
                    newItems.add(product);
                }
            }
            newItems.addAll(empty);

            //If there is an odd number of products
            //add an empty product
            if (category.products.size() % 2 == 1)
                newItems.add(CartProduct.emptyProduct(category.name));
        }

        // With no previous rows there is nothing to compare against, so the whole list is
        // announced as inserted.
        if (oldItems.size() == 0)
            notifyItemRangeInserted(0, getItemCount());
        else
            notifyUpdate();
    }

    /**
     * Same row layout as setupWithCategories but keeps out-of-stock products in their given place;
     * each product is also flagged fromMenu, which sends it to the menu view holder types.
     */
    public void setupWithMenu(List<CartMenuItem> menu) {
        oldItems = new ArrayList<>(newItems);
        newItems.clear();
        for (CartMenuItem item : menu) {
            newItems.add(CartProduct.headerProduct(item.name));
            for (CartProduct product : item.products) {
                product.tag = item.name;
                product.fromMenu = true;
                newItems.add(product);
            }

            //If there is an odd number of products
            //add an empty product
            if (item.products.size() % 2 == 1)
                newItems.add(CartProduct.emptyProduct(item.name, true));
        }

        if (oldItems.size() == 0)
            notifyItemRangeInserted(0, getItemCount());
        else
            notifyUpdate();
    }

    @Override
    public void onBindViewHolder(@NonNull CncProductAdapter.ViewHolder holder, int position) {
        CartProduct product = getItem(position);
        // selected.contains relies on CartProduct equality, the same test select and unselect use
        // through indexOf.
        holder.bind(product, selected.contains(product), listener);
    }

    @NonNull
    @Override
    public CncProductAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                           int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each case matches a constant returned by getItemViewType; an unknown type falls back to
        // the plain product layout through the default label.
        switch (viewType) {
            case ITEM_HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.cnc_category_header_item,
                        parent,
                        false));
            case ITEM_PRODUCT:
            default:
                return new ProductViewHolder(inflater.inflate(R.layout.cnc_product_item,
                        parent,
                        false));
            case ITEM_PRODUCT_FROM_MENU:
                return new ProductFromMenuViewHolder(inflater.inflate(R.layout.cnc_menu_item,
                        parent,
                        false));
            case ITEM_EMPTY:
                return new EmptyViewHolder(inflater.inflate(R.layout.cnc_empty_product_item,
                        parent,
                        false));
            case ITEM_EMPTY_FROM_MENU:
                return new EmptyFromMenuViewHolder(inflater.inflate(R.layout.cnc_empty_menu_item,
                        parent,
                        false));
        }
    }

    @Override
    public void onViewRecycled(@NonNull CncProductAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the holder drop its click listeners, whose lambdas capture the product and listener
        // of the last bind.
        holder.recycle();
    }

    // ===================
    // = Private members =
    // ===================

    private static final String TAG = "CncProductAdapter";

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to be distinct.
     */
    private static final int ITEM_HEADER = 0;
    private static final int ITEM_PRODUCT = 1;
    private static final int ITEM_PRODUCT_FROM_MENU = 2;
    private static final int ITEM_EMPTY = 3;
    private static final int ITEM_EMPTY_FROM_MENU = 4;

    /**
     * Products currently marked selected, in the order they were selected.
     */
    private final List<CartProduct> selected = new ArrayList<>();

    private final CncProductAdapter.OnCartProductClickedListener listener;

    // Returns -1 when exactly one of the two products is out of stock, 0 otherwise
    private static int compareCounts(CartProduct p1, CartProduct p2) {
        // Example: counts 0 and 5 give -1, as do 5 and 0; counts 2 and 5, or 0 and 0, give 0.
        return p1.count == 0
                && p2.count != 0
                || p2.count == 0
                && p1.count != 0
                ? -1
                : 0;
    }

    private void select(CartProduct p) {
        // indexOf both tests membership and gives the row to refresh; notifyItemChanged makes that
        // row rebind with the new selected flag.
        int index = newItems.indexOf(p);
        if (index != -1) {
            selected.add(p);
            notifyItemChanged(index);
        }
    }

    private void unselect(CartProduct p) {
        // Same membership test as select, so a product no longer in newItems stays in selected.
        int index = newItems.indexOf(p);
        if (index != -1) {
            selected.remove(p);
            notifyItemChanged(index);
        }
    }

    // ==================
    // = Inner classes  =
    // ==================

    public static class EmptyFromMenuViewHolder
            extends CncProductAdapter.ViewHolder {

        public EmptyFromMenuViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class EmptyViewHolder
            extends CncProductAdapter.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder
            extends CncProductAdapter.ViewHolder {

        private final TextView title;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cnc_product_item_title);
        }

        @Override
        public void bind(@NonNull CartProduct product,
                         boolean selected,
                         @NonNull CncProductAdapter.OnCartProductClickedListener listener) {
            // The cast requires the RecyclerView to use a StaggeredGridLayoutManager; full span
            // makes the header take a whole row above its group's cells.
            StaggeredGridLayoutManager.LayoutParams lp =
                    (StaggeredGridLayoutManager.LayoutParams)itemView.getLayoutParams();
            lp.setFullSpan(true);
            itemView.setLayoutParams(lp);

            title.setText(product.title);
        }
    }

    public static class ProductFromMenuViewHolder
            extends CncProductAdapter.ViewHolder {

        private final ImageView picture;
        private final ImageView add;
        private final ImageView info;
        private final TextView title;
        private final TextView price;
        private final TextView backSoon;

        public ProductFromMenuViewHolder(@NonNull View itemView) {
            super(itemView);

            picture = itemView.findViewById(R.id.cnc_menu_item_picture);
            add = itemView.findViewById(R.id.cnc_menu_item_add);
            info = itemView.findViewById(R.id.cnc_menu_item_info);

            title = itemView.findViewById(R.id.cnc_menu_item_title);
            price = itemView.findViewById(R.id.cnc_menu_item_price);
            backSoon = itemView.findViewById(R.id.cnc_menu_item_back_soon);
        }

        @Override
        public void bind(@NonNull CartProduct product,
                         boolean selected,
                         @NonNull CncProductAdapter.OnCartProductClickedListener listener) {
            // Out of stock means count == 0; the cell is then drawn at 40% opacity, disabled,
            // without the add button and with the back-soon label.
            boolean unavailable = product.count == 0;

            float alpha = unavailable ? .4f : 1f;
            picture.setAlpha(alpha);
            add.setAlpha(alpha);
            info.setAlpha(alpha);
            title.setAlpha(alpha);
            price.setAlpha(alpha);
            backSoon.setAlpha(alpha);

            PicassoInjector.picassoSafeLoad(ApiInjector
                            .cncApi()
                            .getProductPictureUrl(product.id),
                            true)
                    .into(picture);

            itemView.setSelected(selected);
            // A tap on the cell and a tap on the add button both report an addition;
            // getAdapterPosition is read at click time, so it reflects moves made after this bind.
            itemView.setOnClickListener(view -> addFromItem(listener, product, view));
            itemView.setEnabled(!unavailable);

            add.setOnClickListener(view -> addFromAdd(listener, product, view));
            add.setEnabled(!unavailable);
            add.setVisibility(unavailable ? View.GONE : View.VISIBLE);

            info.setOnClickListener(view -> openFromInfo(listener, product, view));

            title.setText(product.title);
            // INVISIBLE rather than GONE keeps the price's space when there is no extra cost; the
            // text is set either way.
            price.setVisibility(product.extraCost > 0 ? View.VISIBLE : View.INVISIBLE);
            price.setText("+" + CartProduct.priceString(product.extraCost, false));
            backSoon.setVisibility(unavailable ? View.VISIBLE : View.GONE);
        }

        @Override
        public void recycle() {
            // Clears every listener set in bind so the recycled view keeps no reference to the old
            // product.
            add.setOnClickListener(null);
            info.setOnClickListener(null);
            itemView.setOnClickListener(null);
        }

        private void addFromItem(CncProductAdapter.OnCartProductClickedListener listener,
                                 CartProduct product,
                                 View view) {
            listener.onCartProductAdded(product, getAdapterPosition());
        }

        private void addFromAdd(CncProductAdapter.OnCartProductClickedListener listener,
                                CartProduct product,
                                View view) {
            listener.onCartProductAdded(product, getAdapterPosition());
        }

        private static void openFromInfo(CncProductAdapter.OnCartProductClickedListener listener,
                                         CartProduct product,
                                         View view) {
            listener.onCartProductOpened(product);
        }
    }

    public static class ProductViewHolder
            extends CncProductAdapter.ViewHolder {

        public final ImageView picture;

        private final ImageView cart;
        private final ImageView info;

        private final TextView title;
        private final TextView description;

        private final RelativeLayout priceContainer;
        private final TextView price;
        private final TextView priceFrom;
        private final TextView pricePromo;

        private final TextView backSoon;
        private final TextView promo;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.cnc_product_item_picture);

            cart = itemView.findViewById(R.id.cnc_product_item_cart);
            info = itemView.findViewById(R.id.cnc_product_item_info);

            title = itemView.findViewById(R.id.cnc_product_item_title);
            description = itemView.findViewById(R.id.cnc_product_item_description);

            priceContainer = itemView.findViewById(R.id.cnc_product_item_price_container);
            price = itemView.findViewById(R.id.cnc_product_item_price);
            priceFrom = itemView.findViewById(R.id.cnc_product_item_price_from);
            pricePromo = itemView.findViewById(R.id.cnc_product_item_price_promo);

            backSoon = itemView.findViewById(R.id.cnc_product_item_back_soon);
            promo = itemView.findViewById(R.id.cnc_product_item_promo);
        }

        @Override
        public void bind(@NonNull CartProduct product,
                         boolean selected,
                         @NonNull CncProductAdapter.OnCartProductClickedListener listener) {
            // Every view property is set for both states because holders are reused and would
            // otherwise keep the look of the previous product.
            boolean unavailable = product.count == 0;

            final float alpha = unavailable ? .4f : 1f;
            picture.setAlpha(alpha);

            cart.setAlpha(alpha);
            info.setAlpha(alpha);

            title.setAlpha(alpha);
            description.setAlpha(alpha);

            priceContainer.setAlpha(alpha);
            price.setAlpha(alpha);
            priceFrom.setAlpha(alpha);

            pricePromo.setAlpha(alpha);

            backSoon.setAlpha(alpha);
            promo.setAlpha(alpha);

            // A tap on the cell opens the product; only the cart icon adds it.
            itemView.setOnClickListener(view -> openFromItem(listener, product, view));

            PicassoInjector.picassoSafeLoad(ApiInjector
                            .cncApi()
                            .getProductPictureUrl(product.id),
                            true)
                    .into(picture);

            // Unavailable products get no cart listener and an INVISIBLE icon, which keeps its
            // layout space.
            cart.setOnClickListener(unavailable ? null : view -> addFromCart(listener, product, view));
            cart.setVisibility(unavailable ? View.INVISIBLE : View.VISIBLE);
            cart.setEnabled(!unavailable);

            info.setOnClickListener(view -> openFromInfo(listener, product, view));
            // Menu products hide the info icon, though a tap on the cell still opens them.
            info.setVisibility(product.isMenu ? View.INVISIBLE : View.VISIBLE);

            title.setText(product.title);
            description.setText(HtmlUtils.htmlToTrimmedSpanned(product.description));

            priceFrom.setVisibility(product.isMenuWithOptions ? View.VISIBLE : View.GONE);

            // With a previous price, the container turns white, the old price is shown in the
            // brand color and struck through, and the current price appears in pricePromo; the
            // else branch restores white text, clears the strike bit and hides pricePromo so a
            // reused holder loses the promo look.
            if (product.priceBeforePromo != null) {
                int promoColor = itemView.getContext()
                                         .getResources()
                                         .getColor(R.color.brandPrimary);

                priceContainer.setBackgroundColor(Color.WHITE);

                price.setText(CartProduct.priceString(product.priceBeforePromo(), false));
                price.setTextColor(promoColor);
                price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                priceFrom.setTextColor(promoColor);

                pricePromo.setVisibility(View.VISIBLE);
                pricePromo.setText(CartProduct.priceString(product.price(), false));
            } else {
                priceContainer.setBackground(null);

                price.setText(CartProduct.priceString(product.price(), false));
                price.setTextColor(Color.WHITE);
                // Only the strike-through bit is cleared; other paint flags stay as they were.
                price.setPaintFlags(price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

                priceFrom.setTextColor(Color.WHITE);

                pricePromo.setVisibility(View.GONE);
            }

            backSoon.setVisibility(unavailable ? View.VISIBLE : View.GONE);
            // The promo label depends only on whether the product carries a banner of type 1.
            promo.setVisibility(product.hasBannerOfType(1)
                                    ? View.VISIBLE
                                    : View.GONE);
        }

        @Override
        public void recycle() {
            cart.setOnClickListener(null);
            info.setOnClickListener(null);

            itemView.setOnClickListener(null);
        }

        private static void openFromItem(CncProductAdapter.OnCartProductClickedListener listener,
                                         CartProduct product,
                                         View view) {
            listener.onCartProductOpened(product);
        }

        private void addFromCart(CncProductAdapter.OnCartProductClickedListener listener,
                                 CartProduct product,
                                 View view) {
            listener.onCartProductAdded(product, getAdapterPosition());
        }

        private static void openFromInfo(CncProductAdapter.OnCartProductClickedListener listener,
                                         CartProduct product,
                                         View view) {
            listener.onCartProductOpened(product);
        }
    }

    /**
     * Base holder whose bind and recycle do nothing, which is all the two filler holders need.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(@NonNull CartProduct product,
                         boolean selected,
                         @NonNull CncProductAdapter.OnCartProductClickedListener listener) {
        }

        public void recycle() {
        }
    }

    /**
     * Callbacks for the two user actions; the added callback also carries the adapter position
     * read at click time.
     */
    public interface OnCartProductClickedListener {
        void onCartProductAdded(CartProduct product, int position);

        void onCartProductOpened(CartProduct product);
    }
}
