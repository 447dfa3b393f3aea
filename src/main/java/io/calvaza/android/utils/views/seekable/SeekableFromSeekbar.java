/*
 * Adapts a plain SeekBar to the Seekable interface, forwarding every call straight to the wrapped
 * widget and keeping no state of its own.
 */
package io.calvaza.android.utils.views.seekable;

import android.widget.SeekBar;

import androidx.annotation.NonNull;

public class SeekableFromSeekbar implements Seekable {
    @NonNull private final SeekBar seekBar;

    public SeekableFromSeekbar(@NonNull SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @NonNull
    public static Seekable fromSeekbar(@NonNull SeekBar seekBar) {
        return new SeekableFromSeekbar(seekBar);
    }

    @Override
    public int getProgress() {
        return seekBar.getProgress();
    }

    @Override
    public void setMax(int total) {
        seekBar.setMax(total);
    }

    @Override
    public void setOnChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * SeekBar clamps progress to its max, so after setMax(100) a call of setProgress(150) shows
     * 100; set the max first.
     */
    @Override
    public void setProgress(int elapsed) {
        seekBar.setProgress(elapsed);
    }
}
