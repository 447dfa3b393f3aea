/*
 * Shows a list of picture URLs in a RecyclerView, one image cell per URL, starting a load through
 * PicassoInjector.picassoSafeLoad each time a cell is bound. The list is kept as passed in, so
 * item count and contents follow the caller's list, and every adapter callback writes a debug log
 * line.
 */
package com.bratero.android.ui.services.cnc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.utils.log.Logger;

import java.util.List;

public class CncPromoDialogCarrouselAdapter extends RecyclerView.Adapter<CncPromoDialogCarrouselAdapter.ViewHolder> {

    /**
     * Held by reference and never copied; getItemCount and onBindViewHolder read it directly.
     */
    private final List<String> pictures;
    private final static String TAG = CncPromoDialogCarrouselAdapter.class.getSimpleName();

    public CncPromoDialogCarrouselAdapter(List<String> pictures) {
        Logger.log(Logger.Level.DEBUG, TAG, "CncPromoDialogCarrouselAdapter");
        this.pictures = pictures;
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        holder.bind(pictures.get(position));

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ViewHolder(inflater.inflate(R.layout.cnc_promo_dialog_picture,
                parent,
                false));
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(holder);
        holder.recycle();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected final AppCompatImageView picture;

        public ViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.cnc_promo_dialog_picture);
        }

        /**
         * A fresh load is started on every bind into the same ImageView when the holder is reused.
         */
        public void bind(String picture_url) {
            PicassoInjector.picassoSafeLoad(picture_url)
                    .into(picture);
        }

        public void recycle() {
            // Clears any click listener on the item view before it is reused.
            itemView.setOnClickListener(null);
        }
    }
}
