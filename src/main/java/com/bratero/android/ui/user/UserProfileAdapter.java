/*
 * Lists the profiles from UserProfile.userProfiles() as checkable SimpleChoiceItemView rows and
 * tracks one selected profile. onBindViewHolder gives each holder its profile, whether it is the
 * current selection, and the listener. The holder wires click and check-change callbacks that
 * report that profile to the listener. A click does not change the selection here: the caller must
 * call setSelectedItem, which refreshes the old and new rows. Listeners are detached when a row is
 * recycled.
 */
package com.bratero.android.ui.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.core.data.user.UserProfile;
import com.bratero.android.ui.common.SimpleChoiceItemView;
import com.bratero.android.utils.log.Logger;

import java.util.List;

public class UserProfileAdapter
	extends RecyclerView.Adapter<UserProfileAdapter.ViewHolder>
{
	public interface OnUserProfileSelectedListener {
		void onUserProfileSelected(UserProfile profile);
	}

	private static final String TAG = UserProfileAdapter.class.getSimpleName();

	@NonNull
	private final OnUserProfileSelectedListener listener;
	/**
	 * Loaded once in the constructor; positions index straight into it, and setSelectedItem finds
	 * rows in it with indexOf.
	 */
	private final List<UserProfile> profiles;
	/**
	 * Compared by reference when binding; null means no row is checked.
	 */
	private UserProfile selected = null;

	public UserProfileAdapter(@NonNull OnUserProfileSelectedListener listener) {
		Logger.log(Logger.Level.DEBUG, TAG,"UserProfileAdapter");
		this.profiles = UserProfile.userProfiles();
		this.listener = listener;
	}

	public UserProfile getItem(int position) {
		Logger.log(Logger.Level.DEBUG, TAG,"getItem " + position);
		// Positions past the end give null instead of throwing: with three profiles, position 3
		// returns null.
		return (position > getItemCount() - 1)
			? null
			: this.profiles.get(position);
	}

	@Override
	public int getItemCount() {
		return this.profiles.size();
	}

	public UserProfile getSelected() {
		return this.selected;
	}

	public void setSelectedItem(UserProfile profile) {
		Logger.log(Logger.Level.DEBUG, TAG,"setSelectedItem " + profile.name());
		// Selecting the profile that is already selected is a no-op and rebinds nothing.
		if (profile != this.selected) {
			// Both indices are read before the field changes. With nothing selected, indexOf(null)
			// is -1 and only the new row is refreshed; moving from index 0 to 2 rebinds rows 0 and
			// 2.
			int previous = this.profiles.indexOf(this.selected);
			int next = this.profiles.indexOf(profile);
			this.selected = profile;
			if (previous != -1) notifyItemChanged(previous);
			notifyItemChanged(next);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		Logger.log(Logger.Level.DEBUG, TAG,"onBindViewHolder " + position);
		UserProfile profile = getItem(position);
		holder.bind(profile, profile == this.selected, this.listener);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Logger.log(Logger.Level.DEBUG, TAG,"onCreateViewHolder");
		return new ViewHolder(
		new SimpleChoiceItemView(parent.getContext())
		);
	}

	@Override
	public void onViewRecycled(@NonNull ViewHolder holder) {
		Logger.log(Logger.Level.DEBUG, TAG,"onViewRecycled");
		super.onViewRecycled(holder);
		holder.recycle();
	}

	public static class ViewHolder
		extends RecyclerView.ViewHolder
	{
		public ViewHolder(@NonNull SimpleChoiceItemView itemView) {
			super(itemView);
			Logger.log(Logger.Level.DEBUG, TAG,"ViewHolder");
		}

		/**
		 * Both handlers ignore the view and checked state, so a click and a check change send the
		 * same notification.
		 */
		static void onProfileClicked(OnUserProfileSelectedListener listener, UserProfile profile, View view) {
			listener.onUserProfileSelected(profile);
		}

		static void onProfileCheckChanged(OnUserProfileSelectedListener listener, UserProfile profile, CompoundButton button, boolean checked) {
			listener.onUserProfileSelected(profile);
		}

		public void bind(@NonNull UserProfile profile, boolean selected, @NonNull OnUserProfileSelectedListener listener) {
			Logger.log(Logger.Level.DEBUG, TAG,"bind " + profile + " selected=" + selected);
			SimpleChoiceItemView itemView = (SimpleChoiceItemView) this.itemView;
			itemView.setChecked(selected);
			// Listeners are replaced on every bind, so a reused view reports the profile it now
			// shows.
			itemView.setOnCheckedChangeListener(new PermissionOrProfileCheckListener(listener, profile, 1));
			itemView.setOnClickListener(new LocaleOrProfileClickListener(listener, profile, 1));
			itemView.setIconResource(profile.icon());
			itemView.setTitle(profile.title());
			itemView.setSubtitle(profile.subtitle());
		}

		/**
		 * Drops the recycled view's references to the listener and profile until it is bound
		 * again.
		 */
		public void recycle() {
			Logger.log(Logger.Level.DEBUG, TAG,"recycle");
			SimpleChoiceItemView itemView = (SimpleChoiceItemView) this.itemView;
			itemView.setOnClickListener(null);
			itemView.setOnCheckedChangeListener(null);
		}
	}
}
