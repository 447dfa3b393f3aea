/*
 * Stores a single UserData as a JSON string under one preferences key, using the API Gson
 * configuration for both reading and writing. Each field setter does a read-modify-write: it loads
 * the user through getUser and changes that field on it. If no user is stored, it builds a new one
 * holding only that field. It then writes the whole object back through setUser. Profile and stats
 * changes are also reported to the analytics manager.
 */
package com.bratero.android.core.repositories.user;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;
import com.bratero.android.core.api.BaseApi;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.user.UserData;
import com.bratero.android.core.data.user.UserProfile;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;

public class PreferencesUserRepository implements UserRepository
{
	private static final String KEY_USER = "user-data";

	@NonNull
	private final PreferencesRepository preferences;

	public PreferencesUserRepository(@NonNull PreferencesRepository preferences)
	{
		this.preferences = preferences;
	}

	@Override
	public UserData getUser()
	{
		// Null remains the result when the key holds nothing or the JSON cannot be parsed, so
		// callers must be ready for a null user.
		UserData user = null;

		String json = preferences.getString(KEY_USER);
		if (json != null)
		{
			try
			{
				user = BaseApi.apiGsonConfig().fromJson(json, UserData.class);
			}
			catch (JsonParseException e)
			{
				// Unreadable stored data is treated as no user.
			}
		}

		return user;
	}

	@Override
	public void setAlreadyBookingDisclaimerShow(boolean shown)
	{
		var user = getUser();

		// With no stored user, a new one is built carrying only this flag, and every other field
		// takes the builder's defaults.
		if (user == null)
			user = UserData.Builder.userData().withAlreadyBookingDisclaimerShow(shown).create();
		else
			user.setAlreadyBookingDisclaimerShow(shown);

		// The loaded user was deserialized into a new object, so the change lasts only because it
		// is serialized and stored again here.
		setUser(user);
	}

	@Override
	public void setNotificationsEnabled(boolean enabled)
	{
		var user = getUser();

		if (user == null)
			user = UserData.Builder.userData().withNotificationsEnabled(enabled).create();
		else
			user.setNotificationsEnabled(enabled);

		setUser(user);
	}

	@Override
	public void setProfile(UserProfile profile)
	{
		// The analytics event goes out before anything is loaded or stored, and it reads
		// profile.tag(), so profile must not be null.
		ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_PROFILE, profile.tag());
		var user = getUser();

		if (user == null)
			user = UserData.Builder.userData().withProfile(profile).create();
		else
			user.setProfile(profile);

		setUser(user);
	}

	@Override
	public void setStatsEnabled(boolean enabled)
	{
		var user = getUser();

		if (user == null)
		{
			user = UserData.Builder.userData().withStatsEnabled(enabled).create();
			// optOut is called both for a new user and when an existing user is changed.
			ManagerInjector.analyticsManager().optOut(enabled);
		}
		else
		{
			user.setStatsEnabled(enabled);
			ManagerInjector.analyticsManager().optOut(enabled);
		}

		setUser(user);
	}

	@Override
	public void setUser(UserData user)
	{
		// A null user stores null under the key, after which getUser returns null. Any other user
		// is serialized whole and replaces the previous value.
		preferences.setString(KEY_USER, user == null ? null : BaseApi.apiGsonConfig().toJson(user));
	}
}
