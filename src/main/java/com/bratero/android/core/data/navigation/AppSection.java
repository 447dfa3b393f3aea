/*
 * Describes the sections of the bottom app bar: each constant binds the container, picture and
 * title view ids of one bar slot, an icon, a tag used to build its title text key, an optional
 * external URL key and an analytics label. appSections() picks five sections for the current build
 * and the primary flag. loadInto() fills and wires a slot's views, setSelected() marks it, and
 * createFragment() supplies the fragment for a section. Several constants share the views of the
 * same slot, so a list should hold at most one constant per slot.
 */
package com.bratero.android.core.data.navigation;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratero.android.core.data.analytics.AnalyticsAppBarClickName;
import com.bratero.android.core.injectors.RepositoriesInjector;

import com.bratero.android.utils.BuildUtils;
import com.bratero.android.ui.course.CourseFragment;
import com.bratero.android.ui.home.HomeFragment;
import com.bratero.android.ui.map.MapFragment;
import com.bratero.android.ui.program.ProgramFragment;
import com.bratero.android.ui.services.ServicesFragment;
import com.bratero.android.utils.log.Logger;

import com.bratero.android.R;

import io.calvaza.android.ui.CalvazaUi;

import java.util.Arrays;
import java.util.List;

public enum AppSection {
    HOME(
            R.id.bottom_app_bar_first_container,
            R.id.bottom_app_bar_first_picture,
            R.id.bottom_app_bar_first_title,
            R.drawable.ic_home,
            "home",
            null,
            AnalyticsAppBarClickName.ANALYTICS_APP_BAR_HOME),
    MAP(
            R.id.bottom_app_bar_second_container,
            R.id.bottom_app_bar_second_picture,
            R.id.bottom_app_bar_second_title,
            R.drawable.ic_map_new,
            "map",
            null,
            AnalyticsAppBarClickName.ANALYTICS_APP_BAR_MAP),
    COURSE(
            R.id.bottom_app_bar_third_container,
            R.id.bottom_app_bar_third_picture,
            R.id.bottom_app_bar_third_title,
            R.drawable.ic_course_colored,
            "visit",
            null,
            AnalyticsAppBarClickName.ANALYTICS_APP_BAR_COURSE),
    /**
     * TICKETS reuses the third slot's views, the same as COURSE; TICKETS_FOURTH, SHOP and PROGRAM
     * likewise share the fourth slot.
     */
    TICKETS(
            R.id.bottom_app_bar_third_container,
            R.id.bottom_app_bar_third_picture,
            R.id.bottom_app_bar_third_title,
            R.drawable.ic_ticket_colored,
            "ticket",
            "ticket.url",
            AnalyticsAppBarClickName.ANALYTICS_APP_BAR_TICKETS),
    TICKETS_FOURTH(
            R.id.bottom_app_bar_fourth_container,
            R.id.bottom_app_bar_fourth_picture,
            R.id.bottom_app_bar_fourth_title,
            R.drawable.ic_ticket,
            "ticket",
            "ticket.url",
            AnalyticsAppBarClickName.ANALYTICS_APP_BAR_TICKETS),
    SHOP(
            R.id.bottom_app_bar_fourth_container,
            R.id.bottom_app_bar_fourth_picture,
            R.id.bottom_app_bar_fourth_title,
            R.drawable.ic_shop,
            "shop",
            "shop.url",
            AnalyticsAppBarClickName.ANALYTICS_APP_BAR_SHOP),
    PROGRAM(
            R.id.bottom_app_bar_fourth_container,
            R.id.bottom_app_bar_fourth_picture,
            R.id.bottom_app_bar_fourth_title,
            R.drawable.ic_program,
            "program",
            null,
            AnalyticsAppBarClickName.ANALYTICS_APP_BAR_PROGRAM),
    SERVICES(
            R.id.bottom_app_bar_fifth_container,
            R.id.bottom_app_bar_fifth_picture,
            R.id.bottom_app_bar_fifth_title,
            R.drawable.ic_service,
            "service",
            null,
            AnalyticsAppBarClickName.ANALYTICS_APP_BAR_SERVICES);

    final private int containerViewId;
    final private int pictureViewId;
    final private int titleViewId;
    final private int pictureId;
	final private String tag;
    /**
     * Null for every constant except TICKETS, TICKETS_FOURTH and SHOP; isExternal() tests it.
     */
    final private String externalUrlKey;
	final private String analytics;
	
