/*
 * Keeps the ids of visited POIs as a string set under one preferences key. Every operation reads
 * the whole set into a new list, edits that list and writes it back as a new HashSet. Because of
 * this the stored ids hold no duplicates and no order. Adding an id also sends an analytics event
 * for that POI.
 */
package com.bratero.android.core.repositories.visited;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsEvent;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PreferencesVisitedRepository implements VisitedRepository
{
	private static final String KEY_VISITED_LIST = "visited-list";

	@NonNull
	private final PreferencesRepository preferences;

	public PreferencesVisitedRepository(@NonNull PreferencesRepository preferences)
	{
		this.preferences = preferences;

		// Stores an empty set on first use, so the key exists before any read or edit.
		if (!preferences.contains(KEY_VISITED_LIST))
			clear();
	}

	@Override
	public void addVisited(String poiId)
	{
		ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_POI_CHECKED, AnalyticsEvent.poiTitleFromId(poiId));
		var visitedList = getVisitedPoiIds();
		// Removing before adding leaves exactly one copy of the id. Saving as a HashSet then
		// discards the position this gives it.
		visitedList.remove(poiId);
		visitedList.add(poiId);
		preferences.setStringSet(KEY_VISITED_LIST, new HashSet<>(visitedList));
	}

	@Override
	public void clear()
	{
		preferences.setStringSet(KEY_VISITED_LIST, Collections.emptySet());
	}

	@Override
	public List<String> getVisitedPoiIds()
	{
		// Copying into an ArrayList gives the caller a list it can change without altering the set
		// read from preferences. Its order is whatever the set yields.
		return new ArrayList<>(preferences.getStringSet(KEY_VISITED_LIST));
	}

	@Override
	public boolean isVisited(String poiId)
	{
		final var visitedList = getVisitedPoiIds();

		return visitedList.contains(poiId);
	}

	@Override
	public void removeVisited(String poiId)
	{
		var visitedList = getVisitedPoiIds();
		visitedList.remove(poiId);
		preferences.setStringSet(KEY_VISITED_LIST, new HashSet<>(visitedList));
	}
}
