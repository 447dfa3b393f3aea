/*
 * Contract for the app user's stored data: one getter, setUser to replace the whole record, and
 * four setters that each change one field.
 */
package com.bratero.android.core.repositories.user;

import com.bratero.android.core.data.user.UserData;
import com.bratero.android.core.data.user.UserProfile;

public interface UserRepository
{
	UserData getUser();

	void setAlreadyBookingDisclaimerShow(boolean shown);

	void setNotificationsEnabled(boolean enabled);

	void setProfile(UserProfile profile);

	void setStatsEnabled(boolean enabled);

	void setUser(UserData user);
}
