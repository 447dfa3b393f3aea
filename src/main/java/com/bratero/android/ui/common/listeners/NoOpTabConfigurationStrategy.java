package com.bratero.android.ui.common.listeners;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Does nothing.
 *
 * The instance methods does nothing, ever.
 * <p>
 * Also included static methods to reduce boilerplate code.
 */
public class NoOpTabConfigurationStrategy
implements TabLayoutMediator.TabConfigurationStrategy {

  /**
   * Entry point instance creator.
   *
   * @return a new {@link NoOpTabConfigurationStrategy} instance.
   */
  public static TabLayoutMediator.TabConfigurationStrategy noOpTabConfigurationStrategy() {
    // Each call returns a new instance. The strategy holds no state, so sharing one instance would
    // behave the same.
    return new NoOpTabConfigurationStrategy();
  }

  /** Does nothing, ever. */
  @Override
  public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
  }
}
