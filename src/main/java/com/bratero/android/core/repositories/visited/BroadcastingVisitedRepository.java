/*
 * Wraps another VisitedRepository. Reads pass straight through. Each of the three changing calls
 * (add, remove and clear) delegates first and then sends ACTION_VISITED_UPDATED, so receivers can
 * read the visited ids again.
 */
package com.bratero.android.core.repositories.visited;

import androidx.annotation.NonNull;

import com.bratero.android.utils.broadcast.BroadcastUtils;

import java.util.List;

public class BroadcastingVisitedRepository implements VisitedRepository
{
	private static final String TAG = "BroadcastingVisitedRepository";
	/**
	 * Resolves to "BroadcastingVisitedRepository.ACTION_VISITED_UPDATED". Receivers must register
	 * for this exact string.
	 */
	public static final String ACTION_VISITED_UPDATED = TAG + ".ACTION_VISITED_UPDATED";

	@NonNull
	private final VisitedRepository innerRepository;

	public BroadcastingVisitedRepository(@NonNull VisitedRepository innerRepository)
	{
		this.innerRepository = innerRepository;
	}

	@Override
	public void addVisited(String poiId)
	{
		innerRepository.addVisited(poiId);
		BroadcastUtils.broadcast(ACTION_VISITED_UPDATED);
	}

	@Override
	public void clear()
	{
		innerRepository.clear();
		BroadcastUtils.broadcast(ACTION_VISITED_UPDATED);
	}

	@Override
	public List<String> getVisitedPoiIds()
	{
		return innerRepository.getVisitedPoiIds();
	}

	@Override
	public boolean isVisited(String poiId)
	{
		return innerRepository.isVisited(poiId);
	}

	@Override
	public void removeVisited(String poiId)
	{
		// No check is made for whether poiId was present, so the broadcast is sent even when
		// nothing was removed.
		innerRepository.removeVisited(poiId);
		BroadcastUtils.broadcast(ACTION_VISITED_UPDATED);
	}
}
