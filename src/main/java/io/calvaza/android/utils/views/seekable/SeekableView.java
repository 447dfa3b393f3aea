/*
 * Pairs a view with the Seekable that drives it, so callers can reach both the widget and its
 * progress controls. Every Seekable method forwards to the paired object.
 */
package io.calvaza.android.utils.views.seekable;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SeekableView implements Seekable {

    @NonNull private final View view;
    @NonNull private final Seekable seekable;

    public SeekableView(@NonNull View view, @NonNull Seekable seekable) {
        this.view = view;
        this.seekable = seekable;
    }

    /**
     * A view that implements Seekable itself wins over the SeekBar fallback, so a SeekBar subclass
     * with its own Seekable methods keeps them. Null and any other view type yield null.
     */
    @Nullable
    public static SeekableView seekableViewFrom(@Nullable View view) {
        if (view instanceof Seekable) {
            return new SeekableView(view, (Seekable) view);
        } else if (view instanceof SeekBar) {

            return new SeekableView(view, SeekableFromSeekbar.fromSeekbar((SeekBar) view));
        }
        return null;
    }

    @Override
    public int getProgress() {
        return seekable.getProgress();
    }

    @NonNull
    public View getView() {
        return view;
    }

    @Override
    public void setMax(int total) {
        seekable.setMax(total);
    }

    @Override
    public void setOnChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekable.setOnChangeListener(listener);
    }

    @Override
    public void setProgress(int elapsed) {
        seekable.setProgress(elapsed);
    }
}
