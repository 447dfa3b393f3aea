/*
 * The progress methods carry SeekBar's names and the listener type is SeekBar's own, so a SeekBar
 * can be wrapped by forwarding calls.
 */
package io.calvaza.android.utils.views.seekable;

import android.widget.SeekBar;

/**
 * A control that shows and sets a progress between 0 and a maximum.
 */
public interface Seekable {

    int getProgress();

    void setMax(int max);

    void setOnChangeListener(SeekBar.OnSeekBarChangeListener listener);

    void setProgress(int progress);
}
