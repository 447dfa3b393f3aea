/*
 * Lists full POI data rows in a RecyclerView, each showing a picture, icons, title, crowd status
 * and duration. update swaps in a copy of the new list and keeps the previous one in oldItems for
 * AnimatedAdapter's animated update. onBindViewHolder hands each item and the click listener to
 * its holder. While a holder shows a POI, it listens for crowd-updated broadcasts and refreshes
 * only the status text and the CrowdBar. It registers on bind and on window attach, and
 * unregisters on detach and on recycle.
 */
package com.bratero.android.ui.common.poi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.managers.crowd.CrowdManager;
import com.bratero.android.ui.common.AnimatedAdapter;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends AnimatedAdapter<PoiAdapter.ViewHolder, PoiData> {

  private static final String TAG = PoiAdapter.class.getSimpleName();

  protected final PoiAdapter.OnPoiClickedListener listener;

  public PoiAdapter(PoiAdapter.OnPoiClickedListener listener) {
    Logger.log(Logger.Level.DEBUG, TAG, "PoiAdapter");
    this.listener = listener;
    this.oldItems = new ArrayList<>();
    this.newItems = new ArrayList<>();
    // comparePois returns -1 for every pair, so no two POIs are treated as equal when updates are
    // animated.
    this.updateComparator = PoiAdapter::comparePois;
  }

  public void clear() {
    Logger.log(Logger.Level.DEBUG, TAG, "clear");
    oldItems = new ArrayList<>(newItems);
    newItems = new ArrayList<>();
    notifyDataSetChanged();
  }

  public PoiData getItem(int position) {
    // Positions at or past the end give null. With 2 items, position 2 returns null.
    if (position > getItemCount() - 1) return null;
    return newItems.get(position);
  }

  @Override
  public int getItemCount() {
    return newItems.size();
  }

  public void update(List<PoiData> poisData) {
    Logger.log(Logger.Level.DEBUG, TAG, "update");
    oldItems = new ArrayList<>(newItems);
    // The caller's list is copied, so later changes to it don't reach the adapter. poisData must
    // not be null, because copying a null list throws.
    newItems = new ArrayList<>(poisData);
    // When the previous list was empty, every row is inserted as one range instead of diffed.
    if (oldItems.size() == 0) {
      notifyItemRangeInserted(0, getItemCount());
    } else {
      notifyUpdate();
    }
  }

  @Override
  public void onBindViewHolder(@NonNull PoiAdapter.ViewHolder viewHolder, int position) {
    Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
    viewHolder.bind(getItem(position), listener);
  }

  @NonNull
  @Override
  public PoiAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    return new PoiAdapter.ViewHolder(layoutInflater.inflate(R.layout.poi_item, parent, false));
  }

  @Override
  public void onViewRecycled(@NonNull PoiAdapter.ViewHolder viewHolder) {
    Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
    super.onViewRecycled(viewHolder);
    viewHolder.recycle();
  }

  public static int comparePois(PoiData t1, PoiData t2) {
    return -1;
  }

  /**
   * Called with the row's POI when a bound row is tapped.
   */
  public interface OnPoiClickedListener {
    void onPoiClicked(PoiData poi);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * A broadcast refreshes only the status views through updateStatus, not the whole row.
     */
    private final BroadcastReceiver crowdUpdatedReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        PoiAdapter.ViewHolder.this.updateStatus();
      }
    };

    /**
     * root is protected so that subclasses can change the row's margins after binding.
     */
    protected final RelativeLayout root;
    private final AppCompatImageView picture;
    private final AppCompatImageView icon;
    private final AppCompatImageView badge;
    private final AppCompatTextView title;
    private final AppCompatTextView nextShowStatus;
    private final CrowdBar crowdBar;
    private final AppCompatTextView nextShowInfo;
    private final PoiToolbarLayout toolbar;
    /**
     * Set by bind and cleared by recycle. While it is null, updateStatus and the attach handler do
     * nothing.
     */
    public PoiData poi;

    public ViewHolder(View itemView) {
      super(itemView);
      Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");

      root = itemView.findViewById(R.id.poi_item_root);
      picture = itemView.findViewById(R.id.poi_item_picture);
      icon = itemView.findViewById(R.id.poi_item_icon);
      badge = itemView.findViewById(R.id.poi_item_badge);
      title = itemView.findViewById(R.id.poi_item_title);
      nextShowStatus = itemView.findViewById(R.id.poi_item_next_show_status);
      crowdBar = itemView.findViewById(R.id.poi_item_crowd_bar);
      nextShowInfo = itemView.findViewById(R.id.poi_item_next_show_info);
      toolbar = itemView.findViewById(R.id.poi_item_toolbar);

      // A row still attached when its list goes is never recycled, so the receiver follows the
      // row's window as well.
      itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
          // A holder with no POI, because it was never bound or was recycled, doesn't listen for
          // crowd updates.
          if (poi == null) return;
          // Unregistering first means that an attach after bind, or repeated attaches, leaves one
          // registration instead of stacking them.
          BroadcastUtils.unregister(crowdUpdatedReceiver);
          BroadcastUtils.register(CrowdManager.ACTION_CROWD_UPDATED, crowdUpdatedReceiver);
          // The status is refreshed because crowd updates sent while the row was detached were
          // missed.
          updateStatus();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
          BroadcastUtils.unregister(crowdUpdatedReceiver);
        }
      });
    }

    private void updateStatus() {
      Logger.log(Logger.Level.DEBUG, TAG, "updateStatus");
      if (poi == null) return;
      // getStatus gives the status text and an optional fill. For example, ("", 0.7) hides the
      // text and shows the bar at 70 percent of its 64 dp width. A null fill hides the bar and
      // resets its width to 0.
      Pair<String, Float> crowdStatus = poi.getStatus();
      nextShowStatus.setVisibility(TextUtils.isEmpty(crowdStatus.first) ? View.GONE : View.VISIBLE);
      nextShowStatus.setText(crowdStatus.first);
      crowdBar.update(crowdStatus.second == null ? 0 : crowdStatus.second);
      crowdBar.setVisibility(crowdStatus.second == null ? View.GONE : View.VISIBLE);
    }

    public void bind(PoiData poi, PoiAdapter.OnPoiClickedListener listener) {
      Logger.log(Logger.Level.DEBUG, TAG, "bind");
      // The receiver is registered before the null check, and its callback does nothing while poi
      // is null.
      BroadcastUtils.register(CrowdManager.ACTION_CROWD_UPDATED, crowdUpdatedReceiver);
      if (poi == null) return;
      this.poi = poi;
      PicassoInjector.picassoSafeLoad(poi.getPicture())
          .fit()
          .centerCrop()
          .into(this.picture);
      // The tour type supplies two resources: iconFor picks a drawable from the tags for the
      // badge, and icon() is set on the icon view.
      int poiDrawable = poi.getTourType().iconFor(poi.getTags());
      int poiColor = poi.getTourType().icon();
      this.icon.setImageResource(poiColor);
      this.badge.setImageDrawable(PoiIcon.poiIcon(poiDrawable, PoiIcon.Shape.BADGE, PoiIcon.State.DEFAULT)
          .withText(poi.getIconText())
          .create());
      // The title is treated as HTML and shown as styled text.
      this.title.setText(HtmlUtils.htmlToSpanned(poi.getTitle()));
      updateStatus();
      String durationString = poi.getDurationString();
      this.nextShowInfo.setVisibility(TextUtils.isEmpty(durationString) ? View.GONE : View.VISIBLE);
      this.nextShowInfo.setText(durationString);
      this.toolbar.loadWithPoi(poi, PoiToolbarLayout.LayoutMode.MINI, PoiToolbarLayout.DistanceMode.FLYING);
      // The click handler captures the POI bound here and checks the listener on each tap, so a
      // null listener makes taps do nothing.
      itemView.setOnClickListener(v -> {
        if (listener != null) {
          listener.onPoiClicked(poi);
        }
      });
    }

    public void recycle() {
      Logger.log(Logger.Level.DEBUG, TAG, "recycle");
      // Clearing poi stops later broadcasts and attaches from touching the row until it is bound
      // again. The click handler is removed so the recycled view can't report the old POI.
      poi = null;
      BroadcastUtils.unregister(crowdUpdatedReceiver);
      itemView.setOnClickListener(null);
    }
  }
}
