/*
 * Contract for tracking visited POI ids: add, remove, clear, list, and check a single id.
 */
package com.bratero.android.core.repositories.visited;

import java.util.List;

public interface VisitedRepository
{
	void addVisited(String poiId);

	void clear();

	List<String> getVisitedPoiIds();

	boolean isVisited(String poiId);

	void removeVisited(String poiId);
}
