/*
 * Shows the account sections of one kind, cards or lines, and passes taps on them to a listener.
 * The section list is fixed at construction from the given type. Each row picks its layout from
 * its own section's type() through getItemViewType, and a card or a line layout is inflated to
 * match. A ViewHolder fills the icon, title and optional subtitle, and wires both its action view
 * and the whole row to the same section. recycle removes both click listeners again.
 */
package com.bratero.android.ui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.navigation.AccountSection;
import com.bratero.android.utils.log.Logger;

import java.util.List;

public class AccountItemAdapter extends RecyclerView.Adapter<AccountItemAdapter.ViewHolder> {
	private static final String TAG = AccountItemAdapter.class.getSimpleName();
	/**
	 * The constructor takes one of these values as its type, and onCreateViewHolder compares view
	 * types with TYPE_CARD to choose a layout.
	 */
	public static final int TYPE_CARD = 0;
	public static final int TYPE_LINE = 1;

	private final List<AccountSection> sections;
	private final OnAccountItemClickedListener listener;

	/**
	 * type selects the section list once; listener receives every tap from both click targets of
	 * every row.
	 */
	public AccountItemAdapter(int type, OnAccountItemClickedListener listener) {
		Logger.log(Logger.Level.DEBUG, TAG, "AccountCardsAdapter");
		this.sections = AccountSection.accountSections(type);
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return this.sections.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is read from each section, not from the adapter's type, so the layout
		// follows the section.
		return sections.get(position).type();
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
		holder.bind(this.sections.get(position), this.listener);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Any view type other than TYPE_CARD, not just TYPE_LINE, gets the line layout.
		int id = (viewType == TYPE_CARD) ? R.layout.account_card_item : R.layout.account_line_item;
		View view = inflater.inflate(id, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onViewRecycled(@NonNull ViewHolder holder) {
		Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
		super.onViewRecycled(holder);
		holder.recycle();
	}

	public interface OnAccountItemClickedListener {
		void onAccountItemClicked(AccountSection section);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private final AppCompatImageView picture;
		private final AppCompatTextView title;
		/**
		 * May be null, because findViewById returns null when the inflated layout has no such
		 * view; bind checks for it before setting text.
		 */
		private final AppCompatTextView subtitle;
		private final View action;

		public ViewHolder(View view) {
			super(view);
			Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
			this.picture = view.findViewById(R.id.account_item_picture);
			this.title = view.findViewById(R.id.account_item_title);
			this.subtitle = view.findViewById(R.id.account_item_subtitle);
			this.action = view.findViewById(R.id.account_item_action);
		}

		static void onActionClicked(OnAccountItemClickedListener listener, AccountSection section, View view) {
			listener.onAccountItemClicked(section);
		}

		static void onItemClicked(OnAccountItemClickedListener listener, AccountSection section, View view) {
			listener.onAccountItemClicked(section);
		}

		public void bind(AccountSection section, OnAccountItemClickedListener listener) {
			Logger.log(Logger.Level.DEBUG, TAG, "bind " + section.name());
			this.picture.setImageResource(section.icon());
			this.title.setText(section.title());
			if (this.subtitle != null) this.subtitle.setText(section.subtitle());
			// The action view and the whole row each get a listener built with the same listener
			// and section; they differ only in the last argument.
			this.action.setOnClickListener(new AccountItemClickListener(listener, section, 0));
			this.itemView.setOnClickListener(new AccountItemClickListener(listener, section, 1));
		}

		/**
		 * Drops both click listeners so a pooled holder stops reporting the section it last showed
		 * until bind sets new ones.
		 */
		public void recycle() {
			Logger.log(Logger.Level.DEBUG, TAG, "recycle");
			this.action.setOnClickListener(null);
			this.itemView.setOnClickListener(null);
		}
	}
}
