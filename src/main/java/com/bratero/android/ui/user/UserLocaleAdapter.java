/*
 * Lists locale codes as flag images and keeps track of one highlighted locale. A tap on a row and
 * a match found by maybeSelectItem only report a locale to the listener. The highlight changes
 * only when setSelectedItem is called, and that redraws just the rows whose state changed.
 * onBindViewHolder works out each row's selected state again from the stored selection.
 */
package com.bratero.android.ui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class UserLocaleAdapter extends RecyclerView.Adapter<UserLocaleAdapter.ViewHolder> {
	private static final String TAG = UserLocaleAdapter.class.getSimpleName();

	private final List<String> locales;
	/**
	 * The highlighted locale; null until setSelectedItem is first called.
	 */
	private String selected = null;

	@NonNull
	private final OnLocaleSelectedListener listener;

	public UserLocaleAdapter(List<String> locales, @NonNull OnLocaleSelectedListener listener) {
		Logger.log(Logger.Level.DEBUG, TAG, "UserLocaleAdapter");
		// Copies the list, so later changes to the caller's list can't shift positions under the
		// adapter.
		this.locales = new ArrayList<>(locales);
		this.listener = listener;
	}

	public String getItem(int position) {
		Logger.log(Logger.Level.DEBUG, TAG, "getItem " + position);
		// A position past the end returns null instead of throwing.
		if (position > getItemCount() - 1) return null;
		return this.locales.get(position);
	}

	@Override
	public int getItemCount() {
		return this.locales.size();
	}

	public String getSelected() {
		return this.selected;
	}

	/**
	 * Reports each locale whose first two characters match item, ignoring case: "fr" matches both
	 * "fr_FR" and "FR". Several matches give several callbacks, and no match gives none. Each
	 * locale needs at least two characters for substring(0, 2). Delivery runs on the schedulers
	 * that RxInjector.observableSchedulers applies.
	 */
	public void maybeSelectItem(String item) {
		Logger.log(Logger.Level.DEBUG, TAG, "maybeSelectItem " + item);
		Observable.from(this.locales)
				.filter(locale -> locale.substring(0, 2).equalsIgnoreCase(item))
				.compose(RxInjector.observableSchedulers())
				.subscribe(this.listener::onLocaleSelected);
	}

	public void setSelectedItem(String item) {
		Logger.log(Logger.Level.DEBUG, TAG, "setSelectedItem " + item);
		// item must be non-null because equals is called on it; choosing the locale that is
		// already selected does nothing.
		if (!item.equals(this.selected)) {
			int previousPosition = this.locales.indexOf(this.selected);
			int currentPosition = this.locales.indexOf(item);
			this.selected = item;
			// Only the rows whose state changed are redrawn: moving the selection from index 0 to
			// index 2 refreshes rows 0 and 2. The old row is skipped when nothing was selected
			// before.
			if (previousPosition != -1) notifyItemChanged(previousPosition);
			notifyItemChanged(currentPosition);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder " + position);
		String locale = getItem(position);
		// Worked out again on every bind, so rows refreshed by setSelectedItem pick up the new
		// highlight.
		boolean selected = locale.equals(this.selected);
		holder.bind(locale, selected, this.listener);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.user_locale_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onViewRecycled(@NonNull ViewHolder holder) {
		Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
		super.onViewRecycled(holder);
		holder.recycle();
	}

	public interface OnLocaleSelectedListener {
		void onLocaleSelected(String locale);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private final ImageView picture;
		private final View selectedRing;
		private final View unselectedShadow;

		public ViewHolder(@NonNull View view) {
			super(view);
			Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
			this.picture = view.findViewById(R.id.user_locale_picture);
			this.selectedRing = view.findViewById(R.id.user_locale_selected_ring);
			this.unselectedShadow = view.findViewById(R.id.user_locale_unselected_shadow);
		}

		static void onLocaleClicked(OnLocaleSelectedListener listener, String locale, View v) {
			listener.onLocaleSelected(locale);
		}

		public void bind(@NonNull String locale, boolean selected, @NonNull UserLocaleAdapter.OnLocaleSelectedListener listener) {
			Logger.log(Logger.Level.DEBUG, TAG, "bind " + locale + " selected=" + selected);
			this.itemView.setOnClickListener(new LocaleOrProfileClickListener(listener, locale, 0));
			// The flag is an app asset named after the locale's first two characters, so "es_ES"
			// loads flag_es.png.
			String url = "file:///android_asset/flag_" + locale.substring(0, 2) + ".png";
			PicassoInjector.picassoSafeLoad(url).into(this.picture);
			// The ring and the shadow are always opposite: the ring shows when selected, the
			// shadow otherwise.
			this.selectedRing.setVisibility(selected ? View.VISIBLE : View.GONE);
			this.unselectedShadow.setVisibility(selected ? View.GONE : View.VISIBLE);
		}

		/**
		 * Clears the click listener so a pooled row no longer reports the locale it last showed.
		 */
		public void recycle() {
			Logger.log(Logger.Level.DEBUG, TAG, "recycle");
			this.itemView.setOnClickListener(null);
		}
	}
}
