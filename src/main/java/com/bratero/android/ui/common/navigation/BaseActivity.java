package com.bratero.android.ui.common.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bratero.android.core.data.filters.ProgramFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.repositories.locale.BroadcastingLocaleRepository;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

/**
 * Base class of all transversal logic of all {@link androidx.appcompat.app.AppCompatActivity} classes.
 * - Lifecycle log.
 * - Broadcast listeners to reset navigation and to react to locale changes.
 */
public abstract class BaseActivity
extends AppCompatActivity {

  private static final String TAG = BaseActivity.class.getSimpleName();

  /**
   * Action and extra keys are prefixed with the class simple name. Senders and receivers must use
   * these constants rather than literals.
   */
  public static final String ACTION_RESET_NAVIGATION = BaseActivity.class.getSimpleName() + ".ACTION_RESET_NAVIGATION";
  public static final String EXTRA_SECTION = BaseActivity.class.getSimpleName() + ".EXTRA_SECTION";
  public static final String EXTRA_PROGRAM_FILTER = BaseActivity.class.getSimpleName() + ".EXTRA_PROGRAM_FILTER";
  public static final String EXTRA_CNC_ORDER_SECTION = BaseActivity.class.getSimpleName() + ".EXTRA_CNC_ORDER_SECTION";
  /**
   * The key string ends in EXTRA_MAP_SHOW_FILTERS although the constant is EXTRA_MAP_SHOW_LIST.
   * Only the string value matters to receivers.
   */
  public static final String EXTRA_MAP_SHOW_LIST = BaseActivity.class.getSimpleName() + ".EXTRA_MAP_SHOW_FILTERS";

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
    // Receivers are registered in onCreate and unregistered in onDestroy, so an activity still
    // receives resets while stopped in the back stack.
    BroadcastUtils.register(ACTION_RESET_NAVIGATION, resetNavigationReceiver);
    BroadcastUtils.register(BroadcastingLocaleRepository.ACTION_LOCALE_UPDATED, localeChangedReceiver);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");
    BroadcastUtils.unregister(resetNavigationReceiver);
    BroadcastUtils.unregister(localeChangedReceiver);
  }

  /**
   * To be called when a global navigation reset occurs.
   *
   * @param section the section to reset to
   */
  public abstract void resetNavigation(AppSection section);

  /** {@link BroadcastReceiver} listening to {@link #ACTION_RESET_NAVIGATION} to perform reset navigation.*/
  private final BroadcastReceiver resetNavigationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The section travels as an ordinal. A missing extra maps to the first AppSection, and an
      // ordinal outside the enum throws. Reordering AppSection changes what existing senders mean.
      int sectionOrdinal = intent.getIntExtra(EXTRA_SECTION, 0);
      AppSection section = AppSection.values()[sectionOrdinal];

      // The same ordinal rule applies to ProgramFilter, and it is read even when the section is
      // not PROGRAM.
      int programFilterOrdinal = intent.getIntExtra(EXTRA_PROGRAM_FILTER, 0);
      ProgramFilter programFilter = ProgramFilter.values()[programFilterOrdinal];

      // The follow-up steps below run after resetNavigation, so they act on the state it leaves.
      resetNavigation(section);

      if(section == AppSection.PROGRAM) {
        RepositoriesInjector.programRepository().setProgramFilter(programFilter);
      }

      // This flag is checked for every section, not only one related to orders.
      if(intent.getBooleanExtra(EXTRA_CNC_ORDER_SECTION, false)) {
        goToCnCOrders();
      }

      // The map list is shown only when the reset targets MAP.
      if(section == AppSection.MAP && intent.getBooleanExtra(EXTRA_MAP_SHOW_LIST, false)) {
        showMapList(true);
      }
    }
  };

  /** Broadcast receiver for app locale changed */
  private final BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onLocaleChanged();
    }
  };

  /**
   * Called by {@link #localeChangedReceiver} on reception of {@link BroadcastingLocaleRepository#ACTION_LOCALE_UPDATED}.
   * Can be used when the locale has changed.
   * Default implem does recreate Activity and subclass can override to add custom implem.
   */
  public void onLocaleChanged() {
    final String methodName = "onLocaleChanged";
    Logger.log(Logger.Level.DEBUG, TAG, methodName);
    // Recreating reloads the activity and its resources under the new locale. Overrides that skip
    // this call keep the old strings.
    recreate();
  }

  /** Implement to default navigation to CnC Orders. */
  public void goToCnCOrders() {}

  /** Implement to show default map view in list mode. */
  public void showMapList(boolean showList) {}
}
