/*
 * Shows search results in a RecyclerView as up to three groups: ranked POIs first, then news under
 * a header row, then FAQ entries under a header row. update() splits the incoming list by tour
 * type, sorts only the POIs, and inserts synthetic header items, so that getItemViewType can map
 * each position back to a row layout. Item holders wire row clicks through ItemClickListener to
 * the shared Listener, and recycle() removes that wiring. POI rows also listen for crowd-update
 * broadcasts while bound and attached, refreshing their status line and crowd bar.
 */
package com.bratero.android.ui.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.core.injectors.ComparatorInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.managers.crowd.CrowdManager;
import com.bratero.android.ui.common.poi.CrowdBar;
import com.bratero.android.ui.common.poi.PoiIcon;
import com.bratero.android.ui.common.poi.PoiToolbarLayout;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder>
{
	private static final String TAG = "SearchResultAdapter";

	/**
	 * These view type codes must match the cases in onCreateViewHolder. They are separate from the
	 * click codes in ItemClickListener, where 0 means FAQ and 2 falls through to POI.
	 */
	private static final int TYPE_POI_ITEM = 0;
	private static final int TYPE_NEWS_HEADER = 1;
	private static final int TYPE_NEWS_ITEM = 2;
	private static final int TYPE_FAQ_HEADER = 3;
	private static final int TYPE_FAQ_ITEM = 4;

	public interface Listener
	{
		void onPoiItemClicked(PoiData poi);
		void onNewsItemClicked(PoiData news);
		void onFaqItemClicked(PoiData faq);
	}

	private final Listener    listener;
	private final List<PoiData> items = new ArrayList<>();

	public SearchResultAdapter(Listener listener)
	{
		Logger.log(Logger.Level.DEBUG, TAG, "SearchResultAdapter");

		this.listener = listener;
	}

	@Override
	public int getItemViewType(int position)
	{
		final PoiData item = getItem(position);
		// Header flags are tested before tour type, so a header item always gets a header layout
		// whatever its tour type.
		if      (item.isNewsHeader())             return TYPE_NEWS_HEADER;
		else if (item.isFaqHeader())              return TYPE_FAQ_HEADER;
		else if (item.getTourType() == TourType.NEWS) return TYPE_NEWS_ITEM;
		else if (item.getTourType() == TourType.FAQ)  return TYPE_FAQ_ITEM;
		else                                      return TYPE_POI_ITEM;
	}

	public void clear()
	{
		Logger.log(Logger.Level.DEBUG, TAG, "clear");

		items.clear();
		notifyDataSetChanged();
	}

	public void update(List<PoiData> newItems)
	{
		Logger.log(Logger.Level.DEBUG, TAG, "update");

		// The list is rebuilt from scratch on every call. For example, input [faq A, poi B, news
		// C, poi D] becomes [B and D in comparator order, news header, C, faq header, A], six rows
		// in all.
		items.clear();

		List<PoiData> pois = new ArrayList<>();
		List<PoiData> news = new ArrayList<>();
		List<PoiData> faq  = new ArrayList<>();

		// Any tour type other than NEWS or FAQ, null included, counts as a POI because the checks
		// use reference equality.
		for (PoiData item : newItems)
		{
			if      (item.getTourType() == TourType.NEWS) news.add(item);
			else if (item.getTourType() == TourType.FAQ)  faq.add(item);
			else                                      pois.add(item);
		}

		// Only POIs are sorted. News and FAQ keep their input order, and Collections.sort is
		// stable, so POIs that compare equal also keep their order.
		Collections.sort(pois, SearchResultAdapter::comparePoiData);
		items.addAll(pois);

		// A header is added only when its group has entries, so an empty group leaves no lone
		// header row.
		if (!news.isEmpty())
		{
			items.add(PoiData.Builder.newsResultHeader());
			items.addAll(news);
		}

		if (!faq.isEmpty())
		{
			items.add(PoiData.Builder.faqResultHeader());
			items.addAll(faq);
		}

		// Every row is rebound with no change animations, since the old and new lists are not
		// compared.
		notifyDataSetChanged();
	}

	@Override
	public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");

		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// An unknown view type falls through to the POI layout.
		switch (viewType)
		{
			case TYPE_NEWS_HEADER:
			{
				final View v = inflater.inflate(R.layout.search_result_header, parent, false);
				return new NewsHeaderViewHolder(v);
			}
			case TYPE_NEWS_ITEM:
			{
				final View v = inflater.inflate(R.layout.search_result_item, parent, false);
				return new NewsItemViewHolder(v);
			}
			case TYPE_FAQ_HEADER:
			{
				final View v = inflater.inflate(R.layout.search_result_header, parent, false);
				return new FaqHeaderViewHolder(v);
			}
			case TYPE_FAQ_ITEM:
			{
				final View v = inflater.inflate(R.layout.search_result_item, parent, false);
				return new FaqItemViewHolder(v);
			}
			case TYPE_POI_ITEM:
			default:
			{
				final View v = inflater.inflate(R.layout.poi_item, parent, false);
				return new PoiItemViewHolder(v);
			}
		}
	}

	/**
	 * Forwards to the holder's recycle(), so POI rows drop their broadcast receiver and item rows
	 * lose their click listener. Header holders keep the base no-op.
	 */
	@Override
	public void onViewRecycled(@NonNull ViewHolder holder)
	{
		Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");

		super.onViewRecycled(holder);

		holder.recycle();
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position)
	{
		Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");

		holder.bind(getItem(position), listener);
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	/**
	 * Returns null for any position at or past the end. For example, with 3 items, position 3
	 * gives null.
	 */
	public PoiData getItem(int position)
	{
		if (position > getItemCount() - 1) return null;

		return items.get(position);
	}

	/**
	 * The injected comparator is fetched on every comparison rather than stored, so whatever
	 * ComparatorInjector returns at sort time is what gets used.
	 */
	public static int comparePoiData(PoiData p0, PoiData p1)
	{
		return comparePoiDataByRank(p0, p1);
	}

	private static int comparePoiDataByRank(PoiData p0, PoiData p1)
	{
		return ComparatorInjector.poiDataComparator().call(p0, p1);
	}

	/**
	 * Base holder with no-op bind and recycle. Header holders override only bind.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public ViewHolder(View itemView)
		{
			super(itemView);

			Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
		}

		public void bind(PoiData data, SearchResultAdapter.Listener listener) {}

		public void recycle() {}
	}

	public static class PoiItemViewHolder extends SearchResultAdapter.ViewHolder
	{
		private final AppCompatImageView picture;
		private final AppCompatImageView badge;
		private final AppCompatTextView  title;
		private final AppCompatTextView  nextShowStatus;
		private final CrowdBar           crowdBar;
		private final AppCompatTextView  nextShowInfo;
		private final PoiToolbarLayout   toolbar;

		/**
		 * Non-null only between a bind with a real item and the next recycle(). The attach
		 * listener and updateStatus treat it as the 'bound' flag.
		 */
		public PoiData poi;

		/**
		 * Tracks the receiver's current state so that setReceiverRegistered never registers or
		 * unregisters twice.
		 */
		private boolean receiverRegistered;

		/**
		 * Each crowd update refreshes the status views. This does nothing once poi has been
		 * cleared.
		 */
		private final BroadcastReceiver crowdUpdatedReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				updateStatus();
			}
		};

		public PoiItemViewHolder(View v)
		{
			super(v);

			Logger.log(Logger.Level.DEBUG, TAG, "PoiItemViewHolder");

			picture        = v.findViewById(R.id.poi_item_picture);
			badge          = v.findViewById(R.id.poi_item_badge);
			title          = v.findViewById(R.id.poi_item_title);
			nextShowStatus = v.findViewById(R.id.poi_item_next_show_status);
			crowdBar       = v.findViewById(R.id.poi_item_crowd_bar);
			nextShowInfo   = v.findViewById(R.id.poi_item_next_show_info);
			toolbar        = v.findViewById(R.id.poi_item_toolbar);

			// Ties the receiver to window attachment. On re-attach it registers again only if an
			// item is still bound, and it refreshes at once because broadcasts sent while detached
			// were not received.
			itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
			{
				@Override
				public void onViewAttachedToWindow(View view)
				{
					if (poi == null) return;
					setReceiverRegistered(true);
					updateStatus();
				}

				@Override
				public void onViewDetachedFromWindow(View view)
				{
					setReceiverRegistered(false);
				}
			});
		}

		/**
		 * Binds a POI row and sets its click listener with code 2.
		 */
		@Override
		public void bind(PoiData poi, SearchResultAdapter.Listener listener)
		{
			Logger.log(Logger.Level.DEBUG, TAG, "bind");

			// Registration happens before the null check, so even a null item leaves the receiver
			// registered until recycle() or until the row is detached from the window.
			setReceiverRegistered(true);

			if (poi == null) return;

			// Stored before the views are filled so that updateStatus, called further down, sees
			// the new item.
			this.poi = poi;

			// picture
			PicassoInjector.picassoSafeLoad(poi.getPicture())
					.fit()
					.centerCrop()
					.into(picture);

			// badge
			final Drawable badgeDrawable = PoiIcon.poiIcon(
					poi.getTourType().iconFor(poi.getTags()),
					PoiIcon.Shape.BADGE,
					PoiIcon.State.DEFAULT).withText(poi.getIconText())
					.create();
			badge.setImageDrawable(badgeDrawable);

			// title
			title.setText(HtmlUtils.htmlToSpanned(poi.getTitle()));

			// status
			updateStatus();

			// duration
			final String showTime = poi.getDurationString();
			// An empty or null duration hides the line, but its text is still set so that a reused
			// row does not keep an old value.
			nextShowInfo.setVisibility(TextUtils.isEmpty(showTime) ? View.GONE : View.VISIBLE);
			nextShowInfo.setText(showTime);

			// toolbar
			toolbar.loadWithPoi(poi, PoiToolbarLayout.LayoutMode.MINI, PoiToolbarLayout.DistanceMode.FLYING);

			// item click
			itemView.setOnClickListener(new ItemClickListener(listener, poi, 2));
		}

		@Override
		public void recycle()
		{
			Logger.log(Logger.Level.DEBUG, TAG, "recycle");

			// Cleared first, so a broadcast or attach that arrives after recycling leaves the
			// views alone.
			poi = null;

			setReceiverRegistered(false);

			itemView.setOnClickListener(null);
		}

		private void setReceiverRegistered(boolean register)
		{
			// Makes repeated calls harmless. For example, bind followed by an attach registers
			// only once.
			if (register == receiverRegistered) return;
			receiverRegistered = register;
			if (register) BroadcastUtils.register(CrowdManager.ACTION_CROWD_UPDATED, crowdUpdatedReceiver);
			else          BroadcastUtils.unregister(crowdUpdatedReceiver);
		}

		private void updateStatus()
		{
			Logger.log(Logger.Level.DEBUG, TAG, "updateStatus");

			if (poi == null) return;

			// The first value is the status text and the second the crowd level, which may be
			// null. For example, ("", null) hides both the status line and the crowd bar, and the
			// bar is fed 0.
			final Pair<String, Float> info = poi.getStatus();
			nextShowStatus.setVisibility(TextUtils.isEmpty(info.first) ? View.GONE : View.VISIBLE);
			nextShowStatus.setText(info.first);
			crowdBar.update(info.second == null ? 0f : info.second.floatValue());
			crowdBar.setVisibility(info.second == null ? View.GONE : View.VISIBLE);
		}

		/**
		 * Entry point used by ItemClickListener. It calls the POI callback and does nothing when
		 * no listener was given.
		 */
		public static void dispatchPoiClick(Listener pListener, PoiData poi, View v) {
			handlePoiClick(pListener, poi, v);
		}

		private static void handlePoiClick(SearchResultAdapter.Listener listener, PoiData poi, View v)
		{
			if (listener != null) listener.onPoiItemClicked(poi);
		}
	}

	public static class NewsItemViewHolder extends SearchResultAdapter.ViewHolder
	{
		private final AppCompatTextView title;

		public NewsItemViewHolder(View v)
		{
			super(v);

			Logger.log(Logger.Level.DEBUG, TAG, "NewsItemViewHolder");

			title = v.findViewById(R.id.search_result_item_title);
		}

		/**
		 * Sets the title from HTML and a click listener with code 1.
		 */
		@Override
		public void bind(PoiData poi, SearchResultAdapter.Listener listener)
		{
			Logger.log(Logger.Level.DEBUG, TAG, "bind");

			// title
			title.setText(HtmlUtils.htmlToSpanned(poi.getTitle()));

			// item click
			itemView.setOnClickListener(new ItemClickListener(listener, poi, 1));
		}

		@Override
		public void recycle()
		{
			Logger.log(Logger.Level.DEBUG, TAG, "recycle");

			itemView.setOnClickListener(null);
		}

		/**
		 * Entry point used by ItemClickListener for news rows. It does nothing when no listener
		 * was given.
		 */
		public static void dispatchNewsClick(Listener pListener, PoiData poi, View v) {
			handleNewsClick(pListener, poi, v);
		}

		private static void handleNewsClick(SearchResultAdapter.Listener listener, PoiData poi, View v)
		{
			if (listener != null) listener.onNewsItemClicked(poi);
		}
	}

	public static class NewsHeaderViewHolder extends SearchResultAdapter.ViewHolder
	{
		private final AppCompatTextView title;

		public NewsHeaderViewHolder(View v)
		{
			super(v);

			Logger.log(Logger.Level.DEBUG, TAG, "NewsHeaderViewHolder");

			title = v.findViewById(R.id.search_result_header_title);
		}

		/**
		 * The header text comes from the CalvazaUi text key, not from the item. Header rows get no
		 * click listener.
		 */
		@Override
		public void bind(PoiData item, SearchResultAdapter.Listener listener)
		{
			Logger.log(Logger.Level.DEBUG, TAG, "bind");

			title.setText(CalvazaUi.calvazaUiRetriever().getText("search.category.news"));
		}
	}

	public static class FaqItemViewHolder extends SearchResultAdapter.ViewHolder
	{
		private final AppCompatTextView title;

		public FaqItemViewHolder(View v)
		{
			super(v);

			Logger.log(Logger.Level.DEBUG, TAG, "FaqItemViewHolder");

			title = v.findViewById(R.id.search_result_item_title);
		}

		/**
		 * Sets the title from HTML and a click listener with code 0.
		 */
		@Override
		public void bind(PoiData poi, SearchResultAdapter.Listener listener)
		{
			Logger.log(Logger.Level.DEBUG, TAG, "bind");

			// title
			title.setText(HtmlUtils.htmlToSpanned(poi.getTitle()));

			// item click
			itemView.setOnClickListener(new ItemClickListener(listener, poi, 0));
		}

		@Override
		public void recycle()
		{
			Logger.log(Logger.Level.DEBUG, TAG, "recycle");

			itemView.setOnClickListener(null);
		}

		/**
		 * Entry point used by ItemClickListener for FAQ rows. It does nothing when no listener was
		 * given.
		 */
		public static void dispatchFaqClick(Listener pListener, PoiData poi, View v) {
			handleFaqClick(pListener, poi, v);
		}

		private static void handleFaqClick(SearchResultAdapter.Listener listener, PoiData poi, View v)
		{
			if (listener != null) listener.onFaqItemClicked(poi);
		}
	}

	public static class FaqHeaderViewHolder extends SearchResultAdapter.ViewHolder
	{
		private final AppCompatTextView title;

		public FaqHeaderViewHolder(View v)
		{
			super(v);

			Logger.log(Logger.Level.DEBUG, TAG, "FaqHeaderViewHolder");

			title = v.findViewById(R.id.search_result_header_title);
		}

		/**
		 * Same as the news header but with the FAQ text key.
		 */
		@Override
		public void bind(PoiData item, SearchResultAdapter.Listener listener)
		{
			Logger.log(Logger.Level.DEBUG, TAG, "bind");

			title.setText(CalvazaUi.calvazaUiRetriever().getText("search.category.faq"));
		}
	}
}
