/*
 * Receives 13-byte UDP multicast control packets on the group and port named by the repository and
 * turns each into a ControlListener call. All socket and lock work runs on one single-thread
 * executor, so doInit, doStart, doStop and doRelease run in the order their public methods were
 * called. doStart queues run on that same thread, where it loops until isStarted turns false; stop
 * and release clear the flag on the caller's thread, and the three-second socket timeout lets the
 * loop notice, after which the queued doStop or doRelease runs.
 */
package com.bratero.android.core.livetranslate.controls;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bratero.android.core.livetranslate.ControlListener;
import com.bratero.android.core.livetranslate.ControlReceiver;
import com.bratero.android.core.repositories.livetranslate.LiveTranslateRepository;
import com.bratero.android.utils.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MulticastControlReceiver implements Runnable, ControlReceiver
{
	private static final String TAG = MulticastControlReceiver.class.getSimpleName();

	@NonNull private final LiveTranslateRepository liveShowRepository;
	private final WifiManager wifiManager;

	/**
	 * Acquired in doInit and released in doRelease, which also drops it so the next doInit creates
	 * a new lock.
	 */
	private WifiManager.MulticastLock multicastLock;
	private MulticastSocket socket;
	private InetAddress group;
	private ControlListener listener;
	private boolean isStarted;
	/**
	 * One buffer reused for every packet; its fields are decoded before the next receive
	 * overwrites them.
	 */
	private final byte[] BUFFER = new byte[13];
	private final Executor executor = Executors.newSingleThreadExecutor();

	public MulticastControlReceiver(
			@NonNull LiveTranslateRepository liveShowRepository,
			@NonNull Context context)
	{
		Logger.log(Logger.Level.DEBUG, TAG, "MulticastControlReceiver");
		this.liveShowRepository = liveShowRepository;
		this.wifiManager =  (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public void init(ControlListener listener)
	{
		Logger.log(Logger.Level.DEBUG, TAG, "init");
		this.listener = listener;
		executor.execute(this::doInit);
	}

	@Override
	public void release()
	{
		Logger.log(Logger.Level.DEBUG, TAG, "release");
		// Cleared first so the receive loop ends and frees the executor thread, letting the queued
		// doRelease close the socket.
		isStarted = false;
		executor.execute(this::doRelease);
	}

	@Override
	public void run()
	{
		Logger.log(Logger.Level.DEBUG, TAG, "run");
		while (isStarted)
		{
			try {
				DatagramPacket packet = new DatagramPacket(BUFFER,BUFFER.length);
				socket.receive(packet);
				byte[] data = packet.getData();
				byte track = data[0];
				byte control = data[1];
				// Bytes 2 to 9 are read big-endian, ByteBuffer's default order: seven zero bytes
				// then 0x05 gives position 5.
				long updatedPosition = ByteBuffer.wrap(data,2,8).getLong();
				// Bytes 10 to 12 use the platform charset with NUL characters removed, so
				// 'A','B',0 gives show "AB".
				String show = new String(Arrays.copyOfRange(data,10,13)).replace(String.valueOf((char)0x0),"");
				// The listener is called on the executor thread, not the caller's.
				listener.onControlReceived(show,track,control,updatedPosition);
				Logger.log(Logger.Level.INFO, TAG, "show: " + show + " | track: " + track + " | control: " + control + " | position: " + updatedPosition);
			} catch (SocketTimeoutException ste) {
				Logger.logError(TAG, "run (ignoring socket timeout)", ste);
				// nothing to do
			} catch (IOException ioe) {
				// Receive and decode errors are logged and the loop keeps running while isStarted
				// holds.
				Logger.logError(TAG, "run (error receiving data)", ioe);
			} catch (Exception e) {
				Logger.logError(TAG, "run", e);
			}
		}
	}

	@Override
	public void start()
	{
		Logger.log(Logger.Level.DEBUG, TAG, "start");
		executor.execute(this::doStart);
	}

	@Override
	public void stop()
	{
		Logger.log(Logger.Level.DEBUG, TAG, "stop");
		if (isStarted)
		{
			isStarted = false;
			executor.execute(this::doStop);
		}
		else
		{
			// If start was called but doStart has not run yet, this check runs after it: doStart
			// sets isStarted and queues run behind this task, which then clears the flag and
			// leaves the group before run begins, so the loop never starts.
			executor.execute(() -> {
				if (isStarted)
				{
					isStarted = false;
					doStop();
				}
			});
		}
	}

	private void doInit()
	{
		this.multicastLock = wifiManager.createMulticastLock("multicastLock");
		// Reference counted means each acquire needs its own release.
		this.multicastLock.setReferenceCounted(true);
		this.multicastLock.acquire();
		try
		{
			Log.i(TAG, "Initialising for " + liveShowRepository.getControlIp() + ":" + liveShowRepository.getControlPort());
			this.group = InetAddress.getByName(liveShowRepository.getControlIp());
			// Only binds the port; the group is joined in doStart.
			this.socket = new MulticastSocket(liveShowRepository.getControlPort());
			// The network interface the group is joined on: the system's default unless the
			// setting names one ("lo" keeps the control stream on this machine).
			if (System.getProperty("live.control.interface") != null)
			{
				this.socket.setNetworkInterface(NetworkInterface.getByName(System.getProperty("live.control.interface")));
			}
			// The timeout bounds each receive so the loop rechecks isStarted at least every three
			// seconds.
			this.socket.setSoTimeout((int) TimeUnit.SECONDS.toMillis(3));
		}
		catch (IOException e)
		{
			// On failure only a log line remains; with socket still null, doStart does nothing.
			Log.e(TAG, "error initialising group.", e);
		}
	}


	private void doRelease()
	{
		Logger.log(Logger.Level.INFO, TAG, "Releasing " + this);
		if (socket != null)
		{
			socket.close();
		}
		if (multicastLock != null && multicastLock.isHeld())
		{
			this.multicastLock.release();
			this.multicastLock = null;
		}
	}

	private void doStart()
	{
		// Skips a second start and starts without a socket from doInit.
		if (!isStarted && socket != null)
		{
			try
			{
				Logger.log(Logger.Level.INFO, TAG, "Starting " + this);
				this.socket.joinGroup(this.group);
				// Set only after the join succeeds, so a failed join leaves the receiver stopped.
				isStarted = true;
				// Queues the receive loop behind any tasks already waiting on the same thread.
				executor.execute(this);
			}
			catch (IOException e)
			{
				Logger.logError(TAG, "Error joining group",  e);
			}
		}
	}

	private void doStop()
	{
		try
		{
			Logger.log(Logger.Level.INFO, TAG, "Stopping " + this);
			// The socket stays open for a later doStart; only doRelease closes it.
			this.socket.leaveGroup(this.group);
		}
		catch (IOException e)
		{
			Logger.logError(TAG, "Error leaving group",  e);
		}
	}
}
