/*
 * Shows a list of picture URLs in one of two layouts, chosen once for the whole adapter by
 * LayoutMode. The mode's ordinal serves as the view type, so onCreateViewHolder builds a
 * MiniViewHolder for MINI and a FullViewHolder for anything else. onBindViewHolder hands the URL,
 * position and optional listener to the holder, which loads the image with Picasso and installs a
 * click listener. onViewRecycled clears that listener. FullViewHolder also decides when the parent
 * pager may take touch events away from the picture.
 */
package com.bratero.android.ui.poi;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.utils.log.Logger;

import java.util.List;

public class PoiCarrouselAdapter extends RecyclerView.Adapter<PoiCarrouselAdapter.ViewHolder> {

    public enum LayoutMode {
        MINI,
        FULL
    }
    private static final String TAG = PoiCarrouselAdapter.class.getSimpleName();

    /**
     * The caller's list is kept by reference, so getItemCount and onBindViewHolder read its
     * current contents.
     */
    private final List<String> pictures;
    private final LayoutMode mode;
    /**
     * This can be null, as PoiCarrouselActivity passes, and the dispatch helpers check for null
     * before calling it.
     */
    private final OnPictureClickedListener listener;

    public PoiCarrouselAdapter(@NonNull final List<String> pictures, LayoutMode mode, final OnPictureClickedListener onPictureClickedListener) {
        Logger.log(Logger.Level.DEBUG, TAG, "PoiCarrouselAdapter");
        this.pictures = pictures;
        this.mode = mode;
        this.listener = onPictureClickedListener;
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Every item reports the same type, for example 1 for FULL, so one holder class is used
        // throughout.
        return mode.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        holder.bind(pictures.get(position), position, listener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only an exact MINI ordinal gets the mini layout. The full holder also receives the
        // parent so it can stop the pager from intercepting touches.
        return viewType == LayoutMode.MINI.ordinal() ? new MiniViewHolder(inflater.inflate(R.layout.poi_detail_carrousel_picture_mini, parent, false)) :
                new FullViewHolder(inflater.inflate(R.layout.poi_detail_carrousel_picture_full, parent, false), parent);
    }

    @Override
    public void onViewRecycled(@NonNull final ViewHolder holder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(holder);
        // Clearing the click listener stops a recycled view from reporting its old position before
        // it is bound again.
        holder.recycle();
    }

    public interface OnPictureClickedListener {
        void onPictureClicked(int index);
    }

    /**
     * Base holder that looks up the shared picture view. Its bind does nothing and is overridden
     * by both subclasses.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected final AppCompatImageView picture;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both item layouts must contain this id, or picture is null and bind fails.
            picture = itemView.findViewById(R.id.poi_detail_carrousel_picture);
        }

        public void recycle() {
            itemView.setOnClickListener(null);
        }

        public void bind(String url, int position, final OnPictureClickedListener listener) {
        }
    }

    public static class FullViewHolder extends ViewHolder {
        @SuppressLint("ClickableViewAccessibility")
        public FullViewHolder(View itemView, final ViewGroup parent) {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "PictureViewHolder");
            picture.setOnTouchListener((view, event) -> {
                // The pager is blocked only during a multi-touch gesture, or when the picture
                // reports it can scroll both left and right.
                if (event.getPointerCount() >= 2 || (view.canScrollHorizontally(1) && view.canScrollHorizontally(-1))) {
                    // The parent (view pager) should not intercept touch events.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            // DOWN and MOVE ask the pager not to intercept, then return false so
                            // the picture's own touch handling still receives the event.
                            parent.requestDisallowInterceptTouchEvent(true);
                            return false;
                        case MotionEvent.ACTION_UP:
                            // Re-allow parent events
                            parent.requestDisallowInterceptTouchEvent(false);
                            // Lifting the finger hands control back to the pager, and the event is
                            // consumed.
                            return true;
                    }
                }
                // Every other case, including single-touch events on a picture that cannot scroll
                // both ways, is consumed here and never reaches the picture's own handler.
                return true;
            });
        }

        @Override
        public void bind(String url, int position, final OnPictureClickedListener listener) {
            // fit with centerInside scales the picture to the view bounds with nothing cropped.
            PicassoInjector.picassoSafeLoad(url).fit().centerInside().into(picture);
            // The position is captured at bind time and reported as the clicked index. A recycled
            // holder gets a fresh listener on its next bind.
            itemView.setOnClickListener(new PoiCarrouselClickListener(listener, position, 0));
        }
        /**
         * Forwards the index only when a listener exists, and the view argument is not read.
         */
        static void dispatchPictureClick(final OnPictureClickedListener listener, int index, final View view) {
            if (listener != null)
                listener.onPictureClicked(index);
        }
    }

    public static class MiniViewHolder extends ViewHolder {

        public MiniViewHolder(View itemView) {
            super(itemView);
        }

        static void dispatchPictureClick(final OnPictureClickedListener listener, int index, final View view) {
            if (listener != null)
                listener.onPictureClicked(index);
        }
        @Override
        public void bind(String url, int position, final OnPictureClickedListener listener) {
            // centerCrop fills the thumbnail completely, trimming whatever overflows the bounds.
            PicassoInjector.picassoSafeLoad(url).fit().centerCrop().into(picture);
            itemView.setOnClickListener(new PoiCarrouselClickListener(listener, position, 1));
        }
    }


}
