package com.bratero.android.ui.common.navigation;

import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.utils.log.Logger;

/**
 * SecondLevel screen. Simply stop on navigation reset.
 */
public abstract class SecondLevelNavigationActivity
extends BaseActivity {

  private static final String TAG = SecondLevelNavigationActivity.class.getSimpleName();

  /** On reset navigation, stop current activity. */
  @Override
  public void resetNavigation(AppSection section) {
    Logger.log(Logger.Level.DEBUG, TAG, "resetNavigation " + section.name());
    // Any requested section closes this screen; the section is only logged.
    finish();
  }
}
