package io.calvaza.android.onboarding.repositories;

import android.app.Activity;

/**
 * Tracks whether the onboarding screen is the current top activity.
 */
public interface StackRepository
{
	/** Clears all stored data **/
	void clear();

	/** Checks whether onboarding views are being run **/
	boolean isOnboardingRunning();

	/** Informs the repository about the top most activity **/
	void markTopActivity(Activity activity);
}
