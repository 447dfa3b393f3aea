/*
 * Adapts LiveTranslateInfo enum values to RecyclerView rows, each showing the entry's icon and
 * text. The constructor picks which values appear, getItem maps positions to them, and the holder
 * binds one entry to a row inflated from live_translate_info_item.
 */
package com.bratero.android.ui.livetranslate;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.livetranslate.LiveTranslateInfo;
import com.bratero.android.utils.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveTranslateInfoAdapter extends RecyclerView.Adapter<LiveTranslateInfoAdapter.ViewHolder> {

    private static final String TAG = LiveTranslateInfoAdapter.class.getSimpleName();

    /**
     * Entries in enum declaration order, minus the ones the constructor removes; the list does not
     * change after construction.
     */
    private final List<LiveTranslateInfo> items;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final AppCompatTextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");

            // Views are looked up once per inflated row, so bind only sets content when the row is
            // reused.
            icon = itemView.findViewById(R.id.live_translate_info_item_icon);
            text = itemView.findViewById(R.id.live_translate_info_item_text);
        }

        @SuppressLint("SetTextI18n")
        public void bind(LiveTranslateInfo item) {
            Logger.log(Logger.Level.DEBUG, TAG, "bind");

            icon.setImageResource(item.icon());
            text.setText(item.text());
        }

        /**
         * Only logs; the holder has no resources to release.
         */
        public void recycle() {
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
        }
    }

    /**
     * When calvazaEnabled is true, AUDIO and WAIT are dropped. Otherwise WAIT_SUBTITLES is dropped.
     * All other entries always stay.
     */
    public LiveTranslateInfoAdapter(boolean calvazaEnabled) {
        Logger.log(Logger.Level.DEBUG, TAG, "LiveTranslateInfoAdapter");
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to allow the
        // removals below.
        items = new ArrayList<>(Arrays.asList(LiveTranslateInfo.values()));
        if (calvazaEnabled) {
            items.remove(LiveTranslateInfo.AUDIO);
            items.remove(LiveTranslateInfo.WAIT);
        } else {
            items.remove(LiveTranslateInfo.WAIT_SUBTITLES);
        }
    }

    public LiveTranslateInfo getItem(int position) {
        // Positions past the last index return null instead of throwing; with three items,
        // position 3 gives null.
        if (position > getItemCount() - 1) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");

        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_translate_info_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull final ViewHolder holder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        // The holder's own cleanup runs after the base class has handled the recycled view.
        super.onViewRecycled(holder);
        holder.recycle();
    }
}
