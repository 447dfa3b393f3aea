/*
 * Abstract service driving one MediaPlayer for a single current track. Commands arrive as intents
 * in onStartCommand or as direct calls from clients holding the binder. load resets the player and
 * prepares the new source asynchronously; onPrepared then starts playback if that was requested.
 * The flags isPrepared and shouldPlayOnPrepared reconcile calls made before preparation ends. Each
 * state change goes to the constructor's listener and out as a broadcast limited to this app's
 * package.
 */
package io.calvaza.android.player.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.player.audio.injector.AudioPlayerIntentInjector;
import io.calvaza.android.player.audio.model.TrackData;

import java.io.IOException;

public abstract class AudioPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener
{
	private static final String TAG = AudioPlayerService.class.getSimpleName();
	public static final String ACTION_PLAY = "io.calvaza.android.player.audio.ACTION_PLAY";
	public static final String ACTION_PAUSE = "io.calvaza.android.player.audio.ACTION_PAUSE";
	public static final String ACTION_LOAD = "io.calvaza.android.player.audio.ACTION_LOAD";
	public static final String ACTION_RESUME = "io.calvaza.android.player.audio.ACTION_RESUME";
	public static final String ACTION_STOP = "io.calvaza.android.player.audio.ACTION_STOP";
	public static final String ACTION_SET_VOLUME = "io.calvaza.android.player.audio.ACTION_SET_VOLUME";
	public static final String EXTRA_TRACK_DATA = "io.calvaza.android.player.audio.EXTRA_TRACK_DATA";
	public static final String EXTRA_VOLUME_LEFT = "io.calvaza.android.player.audio.EXTRA_VOLUME_LEFT";
	public static final String EXTRA_VOLUME_RIGHT = "io.calvaza.android.player.audio.EXTRA_VOLUME_RIGHT";

	@NonNull
	private final AudioPlayerServiceListener listener;
	@NonNull
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	@Nullable
	private TrackData currentTrackData;
	private float leftVolume;
	private float rightVolume;
	private boolean isPrepared;
	private boolean shouldPlayOnPrepared;

	/**
	 * Android creates services through a no-argument constructor, so a concrete subclass must pass
	 * the listener from its own.
	 */
	public AudioPlayerService(@NonNull AudioPlayerServiceListener listener)
	{
		this.listener = listener;
	}


	public void backward()
	{
		// Rewinds 5000 ms, clamped at the start: from 3200 it seeks to 0.
		mediaPlayer.seekTo(Math.max(0, mediaPlayer.getCurrentPosition() - 5000));
	}

	public int getCurrentPosition()
	{
		return mediaPlayer.getCurrentPosition();
	}

	public int getDuration()
	{
		return mediaPlayer.getDuration();
	}

	public boolean hasData(@NonNull TrackData trackData)
	{
		// Compares track ids only; with no current track the result is false.
		return currentTrackData != null && trackData.getTrackId().equals(currentTrackData.getTrackId());
	}

	public boolean isPlaying()
	{
		return mediaPlayer.isPlaying();
	}

	public void load(TrackData trackData)
	{
		load(trackData, false);
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		// A finished track stops the player and the service.
		stop();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent)
	{
		return new AudioPlayerServiceBinder();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The prepared listener is set once here; the completion listener is attached per track in
		// onPrepared.
		mediaPlayer.setOnPreparedListener(this);
		// Also seeds leftVolume and rightVolume, which a volume intent without extras falls back
		// to.
		setVolume(1, 1);
		listener.onCreate(this);
	}

	@Override
	public void onDestroy()
	{
		mediaPlayer.release();
		super.onDestroy();
	}