    AppSection(int containerViewId,
			   int pictureViewId,
			   int titleViewId,
			   int pictureId,
			   String tag,
               String externalUrlKey,
			   AnalyticsAppBarClickName name) {
        this.containerViewId = containerViewId;
        this.pictureViewId = pictureViewId;
        this.titleViewId = titleViewId;
        this.pictureId = pictureId;
		this.tag = tag;
        this.externalUrlKey = externalUrlKey;
		// The label is read once here; a null name would throw, and every constant passes one.
		this.analytics = name.label();
    }
	
	/**
	 * Each of the four lists fills the five slots once each, in slot order from first to fifth.
	 * For example, with BuildUtils.isEspana() false and primary false, the third and fourth slots
	 * hold TICKETS and SHOP instead of COURSE and PROGRAM. The primary lists are the same in both
	 * builds.
	 */
	public static List<AppSection> appSections(boolean primary) {
		if (BuildUtils.isEspana()) {
			return primary
					? Arrays.asList(
					HOME,
					MAP,
					COURSE,
					PROGRAM,
					SERVICES)
					: Arrays.asList(
					HOME,
					MAP,
					COURSE,
					TICKETS_FOURTH,
					SERVICES);
		}
		
		return primary
				? Arrays.asList(
						HOME,
						MAP,
						COURSE,
						PROGRAM,
						SERVICES)
				: Arrays.asList(
						HOME,
						MAP,
						TICKETS,
						SHOP,
						SERVICES);
	}
	
	public String analytics() {
		return this.analytics;
	}
	
	/**
	 * Only PROGRAM uses position, passing it to ProgramFragment.programFragment. TICKETS,
	 * TICKETS_FOURTH and SHOP have no case and get a HomeFragment.
	 */
	public Fragment createFragment(int position) {
		switch (this) {
			case MAP:
				Logger.log(Logger.Level.DEBUG, MapFragment.TAG, "mapFragment", null);
				return new MapFragment();
			case COURSE:
				Logger.log(Logger.Level.DEBUG, CourseFragment.TAG, "courseFragment", null);
				return new CourseFragment();
			case PROGRAM: {
				Logger.log(Logger.Level.DEBUG, ProgramFragment.TAG, "programFragment", null);
				return ProgramFragment.programFragment(position);
			}
			case SERVICES:
				Logger.log(Logger.Level.DEBUG, ServicesFragment.TAG, "servicesFragment", null);
				return new ServicesFragment();
			// HOME has no case either and is served by this default.
			default:
				Logger.log(Logger.Level.DEBUG, HomeFragment.TAG, "homeFragment", null);
				return new HomeFragment();
		}
    }

    public String externalUrlKey() {
        return this.externalUrlKey;
    }

    public boolean isExternal() {
        // True only for TICKETS, TICKETS_FOURTH and SHOP, whose externalUrlKey is set; a null or
        // empty key counts as not external.
        return !TextUtils.isEmpty(this.externalUrlKey);
    }

    /**
     * Sets the icon and gives the container, title and picture views the same click listener, so a
     * tap on any of them reaches it. The views at pictureViewId and titleViewId must be an
     * ImageView and a TextView for the casts to succeed.
     */
    public void loadInto(View parentView, View.OnClickListener clickListener) {
        ((ImageView)parentView.findViewById(this.pictureViewId)).setImageResource(pictureId);
        parentView.findViewById(this.containerViewId).setOnClickListener(clickListener);
        parentView.findViewById(this.titleViewId).setOnClickListener(clickListener);
        parentView.findViewById(this.pictureViewId).setOnClickListener(clickListener);

        // COURSE shows the text for "tabbar.visit.ongoing" while the course repository holds a
        // non-empty course context; otherwise the key is "tabbar." plus the tag, for example
        // "tabbar.visit" for COURSE or "tabbar.service" for SERVICES.
        if ((this == COURSE) && (!TextUtils.isEmpty(RepositoriesInjector.courseRepository().getCourseContext()))) {
            ((TextView)parentView.findViewById(this.titleViewId)).setText(
                    CalvazaUi.calvazaUiRetriever().getText("tabbar.visit.ongoing"));
        } else {
            ((TextView)parentView.findViewById(this.titleViewId)).setText(
                    CalvazaUi.calvazaUiRetriever().getText("tabbar." + this.tag));
        }
    }

    public void setSelected(View parentView, boolean isSelected) {
        // Only the container's selected state changes; the title and picture views are left as
        // they are.
        parentView.findViewById(this.containerViewId).setSelected(isSelected);
    }
}
