package com.bratero.android.ui.common.listeners;

import androidx.viewpager.widget.ViewPager;

/**
 * Does nothing.
 *
 * The instance method :
 * <code>
 * {@link #onPageScrollStateChanged(int state)}
 * </code>
 * does nothing, ever.
 */
public class NoOpPageChangeListener implements ViewPager.OnPageChangeListener {
  /**
   * Every page callback is empty, so subclasses can override just the events they care about.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Does nothing, ever.
  }

  @Override
  public void onPageSelected(int position) {
    // Does nothing, ever.
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // Does nothing, ever.
  }
}
