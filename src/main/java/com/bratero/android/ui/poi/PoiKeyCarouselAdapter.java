/*
 * Shows AssetData items as cards, each with an image, an HTML-formatted title and an
 * HTML-formatted description. The constructor copies the given list into the adapter's own list
 * and stores a single type value applied to every card. onBindViewHolder looks up the item through
 * getItem and passes it with the type to ViewHolder.bind. Recycling only logs.
 */
package com.bratero.android.ui.poi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.tourdata.AssetData;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.List;

public class PoiKeyCarouselAdapter extends RecyclerView.Adapter<PoiKeyCarouselAdapter.ViewHolder> {

    private static final String TAG = PoiKeyCarouselAdapter.class.getSimpleName();


    /**
     * This is the adapter's own copy, so later changes to the caller's list do not change what is
     * shown.
     */
    private final List<AssetData> assets = new ArrayList<>();
    /**
     * The default of 1 is always replaced by the constructor argument.
     */
    private int type =1;

    public PoiKeyCarouselAdapter(List<AssetData> assets, int type) {
        Logger.log(Logger.Level.DEBUG, TAG, "PoiKeyCarouselAdapter");
        this.type=type;
        this.assets.addAll(assets);
    }

    @Nullable
    private AssetData getItem(int position) {
        // Positions past the end give null. For example, with 3 assets, position 3 fails the check
        // 3 > 2 test and returns null, while negative positions are not checked here.
        if (position > getItemCount() - 1)
            return null;
        return assets.get(position);
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        // The same type goes to every holder, so all cards share one styling choice.
        holder.bind(getItem(position),type);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_detail_keys_carrousel_item, parent,
                false));
    }

    @Override
    public void onViewRecycled(@NonNull final ViewHolder holder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(holder);
        holder.recycle();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View carrouselView;
        private final AppCompatImageView picture;
        private final AppCompatTextView title;
        private final AppCompatTextView description;

        public ViewHolder(View itemView) {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
            carrouselView = itemView.findViewById(R.id.poi_detail_keys_carrousel_item);
            picture = itemView.findViewById(R.id.carrousel_key_picture);
            title = itemView.findViewById(R.id.carrousel_key_title);
            description = itemView.findViewById(R.id.carrousel_key_description);
        }

        public void bind(@NonNull final AssetData asset, int type) {
            Logger.log(Logger.Level.DEBUG, TAG, "bind");
            // Only type 1 tints the card, and any other value keeps the layout's own background.
            if(type==1){
                carrouselView.setBackgroundResource(R.color.brandSecondaryAccent);
            }
            // centerCrop fills the key picture, cropping the overflow.
            PicassoInjector.picassoSafeLoad(asset.getUri()).fit().centerCrop().into(picture);
            // The title and description are stored as HTML and converted to styled text before
            // display.
            title.setText(HtmlUtils.htmlToSpanned(asset.getTitle()));
            description.setText(HtmlUtils.htmlToSpanned(asset.getDescription()));
        }

        public void recycle() {
            // Only logs. bind sets no listeners, so there is nothing to release.
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
        }
    }


}
