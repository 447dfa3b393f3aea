/*
 * Feeds a RecyclerView with the constants of the DisabledInfo enum, in declaration order, so the
 * list is fixed and needs no data source or update calls. Each row inflates disabled_info_item,
 * and its ViewHolder caches the icon, title and description views once, then fills them from the
 * constant's resource values in bind(). Recycling only logs, because rows hold no state that needs
 * releasing.
 */
package com.bratero.android.ui.splash;

import static com.bratero.android.utils.log.Logger.Level.DEBUG;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.user.DisabledInfo;
import com.bratero.android.utils.log.Logger;

public class DisabledInfoAdapter extends RecyclerView.Adapter<DisabledInfoAdapter.ViewHolder> {
    private static final String TAG = DisabledInfoAdapter.class.getSimpleName();

    public DisabledInfoAdapter() {
        Logger.log(DEBUG, TAG, "DisabledInfoAdapter");
    }

    /**
     * This method aims to return DisabledInfo at specified position, if this last is greater than item count, it will return null
     * @param position represents position of DisabledInfo
     * @return DisabledInfo at specified position, null if it's greater than values count
     */
    @Nullable
    public DisabledInfo getItem(final int position) {
        // With, for example, three constants the last valid position is 2, so a position of 3
        // returns null instead of indexing past the array.
        if (position > getItemCount() - 1) {
            return null;
        }

        // values() returns a fresh array on each call; the index matches the enum's declaration
        // order.
        return DisabledInfo.values()[position];
    }

    @Override
    public int getItemCount() {
        return DisabledInfo.values().length;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Logger.log(DEBUG, TAG, "onBindViewHolder");
        // RecyclerView only binds positions below getItemCount(), so the value passed to the
        // non-null bind() parameter is always a real constant here.
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        Logger.log(DEBUG, TAG, "onCreateViewHolder");
        // Passing false for attachToRoot lets RecyclerView attach the row itself while still using
        // the parent's layout params.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.disabled_info_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull final ViewHolder holder) {
        Logger.log(DEBUG, TAG, "onViewRecycled");
        // The base implementation runs first, then the holder's own cleanup hook.
        super.onViewRecycled(holder);
        holder.recycle();
    }

    /**
     * Looks up the three child views once per inflated row so that repeated binds only set their
     * content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView icon;
        private final AppCompatTextView title;
        private final AppCompatTextView description;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            Logger.log(DEBUG, TAG, "ViewHolder");

            icon = itemView.findViewById(R.id.disabled_info_item_icon);
            title = itemView.findViewById(R.id.disabled_info_item_title);
            description = itemView.findViewById(R.id.disabled_info_item_description);
        }

        @SuppressLint("SetTextI18n")
        public void bind(@NonNull final DisabledInfo disabledInfo) {
            Logger.log(DEBUG, TAG, "bind");
            // icon(), title() and description() are passed to the resource-ID setters, so each
            // constant supplies resource IDs rather than literal text.
            icon.setImageResource(disabledInfo.icon());
            title.setText(disabledInfo.title());
            description.setText(disabledInfo.description());
        }

        /**
         * Called from onViewRecycled(); it currently only logs, because bind() fully overwrites
         * all three views on the next use.
         */
        public void recycle() {
            Logger.log(DEBUG, TAG, "recycle");
        }
    }
}
