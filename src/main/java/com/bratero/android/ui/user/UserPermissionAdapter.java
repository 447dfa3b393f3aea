/*
 * Shows one switch row for each user permission that is not a button. Each row's checked state is
 * read from the listener at bind time. The row view gets a checked-change listener built with the
 * listener and the permission, and a click listener built with the view itself. Beyond the fixed
 * permission list, the adapter keeps no state of its own.
 */
package com.bratero.android.ui.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.core.data.user.UserPermission;
import com.bratero.android.ui.common.SimpleChoiceItemView;
import com.bratero.android.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserPermissionAdapter extends RecyclerView.Adapter<UserPermissionAdapter.ViewHolder> {
	private static final String TAG = UserPermissionAdapter.class.getSimpleName();

	private final List<UserPermission> permissions;

	@NonNull
	private final OnUserPermissionListener listener;

	public UserPermissionAdapter(@NonNull OnUserPermissionListener listener) {
		Logger.log(Logger.Level.DEBUG, TAG, "UserPermissionAdapter");
		// Lists every permission in enum order, leaving out the button entries.
		List<UserPermission> items = new ArrayList<>();
		for (UserPermission permission : UserPermission.values()) {
			if (!permission.isButton()) items.add(permission);
		}
		this.permissions = items;
		this.listener = listener;
	}

	public UserPermission getItem(int position) {
		Logger.log(Logger.Level.DEBUG, TAG, "getItem " + position);
		// A position past the end returns null instead of throwing.
		if (position > getItemCount() - 1) return null;
		return permissions.get(position);
	}

	@Override
	public int getItemCount() {
		return permissions.size();
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder " + position);
		UserPermission permission = getItem(position);
		holder.bind(permission, listener);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
		// Rows are built in code as SimpleChoiceItemView with no layout inflation, and bind and
		// recycle cast itemView back to that type.
		return new ViewHolder(new SimpleChoiceItemView(parent.getContext()));
	}

	@Override
	public void onViewRecycled(@NonNull ViewHolder holder) {
		Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
		super.onViewRecycled(holder);
		holder.recycle();
	}

	/**
	 * isUserPermissionGranted is read on each bind to set the switch; onUserPermissionToggled
	 * receives the permission with its new checked state.
	 */
	public interface OnUserPermissionListener {
		boolean isUserPermissionGranted(UserPermission permission);

		void onUserPermissionToggled(UserPermission permission, boolean granted);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(@NonNull SimpleChoiceItemView view) {
			super(view);
			Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
		}

		static void onPermissionToggled(UserPermissionAdapter.OnUserPermissionListener listener, UserPermission permission, CompoundButton button, boolean checked) {
			listener.onUserPermissionToggled(permission, checked);
		}

		static void onChoiceItemClicked(SimpleChoiceItemView view, View it) {
			view.toggle();
		}

		public void bind(@NonNull UserPermission permission, @NonNull OnUserPermissionListener listener) {
			Logger.log(Logger.Level.DEBUG, TAG, "bind " + permission);
			SimpleChoiceItemView view = (SimpleChoiceItemView) this.itemView;
			// setChecked runs before this bind attaches its checked-change listener, so setting
			// the stored state here is not reported by that new listener.
			view.setChecked(listener.isUserPermissionGranted(permission));
			view.setOnCheckedChangeListener(new PermissionOrProfileCheckListener(listener, permission, 0));
			view.setOnClickListener(new ChoiceOrProfileClickListener(view, 0));
			view.setIconResource(permission.icon());
			view.setTitle(permission.title());
			view.setSubtitle(permission.description());
		}

		/**
		 * Clears both listeners so a pooled view no longer acts for the permission it last showed
		 * until bind sets new ones.
		 */
		public void recycle() {
			Logger.log(Logger.Level.DEBUG, TAG, "recycle");
			SimpleChoiceItemView view = (SimpleChoiceItemView) this.itemView;
			view.setOnClickListener(null);
			view.setOnCheckedChangeListener(null);
		}
	}
}
