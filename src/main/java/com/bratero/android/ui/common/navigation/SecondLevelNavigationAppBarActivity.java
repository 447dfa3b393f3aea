/*
 * Reads the program from the repository to decide whether its season is open, loads the app bar
 * with that flag, and selects the section passed in the starting intent or hides the bar. Choosing
 * a section broadcasts a navigation reset, which every live BaseActivity receives; this activity
 * then finishes itself through the inherited resetNavigation.
 */
package com.bratero.android.ui.common.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.ui.root.AppBarView;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import java.util.Calendar;
import java.util.Locale;

public abstract class SecondLevelNavigationAppBarActivity
    extends SecondLevelNavigationActivity {

  private static final String TAG = SecondLevelNavigationAppBarActivity.class.getSimpleName();

  protected AppSection activeAppSection = null;

  @Override
  public void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    Logger.log(Logger.Level.DEBUG, TAG, "onPostCreate");
    // The subclass layout must contain an AppBarView with id app_bar, since it is used below
    // without a null check.
    AppBarView appBarView = findViewById(R.id.app_bar);

    final Program program = RepositoriesInjector.programRepository().getProgram();
    // A missing program counts as a closed season.
    final boolean isSeasonOpen = (program != null) && program.isSeasonOpenFor(
        Calendar.getInstance(Locale.FRANCE).getTime()
    );
    appBarView.load(isSeasonOpen);

    appBarView.setOnSectionSelectedListener(
        SecondLevelNavigationAppBarActivity::broadcastResetNavigation);
    Intent intentStarter = getIntent();
    if (intentStarter.hasExtra(BaseActivity.EXTRA_SECTION)) {
      int sectionOrdinal = intentStarter.getIntExtra(BaseActivity.EXTRA_SECTION, -1);
      // The stored ordinal must be a valid AppSection index.
      activeAppSection = AppSection.values()[sectionOrdinal];
      appBarView.select(activeAppSection, false);
    } else {
      // No section given: the app bar is hidden
      appBarView.setVisibility(View.GONE);
    }
  }

  public static void broadcastResetNavigation(AppSection section) {
    Intent intent = new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
        .putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
    BroadcastUtils.broadcast(intent);
  }
}
