package com.bratero.android.ui.common.listeners;

import android.view.View;

/**
 * Does nothing.
 *
 * The instance method :
 * <code>
 * {@link #onClick(View view)}
 * </code>
 * does nothing, ever.
 *
 */
public class NoOpOnClickListener implements View.OnClickListener {

  /**
   * Setting this listener makes a view clickable, but clicks have no effect.
   */
  @Override
  public void onClick(View view) {
    // Does nothing, ever.
  }
}
