/*
 * Contract for remembering which onboarding scenes, keyed by string id, have already been shown,
 * and for forgetting all of them.
 */
package io.calvaza.android.onboarding.repositories;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OnboardingRepository
{
	/** Clears storage **/
	void clear();

	boolean hasSceneBeenDisplayed(@NotNull String onboardingSceneId);

	void markAsDisplayed(@Nullable String onboardingSceneId);
}