	/* MediaPlayer onPrepared callback */
	@Override
	public void onPrepared(MediaPlayer player)
	{
		listener.onPlay(this, currentTrackData);
		// load clears this listener before tearing down the previous source, and it is attached
		// again here for the new one.
		mediaPlayer.setOnCompletionListener(this);
		if (shouldPlayOnPrepared)
		{
			mediaPlayer.start();
		}
		// Set only after the optional start, so resume from here on starts the player directly.
		isPrepared = true;
		broadcast(AudioPlayerIntentInjector.trackChangeIntent(getClass(), currentTrackData));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			String action = intent.getAction();
			if (ACTION_PLAY.equals(action))
			{
				play((TrackData) intent.getParcelableExtra(EXTRA_TRACK_DATA));
			}
			else if (ACTION_PAUSE.equals(action))
			{
				pause();
			}
			else if (ACTION_LOAD.equals(action))
			{
				load((TrackData) intent.getParcelableExtra(EXTRA_TRACK_DATA), false);
			}
			else if (ACTION_RESUME.equals(action))
			{
				resume();
			}
			else if (ACTION_STOP.equals(action))
			{
				TrackData trackData = intent.getParcelableExtra(EXTRA_TRACK_DATA);
				// A stop without a track stops unconditionally; with one, it stops only if that
				// track is the current one.
				if (trackData == null || hasData(trackData))
				{
					stop();
				}
			}
			else if (ACTION_SET_VOLUME.equals(action))
			{
				// A missing extra keeps that channel's current level.
				setVolume(
						intent.getFloatExtra(EXTRA_VOLUME_LEFT, leftVolume),
						intent.getFloatExtra(EXTRA_VOLUME_RIGHT, rightVolume));
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	public void pause()
	{
		// Cleared even when not playing, so a preparation still pending will not start playback.
		shouldPlayOnPrepared = false;
		if (mediaPlayer.isPlaying())
		{
			listener.onPause(this, currentTrackData);
			mediaPlayer.pause();
			broadcast(AudioPlayerIntentInjector.playbackStateChangeIntent(getClass(), currentTrackData, false));
		}
	}

	public void play(TrackData trackData)
	{
		load(trackData, true);
	}

	public void resume()
	{
		// Resume before preparation finishes starts the track once it is prepared, through
		// shouldPlayOnPrepared, which a pause before then clears.
		if (isPrepared)
		{
			listener.onResume(this, currentTrackData);
			mediaPlayer.start();
			broadcast(AudioPlayerIntentInjector.playbackStateChangeIntent(getClass(), currentTrackData, true));
		}
		else
		{
			shouldPlayOnPrepared = true;
		}
	}

	public void seekTo(int position)
	{
		mediaPlayer.seekTo(position);
	}

	public void setLooping(boolean loop)
	{
		mediaPlayer.setLooping(loop);
	}

	public void setVolume(float leftVolume, float rightVolume)
	{
		this.leftVolume = leftVolume;
		this.rightVolume = rightVolume;
		mediaPlayer.setVolume(leftVolume, rightVolume);
	}

	public void stop()
	{
		// The listener and broadcast receive the track before it is cleared below.
		isPrepared = false;
		listener.onStop(this, currentTrackData);
		broadcast(AudioPlayerIntentInjector.playerStopIntent(getClass(), currentTrackData));
		currentTrackData = null;
		mediaPlayer.stop();
		// Asks the system to end this service.
		stopSelf();
	}

	public void load(TrackData trackData, boolean startPlaying)
	{
		// Set before preparing, so onPrepared reports this track.
		currentTrackData = trackData;
		isPrepared = false;
		try
		{
			// Detached so the old source cannot trigger onCompletion, and thus stop, during the
			// switch.
			mediaPlayer.setOnCompletionListener(null);
			// stop then reset returns the player to its idle state, where a new data source can be
			// set.
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(this, Uri.parse(trackData.getUri()));
			// Set only once the data source is accepted, before asynchronous preparation begins.
			shouldPlayOnPrepared = startPlaying;
			mediaPlayer.prepareAsync();
		}
		catch (IOException e)
		{
			// On failure the error is only logged; currentTrackData holds the new track and
			// isPrepared stays false.
			Log.e(TAG, "Cannot set player audio source.", e);
		}
	}

	/* Tells the player views of this service (and of others, which compare the class name) of the change */
	private void broadcast(Intent intent)
	{
		sendBroadcast(intent.setPackage(getPackageName()));
	}

	/**
	 * Lets bound clients call the service's public methods directly.
	 */
	public class AudioPlayerServiceBinder extends Binder
	{
		@NonNull
		public AudioPlayerService getService()
		{
			return AudioPlayerService.this;
		}
	}
}
