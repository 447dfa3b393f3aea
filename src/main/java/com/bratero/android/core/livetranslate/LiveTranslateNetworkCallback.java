/*
 * Wi-Fi network callback that broadcasts ACTION_LIVE_CONTROL_UPDATE when a network becomes
 * available, which makes RefreshingConnectionControlReceiver rebuild its control receiver.
 */
package com.bratero.android.core.livetranslate;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;

import com.bratero.android.core.repositories.livetranslate.BroadcastingLiveTranslateRepository;
import com.bratero.android.utils.log.Logger;

public class LiveTranslateNetworkCallback extends ConnectivityManager.NetworkCallback
{
	private static final String TAG = LiveTranslateNetworkCallback.class.getSimpleName();
	private final Context context;

	/**
	 * Lets the first onAvailable after registration pass without a broadcast.
	 */
	private boolean isInitialised = false;

	public LiveTranslateNetworkCallback(Context context)
	{
		Logger.log(Logger.Level.DEBUG, TAG, "LiveTranslateNetworkCallback");
		this.context = context;
		isInitialised = false;
	}

	@Override
	public void onAvailable(Network network)
	{
		// The first call only sets the flag below; broadcasts start from the second onAvailable,
		// and a null network never broadcasts.
		if (network != null && isInitialised)
		{
			Logger.log(Logger.Level.DEBUG, TAG, "On Available");
			context.sendBroadcast(new Intent(BroadcastingLiveTranslateRepository.ACTION_LIVE_CONTROL_UPDATE));
		}
		if (!isInitialised)
		{
			isInitialised = true;
		}
	}

	@Override
	public void onLost(Network network)
	{
		Logger.log(Logger.Level.DEBUG, TAG, "On Lost");
	}
}
