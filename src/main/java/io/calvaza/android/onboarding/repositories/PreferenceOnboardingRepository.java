/*
 * Records each shown onboarding scene as a true boolean in the given SharedPreferences, under a
 * key made of a fixed prefix followed by the scene id.
 */
package io.calvaza.android.onboarding.repositories;

import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PreferenceOnboardingRepository implements OnboardingRepository
{
	private static final String KEY_PREFIX = "system-onboarding-scene-";
	@NotNull private final SharedPreferences preferences;

	public PreferenceOnboardingRepository(@NotNull SharedPreferences preferences)
	{
		this.preferences = preferences;
	}

	@Override public void clear()
	{
		// Removes every key in this preferences file, including keys without the prefix.
		preferences.edit().clear().apply();
	}

	@Override public boolean hasSceneBeenDisplayed(@NotNull String onboardingSceneId)
	{
		// An id that was never marked reads as false.
		return preferences.getBoolean(KEY_PREFIX + onboardingSceneId, false);
	}

	@Override public void markAsDisplayed(@Nullable String onboardingSceneId)
	{
		// A null id is concatenated as the text "null" after the prefix.
		preferences.edit().putBoolean(KEY_PREFIX + onboardingSceneId, true).apply();
	}
}
