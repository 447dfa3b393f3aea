package com.bratero.android.ui.common.listeners;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Makes every configured tab non clickable.
 * <p>
 * Also included static methods to reduce boilerplate code.
 */
public class NonClickableTabConfigurationStrategy
implements TabLayoutMediator.TabConfigurationStrategy {

  /**
   * Entry point instance creator.
   *
   * @return a new {@link NonClickableTabConfigurationStrategy} instance.
   */
  public static TabLayoutMediator.TabConfigurationStrategy nonClickableTabConfigurationStrategy() {
    return new NonClickableTabConfigurationStrategy();
  }

  @Override
  public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
    // Only the tab view's click handling is turned off. The tab is still created and can still be
    // selected in code, for example by the mediator when pages are swiped.
    tab.view.setClickable(false);
  }
}
