/*
 * Keeps, in memory only, whether the last activity reported as on top is exactly
 * OnboardingActivity.
 */
package io.calvaza.android.onboarding.repositories;

import android.app.Activity;

import io.calvaza.android.onboarding.activities.OnboardingActivity;

public class MemoryStackRepository implements StackRepository
{
	private boolean isOnboardingRunning;

	@Override public void clear()
	{
		isOnboardingRunning = false;
	}

	@Override public boolean isOnboardingRunning()
	{
		return isOnboardingRunning;
	}

	@Override public void markTopActivity(Activity activity)
	{
		// An exact class match, so a subclass of OnboardingActivity counts as onboarding not
		// running.
		isOnboardingRunning = activity.getClass() == OnboardingActivity.class;
	}
}
