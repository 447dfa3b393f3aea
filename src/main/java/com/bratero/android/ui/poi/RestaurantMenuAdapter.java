/*
 * Builds one full-size zoomable image page per URI and loads each one through a Picasso helper
 * when it is bound. A touch listener on each image decides when the enclosing pager may intercept
 * gestures, so pinches and pans inside a zoomed image are not taken as page swipes.
 */
package com.bratero.android.ui.poi;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ortiz.touchview.TouchImageView;
import com.bratero.android.core.injectors.PicassoInjector;

import java.util.ArrayList;
import java.util.List;

public class RestaurantMenuAdapter extends RecyclerView.Adapter<RestaurantMenuAdapter.ViewHolder> {

    private static final String TAG = RestaurantMenuAdapter.class.getSimpleName();

    /**
     * Owned copy, so later changes to the caller's list do not alter the pages.
     */
    private final List<String> uris = new ArrayList<>();

    public RestaurantMenuAdapter(List<String> uris) {
        this.uris.clear();
        this.uris.addAll(uris);
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RestaurantMenuAdapter.ViewHolder holder, int position) {
        holder.bind(uris.get(position));
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final TouchImageView imageView = new TouchImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        imageView.setOnTouchListener((v, event) -> {
            // The image receives DOWN and MOVE only while two or more fingers are down or it can
            // still pan both left and right; returning false lets its own handler run, and the
            // parent is told not to intercept. Otherwise returning true consumes the event before
            // the image sees it.
            boolean isMultiTouching = event.getPointerCount() >= 2;
            boolean canScrollInBothDirections = v.canScrollHorizontally(1) && v.canScrollHorizontally(-1);
            if (isMultiTouching || canScrollInBothDirections) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        parent.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger hands interception back to the pager, so the next
                        // swipe can change page.
                        parent.requestDisallowInterceptTouchEvent(false);
                        return true;
                }
            }
            return true;
        });
        return new ViewHolder(imageView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TouchImageView touchImageView;

        public ViewHolder(@NonNull TouchImageView itemView) {
            super(itemView);
            this.touchImageView = itemView;
            // Caps pinch zoom at five times.
            this.touchImageView.setMaxZoom(5f);
        }

        public void bind(@NonNull String uri) {
            PicassoInjector.picassoSafeLoad(uri)
                    .into(touchImageView);
        }
    }
}
