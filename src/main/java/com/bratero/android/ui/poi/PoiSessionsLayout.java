/*
 * Custom RelativeLayout that shows a POI's sessions one day per page, with a date label and
 * previous and next arrows around a ViewPager2. bind asks daySessionsFor for the day list and
 * hides the whole widget when that list is empty. Otherwise it installs a PoiSessionsPagerAdapter
 * and a page callback that keeps the arrows and the date in step with the selected page. The
 * callback is stored in a field so the next bind can unregister it before adding its own.
 */
package com.bratero.android.ui.poi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.utils.log.Logger;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Widget standard de représentation des séances d'un POI.
 */
public class PoiSessionsLayout extends RelativeLayout {

    private static final String TAG = PoiSessionsLayout.class.getSimpleName();

    private final AppCompatTextView date;
    private final AppCompatImageView previous;
    private final AppCompatImageView next;
    private final ViewPager2 pager;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    public PoiSessionsLayout(@NonNull Context pContext) {

        this(pContext, null, 0);
    }

    public PoiSessionsLayout(@NonNull final Context pContext, @Nullable final AttributeSet pAttrs) {

        this(pContext, pAttrs, 0);
    }

    public PoiSessionsLayout(@NonNull final Context pContext, @Nullable final AttributeSet pAttrs, @AttrRes final int pDefStyleAttr) {

        super(pContext, pAttrs, pDefStyleAttr);

        Logger.log(Logger.Level.DEBUG, TAG, "PoiSessionsLayout");
        // Inflates the widget's layout into this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(pContext).inflate(R.layout.poi_sessions_layout, this);

        date = findViewById(R.id.poi_detail_sessions_date);
        previous = findViewById(R.id.poi_detail_sessions_previous);
        next = findViewById(R.id.poi_detail_sessions_next);
        pager = findViewById(R.id.poi_detail_sessions_pager);
    }

    /**
     * Rempli le layout avec des données
     */
    public void bind(@NonNull final PoiData poi) {

        Logger.log(Logger.Level.DEBUG, TAG, "bind");
        final List<DaySessionsData> daySessions = daySessionsFor(poi);

        if (daySessions.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // The page count sets both the offscreen limit and the next arrow's bound, e.g. 3 days
            // give a limit of 3 and hide next on page 2.
            final int pageCount = daySessions.size();
            final PoiSessionsPagerAdapter adapter = new PoiSessionsPagerAdapter(daySessions);
            pager.setOffscreenPageLimit(pageCount);
            if (pageChangeCallback != null) {
                pager.unregisterOnPageChangeCallback(pageChangeCallback);
            }
            pager.setAdapter(adapter);
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    previous.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
                    next.setVisibility(position < (pageCount - 1) ? View.VISIBLE : View.INVISIBLE);
                    // The date label follows the selected page's day, and each arrow shows only
                    // when a neighbouring day exists.
                    refreshDate(daySessions.get(position).getDate());
                }
            };
            pager.registerOnPageChangeCallback(pageChangeCallback);
            // Arrow taps move one page; ViewPager2 clamps the index, so a tap past either end
            // stays on the same page.
            previous.setOnClickListener(view -> goToPreviousPage());
            next.setOnClickListener(view -> goToNextPage());
            // Each bind starts again from the first day.
            pager.setCurrentItem(0);
        }
    }

    private void goToPreviousPage() {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    private void goToNextPage() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    private void refreshDate(final Date pDate) {

        Logger.log(Logger.Level.DEBUG, TAG, "refreshDate");
        // The locale is read from the repository on each page change, so a locale change shows on
        // the next selected page.
        Locale locale = LocaleUtils.toLocale(RepositoriesInjector.localeRepository().getSafeLocale());
        // FastDateFormat caches its instances per style and locale, so fetching it on each page
        // change costs little.
        FastDateFormat formatter = FastDateFormat.getDateInstance(FastDateFormat.MEDIUM, locale);
        date.setText(formatter.format(pDate));
    }

    public static List<DaySessionsData> daySessionsFor(final PoiData poi) {

        Logger.log(Logger.Level.DEBUG, TAG, "daySessionsFor");
        final Program program = RepositoriesInjector.programRepository().getProgram();

        // Sessions come from the schedule only when the tour type allows them and both program and
        // schedule are present; otherwise the empty list makes bind hide the widget.
        if (poi.getTourType().canShowSessions() && program != null && program.schedule != null) {
            return program.schedule.getDaySessions(poi);
        } else {
            return Collections.emptyList();
        }
    }
}
