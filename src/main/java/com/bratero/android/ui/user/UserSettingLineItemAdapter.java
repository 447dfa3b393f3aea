/*
 * Shows the user permissions whose isButton() is true as line items, each with an icon, a title
 * and an action view. The constructor fixes the list once. onCreateViewHolder inflates
 * user_settings_line_item, and the holder looks up the three child views. bind fills those views
 * and sets click listeners on both the action view and the whole row. Either click ends in the
 * same listener call with the row's permission, and the listeners are cleared when a row is
 * recycled.
 */
package com.bratero.android.ui.user;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.user.UserPermission;
import com.bratero.android.utils.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class UserSettingLineItemAdapter
	extends RecyclerView.Adapter<UserSettingLineItemAdapter.ViewHolder>
{
	public interface OnUserSettingLineItemClickedListener {
		void onUserSettingLineItemClicked(UserPermission permission);
	}

	private static final String TAG = UserSettingLineItemAdapter.class.getSimpleName();

	private final OnUserSettingLineItemClickedListener listener;

	/**
	 * Fixed after construction; adapter positions map straight into it, and getItemCount is its
	 * size.
	 */
	private final List<UserPermission> sections;

	public UserSettingLineItemAdapter(OnUserSettingLineItemClickedListener listener) {
		Logger.log(Logger.Level.DEBUG, TAG,"AccountCardsAdapter");

		// Streams need API 24. From there on only the button entries (the consent line) are listed;
		// the other permissions are the toggles of UserPermissionAdapter. Older devices apply the
		// same filter with a loop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Arrays.stream keeps the array order, so this branch yields the same sequence as the
			// loop below.
			this.sections = Arrays.stream(UserPermission.values())
				.filter(UserPermission::isButton)
				.collect(Collectors.toList());
		} else {
			// The loop walks the values array, so the order follows the enum's declaration order.
			List<UserPermission> buttons = new ArrayList<>();
			for (UserPermission permission : UserPermission.values()) {
				if (permission.isButton()) {
					buttons.add(permission);
				}
			}
			this.sections = buttons;
		}

		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return this.sections.size();
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		Logger.log(Logger.Level.DEBUG, TAG,"onBindViewHolder");
		// RecyclerView only passes positions below getItemCount, which is the size of sections.
		holder.bind(sections.get(position), this.listener);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Logger.log(Logger.Level.DEBUG, TAG,"onCreateViewHolder");
		// attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
		// only so the layout params resolve against it.
		return new ViewHolder(
		LayoutInflater.from(parent.getContext())
		.inflate(R.layout.user_settings_line_item, parent, false)
		);
	}

	@Override
	public void onViewRecycled(@NonNull ViewHolder holder) {
		Logger.log(Logger.Level.DEBUG, TAG,"onViewRecycled");
		super.onViewRecycled(holder);
		holder.recycle();
	}

	/**
	 * Every row uses the same layout, so a single constant type lets any holder be reused at any
	 * position.
	 */
	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	public static class ViewHolder
		extends RecyclerView.ViewHolder
	{
		private final View action;
		private final AppCompatImageView picture;
		private final AppCompatTextView title;

		public ViewHolder(View itemView) {
			super(itemView);
			Logger.log(Logger.Level.DEBUG, TAG,"ViewHolder");
			// Child views are looked up once and kept in fields, so bind does not search the
			// hierarchy for each row.
			this.picture = itemView.findViewById(R.id.user_settings_item_picture);
			this.title = itemView.findViewById(R.id.user_settings_item_title);
			this.action = itemView.findViewById(R.id.user_settings_item_action);
		}

		/**
		 * Both handlers ignore the view and forward the permission, so tapping the row or its
		 * action gives the same callback.
		 */
		static void onPermissionItemClicked(OnUserSettingLineItemClickedListener listener, UserPermission permission, View view) {
			listener.onUserSettingLineItemClicked(permission);
		}

		static void onPermissionActionClicked(OnUserSettingLineItemClickedListener listener, UserPermission permission, View view) {
			listener.onUserSettingLineItemClicked(permission);
		}

		public void bind(UserPermission permission, OnUserSettingLineItemClickedListener listener) {
			Logger.log(Logger.Level.DEBUG, TAG,"bind " + permission.name());
			this.picture.setImageResource(permission.icon());
			this.title.setText(permission.title());
			// The action view and the whole row get listeners built with different last arguments
			// (1 and 0). Both are replaced on every bind, so a reused holder reports its current
			// permission.
			this.action.setOnClickListener(new UserSettingItemClickListener(listener, permission, 1));
			this.itemView.setOnClickListener(new UserSettingItemClickListener(listener, permission, 0));
		}

		/**
		 * Detaches both click listeners so a pooled view keeps no listener or permission until it
		 * is bound again.
		 */
		public void recycle() {
			Logger.log(Logger.Level.DEBUG, TAG,"recycle");
			this.action.setOnClickListener(null);
			this.itemView.setOnClickListener(null);
		}
	}
}
