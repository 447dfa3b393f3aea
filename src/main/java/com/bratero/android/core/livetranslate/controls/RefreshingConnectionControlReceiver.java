/*
 * Wraps another ControlReceiver and rebuilds it each time a Wi-Fi network becomes available again.
 * The constructor registers a LiveTranslateNetworkCallback for Wi-Fi, which broadcasts
 * ACTION_LIVE_CONTROL_UPDATE; init registers this object for that broadcast, and onReceive then
 * stops, releases and re-initialises the wrapped receiver with the saved listener. The wrapped
 * receiver is restarted only if start was called more recently than stop, tracked by isStarted.
 * The other lifecycle calls are forwarded to the wrapped receiver.
 */
package com.bratero.android.core.livetranslate.controls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;
import com.bratero.android.core.livetranslate.ControlListener;
import com.bratero.android.core.livetranslate.ControlReceiver;
import com.bratero.android.core.livetranslate.LiveTranslateNetworkCallback;
import com.bratero.android.core.repositories.livetranslate.BroadcastingLiveTranslateRepository;
import com.bratero.android.utils.log.Logger;

public class RefreshingConnectionControlReceiver extends BroadcastReceiver implements ControlReceiver
{
	private static final String TAG = MulticastControlReceiver.class.getSimpleName();

	@NonNull private final Context context;
	@NonNull private final ControlReceiver receiver;
	private final ConnectivityManager.NetworkCallback networkCallback;
	private final NetworkRequest networkRequest;
	/**
	 * Guards against registering the same callback twice, which ConnectivityManager rejects with
	 * an exception.
	 */
	private boolean isNetworkCallbackRegistered;
	/**
	 * Kept so each rebuild passes the wrapped receiver the same listener.
	 */
	private ControlListener listener;
	/**
	 * Outer start state, kept so a rebuild restarts the wrapped receiver only when it was running.
	 */
	private boolean isStarted;
	private final ConnectivityManager connectivityManager;

	public RefreshingConnectionControlReceiver(
			@NonNull Context context,
			@NonNull ControlReceiver receiver)
	{
		Logger.log(Logger.Level.DEBUG, TAG, "RefreshingConnectionControlReceiver");
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.context = context;
		this.receiver = receiver;

		// Matches Wi-Fi transport only, so other networks coming up trigger no rebuild.
		networkRequest = new NetworkRequest.Builder()
				.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
				.build();

		networkCallback = new LiveTranslateNetworkCallback(context);
		// Registered here, unregistered in release and registered again by a later init.
		connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
		isNetworkCallbackRegistered = true;
	}

	@Override
	public void init(ControlListener listener)
	{
		Logger.log(Logger.Level.DEBUG, TAG, "init");
		this.listener = listener;
		receiver.init(listener);
		// Only after a release has unregistered the callback does init register it again.
		if (!isNetworkCallbackRegistered)
		{
			connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
			isNetworkCallbackRegistered = true;
		}

		// From Android 13 an export flag is passed; RECEIVER_NOT_EXPORTED accepts only this app's
		// broadcasts, which is where the callback sends them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			ContextCompat.registerReceiver(context, this, new IntentFilter(BroadcastingLiveTranslateRepository.ACTION_LIVE_CONTROL_UPDATE), ContextCompat.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			context.registerReceiver(this, new IntentFilter(BroadcastingLiveTranslateRepository.ACTION_LIVE_CONTROL_UPDATE));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.log(Logger.Level.DEBUG, TAG, "onReceive");
		// Stop comes before release so the wrapped receiver leaves its group before its resources
		// go, and init comes before start so a fresh socket exists.
		receiver.stop();
		receiver.release();
		receiver.init(listener);
		if (isStarted)
		{
			receiver.start();
		}
	}

	@Override
	public void release()
	{
		Logger.log(Logger.Level.DEBUG, TAG, "release");
		// Requires a prior init: unregisterReceiver throws IllegalArgumentException for a receiver
		// that is not registered.
		context.unregisterReceiver(this);
		if (isNetworkCallbackRegistered)
		{
			connectivityManager.unregisterNetworkCallback(networkCallback);
			isNetworkCallbackRegistered = false;
		}
		receiver.stop();
		receiver.release();
	}

	@Override
	public void start()
	{
		Logger.log(Logger.Level.DEBUG, TAG, "start");
		// Set before forwarding, so a broadcast arriving from now on restarts the rebuilt
		// receiver.
		isStarted = true;
		receiver.start();
	}

	@Override
	public void stop()
	{
		Logger.log(Logger.Level.DEBUG, TAG, "stop");
		// Cleared so later rebuilds leave the wrapped receiver initialised but stopped.
		isStarted = false;
		receiver.stop();
	}
}
