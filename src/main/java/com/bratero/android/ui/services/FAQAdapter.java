/*
 * Adapts FAQGroup lists to an expandable RecyclerView in which only one group is open at a time,
 * because expanding a group collapses every other expanded one. Each group header loads its POI
 * asynchronously to fill in the title and category icon, and animates an arrow between 270 and 90
 * degrees on collapse and expand. Each child row holds a nested vertical list driven by
 * FaqItemAdapter, and item clicks go through Listener back to the owning screen.
 */
package com.bratero.android.ui.services;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.faq.FaqCategory;
import com.bratero.android.core.data.navigation.faq.FAQContent;
import com.bratero.android.core.data.navigation.faq.FAQGroup;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.utils.log.Logger;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import io.calvaza.android.utils.HtmlUtils;

import java.util.List;

import rx.functions.Action1;

public class FAQAdapter extends ExpandableRecyclerViewAdapter<
    FAQAdapter.HeaderViewHolder, FAQAdapter.ContentViewHolder> {

  private static final String TAG = FAQAdapter.class.getSimpleName();

  /**
   * Handed to every child row's FaqItemAdapter to report item clicks.
   */
  private final Listener listener;

  public FAQAdapter(List<FAQGroup> groups, Listener listener) {
    super(groups);
    Logger.log(Logger.Level.DEBUG, TAG, "FAQAdapter");

    this.listener = listener;
    setOnGroupExpandCollapseListener(new GroupExpandCollapseListener() {
      @Override
      public void onGroupExpanded(ExpandableGroup group) {
        // Walks all groups from last to first and collapses each expanded one other than the group
        // just opened; for groups A, B and C with A open, expanding C skips C, leaves B alone and
        // toggles A.
        List<? extends ExpandableGroup> groups = getGroups();
        for (int i = groups.size() - 1; i >= 0; --i) {
          ExpandableGroup itemAt = groups.get(i);
          boolean expanded = isGroupExpanded(itemAt);
          boolean sameItem = itemAt.equals(group);

          // The flattened index is worked out again on each pass from the current expansion state,
          // because a group's flat position depends on how many children of earlier groups are
          // showing.
          if (expanded && !sameItem) {
            // The library's toggle takes the group's position in the flattened list.
            toggleGroup(expandableList.getFlattenedGroupIndex(
                ExpandableListPosition.obtain(ExpandableListPosition.GROUP, i, -1, -1)));
          }
        }
      }

      // Collapsing needs no action on the other groups.
      @Override
      public void onGroupCollapsed(ExpandableGroup group) {
      }
    });
  }

  @Override
  public HeaderViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
    View root =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.faq_header, parent, false);
    return new HeaderViewHolder(root);
  }

  @Override
  public ContentViewHolder onCreateChildViewHolder(
      ViewGroup parent, int viewType) {
    View root =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.faq_content, parent, false);
    return new ContentViewHolder(root);
  }

  @Override
  public void onBindChildViewHolder(ContentViewHolder holder, int flatPosition, ExpandableGroup group,
      int childIndex) {
    // The cast holds because the constructor accepts only FAQGroup lists; childIndex selects the
    // FAQContent within that group.
    FAQGroup model = (FAQGroup) group;
    holder.bind(model.getItems().get(childIndex), listener);
  }

  @Override
  public void onBindGroupViewHolder(HeaderViewHolder holder, int flatPosition,
      ExpandableGroup group) {
    holder.bind((FAQGroup) group);
  }

  public static class HeaderViewHolder extends GroupViewHolder {

    private final AppCompatTextView title;
    private final AppCompatImageView icon;
    private final AppCompatImageView action;

    public HeaderViewHolder(View itemView) {
      super(itemView);
      Logger.log(Logger.Level.DEBUG, TAG, "HeaderCollapsedViewHolder");

      title = itemView.findViewById(R.id.faq_header_title);
      icon = itemView.findViewById(R.id.faq_header_icon);
      action = itemView.findViewById(R.id.faq_header_action);
    }

    public void bind(FAQGroup faqGroup) {
      Logger.log(Logger.Level.DEBUG, TAG, "bind");

      // Resets the arrow to the collapsed angle without animation, since a recycled holder may
      // still be turned to 90 degrees.
      action.setRotation(270f);

      // Title and icon arrive asynchronously from the full POI; a failed load is only logged and
      // leaves the header's current text and icon.
      RepositoriesInjector.poiDataRepository()
          .getFullPoi(faqGroup.getPoiId())
          .compose(RxInjector.observableSchedulers())
          .subscribe(
              new Action1<PoiData>() {
                @Override
                public void call(PoiData poi) {
                  bindPoiTitleAndIcon(poi);
                }
              },
              new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                  Logger.log(Logger.Level.DEBUG, TAG, "getFullPoi failed: " + throwable);
                }
              });
    }

    /**
     * Static route to the private binder for callers that hold a holder instance.
     */
    static void bindPoiTitleAndIcon(HeaderViewHolder holder, PoiData poi) {
      holder.bindPoiTitleAndIcon(poi);
    }

    private void bindPoiTitleAndIcon(PoiData poi) {
      title.setText(HtmlUtils.htmlToSpanned(poi.getTitle()));

      // When no category matches the POI's tags, the icon keeps its current image.
      FaqCategory faqCategory = FaqCategory.faqCategoryFrom(poi.getTags());
      if (faqCategory != null) {
        icon.setImageResource(faqCategory.icon());
      }
    }

    @Override
    public void expand() {
      super.expand();

      Logger.log(Logger.Level.DEBUG, TAG, "expand");

      // Rotates the arrow to 90 degrees over 250 ms; collapse turns it back to 270.
      ObjectAnimator rotate = ObjectAnimator.ofFloat(action, "rotation", 90f);
      rotate.setDuration(250L).start();
    }

    @Override
    public void collapse() {
      super.collapse();

      Logger.log(Logger.Level.DEBUG, TAG, "collapse");

      ObjectAnimator rotate = ObjectAnimator.ofFloat(action, "rotation", 270f);
      rotate.setDuration(250L).start();
    }
  }

  public static class ContentViewHolder extends ChildViewHolder {

    private final RecyclerView recycler;

    public ContentViewHolder(View itemView) {
      super(itemView);
      Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");

      // Each child row hosts its own vertical list; fixed size tells RecyclerView that adapter
      // content changes do not resize it.
      recycler = itemView.findViewById(R.id.faq_content_list);
      recycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
      recycler.setHasFixedSize(true);
    }

    public void bind(FAQContent content, FAQAdapter.Listener listener) {
      Logger.log(Logger.Level.DEBUG, TAG, "bind");
      // A new FaqItemAdapter is made on every bind, so a recycled row shows the content just
      // bound.
      recycler.setAdapter(new FaqItemAdapter(content, listener));
    }
  }

  /**
   * FAQActivity supplies this as a method reference; it receives the parent and item POI ids that
   * FAQDetailActivity needs.
   */
  public interface Listener {
    void onFaqItemClicked(String parentPoiId, String poiId);
  }
}
