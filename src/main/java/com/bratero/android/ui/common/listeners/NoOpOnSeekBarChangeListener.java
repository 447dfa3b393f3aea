package com.bratero.android.ui.common.listeners;

import android.widget.SeekBar;

/**
 * Does nothing.
 *
 * The instance method :
 * <code>
 * {@link #onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)}
 * </code>
 * does nothing, ever.
 */
public class NoOpOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
  /**
   * All three callbacks are empty, so a subclass can override only the ones it needs.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    // Does nothing, ever.
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Does nothing, ever.
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Does nothing, ever.
  }
}
