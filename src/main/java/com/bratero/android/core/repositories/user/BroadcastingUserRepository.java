/*
 * Passes every UserRepository call through to a wrapped repository. After each of the five write
 * methods returns, it sends the ACTION_USER_CHANGED broadcast so other parts of the app can react.
 * Reads go straight to the inner repository and send nothing.
 */
package com.bratero.android.core.repositories.user;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.user.UserData;
import com.bratero.android.core.data.user.UserProfile;
import com.bratero.android.utils.broadcast.BroadcastUtils;

public class BroadcastingUserRepository implements UserRepository
{
	private static final String TAG = "BroadcastingUserRepository";
	/**
	 * Built from TAG, so the value is "BroadcastingUserRepository.ACTION_USER_CHANGED", and
	 * receivers must register for exactly this string.
	 */
	public static final String ACTION_USER_CHANGED = TAG + ".ACTION_USER_CHANGED";

	@NonNull
	private final UserRepository innerRepository;

	public BroadcastingUserRepository(@NonNull UserRepository innerRepository)
	{
		this.innerRepository = innerRepository;
	}

	private void notifyUserChanged()
	{
		BroadcastUtils.broadcast(ACTION_USER_CHANGED);
	}

	@Override
	public UserData getUser()
	{
		return innerRepository.getUser();
	}

	@Override
	public void setAlreadyBookingDisclaimerShow(boolean shown)
	{
		innerRepository.setAlreadyBookingDisclaimerShow(shown);
		// The broadcast comes after the delegated write, so a receiver that reads the user once
		// that write has finished sees the new value.
		notifyUserChanged();
	}

	@Override
	public void setNotificationsEnabled(boolean enabled)
	{
		innerRepository.setNotificationsEnabled(enabled);
		notifyUserChanged();
	}

	@Override
	public void setProfile(UserProfile profile)
	{
		innerRepository.setProfile(profile);
		notifyUserChanged();
	}

	@Override
	public void setStatsEnabled(boolean enabled)
	{
		innerRepository.setStatsEnabled(enabled);
		notifyUserChanged();
	}

	@Override
	public void setUser(UserData user)
	{
		innerRepository.setUser(user);
		notifyUserChanged();
	}
}
