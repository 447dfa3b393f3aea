/*
 * Shows a POI's sessions one day per page in a ViewPager2 that only the previous and next arrows
 * move, with the selected page's date shown above. bind reads the day sessions from the program
 * repository's schedule, sets up the pager adapter and a page callback, and selects a page from
 * the focused date. It returns false and leaves the pager unchanged when there are no sessions or
 * the first day is not open. On each page selection, the callback updates the arrows' state and
 * the shown date.
 */
package com.bratero.android.ui.common.poi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.bratero.android.R;
import com.bratero.android.core.data.api.program.DaySessionsData;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.api.program.Schedule;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.utils.log.Logger;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;

public class PoiDrawerSessionsLayout extends RelativeLayout {

  private static final String TAG = PoiDrawerSessionsLayout.class.getSimpleName();

  private final AppCompatTextView date;
  private final AppCompatImageView previous;
  private final AppCompatImageView next;
  private final ViewPager2 pager;
  /**
   * The callback is kept so that a later bind can unregister it instead of leaving a stale
   * callback tied to old sessions.
   */
  private ViewPager2.OnPageChangeCallback pageChangeCallback;

  public PoiDrawerSessionsLayout(@NonNull Context context) {
    this(context, null);
  }

  public PoiDrawerSessionsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PoiDrawerSessionsLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    Logger.log(Logger.Level.DEBUG, TAG, "PoiDrawerSessionsLayout");
    LayoutInflater.from(context).inflate(R.layout.poi_drawer_sessions_layout, this);

    this.date = findViewById(R.id.poi_drawer_sessions_date);
    this.previous = findViewById(R.id.poi_drawer_sessions_previous);
    this.next = findViewById(R.id.poi_drawer_sessions_next);
    this.pager = findViewById(R.id.poi_drawer_sessions_pager);
  }

  public boolean bind(PoiData poi, Date focusedDate) {
    Logger.log(Logger.Level.DEBUG, TAG, "bind");
    List<DaySessionsData> daySessions = daySessionsFor(poi);
    if (daySessions.isEmpty()) return false;
    // Only the first day is checked, so later closed days still get their own pages.
    if (!daySessions.get(0).isOpen()) return false;
    int pageCount = daySessions.size();
    PoiDrawerSessionsPagerAdapter pagerAdapter = new PoiDrawerSessionsPagerAdapter(daySessions, poi.isAnimation());
    // The offscreen limit equals the page count, so every day's page stays built.
    pager.setOffscreenPageLimit(pageCount);
    pager.setAdapter(pagerAdapter);
    // Swiping is disabled, so pages change only through the arrows.
    pager.setUserInputEnabled(false);
    if (pageChangeCallback != null) pager.unregisterOnPageChangeCallback(pageChangeCallback);
    pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        boolean hasPrevious = position > 0;
        // For example, with 3 pages at position 2, previous is enabled and next is disabled and
        // dimmed to 40 percent opacity.
        boolean hasNext = position < pageCount - 1;
        previous.setEnabled(hasPrevious);
        previous.setAlpha(hasPrevious ? 1F : 0.4F);
        next.setEnabled(hasNext);
        next.setAlpha(hasNext ? 1F : 0.4F);
        refreshDate(daySessions.get(position).getDate());
      }
    };
    pager.registerOnPageChangeCallback(pageChangeCallback);
    previous.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1));
    next.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
    Calendar today = Calendar.getInstance(Locale.FRANCE);
    today.getTime();
    // firstDate is tomorrow and secondDate is the day after, both at the current time of day.
    today.add(Calendar.DAY_OF_YEAR, 1);
    Date firstDate = today.getTime();
    today.add(Calendar.DAY_OF_YEAR, 1);
    Date secondDate = today.getTime();
    // The page follows the focused date: the day after tomorrow selects page 2, tomorrow selects
    // page 1, and any other day selects page 0. focusedDate must not be null, because
    // DateUtils.isSameDay throws on null.
    if (DateUtils.isSameDay(focusedDate, secondDate)) {
      pager.setCurrentItem(2);
    } else if (DateUtils.isSameDay(focusedDate, firstDate)) {
      pager.setCurrentItem(1);
    } else {
      pager.setCurrentItem(0);
    }
    return true;
  }

  private static List<DaySessionsData> daySessionsFor(PoiData poi) {
    Logger.log(Logger.Level.DEBUG, TAG, "daySessionsFor");
    Program program = RepositoriesInjector.programRepository().getProgram();
    // An empty list is returned when the tour type can't show sessions, when no program is loaded,
    // or when the program has no schedule.
    if (poi.getTourType().canShowSessions() && program != null) {
      Schedule schedule = program.schedule;
      if (schedule != null) {
        return schedule.getDaySessions(poi);
      }
    }
    return Collections.emptyList();
  }

  private void refreshDate(Date date) {
    Logger.log(Logger.Level.DEBUG, TAG, "refreshDate");
    // The date is formatted in medium style for the app's locale, not the device's.
    Locale locale = LocaleUtils.toLocale(RepositoriesInjector.localeRepository().getSafeLocale());
    this.date.setText(FastDateFormat.getDateInstance(FastDateFormat.MEDIUM, locale).format(date));
  }
}
