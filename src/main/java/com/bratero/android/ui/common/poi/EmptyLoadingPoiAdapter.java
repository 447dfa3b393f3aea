/*
 * Shows POI summary rows in a RecyclerView, or a single placeholder row while loading or when
 * there are no results. update replaces the list and keeps the previous one in oldItems, so
 * AnimatedAdapter's notifyUpdate can animate the change. getItemViewType maps the placeholder ids
 * to view types, and onCreateViewHolder builds the matching holder. An item row fetches its full
 * POI asynchronously and binds it through PoiAdapter's holder, and recycling the row cancels a
 * fetch that is still pending.
 */
package com.bratero.android.ui.common.poi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.PoiItem;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.AnimatedAdapter;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class EmptyLoadingPoiAdapter extends AnimatedAdapter<EmptyLoadingPoiAdapter.ViewHolder, PoiItem> {

  private static final String TAG = EmptyLoadingPoiAdapter.class.getSimpleName();
  /**
   * These view types tell the two placeholder rows apart from real POI rows. onCreateViewHolder
   * falls back to the POI row for any other value.
   */
  private static final int TYPE_EMPTY = 1;
  private static final int TYPE_LOADING = 2;
  private static final int TYPE_ITEM = 3;

  /**
   * This listener is passed to every bind, but only rows that bind a full POI attach it to a
   * click.
   */
  protected final PoiAdapter.OnPoiClickedListener listener;

  public EmptyLoadingPoiAdapter(PoiAdapter.OnPoiClickedListener listener) {
    this.listener = listener;
    this.oldItems = new ArrayList<>();
    this.newItems = new ArrayList<>();
    // compareItems returns -1 for every pair of items, so the update animation never sees two
    // items as equal.
    this.updateComparator = EmptyLoadingPoiAdapter::compareItems;
  }

  public void clear() {
    Logger.log(Logger.Level.DEBUG, TAG, "clear");
    // The current list becomes the snapshot, and notifyDataSetChanged redraws every row.
    oldItems = new ArrayList<>(newItems);
    newItems = new ArrayList<>();
    notifyDataSetChanged();
  }

  public PoiItem getItem(int position) {
    // A position at or past the end returns null instead of throwing. For example, with 3 items,
    // position 3 gives null.
    if (position > getItemCount() - 1) return null;
    return newItems.get(position);
  }

  @Override
  public int getItemCount() {
    return newItems.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Placeholder rows are recognised by their reserved poi ids. Any other id counts as a real POI
    // row.
    switch (newItems.get(position).getPoiId()) {
      case "filters-empty-id":
        return TYPE_EMPTY;
      case "filters-loading-id":
        return TYPE_LOADING;
      default:
        return TYPE_ITEM;
    }
  }

  /**
   * Loading takes priority over the list. With loading true and 5 items, only the loading row
   * shows. A null or empty list shows the empty row, so after this call newItems always holds at
   * least one row.
   */
  public void update(boolean loading, List<PoiItem> poisItems) {
    Logger.log(Logger.Level.DEBUG, TAG, "update");
    oldItems = new ArrayList<>(newItems);
    newItems = new ArrayList<>();
    if (loading) {
      newItems.add(PoiItem.Builder.filtersLoading());
    } else if (poisItems != null && ! poisItems.isEmpty()) {
      newItems.addAll(poisItems);
    } else {
      newItems.add(PoiItem.Builder.filtersEmpty());
    }
    // When the previous list was empty, every row is inserted as one range instead of diffed. For
    // example, the first update with 4 items inserts positions 0 to 3.
    if (oldItems.size() == 0) {
      notifyItemRangeInserted(0, getItemCount());
    } else {
      notifyUpdate();
    }
  }

  @Override
  public void onBindViewHolder(@NonNull EmptyLoadingPoiAdapter.ViewHolder viewHolder, int position) {
    Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
    // The holder's type came from the same item's id, so placeholder holders only ever receive
    // placeholder items.
    viewHolder.bind(getItem(position), listener);
  }

  @NonNull
  @Override
  public EmptyLoadingPoiAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    switch (viewType) {
      case TYPE_EMPTY:
        return new EmptyViewHolder(layoutInflater.inflate(R.layout.filters_results_empty, parent, false));
      case TYPE_LOADING:
        return new LoadingViewHolder(layoutInflater.inflate(R.layout.filters_results_loading, parent, false));
      case TYPE_ITEM:
      default:
        return new ItemViewHolder(layoutInflater.inflate(R.layout.poi_item, parent, false));
    }
  }

  @Override
  public void onViewRecycled(@NonNull EmptyLoadingPoiAdapter.ViewHolder viewHolder) {
    Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
    super.onViewRecycled(viewHolder);
    // The holder's own recycle runs after the framework's, and it releases the pending fetch and
    // the crowd receiver.
    viewHolder.recycle();
  }

  public static int compareItems(PoiItem t1, PoiItem t2) {
    return -1;
  }

  /**
   * Base holder for all three view types. Bind does nothing here, so placeholder rows never read
   * POI data; recycle releases what a POI row's bind took.
   */
  public static class ViewHolder extends PoiAdapter.ViewHolder {

    public ViewHolder(View itemView) {
      super(itemView);
    }

    public void bind(PoiItem poiItem, PoiAdapter.OnPoiClickedListener listener) {

    }

    @Override
    public void recycle() {
      super.recycle();
    }
  }

  /**
   * Row for a real POI. It keeps the subscription of its pending full-POI fetch so that a rebind
   * or a recycle can cancel it.
   */
  public static class ItemViewHolder extends EmptyLoadingPoiAdapter.ViewHolder {

    private Subscription fullPoiRequest;

    public ItemViewHolder(View itemView) {
      super(itemView);
      Logger.log(Logger.Level.DEBUG, TAG, "ItemViewHolder");
    }

    @Override
    public void bind(PoiItem poiItem, PoiAdapter.OnPoiClickedListener listener) {
      // The row holds only a summary item, so the full POI is fetched by its calvaza id. The parent
      // bind runs only when that result arrives, so the row fills in after onBindViewHolder
      // returns. A request of an earlier bind is cancelled, so its late result can't fill the row.
      if (fullPoiRequest != null) fullPoiRequest.unsubscribe();
      fullPoiRequest = RepositoriesInjector.poiDataRepository().getFullPoi(poiItem.getCalvazaId())
          .compose(RxInjector.observableSchedulers())
          .subscribe(poiData -> {
                super.bind(poiData, listener);
                // Once the data is bound, the row gets 8 dp margins at top and bottom and 16 dp at
                // left and right.
                int margin = DimensionUtils.dpToPx(8);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) root.getLayoutParams();
                params.setMargins(2 * margin, margin, 2 * margin, margin);
                root.setLayoutParams(params);
              },
              ItemViewHolder::logBindError);
    }

    @Override
    public void recycle() {
      // The fetch is cancelled before the parent clears poi, so a late result can't rebind a row
      // that has been recycled.
      if (fullPoiRequest != null) fullPoiRequest.unsubscribe();
      super.recycle();
    }

    /**
     * A failed fetch is only logged, and the row stays as it was before.
     */
    static void logBindError(Throwable throwable) {
      Logger.logError(TAG, "bind getFullPoi", throwable);
    }
  }

  /**
   * Placeholder row for loading. Neither bind nor recycle calls the parent, so this row never
   * registers the crowd receiver and has nothing to release.
   */
  public static class LoadingViewHolder extends EmptyLoadingPoiAdapter.ViewHolder {

    public LoadingViewHolder(View itemView) {
      super(itemView);
      Logger.log(Logger.Level.DEBUG, TAG, "LoadingViewHolder");
    }

    @Override
    public void bind(PoiItem poiItem, PoiAdapter.OnPoiClickedListener listener) {
    }

    @Override
    public void recycle() {
    }
  }

  /**
   * Placeholder row for an empty result. Like the loading row, it never sets poi, so the parent's
   * attach handling returns early.
   */
  public static class EmptyViewHolder extends EmptyLoadingPoiAdapter.ViewHolder {

    public EmptyViewHolder(View itemView) {
      super(itemView);
      Logger.log(Logger.Level.DEBUG, TAG, "EmptyViewHolder");
    }

    @Override
    public void bind(PoiItem poiItem, PoiAdapter.OnPoiClickedListener listener) {
    }

    @Override
    public void recycle() {
    }
  }
}
